/*
 * Shows one order's detail in a RecyclerView. The first item is a summary card built from its
 * orderInfo object, and each later item is one progress entry with a time and a note.
 * getItemViewType returns the position itself, so onCreateViewHolder makes an InfoViewHolder only
 * for position 0 and a TraceViewHolder for every other position, and onBindViewHolder casts using
 * the same position test. The list is held by reference and is never changed here.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * recycleview_info 是0
 */

public class OrderDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private static final int TYPE_INFO = 0;       //基本信息
    private static final int TYPE_TRACE = 1;      //进展

    private List<JSONObject> items;
    private Context context;
    private LayoutInflater inflater;

    public OrderDetailAdapter2(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
        // The inflater comes from the context's system service and is reused for every holder.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position here, so 0 picks the info layout and any other value the
        // trace layout; inflating with the parent and false takes its layout params without
        // attaching the view.
        return viewType == 0 ? new InfoViewHolder(inflater.inflate(R.layout.lb_it_home_my_order_detail_info, parent, false))
                : new TraceViewHolder(inflater.inflate(R.layout.lb_it_home_my_order_detail_trace, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused at the same position and
        // the casts in onBindViewHolder always match.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // items[0] must wrap the order under orderInfo, with the client's profile under
            // orderInfo.userinfo.
            if (position == 0) {
                JSONObject orderJsonObject = items.get(position);
                JSONObject orderInfo = orderJsonObject.getJSONObject("orderInfo");
                JSONObject userInfo = orderInfo.getJSONObject("userinfo");
                String avatarObject = userInfo.getString("avatarobject");
                ApiClient.loadImage(((InfoViewHolder)holder).portrait, avatarObject);

                ((InfoViewHolder)holder).username.setText(NameFormatter.format(userInfo.getString("username")));
                ((InfoViewHolder)holder).province.setText(userInfo.getString("provincename"));
                ((InfoViewHolder)holder).city.setText(userInfo.getString("cityname"));

                ((InfoViewHolder)holder).orderMoney.setText(MoneyUtil.formatAmount(orderInfo.getString("amount")));
                ((InfoViewHolder)holder).actualMoney.setText("¥ " + MoneyUtil.formatAmount(orderInfo.getString("real_amount")));

                ((InfoViewHolder)holder).orderNo.setText(orderInfo.getString("advice_no"));
                ((InfoViewHolder)holder).serviceType.setText(orderInfo.getString("serviceitemname"));

                ((InfoViewHolder)holder).time.setText(TimeFormatter.formatTimeString(orderInfo.getString("ct")));
                // getString gives the text "null" for a JSON null, so an empty or null requirement
                // and summary both show 无 instead.
                String req = orderInfo.getString("requirement");
                if (req == null || req.equals("") || req.equals("null")) req = "无";
                ((InfoViewHolder)holder).content.setText(req);
                String summary = orderInfo.getString("summary");
                if (summary == null || summary.equals("") || summary.equals("null")) summary = "无";
                ((InfoViewHolder)holder).summary.setText(summary);
                // groupid 1 shows the VIP badge; any other value hides it.
                int group = userInfo.getInt("groupid");
                if (group == 1) {
                    ((InfoViewHolder)holder).vip.setVisibility(View.VISIBLE);
                } else {
                    ((InfoViewHolder)holder).vip.setVisibility(View.GONE);
                }
            } else {
                // Trace entries are at positions 1 and up, each with ct and notes; position 1, the
                // first entry after the card, gets orange text and the new dot, and later entries
                // get gray text and the old dot.
                JSONObject traceInfo = items.get(position);
                if (position == 1) {
                    ((TraceViewHolder)holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                    ((TraceViewHolder)holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_new);
                } else {
                    ((TraceViewHolder)holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                    ((TraceViewHolder)holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_old);
                }
                ((TraceViewHolder)holder).time.setText(TimeFormatter.formatTimeString(traceInfo.getString("ct")));
                ((TraceViewHolder)holder).message.setText(traceInfo.getString("notes"));

                // The last entry hides its connecting line and divider so the timeline stops at
                // its dot; other positions do not set these views and show the layout's defaults.
                if (position == (items.size() - 1)) {
                    //last
                    ((TraceViewHolder)holder).line.setVisibility(View.INVISIBLE);
                    ((TraceViewHolder)holder).dividerLine.setVisibility(View.INVISIBLE);
                }
            }

        } catch (JSONException e) {
            // A missing key stops binding for this item and is only logged; views not yet filled
            // keep the layout's defaults.
            e.printStackTrace();
        }


    }

    /**
     * Looks up the card's views once per holder; onBindViewHolder fills them when binding position
     * 0.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView portrait;
        private ImageView vip;
        private TextView username;
        private TextView province;
        private TextView city;
        private TextView orderMoney;
        private TextView actualMoney;
        private TextView orderNo;
        private TextView serviceType;
        private TextView time;
        private TextView content;
        private TextView summary;

        public InfoViewHolder(View itemView) {
            super(itemView);
            this.portrait = itemView.findViewById(R.id.info_iv_portrait);
            this.vip = itemView.findViewById(R.id.info_iv_vip);
            this.username = itemView.findViewById(R.id.info_tv_username);
            this.province = itemView.findViewById(R.id.info_tv_province);
            this.city = itemView.findViewById(R.id.info_tv_city);
            this.orderMoney = itemView.findViewById(R.id.info_tv_order_money);
            this.actualMoney = itemView.findViewById(R.id.info_tv_order_actual_money);
            this.orderNo = itemView.findViewById(R.id.info_tv_no);
            this.serviceType = itemView.findViewById(R.id.info_tv_type);
            this.time = itemView.findViewById(R.id.info_tv_time);
            this.content = itemView.findViewById(R.id.info_tv_content);
            this.summary = itemView.findViewById(R.id.info_tv_summary);
        }
    }

    /**
     * One progress row; line and dividerLine are the only views hidden, and only for the last
     * entry.
     */
    public class TraceViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView message;
        private ImageView dot;
        private View dividerLine;
        private View line;

        public TraceViewHolder(View itemView) {
            super(itemView);
            this.time = itemView.findViewById(R.id.trace_tv_time);
            this.message = itemView.findViewById(R.id.trace_iv_msg);
            this.dot = itemView.findViewById(R.id.trace_iv_dot);
            this.dividerLine = itemView.findViewById(R.id.trace_vi_divider_line);
            this.line = itemView.findViewById(R.id.trace_vi_line);
        }
    }


}
