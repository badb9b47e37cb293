/*
 * Adapter that always reports one row holding the given message, so a ListView can show a notice
 * in place of an empty list.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

/**
 * The single message row a ListView shows when its list is empty.
 */
public class EmptyStateAdapter extends BaseAdapter {

    private final Context context;
    private final String message;

    public EmptyStateAdapter(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public int getCount() {
        // Always exactly one row, whatever the message.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled, so the row takes no taps and shows no selection highlight.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated view is reused on later binds, and the text is set every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_null_data, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.null_tv_tips)).setText(message);
        return convertView;
    }
}
