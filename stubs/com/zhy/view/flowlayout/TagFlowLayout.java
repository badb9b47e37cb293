// Stands in for TagFlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout showing one tag view per item of
// a TagAdapter. A tap selects the tag (or unselects a selected one), at most setMaxSelectCount tags at a time
// (with a limit of 1 the new tag replaces the old), then calls the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private OnTagClickListener listener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** At most this many tags are selected at a time; 0 or less means no limit. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener) {
        listener = tagClickListener;
    }

    public void setAdapter(TagAdapter<?> tagAdapter) {
        adapter = tagAdapter;
        adapter.layout = this;
        showTags();
    }

    /** (Re)creates the tag views from the adapter, with their selection. */
    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.datas.size(); i++) {
            View view = makeTag(adapter, i);
            addView(view);
            if (adapter.checked.contains(i)) {
                adapter.onSelected(i, view);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(position, v);
                }
            });
        }
    }

    private <T> View makeTag(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.datas.get(position));
    }

    private void onTagTapped(int position, View view) {
        if (adapter.checked.contains(position)) {
            adapter.checked.remove(position);
            adapter.unSelected(position, view);
        } else if (maxSelectCount == 1 && adapter.checked.size() == 1) {
            int previous = adapter.checked.iterator().next();
            adapter.checked.clear();
            adapter.unSelected(previous, getChildAt(previous));
            adapter.checked.add(position);
            adapter.onSelected(position, view);
        } else if (maxSelectCount <= 0 || adapter.checked.size() < maxSelectCount) {
            adapter.checked.add(position);
            adapter.onSelected(position, view);
        }
        if (listener != null) {
            listener.onTagClick(view, position, this);
        }
    }
}
