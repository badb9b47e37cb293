/*
 * Shows one string per row in a list. The selected index is highlighted with the selected text
 * color on a light gray row, and the other rows use the unselected color on white. The index
 * starts at 0; setSelectedPosition updates it and redraws the visible rows. Each row is inflated
 * once and reused, with its holder carried in the view's tag.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

import java.util.List;

public class WordLeftAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * A value of -1 disables recoloring, leaving rows with the colors they had before.
     */
    private int selectedPosition = 0;

    public WordLeftAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The redraw makes both the old and the new selected row repaint.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WordLeftViewHolder holder;

        if (view != null) {
            holder = (WordLeftViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            holder = new WordLeftViewHolder();
            holder.text = view.findViewById(R.id.wordleft_tv_areas_item);
            view.setTag(holder);
        }
        bindView(position, holder, view);
        return view;
    }

    private void bindView(int position, WordLeftViewHolder holder, View view) {
        holder.text.setText(items.get(position));
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.text.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                // The whole row's background changes, using the color resource read as text and
                // parsed to an int.
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.lightgray)));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.white)));
            }
        }
    }

    static class WordLeftViewHolder {
        TextView text;
    }
}
