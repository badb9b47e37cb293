package cn.dorredor.lawpa.adapter.base;

import android.view.ViewGroup;

/**
 * One view type of OneAdapter. OneAdapter asks each delegate in turn whether it matches an item
 * and uses the first match's position in its list as the view type.
 */
public interface AdapterItemDelegate {

    boolean matches(int position, Object item);

    OneViewHolder createViewHolder(ViewGroup parent);
}
