// Stands in for com.imooc.lib_commin_ui's MultiItemTypeAdapter: a RecyclerView adapter over a list whose rows are
// drawn by the first registered ItemViewDelegate that accepts the item (its layout is inflated, then it fills the
// row). Obfuscated names as called: d/e add delegates, g() and the field b_4 are the data list, c(list) (also
// addData) appends to it, f fills a row, the fields e (the context, as mContext) and h (its LayoutInflater).
package com.imooc.lib_commin_ui.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.imooc.lib_commin_ui.recyclerview.base.a_2;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /** The context again, under its obfuscated name. */
    protected Context e;
    /** The context's LayoutInflater. */
    protected LayoutInflater h;
    /** The data list. */
    protected List<T> b_4;
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        e = context;
        h = LayoutInflater.from(context);
        b_4 = datas;
    }

    /** Adds a delegate under the next free view type. */
    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        delegates.put(viewType, delegate);
    }

    public void addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
    }

    /** Same as addItemViewDelegate(viewType, delegate). */
    public void d(int viewType, a_2<T> delegate) {
        addItemViewDelegate(viewType, delegate);
    }

    /** Same as addItemViewDelegate(delegate). */
    public void e(a_2<T> delegate) {
        addItemViewDelegate(delegate);
    }

    /** The data list. */
    public List<T> g() {
        return b_4;
    }

    /** Appends items and redraws the list. */
    public void c(List<T> datas) {
        b_4.addAll(datas);
        notifyDataSetChanged();
    }

    /** Same as c: appends items and redraws the list. */
    public void addData(List<T> datas) {
        c(datas);
    }

    /** Replaces the data list and redraws it. */
    public void setDatas(List<T> datas) {
        b_4 = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        T item = b_4.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate accepts the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = delegates.get(viewType).getItemViewLayoutId();
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        f(holder, b_4.get(position));
    }

    /** Fills the holder's row with the item, through the delegate of the row's view type. */
    protected void f(ViewHolder holder, T t) {
        delegates.get(holder.getItemViewType()).convert(holder, t, holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return b_4 == null ? 0 : b_4.size();
    }
}
