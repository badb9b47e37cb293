/*
 * Shows each JSON object's "name" field as one text row. The row at the selected index gets orange
 * text and every other row gets gray text. The selection is an index the adapter holds, starting
 * at 0; setSelectedPosition changes it and redraws the visible rows. Each row is inflated once and
 * then reused, with its holder kept in the view's tag so child lookups happen only on inflation.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CenterNameAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> items;
    /**
     * Index of the highlighted row. A value of -1 skips recoloring entirely, so a reused row keeps
     * the text color from its last bind.
     */
    private int selectedPosition = 0;

    public CenterNameAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Makes the list call getView again for visible rows, so both the old and the new selected
        // row repaint.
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
        CenterNameViewHolder holder;

        if (view != null) {
            // A reused view already carries the holder that was stored in its tag when it was
            // first inflated below.
            holder = (CenterNameViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordcenter, null);
            holder = new CenterNameViewHolder();
            holder.text = view.findViewById(R.id.check_cb_name);
            view.setTag(holder);
        }

        bindView(position, holder, view);
        return view;
    }

    private void bindView(int position, CenterNameViewHolder holder, View view) {
        // An object without a "name" string only logs the error. The text then keeps whatever a
        // previous bind set, and the color step below still runs.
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
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_color808080));
            }
        }
    }

    static class CenterNameViewHolder {
        TextView text;
    }
}
