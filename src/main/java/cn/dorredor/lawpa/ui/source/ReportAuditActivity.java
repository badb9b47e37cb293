/*
 * Shows an audit screen whose content layout is revealed once the "margin" endpoint answers
 * successfully. The check runs again on every resume. The response body is never read, so the
 * request only serves as a success signal. initContent binds the views that the callback later
 * uses, and the back button behaves like the system back key.
 */
package cn.dorredor.lawpa.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import org.json.JSONObject;

/**
 * Description: 案情通审核页面
 */
public class ReportAuditActivity extends BaseActivity {
    private Context context = this;
    private RelativeLayout contentLayout;
    private TextView priceView;
    private TextView attentionView;
    private TextView bondTitleView;
    private Button backButton;

    /**
     * Any successful response makes contentLayout visible. onText and onJsonError do nothing, so
     * on failure the layout keeps whatever visibility the XML gives it.
     */
    private void checkMargin() {
        ApiClient.request(context, "margin",
                null, false, new JsonListener() {
                    @Override
                    public void onText(String errReason) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    private void initView() {
        contentLayout = findViewById(R.id.source_rl_layout);
        priceView = findViewById(R.id.source_tv_price);
        attentionView = findViewById(R.id.source_tv_attention);
        bondTitleView = findViewById(R.id.source_tv_bond_explain_title);
        backButton = findViewById(R.id.source_btn_back);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_source_report_audit);
        setTitleText(R.string.activity_source_report_audit);

        initView();
    }

    // ============================== 事件响应 ==============================
    public void onClickBack(View view) {
        // The click is routed through onBackPressed, so the button follows exactly the same path
        // as the system back key.
        onBackPressed();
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
        // Because the check runs on each resume rather than once, a later successful answer can
        // still reveal the content after an earlier failure.
        checkMargin();
    }
}
