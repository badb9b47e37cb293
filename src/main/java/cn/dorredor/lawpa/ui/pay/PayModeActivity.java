/*
 * Shows an order's price, service, lawyer and coupon details, lets the user pick a payment method,
 * then pays through the account balance, the WeChat SDK or the Alipay SDK. The order JSON arrives
 * as the "result" intent extra in initContent. onResume then fetches "orderPayInfo" to fill the
 * screen and build the sorted method list. Tapping pay calls startPayment, which refetches the
 * order, enriches its orderInfo and stores it in the static orderResult. It then hands over to
 * submitOrderPay, which calls "orderPay" and branches on selectedPaymentId, with Alipay results
 * coming back through payHandler.
 */
package cn.dorredor.lawpa.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AnalyticsUtils;
import cn.dorredor.lawpa.util.PayResult;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussReleaseActivity;
import cn.dorredor.lawpa.ui.user.my.RedPacketListActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.view.ListViewForScrollView;
import lib.image.loader.app.ImageLoader;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择
 *
 *
 */
public class PayModeActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity. initContent seeds it with the
     * intent's order JSON, startPayment overwrites it with the enriched orderInfo, and both the
     * balance branch and payHandler parse it to report success.
     */
    private static String orderResult;
    private Context context = PayModeActivity.this;
    private TextView priceText;
    private ListViewForScrollView payModeList;
    private PaymentAdapter payModeAdapter;
    private LinearLayout contentLayout;
    private TextView couponText;
    private TextView couponTagText;
    private ImageView couponArrow;
    private LinearLayout couponLayout;
    private RelativeLayout couponRow;
    /**
     * Index into the adapter's sorted payment list, not a payment id. 0 picks the first row, and
     * loadOrderInfo moves it to 1 when the balance cannot cover the amount.
     */
    private int selectedPosition = 0;// 选择支付方式
    /**
     * Payment id sent to "orderPay" and used to choose the payment path there. It stays 0 until a
     * row's radio button becomes checked and its listener reads the id of the row at
     * selectedPosition.
     */
    private int selectedPaymentId;
    private long userBalance;// 用户余额
    /**
     * Full order amount before any coupon, first taken from the intent JSON and then from
     * orderInfo.amount. Discounted prices are always computed as this minus the coupon amount.
     */
    private long orderAmount;
    /**
     * Set by loadOrderInfo. startPayment treats 9 as a quick advice and keeps the server's
     * casetypeid instead of the intent's.
     */
    private int serviceItemId;
    /**
     * Order JSON parsed from the "result" extra. It supplies order_no or advice_no to
     * loadOrderInfo and startPayment, and activity_from to submitOrderPay.
     */
    private JSONObject orderJson;
    private TextView amountText;
    private IWXAPI wxApi;
    private String discussId = "";
    private static final int REQUEST_CODE_COUPON = 1;
    /**
     * Coupon card number sent with "orderPay" and passed to the coupon screen. It comes from the
     * default coupon on first load or from the coupon screen's result, and stays null when neither
     * sets it.
     */
    private String cardNo;
    private ListViewForScrollView serviceList;
    private TextView serviceNameText;
    private TextView servicePriceText;
    private TextView serviceDescText;
    private RelativeLayout serviceTimeRow;
    private TextView serviceTimeText;
    private RelativeLayout serviceModeRow;
    private TextView serviceModeText;
    private RelativeLayout contactModeRow;
    private TextView contactModeText;
    private LinearLayout lawyerLayout;
    private TextView lawyerNameText;
    private ImageView lawyerPortrait;
    private ImageView serviceIcon;
    private int amountType;// 金额类型，1、2、3、9 可使用优惠券
    private ConfirmDialog confirmDialog;
    private String adviceNo;
    /**
     * Set in onActivityResult and cleared in onResume, so the resume that follows the coupon
     * screen skips the reload that would reset the shown amount to the undiscounted price.
     */
    private boolean hasReturnedFromResult;// 优惠券界面返回
    private String orderNo;
    /**
     * Only set from the server's order_coupon. Together with amountType 3 or 9, it makes giving up
     * call restoreCoupon.
     */
    private boolean couponApplied;// 是否已经使用优惠券
    private String toUid;
    /**
     * Lets the server's default coupon fill cardNo and the price only on the first successful
     * load, so later reloads don't overwrite a coupon the user picked.
     */
    private boolean firstCouponLoad = true;

    /**
     * Created on the main thread with the default constructor, so Alipay results posted from the
     * worker thread are handled here on that thread; msg.what is not checked.
     */
    private Handler payHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            PayResult payResult = new PayResult((Map<String, String>) msg.obj);

            payResult.parseResult();

            // Only status "9000" counts as success. The handler then parses the static
            // orderResult, which startPayment filled with the enriched orderInfo, and passes it to
            // PaySuccessHelper.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {

                try {
                    JSONObject resultJson = new JSONObject(PayModeActivity.getPayResult());
                    PaySuccessHelper.handleSuccess(context, resultJson);
                    Toast.makeText(PayModeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(PayModeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

            }
        }

        ;
    };

    /**
     * Asks the server via "reCoupon" to give back the coupon bound to the order number, and closes
     * the page only when a JSON reply arrives. Text and error replies are ignored, which leaves
     * the page open.
     */
    private void restoreCoupon(String no) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order_no", no);
        ApiClient.request(context, "reCoupon", map, new JsonListener() {

            @Override
            public void onJson(JSONObject obj) {
                PayModeActivity.this.finish();
            }

            @Override
            public void onText(String code) {
            }

            @Override
            public void onJsonError(JSONObject obj) {

            }

        });
    }

    /**
     * Fills the screen from "orderPayInfo". The request uses order_no when the given JSON has it
     * and falls back to advice_no only when reading order_no throws; with neither, the map is
     * empty. Optional sections have their own try blocks, so a missing key there skips only that
     * section, while a missing required orderInfo field aborts the rest through the outer catch.
     */
    private void loadOrderInfo(JSONObject paramObj) {

        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("order_no", paramObj.getString("order_no"));
        } catch (JSONException e2) {
            e2.printStackTrace();
            try {
                map.put("advice_no", paramObj.getString("advice_no"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ApiClient.request(this, "orderPayInfo", map, false, new JsonListener() {

            @Override
            public void onJson(JSONObject obj) {
                try {
                    userBalance = obj.getLong("userbalance");
                    new ArrayList<JSONObject>();
                    JSONObject orderInfo = obj.getJSONObject("orderInfo");
                    adviceNo = orderInfo.getString("advice_no");
                    orderNo = orderInfo.getString("order_no");
                    toUid = orderInfo.getString("touid");
                    // The server amount replaces the intent amount here and then drives every
                    // later price and the balance check in startPayment.
                    orderAmount = orderInfo.getLong("amount");
                    serviceItemId = orderInfo.getInt("serviceitemid");
                    servicePriceText.setText(MoneyUtil.formatPrice("" + orderAmount));
                    amountText.setText(MoneyUtil.formatPrice("" + orderAmount));
                    serviceNameText.setText(orderInfo.getString("serviceitemname"));
                    serviceDescText.setText(orderInfo.getString("serviceitem_detail"));
                    // 加载服务图标
                    ImageLoader.getInstance().displayImage(serviceIcon, orderInfo.getString("icon"));
                    String serviceTime = orderInfo.getString("service_duration_str");
                    String serviceMode = orderInfo.getString("serviceitem_detail");
                    String contactMode = obj.getString("mobile");
                    // Each detail row is shown only for a non-empty value. Rows are never hidden
                    // again here, so their hidden state comes from the layout.
                    if (!serviceTime.isEmpty()) {
                        serviceTimeRow.setVisibility(View.VISIBLE);
                        serviceTimeText.setText(serviceTime);
                    }
                    if (!serviceMode.isEmpty()) {
                        serviceModeRow.setVisibility(View.VISIBLE);
                        serviceModeText.setText(serviceMode);
                    }
                    if (!contactMode.isEmpty()) {
                        contactModeRow.setVisibility(View.VISIBLE);
                        contactModeText.setText(contactMode);
                    }
                    // The default coupon applies only on the first load: orderAmount 5000 with a
                    // coupon amount of 1000 shows "-¥" plus the formatted 1000 and a price built
                    // from "4000". Because getJSONObject runs before the firstCouponLoad check, a
                    // reply without "coupon" on any load lands in the catch, which disables the
                    // row and hides the coupon layout.
                    try {
                        JSONObject coupon = obj.getJSONObject("coupon");
                        if (firstCouponLoad) {
                            firstCouponLoad = false;
                            cardNo = coupon.getString("card_no");
                            int amount = coupon.getInt("amount");
                            couponText.setText("-¥" + MoneyUtil.formatAmount(amount));
                            long price = orderAmount - amount;
                            priceText.setText(MoneyUtil.formatPrice(price + ""));
                            amountText.setText(MoneyUtil.formatPrice(price + ""));
                            couponRow.setClickable(true);
                            couponArrow.setVisibility(View.VISIBLE);
                            couponLayout.setVisibility(View.VISIBLE);
                            String name = coupon.getString("name");
                            if (!name.isEmpty()) {
                                couponTagText.setVisibility(View.VISIBLE);
                                couponTagText.setText(name);
                            }
                        }
                    } catch (Exception e1) {
                        couponRow.setClickable(false);
                        couponLayout.setVisibility(View.GONE);
                        couponText.setText("暂无可用优惠券");
                        e1.printStackTrace();
                    }

                    // A coupon already bound to the order is handled after the default one and
                    // overrides it. The shown price becomes the server's real_amount, and the row
                    // is locked with its arrow hidden. An empty card_no instead leaves the row
                    // clickable.
                    try {
                        JSONObject orderCoupon = obj.getJSONObject("order_coupon");
                        if (orderCoupon.getString("card_no").isEmpty()) {
                            couponRow.setClickable(true);
                        } else {
                            couponApplied = true;
                            int amount = orderCoupon.getInt("amount");
                            couponText.setText("-¥" + MoneyUtil.formatAmount(amount));
                            priceText.setText(MoneyUtil.formatPrice(orderInfo.getString("real_amount")));
                            amountText.setText(MoneyUtil.formatPrice(orderInfo.getString("real_amount")));
                            couponRow.setClickable(false);
                            couponArrow.setVisibility(View.GONE);
                            couponLayout.setVisibility(View.VISIBLE);
                            String name = orderCoupon.getString("name");
                            if (!name.isEmpty()) {
                                couponTagText.setVisibility(View.VISIBLE);
                                couponTagText.setText(name);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Checked after both coupon blocks, so amount types other than 1, 2, 3 and 9
                    // end this load with the coupon layout hidden.
                    amountType = orderInfo.getInt("amount_type");
                    if (amountType != 1 && amountType != 2 && amountType != 3 && amountType != 9) {
                        couponLayout.setVisibility(View.GONE);
                    }
                    try {
                        // A missing "lawyer" object throws inside getJSONObject and is caught, so
                        // the lawyer layout keeps whatever visibility it had.
                        JSONObject lawyer = obj.getJSONObject("lawyer");
                        if (lawyer != null) {
                            lawyerLayout.setVisibility(View.VISIBLE);
                            // 加载律师头像
                            ImageLoader.getInstance().e(lawyerPortrait, lawyer.getString("avatarobject"));
                            lawyerNameText.setText(lawyer.getString("realname") + "律师");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Payment keys are parsed and sorted as integers, so keys "20", "3" and "10"
                    // give rows in the order 3, 10, 20 rather than string order. Each key must
                    // parse as an integer.
                    try {
                        JSONObject payModeObj = obj.getJSONObject("paymentList");
                        Iterator<String> modeIt = payModeObj.keys();
                        List<JSONObject> payModes = new ArrayList<JSONObject>();
                        List<Integer> payModeIds = new ArrayList<Integer>();
                        String modeKey;
                        while (modeIt.hasNext()) {
                            modeKey = modeIt.next();
                            Integer keyInteger = Integer.parseInt(modeKey);
                            payModeIds.add(keyInteger);
                        }
                        Collections.sort(payModeIds);
                        for (int index = 0; index < payModeIds.size(); index++) {
                            payModes.add(payModeObj.getJSONObject("" + payModeIds.get(index)));
                        }
                        // With a balance of 3000 and an amount of 5000, the second sorted row is
                        // preselected instead of the first.
                        if (orderAmount > userBalance) {
                            selectedPosition = 1;
                        }
                        payModeAdapter = new PaymentAdapter(PayModeActivity.this, payModes);
                        payModeList.setAdapter(payModeAdapter);
                        contentLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // Kept so onBackPressed can hand it back to the caller. When the key is
                        // missing, discussId keeps its previous value, initially the empty string.
                        discussId = orderInfo.getString("discuss_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onText(String code) {

            }

            @Override
            public void onJsonError(JSONObject obj) {

            }

        });

    }

    /**
     * Static accessor that payHandler uses to read the last stored order JSON.
     */
    public static String getPayResult() {
        return orderResult;
    }

    /**
     * Sends "orderPay" with the order number from the orderPayInfo reply, the chosen payment id
     * and the coupon card number, then acts on the reply by payment id. Ids other than 1, 15 and
     * 20 get no action after the analytics step.
     */
    private void submitOrderPay(JSONObject payResult) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("order_no", payResult.getJSONObject("orderInfo").getString("order_no"));
            map.put("payment_id", selectedPaymentId);
            map.put("card_no", cardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(context, "orderPay", map, new JsonListener() {

            @Override
            public void onJson(final JSONObject obj) {
                try {
                    // activity_from is read from the intent's order JSON, not from the enriched
                    // orderInfo. When it is 4, an analytics event named after the service item is
                    // logged; a missing key just skips the event.
                    if (orderJson.getInt("activity_from") == 4) {
                        AnalyticsUtils.onEvent(context, orderJson.getString("serviceitemname"));

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
                try {
                    // The balance path calls no SDK: success is reported at once from the stored
                    // orderResult.
                    if (selectedPaymentId == 1) {
                        JSONObject payResult = new JSONObject(orderResult);
                        PaySuccessHelper.handleSuccess(context, payResult);
                        ToastUtil.show(context, "余额支付成功");
                    } else if (selectedPaymentId == 15) {
                        // For id 15, the reply's apppayInfo fields are copied one to one into a
                        // PayReq and sent through an API object created for that appid. The
                        // outcome of that request is not handled in this activity.
                        JSONObject paymentInfo = obj.getJSONObject("apppayInfo");
                        wxApi = WXAPIFactory.createWXAPI(context, paymentInfo.getString("appid"));
                        PayReq request = new PayReq();
                        request.appId = paymentInfo.getString("appid");
                        request.partnerId = paymentInfo.getString("partnerid");
                        request.prepayId = paymentInfo.getString("prepayid");
                        request.packageValue = paymentInfo.getString("package");
                        request.nonceStr = paymentInfo.getString("noncestr");
                        request.timeStamp = paymentInfo.getString("timestamp");
                        request.sign = paymentInfo.getString("sign");
                        wxApi.sendReq(request);
                    } else if (selectedPaymentId == 20) {
                        // For id 20, the order string in "html" goes to PayTask.payV2, which
                        // blocks, so it runs on a new thread and posts the result map to
                        // payHandler. If reading "html" fails, a null map is posted.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayModeActivity.this);
                                Map<String, String> result = null;
                                try {
                                    result = alipay.payV2(obj.getString("html"), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onText(String code) {
            }

            @Override
            public void onJsonError(JSONObject obj) {
            }

        });
    }

    /**
     * Rejects balance payment when the balance is below the full pre-coupon amount, for example a
     * balance of 3000 against 5000. Otherwise it refetches "orderPayInfo" with the same
     * order_no/advice_no fallback as loadOrderInfo. It relies on loadOrderInfo having run first,
     * because userBalance, orderAmount and serviceItemId come from that reply.
     */
    private void startPayment(JSONObject paramObj) {
        if (selectedPaymentId == 1 && userBalance < orderAmount) {
            ToastUtil.show(context, "余额不足，请选择其它支付方式");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("order_no", paramObj.getString("order_no"));
        } catch (JSONException e2) {
            e2.printStackTrace();
            try {
                map.put("advice_no", paramObj.getString("advice_no"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ApiClient.request(context, "orderPayInfo", map, false, new JsonListener() {

            @Override
            public void onJson(JSONObject obj) {
                JSONObject orderInfo = null;
                try {
                    // orderInfo from this fresh reply is enriched with intent extras and values
                    // cached by the earlier load, then serialized into orderResult, so success
                    // handling later sees these extra fields.
                    orderInfo = obj.getJSONObject("orderInfo");
                    boolean isDirectChat = false;
                    boolean isQuickAdvice = false;
                    try {
                        // The intent extra defaults to false when absent. Quick advice is derived
                        // from serviceItemId 9, the value cached by loadOrderInfo.
                        isDirectChat = getIntent().getBooleanExtra("is_direct_chat", false);
                        if (serviceItemId == 9) {
                            isQuickAdvice = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (serviceItemId == 9) {
                            orderInfo.put("casetypeid", orderInfo.getString("casetypeid"));
                        } else {
                            orderInfo.put("casetypeid", getIntent().getStringExtra("casetypeid"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        orderInfo.put("requirement", getIntent().getStringExtra("advice_content"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    orderInfo.put("is_quick_advice", isQuickAdvice);
                    orderInfo.put("is_direct_chat", isDirectChat);
                    if (getIntent().getIntExtra("activity_from", 0) == 4) {
                        orderInfo.put("activity_from", 4);
                    }
                    // couponInfo, carrying the intent's order JSON, is added only for a positive
                    // discuss_id; putOpt skips it when orderJson is null. A missing discuss_id is
                    // caught and nothing is added.
                    try {
                        int discussId = orderInfo.getInt("discuss_id");
                        if (discussId > 0) {
                            orderInfo.putOpt("couponInfo", orderJson);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Must run before submitOrderPay, because the balance and Alipay success paths
                // read the static orderResult.
                setOrderResult(orderInfo.toString());
                submitOrderPay(obj);

            }

            @Override
            public void onText(String code) {

            }

            @Override
            public void onJsonError(JSONObject obj) {

            }

        });
    }

    /**
     * Builds the dialog once and reuses it on later calls. Its confirm button only dismisses. Its
     * close button calls restoreCoupon when amountType is 3 or 9 and a coupon is already bound to
     * the order, and otherwise leaves through onBackPressed.
     */
    private void confirmGiveUp() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(PayModeActivity.this);
            confirmDialog.setTitle("提示");
            confirmDialog.setContent("确认放弃服务吗？");
            confirmDialog.setConfirmText("继续支付");
            confirmDialog.setCloseText("放弃");
            confirmDialog.showPopupWindow();// 显示弹窗
            confirmDialog.setCloseListener(new ConfirmDialog.CloseListener() {

                @Override
                public void onClose() {
                    confirmDialog.dismiss();// 关闭弹窗
                    if ((amountType == 3 || amountType == 9) && couponApplied) {
                        restoreCoupon(orderNo);
                    } else {
                        onBackPressed();
                    }
                }
            });
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();// 关闭弹窗
                }
            });
        } else {
            confirmDialog.showPopupWindow();// 显示弹窗
        }
    }

    /**
     * Binds the views and seeds the static orderResult and orderJson from the "result" extra. It
     * shows the intent's amount until the server reply replaces it, and wires the payment list,
     * the coupon row and the title back button.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.user_lb_ac_home_paymode);
        setTitleText(getString(R.string.activity_home_paymode));
        priceText = findViewById(R.id.paymode_tv_price);
        payModeList = findViewById(R.id.paymode_lv_list_pay);
        contentLayout = findViewById(R.id.paymode_ll_layout);
        couponRow = findViewById(R.id.paymode_rl_coupon);
        couponText = findViewById(R.id.paymode_tv_coupon);
        couponTagText = findViewById(R.id.paymode_tv_coupon_tag);
        couponArrow = findViewById(R.id.paymode_iv_forward);
        couponLayout = findViewById(R.id.paymode_ll_coupon);
        serviceNameText = findViewById(R.id.paymode_tv_service_name);
        servicePriceText = findViewById(R.id.paymode_tv_service_price);
        serviceDescText = findViewById(R.id.paymode_tv_service_desc);
        serviceTimeRow = findViewById(R.id.paymode_rl_service_time);
        serviceTimeText = findViewById(R.id.paymode_tv_service_time);
        serviceModeRow = findViewById(R.id.paymode_rl_service_mode);
        serviceModeText = findViewById(R.id.paymode_tv_service_mode);
        contactModeRow = findViewById(R.id.paymode_rl_contact_mode);
        contactModeText = findViewById(R.id.paymode_tv_contact_mode);
        lawyerLayout = findViewById(R.id.paymode_ll_lawyer);
        lawyerNameText = findViewById(R.id.paymode_tv_lawyername);
        lawyerPortrait = findViewById(R.id.paymode_iv_portrait);
        serviceIcon = findViewById(R.id.paymode_iv_service_icon);
        amountText = findViewById(R.id.paymode_tv_amount);
        try {
            orderResult = getIntent().getStringExtra("result");
            orderJson = new JSONObject(orderResult);
            orderAmount = orderJson.getLong("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        priceText.setText(MoneyUtil.formatPrice("" + orderAmount));

        // 支付方式选中改变监听
        payModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index changes here. notifyDataSetChanged rebinds the rows so getView
                // checks the new row's radio, whose listener then updates selectedPaymentId.
                selectedPosition = position;
                payModeAdapter.notifyDataSetChanged();
            }
        });

        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The coupon screen gets the order's touid and the current card number. Its answer
                // returns in onActivityResult under REQUEST_CODE_COUPON.
                Intent intent = new Intent(PayModeActivity.this, RedPacketListActivity.class);
                intent.putExtra("uid", toUid);
                intent.putExtra("card_no", cardNo);
                startActivityForResult(intent, REQUEST_CODE_COUPON);
            }
        });
        // The title back button and the hardware back key both go to confirmGiveUp instead of
        // leaving directly.
        getBackLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmGiveUp();
            }
        });
    }

    /**
     * Writes the static orderResult shared by every instance of this activity.
     */
    public void setOrderResult(String obj) {
        orderResult = obj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set even on cancel, so the onResume that follows returning from the coupon
        // screen does not reload. On RESULT_OK the chosen coupon replaces cardNo, and the price is
        // recomputed from the undiscounted orderAmount: 5000 minus 800 gives "4200".
        if (requestCode == REQUEST_CODE_COUPON) {
            hasReturnedFromResult = true;
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject redData = new JSONObject(data.getStringExtra("result"));
                    cardNo = redData.getString("card_no");
                    int amount = redData.getInt("amount");
                    couponText.setText("-¥" + MoneyUtil.formatAmount(amount));
                    long price = orderAmount - amount;
                    priceText.setText(MoneyUtil.formatPrice(price + ""));
                    amountText.setText(MoneyUtil.formatPrice(price + ""));
                    String name = redData.getString("name");
                    if (!name.isEmpty()) {
                        couponTagText.setVisibility(View.VISIBLE);
                        couponTagText.setText(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns discuss_id with RESULT_OK to the screen that started this one. restoreCoupon
     * finishes the page directly and does not set this result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(PayModeActivity.this, DiscussReleaseActivity.class);
        intent.putExtra("discuss_id", discussId);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Starts payment from the intent's order JSON.
     */
    public void onClickPay(View v) {
        startPayment(orderJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Consumes the back key, so leaving with it passes through the give-up dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            confirmGiveUp();

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads order info on each resume except the one right after the coupon screen. It then
     * clears the flag so the next resume reloads again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasReturnedFromResult) {
            loadOrderInfo(orderJson);
        }
        hasReturnedFromResult = false;
    }

    /**
     * Rows for the sorted payment methods. A row's radio is checked only when its position equals
     * selectedPosition, and checking it sets selectedPaymentId.
     */
    public class PaymentAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> payments;

        public PaymentAdapter(Context context, List<JSONObject> list) {

            this.context = context;

            this.payments = list;

        }

        /**
         * Sets icon and description by payment id: id 1 shows the current balance, while 15 and 20
         * hide the description. For any other id, a recycled view keeps its previous icon and
         * description visibility.
         */
        private void bindItem(final int position, PaymentViewHolder holder) {

            JSONObject mode = payments.get(position);

            try {
                int id = mode.getInt("id");
                if (id == 1) {
                    holder.iconView.setBackgroundResource(R.mipmap.lb_ic_balance);
                    holder.describeText.setText("当前账户余额¥" + MoneyUtil.formatPrice("" + userBalance));
                    holder.describeText.setVisibility(View.VISIBLE);
                } else if (id == 15) {
                    holder.iconView.setBackgroundResource(R.mipmap.lb_ic_wechat);
                    holder.describeText.setVisibility(View.GONE);
                } else if (id == 20) {
                    holder.iconView.setBackgroundResource(R.mipmap.lb_ic_alipay);
                    holder.describeText.setVisibility(View.GONE);
                }
                holder.nameText.setText(mode.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is replaced on every bind, before getView sets the checked state, so a
            // recycled view's old listener cannot fire for its previous row. When it fires, it
            // reads the row at selectedPosition, not this position.
            holder.selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        JSONObject mode = payments.get(selectedPosition);
                        try {
                            selectedPaymentId = mode.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getCount() {

            return payments.size();

        }

        @Override
        public Object getItem(int position) {

            return payments.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PaymentViewHolder holder = null;

            // Views are recycled through the holder stored in the view's tag, so findViewById runs
            // only for newly inflated rows.
            if (convertView != null) {

                holder = (PaymentViewHolder) convertView.getTag();

            } else {

                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_paymode, null);

                holder = new PaymentViewHolder();

                holder.iconView = convertView.findViewById(R.id.paymode_iv_icon);

                holder.nameText = convertView.findViewById(R.id.paymode_tv_name);

                holder.describeText = convertView.findViewById(R.id.paymode_tv_describe);

                holder.selectRadio = convertView.findViewById(R.id.paymode_rb_select);

                convertView.setTag(holder);

            }

            bindItem(position, holder);

            // setChecked fires the listener only when the state actually changes, so
            // selectedPaymentId updates when the selected row's radio flips from unchecked to
            // checked.
            if (selectedPosition == position) {

                holder.selectRadio.setChecked(true);

            } else {

                holder.selectRadio.setChecked(false);

            }

            return convertView;

        }

        class PaymentViewHolder {

            ImageView iconView;

            TextView nameText;

            TextView describeText;

            RadioButton selectRadio;
        }

    }

    /**
     * Lists items that each have a title and a price. The price string goes through
     * MoneyUtil.formatPrice and is prefixed with "¥". An item whose keys are missing is logged,
     * and its row keeps whatever text the recycled view held.
     */
    public class ConsumptionAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;

        public ConsumptionAdapter(Context context, List<JSONObject> list) {
            this.context = context;
            this.items = list;
        }

        private void bindItem(final int i, ViewHolder localViewHolder) {
            try {
                JSONObject obj = items.get(i);
                localViewHolder.titleText.setText(obj.getString("title"));
                localViewHolder.priceText.setText("¥" + MoneyUtil.formatPrice(obj.getString("price")));
            } catch (Exception e) {
                e.printStackTrace();
            }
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

            ViewHolder localViewHolder;
            if (convertView != null) {
                localViewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_consumption, null);
                localViewHolder = new ViewHolder();
                localViewHolder.titleText = convertView.findViewById(R.id.consumption_tv_name);
                localViewHolder.priceText = convertView.findViewById(R.id.consumption_tv_price);
                convertView.setTag(localViewHolder);
            }
            bindItem(position, localViewHolder);

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView priceText;
        }
    }

}
