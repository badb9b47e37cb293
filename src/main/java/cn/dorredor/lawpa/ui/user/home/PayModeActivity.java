/*
 * Shows the amount of an order passed in as JSON text under the "result" extra, loads its bill
 * items, the user's balance and the payment methods from "orderPayInfo", and lets the user pick
 * one method from a list. Pressing pay fetches the order info again, adds the quick-advice flag
 * and the lawyer name, stores it in the static payResult, and then posts "orderPay" with the
 * chosen paymentId. On success, method 1 sends the user to the waiting screen or the order list,
 * and method 15 hands a prepared request to the WeChat SDK. The activity and PaymentAdapter share
 * the choice through selectedIndex and paymentId.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户端首页，支付方式界面
 */
public class PayModeActivity extends BaseActivity {

    private Context context = this;

    private TextView priceText;
    private ListView billListView, payModeListView;
    private LinearLayout contentLayout;
    private PaymentAdapter payModeAdapter;

    private JSONObject orderJson;
    /**
     * Static, so getPayResult can read it without an instance, and the value is shared by every
     * instance. initContent sets it to the raw extra, and checkBalanceAndPay replaces it with the
     * enriched orderInfo, which submitOrderPay reads back.
     */
    private static String payResult;//订单信息
    /**
     * Both values come from the "orderPayInfo" response. They are compared to preselect a method
     * and to block balance payment, and they are shown through MoneyUtil.format.
     */
    private long userBalance, orderAmount;//用户余额，订单金额
    /**
     * Stays 0 until a radio in PaymentAdapter turns checked. submitOrderPay acts on success only
     * for ids 1 and 15.
     */
    private int paymentId;//支付方式
    private IWXAPI wxApi;

    /**
     * Index into the sorted payment list, not a payment id. It starts at 0, loadOrderInfo sets it
     * to 1 when the balance is short, and row clicks move it.
     */
    private int selectedIndex = 0;

    public static String getPayResult() {
        return payResult;
    }

