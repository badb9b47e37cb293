// Stands in for AndroidPicker's WheelPicker (cn.qqtheme.framework.picker.WheelPicker, the base of DatePicker and
// SinglePicker): a dialog at the bottom of the screen with a top bar (cancel, title, submit) over a row of wheels.
// Submit closes it and hands the picked values to the subclass; cancel just closes it. The setters are the
// looks the app sets.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int titleColor = 0xFF333333;
    /** Left and right padding of the top bar, in pixels. */
    protected int topPadding;
    /** Padding around the wheels, in dp. */
    protected int contentPaddingLeftRight;
    protected int contentPaddingTopBottom;
    protected boolean canceledOnTouchOutside = true;
    protected boolean lineVisible = true;
    protected float lineRatio;

    private int topBackgroundColor = Color.WHITE;
    private int topLineColor = 0xFFDDDDDD;
    private int cancelColor = 0xFF333333;
    private int submitColor = 0xFF333333;
    private int topHeightDp = 40;
    private int textSize = 16;
    private int selectedTextColor = 0xFF0288CE;
    private int normalTextColor = 0xFFBBBBBB;
    private int lineColor = 0xFF83CDE6;
    private int wheelBackground = Color.WHITE;
    private boolean cycleDisable;
    private String title = "";
    private TextView titleView;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        topPadding = ConvertUtils.toPx(activity, 10);
    }

    /** Makes the row of wheels, filled with the options. */
    protected abstract View makeWheels();

    /** Called after submit with the wheels as the user left them. */
    protected abstract void onSubmit();

    /** A wheel with the looks set on this picker. */
    protected WheelView newWheel() {
        WheelView wheel = new WheelView(activity);
        wheel.setTextSize(textSize);
        wheel.setTextColor(selectedTextColor, normalTextColor);
        wheel.setLineColor(lineColor);
        wheel.setLineVisible(lineVisible);
        wheel.setLineRatio(lineRatio);
        wheel.setCycle(!cycleDisable);
        return wheel;
    }

    /** Background colour of the top bar. */
    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    /** Colour of the line under the top bar. */
    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    /** Text colours of the selected row and of the other rows. */
    public void setTextColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
    }

    /** Colour of the lines around the selected row. */
    public void setDividerColor(int color) {
        lineColor = color;
    }

    /** Colour of the cancel text. */
    public void setCancelTextColor(int color) {
        cancelColor = color;
    }

    /** Colour of the submit text. */
    public void setSubmitTextColor(int color) {
        submitColor = color;
    }

    /** Text size of the wheels, in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    /** Height of the top bar, in dp. */
    public void setTopHeight(int heightDp) {
        topHeightDp = heightDp;
    }

    /** Background of the wheels: the colour with the given alpha (0-255). */
    public void setShadowColor(int color, int alpha) {
        wheelBackground = (alpha << 24) | (color & 0x00FFFFFF);
    }

    /** Whether the wheels stop at their ends instead of coming round again. */
    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    /** The title text, also while the picker shows. */
    public void setTitleText(String text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /** Shows the picker. */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        top.setPadding(topPadding, 0, topPadding, 0);
        TextView cancel = topText("取消", cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titleView = topText(title, titleColor);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = topText("确定", submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        top.addView(cancel);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.toPx(activity, topHeightDp)));

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        View wheels = makeWheels();
        wheels.setBackgroundColor(wheelBackground);
        int padLR = ConvertUtils.toPx(activity, contentPaddingLeftRight);
        int padTB = ConvertUtils.toPx(activity, contentPaddingTopBottom);
        wheels.setPadding(padLR, padTB, padLR, padTB);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView topText(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = ConvertUtils.toPx(activity, 8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
