/*
 * Confirms a submitted withdrawal, showing the amount, payee and time taken from the extras that
 * BalanceExtractActivity sets. Closing through the title-bar "关闭" action or the back key sets
 * RESULT_OK, which makes BalanceExtractActivity finish as well.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.base.BaseActivity;

public class BalanceExtractTipsActivity extends BaseActivity {

    private Context context = this;
    private TextView moneyText;
    private TextView accountText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_balance_extract_tips);
        setTitleResId(R.string.activity_my_balance_extract_tips);
        setOkText("关闭");
        // Must run before shareApp, which writes to these views.
        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        moneyText = findViewById(R.id.extract_tv_money);
        accountText = findViewById(R.id.extract_tv_account);
        timeText = findViewById(R.id.extract_tv_time);
    }

    private void shareApp() {
        String money = getIntent().getStringExtra("extract_money");
        // The amount is shown exactly as typed, without MoneyUtil formatting.
        moneyText.setText(money);
        String name = getIntent().getStringExtra("extract_name");
        String account = getIntent().getStringExtra("extract_account");
        // With name "N" and account "K", the line reads "至 N 账户： K".
        accountText.setText("至 "+ name + " 账户： " + account);
        String time = getIntent().getStringExtra("extract_time");
        // The extra holds epoch milliseconds as a string.
        timeText.setText(TimeFormatter.format(time));
    }

    @Override
    public void onClickOk(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // The caller checks only the request and result codes, so the Intent's target class has no
        // effect there.
        setResult(RESULT_OK, new Intent(BalanceExtractTipsActivity.this, BalanceExtractActivity.class));
        finish();
    }
}
