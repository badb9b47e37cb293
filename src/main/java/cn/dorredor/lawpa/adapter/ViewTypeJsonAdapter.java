/*
 * Lists JSON objects by their name field in one row layout and highlights the selected row by text
 * color and background. viewType is fixed at construction, returned for every row, and decides how
 * unselected rows look: with VIEW_TYPE_FIRST they get a white background, with any other value
 * they stay gray like the selected row. setSelectedPosition refreshes the list. With -1, colors
 * and backgrounds stay as the layout or a recycled row left them.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTypeJsonAdapter extends BaseAdapter {
    public static final int VIEW_TYPE_FIRST = 1;
    public static final int VIEW_TYPE_SECOND = 2;
    private Context context;
    private List<JSONObject> items;
    /**
     * Starts at 0, so the first row is highlighted until a caller changes it.
     */
    private int selectedPosition = 0;
    private int viewType;

    public ViewTypeJsonAdapter(Context context, List<JSONObject> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Same value for every position, so all rows share one recycling pool.
        return viewType;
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
        ViewTypeJsonViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewTypeJsonViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            viewHolder = new ViewTypeJsonViewHolder();
            viewHolder.label = convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(viewHolder);
        }
        bindView(position, viewHolder, convertView);
        return convertView;
    }

    private void bindView(int position, ViewTypeJsonViewHolder viewHolder, View convertView) {
        try {
            JSONObject json = items.get(position);
            String name = json.getString("name");
            viewHolder.label.setText(name);
        } catch (JSONException e) {
            // A missing name leaves a recycled row's old text in place.
            e.printStackTrace();
        }
        if (selectedPosition != -1) {
            // Example: with VIEW_TYPE_FIRST and selection 2, row 2 gets the press color on gray
            // and row 0 gets the home word color on white.
            if (viewType == VIEW_TYPE_FIRST) {
                if (selectedPosition == position) {
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                } else {
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
                }
            } else {
                if (selectedPosition == position) {
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                } else {
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                    convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
                }
            }
        }
    }

    static class ViewTypeJsonViewHolder {
        TextView label;
    }
}
