/*
 * Shows the "name" field of each JSON object in a reusable row. The selected index gets orange
 * text and a gray row background; every other index gets dark text on white. The index starts at 0
 * and changes through setSelectedPosition, which redraws the visible rows. Holders are kept in
 * each view's tag so child lookups happen only on inflation.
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

public class JsonNameAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> items;
    /**
     * A value of -1 turns off recoloring, so rows keep the colors they had before.
     */
    private int selectedPosition = 0;

    public JsonNameAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        JsonNameViewHolder holder;

        if (view != null) {
            holder = (JsonNameViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            holder = new JsonNameViewHolder();
            holder.text = view.findViewById(R.id.wordleft_tv_areas_item);
            view.setTag(holder);
        }

        bindView(position, holder, view);
        return view;
    }

    private void bindView(int position, JsonNameViewHolder holder, View view) {
        // A missing "name" only logs the error, and the row is still recolored below.
        try {
            JSONObject object = items.get(position);
            String name = object.getString("name");
            holder.text.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                // The background is applied to the whole row, not just the text. It reads the
                // color resource as text and converts it with parseColor, which throws on text it
                // cannot parse.
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_gray)));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.lb_bg_white)));
            }
        }
    }

    static class JsonNameViewHolder {
        TextView text;
    }
}
