/*
 * Lists plain strings in a drop-down, drawing the item at selectedPosition with the selected
 * colour and check background and all other items as unselected. setSelectedPosition stores the
 * index and redraws, so callers move the highlight by calling it; -1 clears the highlight.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

import java.util.List;

public class DropDownAdapter extends BaseAdapter {

    // 当前选择的项
    private int selectedPosition = 0;
    private List<String> items;
    private Context context;

    public DropDownAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The value starts at 0, so the first item is highlighted until this is called. An index
     * outside the list highlights nothing, because no row position matches it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DropDownHolder holder;
        if (convertView != null) {
            holder = (DropDownHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.lb_it_drop_wordcenter, null);
            holder = new DropDownHolder();
            holder.label = convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(holder);
        }
        bindHolder(position, holder);
        return convertView;
    }

    /**
     * Colour and background are set on every path, so recycled rows never keep a stale highlight.
     */
    private void bindHolder(int position, DropDownHolder holder) {
        String item = items.get(position);
        holder.label.setText(item);

        // At -1 every label is drawn with the unselected colour and background, so no styling is
        // left from the recycled view.
        if (selectedPosition != -1) {
            // Each row compares its own position with selectedPosition. With 2 selected, row 2
            // gets the selected colour and lg_check_bg, while rows 0, 1 and 3 get uncheck_bg.
            if (selectedPosition == position) {
                holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                holder.label.setBackgroundResource(R.drawable.lg_check_bg);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                holder.label.setBackgroundResource(R.drawable.uncheck_bg);
            }
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            holder.label.setBackgroundResource(R.drawable.uncheck_bg);
        }
    }

    static class DropDownHolder {
        TextView label;
    }

}
