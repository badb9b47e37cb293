// Stands in for com.imooc.lib_commin_ui's ItemViewDelegate under its obfuscated name (recyclerview.base.a_2, members
// c/a/b); it is an ItemViewDelegate whose members map onto the obfuscated ones.
package com.imooc.lib_commin_ui.recyclerview.base;

public interface a_2<T> extends ItemViewDelegate<T> {

    /** The row layout id. */
    int c();

    /** Whether this delegate shows the item. */
    boolean a(T item, int position);

    /** Fills the row. */
    void b(ViewHolder holder, T t, int position);

    @Override
    default int getItemViewLayoutId() {
        return c();
    }

    @Override
    default boolean isForViewType(T item, int position) {
        return a(item, position);
    }

    @Override
    default void convert(ViewHolder holder, T t, int position) {
        b(holder, t, position);
    }
}
