/*
 * Shows the user's deposit balance from the "margin" endpoint and offers two actions: the gold
 * button pays in, and the white button either withdraws or submits a service order. The recharged
 * flag links these flows. startRecharge sets it before opening PayModeActivity, so when the user
 * comes back, onResume runs loadMargin again and, with a positive margin, switches to the success
 * layout. From then on the white button submits an order instead of withdrawing. Every callback
 * writes to view fields that stay null until initContent has called initView.
 */
package cn.dorredor.lawpa.ui.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceDetailActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的保证金
 */
public class MyBondActivity extends BaseActivity {
    private Context context = this;
    /**
     * Starts false and becomes true only after a successful "recharge" response. Nothing in this
     * class resets it. It chooses both the layout in loadMargin and the action of the white
     * button.
     */
    private boolean recharged;
    private LinearLayout contentLayout;
    private TextView priceView;
    private TextView attentionView;
    private TextView bondTitleView;
    private TextView bondExplainView;
    private TextView rechargeSucceedView;
    private Button goldButton;
    private Button whiteButton;

    /**
     * Calls the "recharge" endpoint and hands the whole response, as a string extra "result", to
     * PayModeActivity. onText and onJsonError do nothing, so a failed request leaves recharged
     * false and opens nothing.
     */
    private void startRecharge() {
        ApiClient.request(context, "recharge",
                null, true, new JsonListener() {
                    @Override
                    public void onText(String errReason) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        // Set before PayModeActivity starts, so the onResume that follows the
                        // return from payment already sees it.
                        recharged = true;

                        Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", json.toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    /**
     * Calls "withdrawCase". On success the price shows "0.00元" at once, without reloading the
     * margin, and a dialog offers the balance detail screen. Closing the dialog finishes this
     * activity. Failures are silent.
     */
    private void requestWithdraw() {
        ApiClient.request(context, "withdrawCase",
                null, true, new JsonListener() {
                    @Override
                    public void onText(String errReason) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        priceView.setText("0.00元");
                        // The cast holds because the context field is initialised to this
                        // activity.
                        ConfirmDialog dialog = new ConfirmDialog((Activity) context);
                        dialog.setMessage("保证金提现成功");
                        dialog.setCancelText("返回");
                        dialog.setConfirmText("去明细查看");

                        dialog.showPopupWindow();
                        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent3 = new Intent(context, BalanceDetailActivity.class);
                                intent3.putExtra("balance_detail", 1);
                                startActivity(intent3);
                            }
                        });
                        dialog.setCloseListener(new ConfirmDialog.CloseListener() {
                            @Override
                            public void onClose() {
                                ((Activity) context).finish();
                            }
                        });
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    /**
     * Runs on every resume. It reads the integer "margin" and picks the success layout only when a
     * recharge happened and the margin is above zero. In every other case it shows the balance
     * together with the server's "tips" and "desc" texts. contentLayout is made visible only after
     * every read succeeds. A missing key throws JSONException, which skips the visibility call.
     */
    private void loadMargin() {
        ApiClient.request(context, "margin",
                null, false, new JsonListener() {
                    @Override
                    public void onText(String errReason) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            int margin = json.getInt("margin");
                            // A recharge whose margin still reads 0, for example an unfinished
                            // payment, falls back to the normal layout. The white button still
                            // submits an order, though, because recharged is already true.
                            if (recharged && margin > 0) {
                                attentionView.setVisibility(View.GONE);
                                bondTitleView.setVisibility(View.GONE);
                                bondExplainView.setVisibility(View.GONE);
                                rechargeSucceedView.setVisibility(View.VISIBLE);
                                goldButton.setVisibility(View.GONE);
                                whiteButton.setText("继续发布案情通");

                                // margin is an int, so ".00元" is appended to whatever
                                // MoneyUtil.format returns, and the data never supplies a
                                // fraction.
                                priceView.setText(MoneyUtil.format(margin) + ".00元");
                            } else {
                                priceView.setText(MoneyUtil.format(margin) + ".00元");
                                attentionView.setText(json.getString("tips"));
                                bondExplainView.setText(json.getString("desc"));
                            }

                            contentLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    /**
     * Sends advice_no, the fixed serviceitemid "11", and the desc and amount copied from the
     * JSON's "service_desc" and "price". If "service_desc" is missing, the throw skips both puts.
     * If only "price" is missing, desc is still sent. Either way the request goes out. On success
     * the activity finishes. The context parameter shadows the field of the same name.
     */
    private void submitServiceOrder(Context context, String adviceNo, JSONObject json) {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("serviceitemid", "11");

        try {
            params.put("desc", json.getString("service_desc"));
            params.put("amount", json.getString("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(context, "submitServicePayAdviceOrder", params, new JsonListener() {
            @Override
            public void onText(String errReason) {
            }

            @Override
            public void onJson(JSONObject json) {
                finish();
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    private void initView() {
        contentLayout = findViewById(R.id.source_ll_layout);
        priceView = findViewById(R.id.source_tv_price);
        attentionView = findViewById(R.id.source_tv_attention);
        bondTitleView = findViewById(R.id.source_tv_bond_explain_title);
        bondExplainView = findViewById(R.id.source_tv_bond_explain);
        rechargeSucceedView = findViewById(R.id.source_tv_recharge_succeed);
        whiteButton = findViewById(R.id.source_btn_white);
        goldButton = findViewById(R.id.source_btn_gold);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_source_my_bond);
        setTitleText(R.string.activity_source_my_bond);

        initView();
    }

    // ============================== 事件响应 ==============================
    public void onClickGoldButton(View view) {
        startRecharge();
    }

    /**
     * After a recharge, this parses the "result" extra of the intent that launched this screen,
     * not the recharge response, and submits an order under ConversationActivity's advice number.
     * Without a recharge it withdraws the deposit.
     */
    public void onClickWhiteButton(View view) {
        if (recharged) {
            JSONObject json = null;
            try {
                json = new JSONObject(getIntent().getStringExtra("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            submitServiceOrder(context, ConversationActivity.getAdviceNo(), json);
        } else {
            requestWithdraw();
        }
    }

    // ============================== 生命周期 ==============================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than once at creation, is what refreshes the balance and layout
        // when the user returns from PayModeActivity.
        loadMargin();
    }
}
