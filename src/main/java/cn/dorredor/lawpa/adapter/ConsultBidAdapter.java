/*
 * Renders bid requests, one JSON object per row, into a card with the requester's avatar,
 * formatted name, VIP badge, time, region, requirement text, case type, service, amount and bid
 * count. A status tag shows when a scheme has been chosen, and it is replaced by a closed tag once
 * the request is more than two days old. The backing list is shared with the caller: replaceData
 * and appendData change it in place and notify, while setData swaps the reference without
 * notifying. A nested click listener opens a detail screen with the row's JSON as text and ignores
 * clicks within 200 ms of the previous launch.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidDetailActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultBidAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the same list object the caller passed in, so changes made by replaceData and
     * appendData are visible to the caller too.
     */
    private List<JSONObject> items;

    public ConsultBidAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public ConsultBidAdapter replaceData(List<JSONObject> jsonObjectList) {
        // The list is cleared before copying, so passing this adapter's own list here leaves it
        // empty, because addAll then has nothing to copy.
        items.clear();
        items.addAll(jsonObjectList);
        notifyDataSetChanged();
        return this;
    }

    public ConsultBidAdapter appendData(List<JSONObject> jsonObjectList) {
        items.addAll(jsonObjectList);
        notifyDataSetChanged();
        return this;
    }

    public ConsultBidAdapter setData(List<JSONObject> jsonObjectList) {
        // Only swaps the reference. Nothing redraws until the caller calls notifyDataSetChanged or
        // uses one of the two methods above.
        items = jsonObjectList;
        return this;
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
        ConsultBidViewHolder holder;

        if (view != null) {
            holder = (ConsultBidViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lb_it_home_consult_bid, null);
            holder = new ConsultBidViewHolder();
            holder.clickLayout = view.findViewById(R.id.bid_ll_onclick);
            holder.portrait = view.findViewById(R.id.bid_iv_portrait);
            holder.vip = view.findViewById(R.id.bid_iv_vip);
            holder.username = view.findViewById(R.id.bid_tv_username);
            holder.time = view.findViewById(R.id.bid_tv_time);
            holder.state = view.findViewById(R.id.bid_tv_state);
            holder.province = view.findViewById(R.id.bid_tv_province);
            holder.city = view.findViewById(R.id.bid_tv_city);
            holder.content = view.findViewById(R.id.bid_tv_content);
            holder.caseType = view.findViewById(R.id.bid_tv_casetype);
            holder.service = view.findViewById(R.id.bid_tv_service);
            holder.price = view.findViewById(R.id.bid_tv_price);
            holder.number = view.findViewById(R.id.bid_tv_number);
            view.setTag(holder);
        }
        bindView(position, holder);
        return view;
    }

    private void bindView(int position, ConsultBidViewHolder holder) {
        Log.d("ConsultAnswerAdapter", position + "");

        try {
            JSONObject jsonObject = items.get(position);

            // Each field read below throws JSONException when absent. The catch then ends binding
            // midway, and the remaining views keep what a previous bind left in this reused row.
            JSONObject bidUserinfo = jsonObject.getJSONObject("userinfo");
            String userportrait = bidUserinfo.getString("avatarobject");
            ApiClient.loadImage(holder.portrait, userportrait);

            holder.username.setText(NameFormatter.format(bidUserinfo.getString("username")));

            // The value is treated as epoch milliseconds, since it is compared with
            // System.currentTimeMillis below.
            final long bidTime = Long.parseLong(jsonObject.getString("ct"));
            long nowTime = System.currentTimeMillis();

            holder.time.setText(TimeFormatter.format(bidTime));

            // A non-zero selected scheme id shows the red tag, and zero hides it. A non-numeric
            // value throws NumberFormatException, which the JSONException catch does not handle,
            // so it propagates out of getView.
            int bidSelectId = Integer.parseInt(jsonObject.getString("bid_selectschemeid"));
            if (bidSelectId != 0) {
                holder.state.setText(R.string.home_bid_alread);
                holder.state.setTextColor(context.getResources().getColor(R.color.font_red_c1));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                holder.state.setVisibility(View.VISIBLE);
            } else {
                holder.state.setVisibility(View.GONE);
            }

            String status = jsonObject.getString("status");
            // Bids older than two days are shown as closed
            if (nowTime - bidTime > 24 * 60 * 60 * 1000 * 2) {
                // Worked value: 24*60*60*1000*2 = 172,800,000 ms, which still fits in an int. This
                // check runs after the selection check, so an old request shows as closed even
                // when a scheme was chosen.
                holder.state.setText(R.string.home_close);
                holder.state.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                holder.state.setBackgroundResource(R.mipmap.lb_home_bg_frame_gray);
                holder.state.setVisibility(View.VISIBLE);
            }

            holder.province.setText(jsonObject.getString("provincename"));
            holder.city.setText(jsonObject.getString("cityname"));

            String consultBidContent = jsonObject.getString("requirement");
            holder.content.setText(consultBidContent);

            holder.caseType.setText(jsonObject.getString("casetypename"));
            holder.service.setText(jsonObject.getString("serviceitemname"));
            String bidPrice = jsonObject.getString("forder_amount");
            // MoneyUtil formats the raw amount string; the yen sign and a space are prefixed here.
            holder.price.setText("¥ " + MoneyUtil.format(bidPrice));
            // The count is shown as the raw JSON string followed by a localized suffix.
            holder.number.setText(jsonObject.getString("bid_count") + context.getResources().getString(R.string.home_bid));

            int vipState = bidUserinfo.getInt("groupid");
            // A groupid of 1 shows the VIP badge; any other value hides it.
            if (vipState == 1) {
                holder.vip.setVisibility(View.VISIBLE);
            } else {
                holder.vip.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class ConsultBidViewHolder {
        LinearLayout clickLayout;
        ImageView portrait;
        ImageView vip;
        TextView username;
        TextView time;
        TextView state;
        TextView province;
        TextView city;
        TextView content;
        TextView caseType;
        TextView service;
        TextView price;
        TextView number;
    }

    /**
     * All listeners of this adapter share this field, so the 200 ms window spans every row, not
     * just one.
     */
    private long lastClickTime;

    class PositionClickListener implements View.OnClickListener {
        int position;

        /**
         * Must be called before a click arrives, because position defaults to 0.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            long nowClickTime = System.currentTimeMillis();
            // Example: a launch at 1,000 ms followed by a click at 1,150 ms gives 150, which is
            // not over 200, so the click is ignored. lastClickTime is updated only after a launch.
            if (nowClickTime - lastClickTime > 200) {
                Intent intent = new Intent(context, ConsultBidDetailActivity.class);
                // The detail screen receives the whole row as JSON text under this extra key and
                // has to parse it back.
                intent.putExtra("bid_jsonobject_item", items.get(position).toString());
                context.startActivity(intent);
                lastClickTime = System.currentTimeMillis();
            }
        }
    }
}