    /**
     * An instance method, but it writes the static field, so every instance sees the new value.
     */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.user_lb_ac_home_paymode);
        setTitleText(getString(R.string.activity_home_paymode));

        priceText = findViewById(R.id.paymode_tv_price);
        billListView = findViewById(R.id.paymode_lv_list);
        payModeListView = findViewById(R.id.paymode_lv_list_pay);
        contentLayout = findViewById(R.id.paymode_ll_layout);

        // If the extra cannot be parsed or has no "amount", the header shows this literal "0"
        // until loadOrderInfo replaces it. A failed parse also leaves orderJson null, which skips
        // both loading and paying.
        String price = "0";
        try {
            payResult = getIntent().getStringExtra("result");
            orderJson = new JSONObject(payResult);
            price = MoneyUtil.format(orderJson.getString("amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        priceText.setText(price);

        if (orderJson != null) {
            loadOrderInfo(orderJson);
        }

        // A click only moves selectedIndex and redraws the list. paymentId changes afterwards,
        // when getView checks the radio on the newly selected row.
        payModeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                payModeAdapter.notifyDataSetChanged();
                //更新适配器内容
            }
        });

    }

    /**
     * 加载订单信息：账单列表、可用余额、支付方式列表
     */
    private void loadOrderInfo(JSONObject order) {
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            // order_no is preferred. advice_no is sent only when getString throws because order_no
            // is missing, and if both are missing the request goes out with no parameters.
            param.put("order_no", order.getString("order_no"));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                param.put("advice_no", order.getString("advice_no"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        ApiClient.request(this, "orderPayInfo", param, false, new JsonListener() {

            @Override
            public void onJson(JSONObject json) {
                try {
                    // Any missing key throws here or below and abandons the rest, so contentLayout
                    // stays hidden and no adapters are set.
                    userBalance = json.getLong("userbalance");

                    List<JSONObject> bills = new ArrayList<>();
                    JSONObject orderInfo = json.getJSONObject("orderInfo");
                    orderAmount = orderInfo.getLong("amount");
                    // Replaces the header price from the extra with the amount the server reports.
                    priceText.setText(MoneyUtil.format(orderAmount + ""));
                    contentLayout.setVisibility(View.VISIBLE);

                    JSONArray billArray = orderInfo.getJSONArray("bill");
                    for (int i = 0; i < billArray.length(); i++) {
                        JSONObject bill = billArray.getJSONObject(i);
                        // Rows with a price of 0 or less are dropped, so a bill item priced 0
                        // never appears.
                        if (bill.getInt("price") > 0) {//金额不大于0的项不显示
                            bills.add(bill);
                        }
                    }
                    BillAdapter billAdapter = new BillAdapter(PayModeActivity.this, bills);
                    billListView.setAdapter(billAdapter);


                    List<JSONObject> paymentList = new ArrayList<JSONObject>();
                    JSONObject paymentListJsonObject = json.getJSONObject("paymentList");

                    // Keys of paymentList are payment ids as numeric strings, and each value is
                    // that method's JSON with at least "id" and "name".
                    Iterator it = paymentListJsonObject.keys();
                    List<Integer> keyIdList = new ArrayList<Integer>();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        //支付方式 20 不显示
                        if (!key.equals("20")){
                            keyIdList.add(Integer.parseInt(key));
                        }
                    }

                    //由小到大排序
                    Collections.sort(keyIdList);

                    for (int i = 0; i < keyIdList.size(); i++) {
                        paymentList.add(paymentListJsonObject.getJSONObject("" + keyIdList.get(i)));
                    }

                    //余额不足时默认选中第二种支付方式
                    if (orderAmount > userBalance) {
                        selectedIndex = 1;
                    }

                    // The adapter is created only after selectedIndex is settled, so the first
                    // draw checks that row, and that check sets paymentId.
                    payModeAdapter = new PaymentAdapter(PayModeActivity.this, paymentList);
                    payModeListView.setAdapter(payModeAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }

    /**
     * 立即支付
     */
    public void onClickPay(View view) {
        // Does nothing when the extra could not be parsed.
        if (orderJson != null) {
            checkBalanceAndPay(orderJson);
        }
    }


    /**
     * 检查用户余额
     */

    private void checkBalanceAndPay(final JSONObject order) {

        // Blocks only the balance method, and only when the balance is strictly below the amount.
        // A balance of 5000 against an amount of 5000 proceeds.
        if (paymentId == 1 && userBalance < orderAmount)
        {
            ToastUtil.show(context, "余额不足，请选择其它支付方式");

        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            try {
                param.put("order_no", order.getString("order_no"));
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    param.put("advice_no", order.getString("advice_no"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // The order info is requested again instead of reusing the loaded data. The fresh
            // orderInfo is then extended before it is stored and submitted.
            ApiClient.request(context, "orderPayInfo", param, false, new JsonListener() {
                @Override
                public void onJson(JSONObject json) {
                    JSONObject orderInfo = null;
                    try {
                        orderInfo = json.getJSONObject("orderInfo");
                        boolean isQuickAdvice = false;
                        try {
                            // Defaults to false when the extra is absent.
                            isQuickAdvice = getIntent().getBooleanExtra("is_quick_advice", false);
                        } catch (Exception e) {
                        }

                        orderInfo.put("is_quick_advice", isQuickAdvice);
                        // Requires lawyer_name in the original order JSON. If it is missing, the
                        // exception skips only this put, and payResult is still written with
                        // is_quick_advice already set.
                        orderInfo.put("lawyer_name", orderJson.getString("lawyer_name"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Must happen before submitOrderPay, because its balance branch parses
                    // payResult.
                    setPayResult(orderInfo.toString());
                    // Receives the whole response; submitOrderPay takes order_no from its
                    // orderInfo object.
                    submitOrderPay(json);
                }

                @Override
                public void onJsonError(JSONObject data) {

                }

                @Override
                public void onText(String text) {

                }
            });

        }
    }


    /**
     * 提交支付方式
     */

    private void submitOrderPay(JSONObject order) {
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            // If order_no is missing, the exception also skips payment_id, so neither parameter is
            // sent.
            param.put("order_no", order.getJSONObject("orderInfo").getString("order_no"));
            param.put("payment_id", paymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(context, "orderPay", param, new JsonListener() {

            @Override
            public void onJson(JSONObject json) {
                try {
                    // A success for the balance method needs no further step here; this branch
                    // only routes the user onward.
                    if (paymentId == 1) {


                        // Reads the JSON stored by checkBalanceAndPay, which is where
                        // is_quick_advice comes from.
                        JSONObject orderInfo = new JSONObject(payResult);
                        boolean isQuickAdvice = false;
                        try {
                            isQuickAdvice = orderInfo.getBoolean("is_quick_advice");
                        } catch (Exception e) {
                        }
                        // Quick advice goes to WaitLawyerActivity with this orderInfo as its
                        // "result" extra, and that screen reads advice_no, requirement, casetypeid
                        // and ct from it. No toast is shown on this path.
                        if (isQuickAdvice) {
                            Intent intent = new Intent(PayModeActivity.this, WaitLawyerActivity.class);
                            intent.putExtra("result", orderInfo.toString());
                            startActivity(intent);
                            finish();
                        } else {
                            int amountType = orderInfo.getInt("amount_type");
                            // amount_type 1, 2 or 3 opens the user's order list with activity_from
                            // 3; any other value just closes this screen. The toast follows in
                            // both cases.
                            if (amountType == 1 || amountType == 2 || amountType == 3) {
                                Intent intent = new Intent(PayModeActivity.this, UserOrderActivity.class);
                                intent.putExtra("order_from", "userOrderList");
                                intent.putExtra("activity_from", 3);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                            ToastUtil.show(context, "余额支付成功");
                        }

                    } else if (paymentId == 15) {

                        // Every PayReq field is copied as-is from the server's apppayInfo, sign
                        // included, so nothing is computed on the device. For payment ids other
                        // than 1 and 15, a success response is ignored.
                        JSONObject result_json = json.getJSONObject("apppayInfo");
                        wxApi = WXAPIFactory.createWXAPI(context, result_json.getString("appid"));
                        PayReq req = new PayReq();
                        req.appId = result_json.getString("appid");
                        req.partnerId = result_json.getString("partnerid");
                        req.prepayId = result_json.getString("prepayid");
                        req.packageValue = result_json.getString("package");
                        req.nonceStr = result_json.getString("noncestr");
                        req.timeStamp = result_json.getString("timestamp");
                        req.sign = result_json.getString("sign");
                        wxApi.sendReq(req);//跳转到微信支付界面
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }


    /**
     * 订单消费适配器
     */
    public class BillAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;

        public BillAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag and inflates a new row only
         * when none is offered.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_consumption, null);
                holder = new ViewHolder();
                holder.titleText = convertView.findViewById(R.id.consumption_tv_name);
                holder.priceText = convertView.findViewById(R.id.consumption_tv_price);
                convertView.setTag(holder);
            }
            bindItem(position, holder);
            return convertView;
        }


        /**
         * The price is shown with a "¥" prefix. If a key is missing, the exception leaves whatever
         * text a recycled row already had.
         */
        private void bindItem(int position, ViewHolder holder) {
            try {
                JSONObject json = items.get(position);
                holder.titleText.setText(json.getString("title"));
                holder.priceText.setText("¥" + MoneyUtil.format(json.getString("price")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            TextView titleText;
            TextView priceText;
        }

    }


    /**
     * 支付方式适配器
     */
    public class PaymentAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;

        public PaymentAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * bindItem runs first so the radio's listener is in place before setChecked below. When
         * the radio becomes checked, that listener sets paymentId.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_paymode, null);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.paymode_iv_icon);
                holder.nameText = convertView.findViewById(R.id.paymode_tv_name);
                holder.describeText = convertView.findViewById(R.id.paymode_tv_describe);
                holder.selectRadio = convertView.findViewById(R.id.paymode_rb_select);
                convertView.setTag(holder);
            }
            bindItem(position, holder);

            // Exactly one row, the one at selectedIndex, is checked. The listener fires only when
            // the radio's state actually changes.
            if (selectedIndex == position) {
                holder.selectRadio.setChecked(true);
            } else {
                holder.selectRadio.setChecked(false);
            }

            return convertView;
        }


        /**
         * Only ids 1 and 15 set an icon and a description. Rows with other ids keep whatever a
         * recycled view already showed there.
         */
        private void bindItem(int position, ViewHolder holder) {
            JSONObject json = items.get(position);
            try {
                int id = json.getInt("id");
                if (id == 1) {
                    holder.icon.setBackgroundResource(R.mipmap.lb_ic_balance);
                    // Shows the balance loaded in loadOrderInfo, read from the outer activity at
                    // draw time.
                    holder.describeText.setText("当前账户余额¥" + MoneyUtil.format(userBalance + ""));
                } else if (id == 15) {
                    holder.icon.setBackgroundResource(R.mipmap.lb_ic_wechat);
                    holder.describeText.setText("推荐安装微信5.0及以上版本的用户使用");
                }
                holder.nameText.setText(json.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            holder.selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Reads the id of the item at selectedIndex, not of this row, so paymentId
                        // follows the selected row whichever radio fires.
                        JSONObject json = items.get(selectedIndex);
                        try {
                            paymentId = json.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        class ViewHolder {
            ImageView icon;
            TextView nameText, describeText;
            RadioButton selectRadio;
        }


    }


}
