/*
 * Works like the JSON drop-down adapter but over plain strings: each row shows one string, and the
 * row at selectedPosition gets the selected text color. selectedPosition starts at 0. With -1 no
 * text color is set at all, so rows keep the layout's color or a recycled row's color. Backgrounds
 * are never changed.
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

public class DropDownStringAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private int selectedPosition = 0;

    public DropDownStringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds the visible rows so the old and new selection both update.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropDownStringViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (DropDownStringViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            viewHolder = new DropDownStringViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(viewHolder);
        }
        bindView(position, viewHolder, convertView);
        return convertView;
    }

    private void bindView(int position, DropDownStringViewHolder viewHolder, View convertView) {
        // Strings are shown as given; a null entry shows as empty text.
        viewHolder.nameView.setText(items.get(position));
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
            }
        }
    }

    static class DropDownStringViewHolder {
        TextView nameView;
    }
}
