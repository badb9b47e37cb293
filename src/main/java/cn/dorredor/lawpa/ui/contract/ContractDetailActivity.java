/*
 * Shows one contract template parsed from a JSON string extra and links its open button to the
 * template's web page. If the extra is not valid JSON, only the layout and title are shown.
 */
package cn.dorredor.lawpa.ui.contract;

import android.view.View;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;
import cn.dorredor.lawpa.util.MoneyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One contract template, from the "result" extra (name, price, desc, url); the button opens the
 * template's page.
 */
public class ContractDetailActivity extends BaseActivity {

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_contract_detail);
        setTitleText("合同详情");
        JSONObject contract;
        try {
            contract = new JSONObject(getIntent().getStringExtra("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optString returns an empty string for a missing key, so name and url are never null;
        // price falls back to "0" before it is formatted.
        final String name = contract.optString("name");
        final String url = contract.optString("url");
        ((TextView) findViewById(R.id.contract_tv_name)).setText(name);
        ((TextView) findViewById(R.id.contract_tv_price)).setText("¥" + MoneyUtil.format(contract.optString("price", "0")));
        ((TextView) findViewById(R.id.contract_tv_desc)).setText(contract.optString("desc"));
        View openButton = findViewById(R.id.contract_btn_open);
        // Without a url the button is hidden rather than left doing nothing.
        if (url.isEmpty()) {
            openButton.setVisibility(View.GONE);
        } else {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewLauncher.open(ContractDetailActivity.this, name, url);
                }
            });
        }
    }
}
