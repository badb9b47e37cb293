// Stands in for the marquee library's OnItemClickListener (com.gongwen.marqueen.util.OnItemClickListener): told which
// item of a MarqueeView was tapped.
package com.gongwen.marqueen.util;

import android.view.View;

public interface OnItemClickListener {
    void onItemClickListener(View view, Object data, int position);
}
