// Stands in for com.imooc.lib_commin_ui's CommonAdapter: a MultiItemTypeAdapter with one row layout for every item;
// each row is filled by convert, which subclasses override.
package com.imooc.lib_commin_ui.recyclerview;

import android.content.Context;

import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import java.util.List;

public class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /** Fills one row. */
    protected void convert(ViewHolder holder, T t, int position) {
    }
}
