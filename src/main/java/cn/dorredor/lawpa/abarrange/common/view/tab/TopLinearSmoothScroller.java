/*
 * Smooth scroller for a RecyclerView that returns SNAP_TO_START, so the target item settles at the
 * top edge rather than the nearest edge.
 */
package cn.dorredor.lawpa.abarrange.common.view.tab;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * describe： 滚动到顶
 */
public class TopLinearSmoothScroller extends LinearSmoothScroller {

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;//将条目滑动到顶部
    }

}
