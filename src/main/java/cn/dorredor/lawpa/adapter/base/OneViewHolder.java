/*
 * Base holder that inflates a layout or wraps a given view, runs an init hook, then receives typed
 * items from OneAdapter.
 */
package cn.dorredor.lawpa.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OneViewHolder<D> extends RecyclerView.ViewHolder {

    public OneViewHolder(ViewGroup viewGroup, @LayoutRes int imageViewID) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(imageViewID, viewGroup, false));
        // Called from the superclass constructor, before a subclass's field initializers run.
        onInitView();
    }

    public OneViewHolder(View itemView) {
        super(itemView);
        onInitView();
    }

    protected void onInitView() {

    }

    void bindItem(int position, Object item) {
        // The cast is unchecked; a wrongly typed item fails only when bindData uses it.
        bindData(position, (D) item);
    }

    protected abstract void bindData(int position, D data);
}
