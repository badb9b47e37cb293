/*
 * Shows an order's details in a RecyclerView. Index 0 holds an object whose "orderInfo" carries
 * the amounts, order number, service name, time, requirement, summary and lawyer info, and every
 * later index is one tracking entry with "ct" and "notes". Each position is its own view type, so
 * position 0 gets the info holder and every other position gets a trace holder, and the casts in
 * onBindViewHolder rely on that. Trace rows form a timeline: index 1 is styled as the newest and
 * the last row hides its connector lines.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户订单详情的Adapter
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> orders;
    private LayoutInflater inflater;
    //两种View的类型（订单详情，订单跟踪）
    private static final int TYPE_INFO = 0;
    private static final int TYPE_TRACE = 1;

    public OrderDetailAdapter(Context context, List<JSONObject> orders) {
        this.context = context;
        this.orders = orders;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_INFO becomes a trace holder; inflating with the parent and
        // false keeps its layout params without attaching it.
        return viewType == TYPE_INFO ? new OrderInfoHolder(inflater.inflate(
                R.layout.user_lb_it_my_order_detail_info, parent, false)) :
                new OrderTraceHolder(inflater.inflate(R.layout.user_lb_it_my_order_detail_trace, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own type, so only position 0 maps to TYPE_INFO
        // and the two layouts never swap holders.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (position == 0) {
                JSONObject orderDetailObj = orders.get(position);
                final JSONObject obj = orderDetailObj.getJSONObject("orderInfo");
                JSONObject lawyerInfo = null;
                try {
                    // Lawyer info is optional: a missing field is logged and the rest of the order
                    // still binds; if "lawyerinfo" itself is absent, lawyerInfo stays null.
                    lawyerInfo = obj.getJSONObject("lawyerinfo");
                    String avatar = lawyerInfo.getString("avatarobject");
                    ApiClient.loadImage(((OrderInfoHolder) holder).avatar, avatar);
                    ((OrderInfoHolder) holder).username.setText(lawyerInfo.getString("realname") + "律师");
                    ((OrderInfoHolder) holder).province.setText(lawyerInfo.getString("workplace"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((OrderInfoHolder) holder).orderMoney.setText(MoneyUtil.format(obj.getString("amount")));
                ((OrderInfoHolder) holder).actualMoney.setText("¥ " + MoneyUtil.format(obj.getString("real_amount")));
                ((OrderInfoHolder) holder).orderNo.setText(obj.getString("advice_no"));
                ((OrderInfoHolder) holder).type.setText(obj.getString("serviceitemname"));
                ((OrderInfoHolder) holder).time.setText(TimeFormatter.formatText(obj.getString("ct")));
                // An empty value or the literal text "null" shows as 无; the summary below follows
                // the same rule.
                String content = obj.getString("requirement");
                if (content == null || content.equals("") || content.equals("null")) {
                    content = "无";
                }
                ((OrderInfoHolder) holder).content.setText(content);
                String consult = obj.getString("summary");
                if (consult == null || consult.equals("") || consult.equals("null")) {
                    consult = "无";
                }
                ((OrderInfoHolder) holder).summary.setText(consult);
                // Final copy for the click listener; null when "lawyerinfo" was missing, which
                // makes the avatar tap do nothing.
                final JSONObject finalObj = lawyerInfo;
                ((OrderInfoHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 没有律师信息时不跳转
                        if (finalObj == null) {
                            return;
                        }
                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                        try {
                            intent.putExtra("uid", finalObj.getString("uid"));
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                JSONObject traceObj = orders.get(position);
                // Index 1 is the first trace entry and gets the newest color and dot; both
                // branches set color and dot so no earlier styling carries over.
                if (position == 1) {
                    ((OrderTraceHolder) holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_orange));
                    ((OrderTraceHolder) holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_new);
                } else {
                    ((OrderTraceHolder) holder).message.setTextColor(context.getResources().getColor(R.color.lb_word_color4d4d4d));
                    ((OrderTraceHolder) holder).dot.setImageResource(R.mipmap.lb_home_ic_trace_old);
                }
                ((OrderTraceHolder) holder).time.setText(TimeFormatter.formatText(traceObj.getString("ct")));
                ((OrderTraceHolder) holder).message.setText(traceObj.getString("notes"));
                // The last entry hides both connector lines so the timeline ends there; the other
                // entries show them.
                if (position == orders.size() - 1) {
                    ((OrderTraceHolder) holder).line.setVisibility(View.INVISIBLE);
                    ((OrderTraceHolder) holder).dividerLine.setVisibility(View.INVISIBLE);
                } else {
                    ((OrderTraceHolder) holder).line.setVisibility(View.VISIBLE);
                    ((OrderTraceHolder) holder).dividerLine.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // A missing required field stops this row's binding and leaves the rest of its views
            // as they were.
            e.printStackTrace();
        }
    }

    /**
     * Holds the order summary row's views.
     */
    public class OrderInfoHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView username;
        private TextView province;
        private TextView city;
        private TextView orderMoney;
        private TextView actualMoney;
        private TextView orderNo;
        private TextView type;
        private TextView time;
        private TextView content;
        private TextView summary;

        public OrderInfoHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.info_iv_portrait);
            username = itemView.findViewById(R.id.info_tv_username);
            province = itemView.findViewById(R.id.info_tv_province);
            city = itemView.findViewById(R.id.info_tv_city);
            // City is always hidden; the province view shows the lawyer's workplace instead.
            city.setVisibility(View.GONE);
            orderMoney = itemView.findViewById(R.id.info_tv_order_money);
            actualMoney = itemView.findViewById(R.id.info_tv_order_actual_money);
            orderNo = itemView.findViewById(R.id.info_tv_no);
            type = itemView.findViewById(R.id.info_tv_type);
            time = itemView.findViewById(R.id.info_tv_time);
            content = itemView.findViewById(R.id.info_tv_content);
            summary = itemView.findViewById(R.id.info_tv_summary);
        }

    }

    public class OrderTraceHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView message;
        private ImageView dot;
        private View dividerLine;
        private View line;

        public OrderTraceHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.trace_tv_time);
            message = itemView.findViewById(R.id.trace_iv_msg);
            dot = itemView.findViewById(R.id.trace_iv_dot);
            dividerLine = itemView.findViewById(R.id.trace_vi_divider_line);
            line = itemView.findViewById(R.id.trace_vi_line);
        }
    }
}
