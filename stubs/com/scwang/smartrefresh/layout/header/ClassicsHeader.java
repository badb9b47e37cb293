// Stands in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header.ClassicsHeader): the
// refresh header, a line of text that SmartRefreshLayout sets to the pull state ("下拉刷新", "释放立即刷新",
// "正在刷新...", "刷新完成").
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setText("下拉刷新");
    }

    /** Sets the primary colours: the first is the background, the second (if any) the text colour. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }
}
