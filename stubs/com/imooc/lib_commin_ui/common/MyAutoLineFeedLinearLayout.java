// Stands in for com.imooc.lib_commin_ui's MyAutoLineFeedLinearLayout: places its children left to right and starts a
// new line when the next child doesn't fit, which the FlowLayout stand-in already does.
package com.imooc.lib_commin_ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

public class MyAutoLineFeedLinearLayout extends FlowLayout {

    public MyAutoLineFeedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
