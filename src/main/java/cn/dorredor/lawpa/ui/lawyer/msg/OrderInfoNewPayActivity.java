/*
 * Shows one order's payment details: the client's avatar and name, the amount, status, service and
 * project names, the service period, remarks, creation date and order number. initContent binds
 * every view and then calls initTitleBar. initTitleBar requests "getOrderInfo" with the "order_no"
 * intent extra and fills the views from the "orderInfo" object. The content layout is revealed
 * after that, and the bottom bar is handed to the showBottom hook, which is empty here.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.StatusUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新订单支付信息界面
 * <p>
 * API:
 * order_no 订单号
 */
public class OrderInfoNewPayActivity extends BaseActivity {
    private Context context = this;

    private LinearLayout contentLayout, bottomLayout;
    private ImageView avatarView;
    private TextView nameView, priceView, statusView, serviceNameView, projectNameView, serviceTimeView, remarksView, explainView, timeView, orderNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_msg_orderinfo_newpay);
        setTitleResId(R.string.activity_msg_order_info);

        contentLayout = findViewById(R.id.orderinfo_ll_layout);
        avatarView = findViewById(R.id.orderinfo_iv_portrait);
        nameView = findViewById(R.id.orderinfo_tv_name);
        priceView = findViewById(R.id.orderinfo_tv_price);
        statusView = findViewById(R.id.orderinfo_tv_status);
        serviceNameView = findViewById(R.id.orderinfo_tv_service_name);
        projectNameView = findViewById(R.id.orderinfo_tv_project_name);
        serviceTimeView = findViewById(R.id.orderinfo_tv_service_time);
        remarksView = findViewById(R.id.orderinfo_tv_remarks);
        explainView = findViewById(R.id.orderinfo_tv_explain);
        timeView = findViewById(R.id.orderinfo_tv_time);
        orderNoView = findViewById(R.id.orderinfo_tv_order_no);
        bottomLayout = findViewById(R.id.orderinfo_ll_bottom);

        initTitleBar();
    }

    // 请求订单详情并填充界面
    private void initTitleBar() {
        Map<String, Object> map = new HashMap<>();
        // The order number must arrive as the "order_no" intent extra; it is the only request
        // parameter.
        map.put("order_no", getIntent().getStringExtra("order_no"));
        ApiClient.request(context, "getOrderInfo", map, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject result) {
                try {
                    JSONObject orderInfo = result.getJSONObject("orderInfo");
                    JSONObject userInfo = orderInfo.getJSONObject("userinfo");
                    String avatarObject = userInfo.getString("avatarobject");
                    ApiClient.loadImage(avatarView, avatarObject);
                    nameView.setText(NameFormatter.format(userInfo.getString("username")));
                    priceView.setText("¥" + MoneyUtil.format(orderInfo.getString("amount")));

                    String status = orderInfo.getString("status");
                    statusView.setText(StatusUtil.getStatusText(status));

                    serviceNameView.setText(orderInfo.getString("serviceitemname"));
                    projectNameView.setText(orderInfo.getString("title"));

                    // Picks how the service period is shown from the service item id. Ids 2 and 3
                    // show service_duration as hours, and id 10 shows it as days. Any other id,
                    // such as 5, shows the range from "ct" to "expectedtime".
                    int serviceitemid = orderInfo.getInt("serviceitemid");
                    if (serviceitemid == 2 || serviceitemid == 3) {
                        serviceTimeView.setText(TimeFormatter.formatHours(orderInfo.getLong("service_duration")) + "小时");
                    } else if (serviceitemid == 10) {
                        serviceTimeView.setText(TimeFormatter.formatDays(orderInfo.getLong("service_duration")) + "天");
                    } else {
                        serviceTimeView.setText(TimeFormatter.formatTime(orderInfo.getString("ct")) + "至" + TimeFormatter.formatTime(orderInfo.getString("expectedtime")));
                    }

                    // org.json's getString returns the text "null" for a JSON null. In that case
                    // the remarks view keeps its layout text instead of showing the word.
                    String desc = orderInfo.getString("desc");
                    if (!desc.equals("null")) {
                        remarksView.setText(desc);
                    }

                    timeView.setText(TimeFormatter.formatDate(orderInfo.getString("ct")));
                    orderNoView.setText(orderInfo.getString("order_no"));

                    // Visibility is set before showBottom, so if showBottom throws JSONException
                    // the content still shows and the exception is logged by the catch below.
                    contentLayout.setVisibility(View.VISIBLE);
                    showBottom(bottomLayout, orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Plain-string responses are ignored and the content stays as it was.
            @Override
            public void onString(String result) {

            }
        });
    }

    /**
     * The bottom bar under the bill: the lawyer's stays empty, the user's screen
     * (UOrderInfoNewPayActivity) offers the payment there.
     */
    protected void showBottom(LinearLayout bottomLayout, JSONObject orderInfo) throws JSONException {
    }
}
