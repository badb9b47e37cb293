/*
 * Adapts a list of JSON objects for a drop-down, with one label row per item showing its name
 * field. setSelectedPosition stores the highlighted row and refreshes the list. bindView then
 * gives that row orange text on a gray background and every other row plain text on white. The
 * first row is highlighted until a caller changes the position.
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

public class DropDownJsonAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> items;
    private int selectedPosition = 0;

    public DropDownJsonAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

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
        DropDownJsonViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (DropDownJsonViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            viewHolder = new DropDownJsonViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.wordleft_tv_areas_item);
            convertView.setTag(viewHolder);
        }
        bindView(position, viewHolder, convertView);
        return convertView;
    }

    private void bindView(int position, DropDownJsonViewHolder viewHolder, View convertView) {
        try {
            JSONObject item = items.get(position);
            String name = item.getString("name");
            viewHolder.nameView.setText(name);
        } catch (JSONException e) {
            // A missing name leaves whatever text this recycled view showed before.
            e.printStackTrace();
        }
        // With -1 every row gets the unselected text and background colors.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                // Reads the color resource as text and parses it into a color int for the row
                // background.
                convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
            }
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
            convertView.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
        }
    }

    static class DropDownJsonViewHolder {
        TextView nameView;
    }
}
