// Stands in for TagAdapter (com.zhy.view.flowlayout.TagAdapter): gives a TagFlowLayout one view per item and is told
// when a tag is selected or unselected (by default the view's selected state follows). setSelectedList picks the
// selected tags.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    final List<T> datas;
    final Set<Integer> checked = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        view.setSelected(true);
    }

    public void unSelected(int position, View view) {
        view.setSelected(false);
    }

    /** Selects exactly these tags. */
    public void setSelectedList(int... positions) {
        checked.clear();
        for (int position : positions) {
            checked.add(position);
        }
        if (layout != null) {
            layout.showTags();
        }
    }
}
