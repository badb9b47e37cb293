/*
 * Shows strings in reusable rows and highlights one selected index. After each row is bound, it
 * records that row's current height in a static field that getSharedHeight reads. Because the
 * field is static, all instances of this adapter write the same value, and the most recent getView
 * call wins. The selected index starts at 0 and changes through setSelectedPosition, which redraws
 * the visible rows.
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

public class MeasuredWordLeftAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private int selectedPosition = 0;
    /**
     * Static, so the value is shared across all instances and lasts as long as the class stays
     * loaded.
     */
    private static int sharedHeight;

    public static int getSharedHeight() {
        return sharedHeight;
    }

    /**
     * An instance method that writes the static field, so any adapter changes the value for all of
     * them.
     */
    public void setSharedHeight(int sharedHeight) {
        MeasuredWordLeftAdapter.sharedHeight = sharedHeight;
    }

    public MeasuredWordLeftAdapter(Context context, List<String> items) {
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
        MeasuredWordLeftViewHolder holder;

        if (view != null) {
            holder = (MeasuredWordLeftViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_drop_wordleft, null);
            // A freshly inflated view has not been laid out yet, so getHeight() returns 0 here.
            // After the bind below, only a reused row reports a real height, taken from its last
            // layout.
            setSharedHeight(view.getHeight() );
            holder = new MeasuredWordLeftViewHolder();
            holder.text = view.findViewById(R.id.wordleft_tv_areas_item);
            view.setTag(holder);
        }
        bindView(position, holder, view);
        setSharedHeight(view.getHeight() );
        return view;
    }

    private void bindView(int position, MeasuredWordLeftViewHolder holder, View view) {
        holder.text.setText(items.get(position));
        // A value of -1 skips recoloring, so reused rows keep their previous colors.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.text.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                // The row background comes from the color resource read as text and parsed;
                // parseColor throws on text it cannot parse.
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.lightgray)));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                view.setBackgroundColor(Color.parseColor(context.getString(R.color.white)));
            }
        }
    }

    static class MeasuredWordLeftViewHolder {
        TextView text;
    }
}
