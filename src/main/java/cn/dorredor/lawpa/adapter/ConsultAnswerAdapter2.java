/*
 * Shows a list of JSON objects by their name field and picks one of two row layouts per item: one
 * for a single fixed name literal, another for every other name. getView chooses or reuses a row,
 * then bindView sets the text and, unless selectedPosition is -1, the color that marks the
 * selected row. viewType is fixed at construction and reported for every position, so the list
 * treats all rows as one kind when recycling.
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

public class ConsultAnswerAdapter2 extends BaseAdapter {

    public static final int VIEW_TYPE_FIRST = 1;
    public static final int VIEW_TYPE_SECOND = 2;

    private Context context;
    private List<JSONObject> items;
    /**
     * Returned by getItemViewType for every row; both constants lead to the same colors in
     * bindView.
     */
    private int viewType;
    /**
     * Starts at 0, so the first row shows as selected until a caller changes it; -1 leaves text
     * colors untouched.
     */
    private int selectedPosition = 0;

    public ConsultAnswerAdapter2(Context context, List<JSONObject> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Refreshes the visible rows so the highlight moves at once.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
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

        // Stays null when the object has no name, which selects the reply layout.
        String name = null;
        try {
            JSONObject items = this.items.get(position);
            name = items.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ConsultAnswerViewHolder viewHolder;
        // All rows share one view type, so a recycled row is reused only when its layout is the
        // one this item's name chooses.
        if (convertView != null && "北京市".equals(name)
                == (convertView.findViewById(R.id.question_detail_tv_username_item) != null)) {
            // Example: a row built with the detail layout contains the username view, so it is
            // reused only for the fixed name; for any other name a fresh reply layout is inflated
            // instead.
            viewHolder = (ConsultAnswerViewHolder) convertView.getTag();
        } else {
            if ("北京市".equals(name)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_detail, null);
                viewHolder = new ConsultAnswerViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.question_detail_tv_username_item);
                convertView.setTag(viewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_answer_reply, null);
                viewHolder = new ConsultAnswerViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.question_reply_tv_lawyerename_item);
                convertView.setTag(viewHolder);
            }
        }

        bindView(position, viewHolder, convertView);
        return convertView;
    }

    private void bindView(int position, ConsultAnswerViewHolder viewHolder, View convertView) {
        try {
            JSONObject items = this.items.get(position);
            String name = items.getString("name");
            viewHolder.nameView.setText(name);
        } catch (JSONException e) {
            // Clears stale text that a recycled row may still show.
            viewHolder.nameView.setText("");
            e.printStackTrace();
        }
        if (selectedPosition != -1) {
            // Both view types apply the same pair of colors: the press color for the selected row
            // and the home word color for the others.
            if (viewType == VIEW_TYPE_FIRST) {
                if (selectedPosition == position) {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                } else {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                }
            } else {
                if (selectedPosition == position) {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_bottom_tab_press));
                } else {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.lb_home_word));
                }
            }
        }
    }

    static class ConsultAnswerViewHolder {
        TextView nameView;
    }
}
