/*
 * Feeds a ListView with order rows whose buttons depend on the order's status code and on
 * listType, which picks the user's or the lawyer's view of the same JSON. getView reuses a row's
 * holder and its two click listeners, which are kept in view tags; bindView then fills the text
 * and chooses button labels and visibility, and each listener is pointed at the current position
 * and holder. On a click, OrderActionListener reads the stored order's status again and opens a
 * screen, starts a RongIM group chat keyed by advice_no, or calls submitAdvice. submitAdvice sends
 * the lawyer's accept or reject and writes the returned order back into the list and the row. All
 * listeners share the lastClickTime field.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.user.home.AdvicePayDetailActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.UserEvaluateActivity;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<JSONObject> orders;
    /**
     * Shared by every listener of every row, so an accepted tap on any button blocks taps on all
     * buttons for 200 ms.
     */
    private long lastClickTime;

    /**
     * Must not be null, since bindView and onClick both call equals on it.
     */
    private String listType;  // lawyerOrderList /  userOrderList

    public OrderAdapter(Context context, List<JSONObject> orders, String listType) {
        this.context = context;
        this.orders = orders;
        this.listType = listType;
    }

    /**
     * Copies into the held list instead of keeping the argument, so the constructor's list is the
     * one that changes, then redraws.
     */
    public OrderAdapter replaceItems(final List<JSONObject> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Appends after the current orders and redraws; for example 20 orders plus 10 gives a getCount
     * of 30.
     */
    public OrderAdapter addItems(final List<JSONObject> orders) {
        this.orders.addAll(orders);
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Unlike setOrders below, this switches the list without redrawing, so the caller must notify
     * the view.
     */
    public OrderAdapter setItems(final List<JSONObject> orders) {
        this.orders = orders;
        return this;
    }

    /**
     * Swaps the list and redraws the rows.
     */
    public void setOrders(final List<JSONObject> orders) {
        this.orders = orders;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    /**
     * Ids are positions, so they do not follow an order when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row owns two listeners, one per button, created with the row and stored in tags
        // keyed by the button ids so a recycled row gets them back.
        OrderActionListener orderLeftActionListener;
        OrderActionListener orderRightActionListener;

        OrderViewHolder orderViewHolder = null;
        if (convertView != null) {
            orderViewHolder = (OrderViewHolder) convertView.getTag();
            // getTag with the button's resource id returns the listener stored with setTag under
            // the same id when the row was inflated.
            orderLeftActionListener = (OrderActionListener) convertView.getTag(orderViewHolder.leftButton.getId());
            orderRightActionListener = (OrderActionListener) convertView.getTag(orderViewHolder.rightButton.getId());
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_my_order, null);
            orderViewHolder = new OrderViewHolder();
            orderViewHolder.serviceType = convertView.findViewById(R.id.order_tv_service_type);
            orderViewHolder.date = convertView.findViewById(R.id.order_tv_date);
            orderViewHolder.content = convertView.findViewById(R.id.order_tv_content);
            orderViewHolder.userName = convertView.findViewById(R.id.order_tv_username);
            orderViewHolder.state = convertView.findViewById(R.id.order_tv_current_state);
            orderViewHolder.leftButton = convertView.findViewById(R.id.order_tv_leftbtn);
            orderViewHolder.rightButton = convertView.findViewById(R.id.order_tv_rightbtn);
            orderViewHolder.orderFromLabel = convertView.findViewById(R.id.order_tv_orderfrom);
            orderViewHolder.orderFromLayout = convertView.findViewById(R.id.order_ll_orderfrom);

            orderLeftActionListener = new OrderActionListener();
            orderRightActionListener = new OrderActionListener();

            orderViewHolder.leftButton.setOnClickListener(orderLeftActionListener);
            orderViewHolder.rightButton.setOnClickListener(orderRightActionListener);

            convertView.setTag(orderViewHolder);
            convertView.setTag(orderViewHolder.leftButton.getId(), orderLeftActionListener);
            convertView.setTag(orderViewHolder.rightButton.getId(), orderRightActionListener);
        }

        bindView(position, orderViewHolder);

        // Rebinding points the row's listeners at this position and holder; without it a recycled
        // row's buttons would act on the order it showed before.
        orderRightActionListener.setPosition(position);
        orderLeftActionListener.setPosition(position);
        orderLeftActionListener.setHolder(orderViewHolder);
        orderRightActionListener.setHolder(orderViewHolder);

        return convertView;
    }

    private void bindView(int position, OrderViewHolder orderViewHolder) {
        JSONObject item = null;
        // Stays empty if a key is missing above; the user list then hides both buttons, as it does
        // for any unknown code.
        String status = "";
        try {
            item = orders.get(position);
            String serviceitemname = item.getString("serviceitemname");
            orderViewHolder.serviceType.setText(serviceitemname);
            orderViewHolder.date.setText(TimeFormatter.formatTime(Long.parseLong(item.getString("ct"))));

            String requirement = item.getString("requirement");
            // getString returns the text "null" for a JSON null, so that string is checked too;
            // with no requirement the service name is shown instead.
            if (requirement == null || requirement.equals("null")) orderViewHolder.content.setText(serviceitemname);
            else orderViewHolder.content.setText(requirement);

            String statusName = item.getString("statusname");
            orderViewHolder.state.setText(statusName);
            status = item.getString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // User view: the row names the serving lawyer, and the status picks the call to action,
        // for example 2 shows pay now and 20 shows consult.
        if (listType.equals("userOrderList")) {
            orderViewHolder.orderFromLabel.setText("服务律师：");
            try {
                orderViewHolder.orderFromLayout.setVisibility(View.VISIBLE);
                // A missing lawyerinfo hides the serving-lawyer line instead of failing the whole
                // row.
                JSONObject userInfo = item.getJSONObject("lawyerinfo");
                orderViewHolder.userName.setText(userInfo.getString("realname") + "律师");
            } catch (JSONException e) {
                e.printStackTrace();
                orderViewHolder.orderFromLayout.setVisibility(View.GONE);
            }
            if (status.equals("-1")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            } else if (status.equals("2")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("立即付款");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("10")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                int bidCount = 0;
                try {
                    // bid_count picks between waiting for lawyers (0, also used when the key is
                    // missing) and going to choose a bid; both labels use the right button.
                    bidCount = item.getInt("bid_count");
                } catch (JSONException e) {
                    e.printStackTrace();
                    bidCount = 0;
                }
                if (bidCount == 0) {
                    orderViewHolder.rightButton.setText("等待律师接单");
                } else {
                    orderViewHolder.rightButton.setText("前往择标");
                }
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("20")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("点击咨询");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("25")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("结束申请");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("30")) {
                // judged 1 means the order is already rated, so only view-records shows; otherwise
                // the rate button also shows, and its click is the status 30 case that opens
                // UserEvaluateActivity.
                int judged = 0;
                try {
                    judged = item.getInt("judged");
                } catch (JSONException e) {
                    e.printStackTrace();
                    judged = 0;
                }
                if (judged == 1) {
                    // 已评价
                    orderViewHolder.leftButton.setText("查看记录");
                    orderViewHolder.leftButton.setVisibility(View.VISIBLE);
                    orderViewHolder.rightButton.setVisibility(View.GONE);
                } else {
                    // 未评价
                    orderViewHolder.leftButton.setText("查看记录");
                    orderViewHolder.leftButton.setVisibility(View.VISIBLE);
                    orderViewHolder.rightButton.setText("评价订单");
                    orderViewHolder.rightButton.setVisibility(View.VISIBLE);
                }
            } else {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            }
        } else if (listType.equals("lawyerOrderList")){
            try {
                orderViewHolder.userName.setText(NameFormatter.format(item.getString("username")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status.equals("-1")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            } else if (status.equals("0")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            } else if (status.equals("1")) {
                orderViewHolder.leftButton.setText("拒绝");
                orderViewHolder.leftButton.setVisibility(View.VISIBLE);
                orderViewHolder.rightButton.setText("同意");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            } else if (status.equals("10")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("开始服务");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("20")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("继续服务");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("25")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("结束申请");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("30")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setText("查看记录");
                orderViewHolder.rightButton.setVisibility(View.VISIBLE);
            } else if (status.equals("40")) {
                orderViewHolder.leftButton.setVisibility(View.GONE);
                orderViewHolder.rightButton.setVisibility(View.GONE);
            }
        }
    }

    static class OrderViewHolder {
        TextView serviceType;
        TextView date;
        TextView content;
        TextView userName;
        TextView state;
        TextView rightButton;
        TextView leftButton;
        TextView orderFromLabel;
        LinearLayout orderFromLayout;
    }

    /**
     * Holds the position and holder of the row it was last bound to; getView resets both on each
     * bind, so they change when the row is recycled.
     */
    class OrderActionListener implements View.OnClickListener {

        private int position;
        private OrderViewHolder holder;
        public void setPosition(int position) {
            this.position = position;
        }

        public void setHolder(OrderViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The timestamp is set before handling, so even a click that ends in a JSONException
            // blocks clicks for the next 200 ms.
            if (System.currentTimeMillis() - lastClickTime <= 200) return;
            lastClickTime = System.currentTimeMillis();

            try {
                // Status is read from the stored order, not from the button label, so the action
                // follows the data, including updates written by submitAdvice.
                JSONObject item = orders.get(position);
                String adviceId = item.getString("advice_no");
                String status = item.getString("status");
                String chatTitle;
                // In the user list the chat title is the lawyer's real name plus 律师, or empty when
                // lawyerinfo is missing; the lawyer list uses the raw username without
                // NameFormatter.
                if (listType.equals("userOrderList")) {
                    JSONObject lawyerInfo = item.optJSONObject("lawyerinfo");
                    chatTitle = lawyerInfo != null ? lawyerInfo.getString("realname") + "律师" : "";
                } else {
                    chatTitle = item.getString("username");
                }

                // v is the button this listener was attached to, so its id picks the left or the
                // right branch.
                switch (v.getId()) {
                    case R.id.order_tv_leftbtn : {

                        // Left button: status 1 is the lawyer's reject (action 0), and status 30
                        // opens the order's group chat keyed by advice_no.
                        if (status.equals("1")) {
                            submitAdvice(context, holder, adviceId, 0);
                        } else if (status.equals("30")) {
                            RongIM.getInstance().startGroupChat(context, adviceId, chatTitle);
                        }
                        break;
                    }
                    case R.id.order_tv_rightbtn : {

                        // For statuses 10, 20, 25 and 30, the user list opens evaluation at 30 and
                        // the payment detail at 10, returning early; every other case here, such
                        // as the lawyer list at 10, opens the group chat.
                        if (status.equals("10") || status.equals("20") || status.equals("25") || status.equals("30")) {
                            if (listType.equals("userOrderList") && status.equals("30")) {
                                Intent intent = new Intent(context, UserEvaluateActivity.class);
                                intent.putExtra("result", item.toString());
                                context.startActivity(intent);
                                return;
                            }

                            if (listType.equals("userOrderList") && status.equals("10")) {
                                Intent intent = new Intent(context, AdvicePayDetailActivity.class);
                                intent.putExtra("result", item.toString());
                                context.startActivity(intent);
                                return;
                            }
                            //其余状态点击进入聊天界面
                            RongIM.getInstance().startGroupChat(context, adviceId, chatTitle);
                        } else if (status.equals("1")) {
                            // 同意
                            submitAdvice(context, holder, adviceId, 1);
                        } else if (status.equals("2")) {
                            // 立即付款 (shown only in the user list) opens the payment, as the
                            // order detail's button does.
                            Intent intent = new Intent(context, PayModeActivity.class);
                            intent.putExtra("result", item.toString());
                            context.startActivity(intent);
                        }

                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends agreeNotBidAdvice with advice_no and action, then applies the returned
         * payadvice_info to the list and, if the row still shows that order, to the holder.
         */
        private void submitAdvice(final Context context, final OrderViewHolder holder, final String advice_no, final int action) {
            // 提交订单处理结果：action 1 同意，0 拒绝
            final int submitPosition = position;
            Map<String, Object> bodyData = new HashMap<>();
            bodyData.put("advice_no", advice_no);
            bodyData.put("action", action);

            // Only onJsonData changes anything; onString is empty, so a plain message response
            // leaves the list and the row unchanged.
            ApiClient.request(context, "agreeNotBidAdvice", bodyData, new JsonStringListener() {
                @Override
                public void onString(String msg) {
                }

                @Override
                public void onJsonData(JSONObject data) {
                    try {
                        JSONObject adviceItem = data.getJSONObject("payadvice_info");
                        // Replacing the stored order keeps later binds and clicks in step with the
                        // server. It uses the position the request was sent for, and the row is
                        // only updated while it still shows that position.
                        orders.set(submitPosition, adviceItem);
                        if (position != submitPosition) return;
                        String statusName = adviceItem.getString("statusname");
                        holder.state.setText(statusName);

                        // Labels follow the new status; for example a returned status 10 hides the
                        // left button and shows 开始服务 on the right.
                        String status = adviceItem.getString("status");

                        if (status.equals("-1")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setVisibility(View.GONE);
                        } else if (status.equals("1")) {
                            holder.leftButton.setText("拒绝");
                            holder.leftButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setText("同意");
                        } else if (status.equals("2")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setVisibility(View.GONE);
                        } else if (status.equals("10")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setText("开始服务");
                            holder.rightButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("20")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setText("继续服务");
                            holder.rightButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("25")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setText("结束申请");
                            holder.rightButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("30")) {
                            holder.leftButton.setText("查看记录");
                            holder.leftButton.setVisibility(View.VISIBLE);
                            holder.rightButton.setText("查看记录");
                            holder.rightButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("40")) {
                            holder.leftButton.setVisibility(View.GONE);
                            holder.rightButton.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
