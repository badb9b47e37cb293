package cn.dorredor.lawpa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled a little past its top and bottom edges, with half the
 * finger's movement once past the edge, and springs back on release.
 */
public class DampScrollView extends ScrollView {

    /** How far past an edge the content can be pulled, in dp. */
    private static final int MAX_OVERSCROLL_DP = 80;

    private final int maxOverScroll;

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Past an edge only half the drag moves the content. Flings stop at the edges.
        if (isTouchEvent && (scrollY < 0 || scrollY > scrollRangeY)) {
            deltaY /= 2;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, isTouchEvent ? maxOverScroll : 0, isTouchEvent);
    }
}
