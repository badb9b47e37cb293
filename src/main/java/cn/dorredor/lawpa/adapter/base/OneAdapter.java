/*
 * Generic RecyclerView adapter over a mixed item list. The view type is the index of the first
 * delegate whose matches accepts the item, and onCreateViewHolder uses that index to ask the same
 * delegate for a holder. Binding then hands the raw item to the holder.
 */
package cn.dorredor.lawpa.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneAdapter extends RecyclerView.Adapter<OneViewHolder> {
    protected final List<Object> items = new ArrayList<>();
    protected final List<AdapterItemDelegate> viewTypes = new ArrayList<>();

    public OneAdapter(AdapterItemDelegate... viewTypes) {
        this.viewTypes.addAll(Arrays.asList(viewTypes));
    }

    /**
     * Neither addItems nor setItems notifies observers, so the caller must trigger a refresh.
     */
    public void addItems(List<?> items) {
        this.items.addAll(items);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull OneViewHolder holder, int position) {
        holder.bindItem(position, items.get(position));
    }

    @NonNull
    @Override
    public OneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewTypes.get(viewType).createViewHolder(parent);
    }

    public void setItems(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i).matches(position, item)) {
                return i;
            }
        }
        // With no match the first delegate is used, so constructor order sets priority and the
        // fallback.
        return 0;
    }
}
