/*
 * Shows each string of a list in a reusable row. The selected index gets orange text on a gray
 * background, and every other index gets gray text on white. The index starts at 0 and changes
 * through setSelectedPosition, which redraws the visible rows. Holders are stored in each view's
 * tag so child lookups happen only when a row is first inflated.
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

public class CenterStringAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * A value of -1 disables highlighting; rows then keep the text color and background they last
     * had.
     */
    private int selectedPosition = 0;

    public CenterStringAdapter(Context context, List<String> items) {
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
        CenterStringViewHolder holder;

        if (view != null) {
            holder = (CenterStringViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordcenter, null);
            holder = new CenterStringViewHolder();
            holder.text = view.findViewById(R.id.check_cb_name);
            view.setTag(holder);
        }

        bindView(position, holder);
        return view;
    }

    private void bindView(int position, CenterStringViewHolder holder) {
        // The position must lie within items. A list that shrinks without a notify call makes this
        // get throw.
        holder.text.setText(items.get(position));
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                // The background is set straight from the color resource id, while the text color
                // needs the resolved int.
                holder.text.setBackgroundResource(R.color.lb_bg_gray);
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.lb_word_color666666));
                holder.text.setBackgroundResource(R.color.lb_bg_white);
            }
        }
    }

    static class CenterStringViewHolder {
        TextView text;
    }
}
