/*
 * Extends ScrollView to pass each scroll change, with its new and old offsets, on to one
 * registered OnScrollChangedListener.
 */
package cn.dorredor.lawpa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.dorredor.lawpa.listener.OnScrollChangedListener;

/**
 * ScrollView that reports every scroll change to its listener.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the ScrollView's own handling is done before the listener
        // is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
