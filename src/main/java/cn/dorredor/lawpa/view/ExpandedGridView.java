/*
 * Subclasses GridView so that measurement never limits its height, making it lay out every row at
 * full size instead of scrolling within a fixed height.
 */
package cn.dorredor.lawpa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context, android.util.AttributeSet attrs) {

        super(context, attrs);

    }

    public ExpandedGridView(Context context) {

        super(context);

    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    /**
     * 以最大高度测量，使全部条目展开显示
     */
	
	@Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
        // AT_MOST with this bound lets the grid report the total height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }


}
