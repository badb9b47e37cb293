/*
 * Shows the settlement request for an advice: the client's avatar, name and total amount, plus one
 * row per order in that settlement. initContent binds the header views and then calls
 * initTitleBar. initTitleBar fetches "applySettleList" for the advice number and builds a
 * SettleOrderAdapter over the returned orders. Each row shows its order number, title, real
 * amount, and any nonzero refund or coupon deductions. The header status text comes from the first
 * order's iset_status, set while row 0 is bound. The showSettleStatus hook then receives that
 * code.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见申请结算信息界面
 * <p>
 * API:
 * advice_no 意见编号
 */
public class OrderInfoApplySettleActivity extends BaseActivity {
    /**
     * Same object as the activity; kept as a field so the anonymous callback and the adapter can
     * use it as a Context.
     */
    private Context context = this;

    private LinearLayout contentLayout;
    private ImageView avatarView;
    private TextView nameView, statusView, priceView;
    private ListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every header view is looked up before initTitleBar runs, because the response callback
     * writes straight into these fields.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_msg_orderinfo_applysettle);
        setTitleResId(R.string.activity_msg_settlement);
        contentLayout = findViewById(R.id.orderinfo_ll_layout);
        avatarView = findViewById(R.id.orderinfo_iv_portrait);
        nameView = findViewById(R.id.orderinfo_tv_name);
        statusView = findViewById(R.id.orderinfo_tv_status);
        priceView = findViewById(R.id.orderinfo_tv_price);
        orderListView = findViewById(R.id.orderinfo_lv_order);

        initTitleBar();
    }

    // 请求申请结算的订单列表并填充界面
    private void initTitleBar() {
        Map<String, Object> map = new HashMap<>();
        // The advice number comes from ConversationActivity.getTargetId(), not from this
        // activity's intent extras.
        map.put("advice_no", ConversationActivity.getTargetId());
        ApiClient.request(context, "applySettleList", map, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject result) {
                try {
                    JSONObject userInfo = result.getJSONObject("userInfo");
                    String avatarObject = userInfo.getString("avatarobject");
                    ApiClient.loadImage(avatarView, avatarObject);
                    nameView.setText(NameFormatter.format(userInfo.getString("username")));
                    // A formatted total of exactly "0" is shown as "￥ 0.00". Any other string is
                    // shown as given, so a formatted "120.00" becomes "￥ 120.00".
                    String total_amount = MoneyUtil.format(result.getString("total_amount"));
                    if (total_amount.equals("0"))
                        priceView.setText("￥ 0.00");
                    else
                        priceView.setText("￥ " + total_amount);

                    List<JSONObject> orderList = new ArrayList<>();

                    // Each element of "orderList" is copied into a List<JSONObject>, which the
                    // adapter indexes by row position.
                    JSONArray jsonArray = result.getJSONArray("orderList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        orderList.add(jsonArray.getJSONObject(i));
                    }
                    SettleOrderAdapter adapter = new SettleOrderAdapter(context, orderList);
                    orderListView.setAdapter(adapter);

                    // Reached only if every field above parsed. A JSONException jumps to the
                    // catch, and this layout's visibility is left unchanged.
                    contentLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Plain-string responses are ignored, so the screen is not filled.
            @Override
            public void onString(String result) {

            }
        });
    }

    /**
     * The lawyer only reads the status; the user's screen (UOrderInfoApplySettleActivity) answers a
     * request (status "1") there.
     */
    protected void showSettleStatus(String iset_status) {
    }

    /**
     * Inner (non-static) class, because bindOrder writes to the activity's statusView and calls
     * its showSettleStatus.
     */
    public class SettleOrderAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> orders;

        public SettleOrderAdapter(Context context, List<JSONObject> orders) {
            this.context = context;
            this.orders = orders;
        }

        /**
         * Appends to the same list object the adapter was built with, not a copy, so the caller's
         * list grows too. It refreshes the ListView and returns this for chaining.
         */
        public SettleOrderAdapter addOrders(List<JSONObject> orders) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the adapter keeps no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettleViewHolder viewHolder;
            // A recycled row already carries its SettleViewHolder as its tag, so the view lookups
            // below run only when a row is first inflated.
            if (convertView != null) {
                viewHolder = (SettleViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_order_info, null);
                viewHolder = new SettleViewHolder();
                viewHolder.orderNoView = convertView.findViewById(R.id.settlement_tv_order_no);
                viewHolder.titleView = convertView.findViewById(R.id.settlement_tv_title);
                viewHolder.actualPriceView = convertView.findViewById(R.id.settlement_tv_price_actual);
                viewHolder.refundPriceView = convertView.findViewById(R.id.settlement_tv_price_refund);
                viewHolder.lawpaCouponView = convertView.findViewById(R.id.settlement_tv_coupon_lawpa);
                viewHolder.lawyerCouponView = convertView.findViewById(R.id.settlement_tv_coupon_lawyer);
                viewHolder.refundLayout = convertView.findViewById(R.id.settlement_ll_price_refund);
                viewHolder.lawpaCouponLayout = convertView.findViewById(R.id.settlement_ll_coupon_lawpa);
                viewHolder.lawyerCouponLayout = convertView.findViewById(R.id.settlement_ll_coupon_lawyer);
                convertView.setTag(viewHolder);
            }
            bindOrder(position, viewHolder);
            return convertView;
        }

        /**
         * Fills one row from the order at position. A missing key throws JSONException, which is
         * logged, and the rest of that row keeps whatever the recycled view last showed.
         */
        private void bindOrder(int position, SettleViewHolder viewHolder) {
            try {
                JSONObject order = orders.get(position);
                viewHolder.orderNoView.setText(order.getString("order_no"));
                viewHolder.titleView.setText(order.getString("title"));
                // The header status is driven only by the first order. It is rewritten whenever
                // row 0 is bound again, for example after scrolling back to the top. With an empty
                // list it is never set.
                if (position == 0) {
                    String iset_status = order.getString("iset_status");
                    if (iset_status.equals("0"))
                        statusView.setText("未结算");
                    else if (iset_status.equals("1"))
                        statusView.setText("申请结算");
                    else if (iset_status.equals("2"))
                        statusView.setText("结算中");
                    else if (iset_status.equals("9"))
                        statusView.setText("结算异常");
                    else if (iset_status.equals("10"))
                        statusView.setText("已结算");
                    // Called for every code, including ones outside 0/1/2/9/10 that leave the
                    // status text unchanged.
                    showSettleStatus(iset_status);
                }
                viewHolder.actualPriceView.setText(MoneyUtil.format(order.getString("real_amount")));
                String refund_amount = MoneyUtil.format(order.getString("refund_amount"));
                // Each of the three optional lines is hidden when its formatted amount is "0" and
                // shown otherwise. Both branches set visibility because a recycled row may carry
                // the opposite state from an earlier order.
                if (refund_amount.equals("0")) {
                    viewHolder.refundLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.refundLayout.setVisibility(View.VISIBLE);
                    viewHolder.refundPriceView.setText(refund_amount);
                }
                String platform_card_deduct_amount = MoneyUtil.format(order.getString("platform_card_deduct_amount"));
                if (platform_card_deduct_amount.equals("0")) {
                    viewHolder.lawpaCouponLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.lawpaCouponLayout.setVisibility(View.VISIBLE);
                    viewHolder.lawpaCouponView.setText(platform_card_deduct_amount);
                }
                String lawyer_card_deduct_amount = MoneyUtil.format(order.getString("lawyer_card_deduct_amount"));
                if (lawyer_card_deduct_amount.equals("0")) {
                    viewHolder.lawyerCouponLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.lawyerCouponLayout.setVisibility(View.VISIBLE);
                    viewHolder.lawyerCouponView.setText(lawyer_card_deduct_amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the order's "ct" value, formatted as a date, into an OrderTimeHolder's text view.
         */
        private void bindTime(int position, OrderTimeHolder timeHolder) {
            try {
                JSONObject jsonObject = orders.get(position);
                timeHolder.timeView.setText(TimeFormatter.formatDate(jsonObject.getString("ct")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Caches one row's views so getView finds them once per inflated row.
         */
        class SettleViewHolder {
            TextView orderNoView, titleView, actualPriceView, refundPriceView, lawpaCouponView, lawyerCouponView;
            LinearLayout refundLayout, lawpaCouponLayout, lawyerCouponLayout;
        }

        class OrderTimeHolder {
            TextView timeView;
        }
    }
}
