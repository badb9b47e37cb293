// Stands in for AndroidPicker's SinglePicker (cn.qqtheme.framework.picker.SinglePicker): one wheel of options (shown by
// their toString); submit hands the picked index and option to the OnItemPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> extends WheelPicker {

    /** Told the picked option on submit. */
    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> listener;
    private WheelView wheel;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    /** The option selected when the picker opens. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** The part of the width the lines around the selected row leave open (0 = full width). */
    public void setDividerRatio(float ratio) {
        lineRatio = ratio;
    }

    /** Whether the lines around the selected row are drawn. */
    public void setDividerVisible(boolean visible) {
        lineVisible = visible;
    }

    /** Colour of the title. */
    public void setTitleTextColor(int color) {
        titleColor = color;
    }

    public void setOnItemPickListener(OnItemPickListener<T> pickListener) {
        listener = pickListener;
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        wheel = newWheel();
        List<String> labels = new ArrayList<>();
        for (T item : items) {
            labels.add(String.valueOf(item));
        }
        wheel.setItems(labels, selectedIndex);
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) {
            int index = wheel.getSelectedIndex();
            listener.onItemPicked(index, items.get(index));
        }
    }
}
