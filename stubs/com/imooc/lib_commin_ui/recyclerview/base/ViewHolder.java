// Stands in for com.imooc.lib_commin_ui's ViewHolder: a RecyclerView row holder that finds (and caches) the row's
// views by id and sets their text, visibility, image, colours and click listeners. Obfuscated names as called.
package com.imooc.lib_commin_ui.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** Same as getView. */
    public <T extends View> T d(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    /** Same as getConvertView. */
    public View c() {
        return convertView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /** Same as setText. */
    public void w(int viewId, CharSequence text) {
        setText(viewId, text);
    }

    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Same as setVisible. */
    public void A(int viewId, boolean visible) {
        setVisible(viewId, visible);
    }

    /** Sets an ImageView's image resource. */
    public void l(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    /** Sets a TextView's text colour. */
    public void x(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
