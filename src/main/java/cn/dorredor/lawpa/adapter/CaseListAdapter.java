/*
 * Binds case JSON objects to recycled list rows, showing case type, date, details, region and
 * involved amount, and in lawyer mode also the price of viewing the case.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.List;

import org.json.JSONObject;

/**
 * Case source rows. Mode 1 is the user's own cases; mode 2 the lawyer's lists, which also show
 * the price of viewing a case.
 */
public class CaseListAdapter extends BaseAdapter {

    public static final int MODE_USER = 1;
    public static final int MODE_LAWYER = 2;

    private final Context context;
    private final List<JSONObject> cases;
    private final int mode;

    public CaseListAdapter(Context context, List<JSONObject> cases, int mode) {
        this.context = context;
        // The list is kept as given, so changes made to it show once notifyDataSetChanged is
        // called.
        this.cases = cases;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public Object getItem(int position) {
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused when one is passed in, so every field below is set again on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_source_case, parent, false);
        }
        JSONObject item = cases.get(position);
        ((TextView) convertView.findViewById(R.id.case_tv_type)).setText(item.optString("casetypename"));
        // An empty or missing ct leaves the date blank instead of passing an empty string to
        // TimeFormatter.
        String ct = item.optString("ct");
        ((TextView) convertView.findViewById(R.id.case_tv_time)).setText(ct.isEmpty() ? "" : TimeFormatter.formatDate(ct));
        ((TextView) convertView.findViewById(R.id.case_tv_details)).setText(item.optString("details"));
        ((TextView) convertView.findViewById(R.id.case_tv_location)).setText(item.optString("provincename") + " "
                + item.optString("cityname") + " " + item.optString("countyname"));
        ((TextView) convertView.findViewById(R.id.case_tv_amount)).setText("涉案金额¥"
                + MoneyUtil.formatAmount(item.optString("involve_amount", "0")));
        TextView priceView = convertView.findViewById(R.id.case_tv_price);
        // A missing price falls back to "0" before formatting; user mode hides the price line
        // instead.
        if (mode == MODE_LAWYER) {
            priceView.setText("查看费用¥" + MoneyUtil.formatPrice(item.optString("price", "0")));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
