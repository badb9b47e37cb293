/*
 * Shows the user's balance, today's profit and total profit from the "userBalance" request, and
 * enables the withdraw button only when the balance is large enough. The withdraw button opens
 * BalanceExtractActivity for a result. When it returns RESULT_OK, the same request runs again, so
 * the figures and the button state are refreshed. The title-bar action and the two profit taps
 * open BalanceDetailActivity, and an int extra chooses the starting tab.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {

    private Context context = this;
    /**
     * Not read anywhere in this class.
     */
    private Handler handler = new Handler();
    private TextView balanceText;
    private TextView profitTodayText;
    private TextView profitTotalText;
    private Button extractButton;
    /**
     * Holds the last "userbalanceInfo" object received. It is replaced on every successful load.
     */
    private JSONObject balanceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar uses extractButton at once, so initContent must already have found the
        // views by this point.
        initTitleBar();
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_balance);
        setTitleResId(R.string.activity_my_balance);
        setOkTextResId(R.string.bar_detail);
        balanceText = findViewById(R.id.balance_tv_balance);
        profitTodayText = findViewById(R.id.balance_tv_profit_today);
        profitTotalText = findViewById(R.id.balance_tv_profit_total);
        extractButton = findViewById(R.id.balance_btn_extract);
    }

    public void onClickProfitToday(View view) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        // Extra 0 makes BalanceDetailActivity open on its first tab.
        intent.putExtra("balance_detail", 0);
        startActivity(intent);
    }

    public void onClickProfitTotal(View view) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        // Extra 1 makes BalanceDetailActivity open on its second tab.
        intent.putExtra("balance_detail", 1);
        startActivity(intent);
    }

    private void initTitleBar() {
        // The button is disabled before each request, so a reload after a withdrawal starts from
        // the disabled state until the new balance arrives.
        extractButton.setClickable(false);
        extractButton.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
        Map<String, Object> params = new HashMap<>();
        // The "uid" parameter carries the value of UserSession.getUserType().
        params.put("uid", UserSession.getUserType());
        JsonStringListener listener = new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                try {
                    balanceInfo = json.getJSONObject("userbalanceInfo");
                    String strb = balanceInfo.getString("balance");
                    // The balance string must be a plain integer. A value such as "12.5" throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int lexicographic = Integer.parseInt(strb);
                    balanceText.setText(MoneyUtil.format(strb));
                    profitTodayText.setText(MoneyUtil.format(balanceInfo.getString("today_amount")));
                    profitTotalText.setText(MoneyUtil.format(balanceInfo.getString("profit_amount")));

                    // The threshold is inclusive: a balance of 20000 enables withdrawal, while
                    // 19999 leaves the button disabled.
                    if (lexicographic >= 20000) {
                        extractButton.setClickable(true);
                        extractButton.setBackgroundResource(R.drawable.lb_btn_fillet_valid);
                        extractButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, BalanceExtractActivity.class);
                                // Passes the unformatted balance string, which
                                // BalanceExtractActivity formats itself.
                                intent.putExtra("balance", strb);
                                // Request code 1 is what onActivityResult matches to trigger a
                                // reload.
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response shows "0" and leaves the withdraw button disabled.
                    balanceText.setText("0");
                }
            }
            @Override
            public void onString(String error) {

            }
        };
        ApiClient.post(context, "userBalance", params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initTitleBar();
        }
    }

    @Override
    public void onClickOk(View view) {
        // Opens the detail screen on its first tab, the same as tapping today's profit.
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra("balance_detail", 0);
        startActivity(intent);
    }
}
