// Stands in for AndroidPicker's SinglePicker (obfuscated cn.qqtheme.framework.a.i): one wheel of options (shown by
// their toString); submit hands the picked index and option to the listener (a_2). Obfuscated names as called.
package cn.qqtheme.framework.a;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class i<T> extends WheelPicker {

    /** Told the picked option on submit. */
    public interface a_2<T> {
        void a(int index, T item);
    }

    private final List<T> items;
    private int selectedIndex;
    private a_2<T> listener;
    private WheelView wheel;

    public i(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    /** The option selected when the picker opens. */
    public void b(int index) {
        selectedIndex = index;
    }

    /** The part of the width the lines around the selected row leave open (0 = full width). */
    public void b(float ratio) {
        lineRatio = ratio;
    }

    /** Whether the lines around the selected row are drawn. */
    public void g(boolean visible) {
        lineVisible = visible;
    }

    /** Colour of the title. */
    public void y(int color) {
        titleColor = color;
    }

    public void a(a_2<T> pickListener) {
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
            listener.a(index, items.get(index));
        }
    }
}
