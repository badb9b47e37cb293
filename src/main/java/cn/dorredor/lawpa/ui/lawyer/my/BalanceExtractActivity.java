/*
 * A withdrawal form. It shows the balance passed in the "balance" extra, then fetches "useraInfo"
 * to refresh the balance and prefill the payee name and account. onClickCommit checks the fields
 * in order and posts "withdraw". On success it opens BalanceExtractTipsActivity for a result. When
 * that screen returns RESULT_OK, this activity returns RESULT_OK to its own caller and finishes.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceExtractActivity extends BaseActivity {

    private Context context = this;
    private Handler handler = new Handler();
    private TextView balanceText;
    private EditText realNameEdit;
    private EditText alipayEdit;
    private EditText amountEdit;
    /**
     * Set first from the intent and then overwritten by the "useraInfo" response.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_balance_extract);
        setTitleResId(R.string.activity_my_balance_extract);
        // Must run before shareApp, which writes to balanceText.
        initTitleBar();
        shareApp();
        // The request is posted 10 ms later, so the balance from the intent shows first and is
        // replaced when the response arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forceLogout();
            }
        }, 10);
    }

    private void initTitleBar() {
        balanceText = findViewById(R.id.extract_tv_money);
        realNameEdit = findViewById(R.id.extract_et_realname);
        alipayEdit = findViewById(R.id.extract_et_alipay);
        amountEdit = findViewById(R.id.extract_et_extract_money);
    }

    private void shareApp() {
        balance = getIntent().getStringExtra("balance");
        balanceText.setText(MoneyUtil.format(balance));
    }

    private void forceLogout() {
        Map<String, Object> params = new HashMap<>();
        JsonStringListener listener = new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                try {
                    JSONObject object = json.getJSONObject("useraInfo");
                    balance = object.getString("balance");
                    balanceText.setText(MoneyUtil.format(balance));
                    realNameEdit.setText(object.getString("alipay_uname"));
                    alipayEdit.setText(object.getString("alipay_account"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows "0" and leaves the name and account fields as
                    // they were.
                    balanceText.setText("0");
                }
            }

            @Override
            public void onString(String error) {
                // A request error also shows "0".
                balanceText.setText("0");
            }
        };
        ApiClient.post(context, "useraInfo", params, listener);
    }

    public void onClickCommit(View view) {
        // The checks run in order: name, account, empty amount, then minimum amount. The first
        // failure shows its message and sends nothing. A name made only of spaces passes this
        // check because the text is not trimmed.
        if (realNameEdit.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.my_balance_realname_input));
        } else if (alipayEdit.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.my_balance_alipay_account_input));
        } else {
            String amount = amountEdit.getText().toString();
            if (amount.equals("")) {
                ToastUtil.show(context, getString(R.string.my_balance_extract_money_input));
            } else if (isBelowMinimum(amount)) {
                ToastUtil.show(context, getString(R.string.my_balance_extract_money_extract_input));
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("payment_id", 20);
                params.put("payee_uname", realNameEdit.getText().toString());
                params.put("payee_account", alipayEdit.getText().toString());
                // The server receives the amount converted by MoneyUtil.toCents, while the tips
                // screen receives the text as typed.
                params.put("amount", MoneyUtil.toCents(amount));
                JsonListener listener = new JsonListener() {
                    @Override
                    public void onJson(JSONObject json) {
                        Intent intent = new Intent(BalanceExtractActivity.this, BalanceExtractTipsActivity.class);
                        intent.putExtra("extract_money", amount);
                        intent.putExtra("extract_name", realNameEdit.getText().toString());
                        intent.putExtra("extract_account", alipayEdit.getText().toString());
                        // The submit time is sent as a string of epoch milliseconds, which the
                        // tips screen formats.
                        intent.putExtra("extract_time", ""+System.currentTimeMillis());
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }

                    @Override
                    public void onText(String msg) {
                    }
                };
                ApiClient.post(context, "withdraw", params, listener);
            }
        }
    }

    private boolean isBelowMinimum(String amount) {
        try {
            // "9.99" compares below 10 and is rejected, "10" is allowed, and "abc" throws
            // NumberFormatException and is rejected.
            return new BigDecimal(amount.trim()).compareTo(BigDecimal.TEN) < 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Passes success back so that BalanceActivity reloads the balance.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
