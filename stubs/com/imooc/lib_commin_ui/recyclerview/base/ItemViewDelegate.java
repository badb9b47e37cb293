// Stands in for com.imooc.lib_commin_ui's ItemViewDelegate: one kind of row of a MultiItemTypeAdapter (its layout,
// which items it shows, how it fills a row).
package com.imooc.lib_commin_ui.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
