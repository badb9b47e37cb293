/*
 * Shows a published case source in two passes: first from the JSON string the list row passed as
 * "result", then again from the caseInfo reply. Both passes go through showCase, which fills every
 * field from a single JSON object, so the refreshed reply overwrites everything the row showed,
 * including the view count. If the passed string does not parse, nothing is filled in and no
 * request is sent.
 */
package cn.dorredor.lawpa.ui.source;

import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A case source the lawyer published, from its list row ("result"), then refreshed with caseInfo,
 * which also tells how many lawyers have viewed it.
 */
public class ReportConfirmActivity extends BaseActivity {

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_report_confirm);
        setTitleText("我发布的案源");
        JSONObject caseJson;
        try {
            caseJson = new JSONObject(getIntent().getStringExtra("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here leaves the layout's own texts in place and skips loadCase, since no
            // case_no can be read.
            return;
        }
        // Showing the row first fills the screen before the network reply. Until caseInfo arrives,
        // the row's own check_count is the count shown.
        showCase(caseJson, caseJson.optInt("check_count"));
        loadCase(caseJson.optString("case_no"));
    }

    private void loadCase(String caseNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("case_no", caseNo);
        ApiClient.request(this, "caseInfo", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                JSONObject caseInfo = json.optJSONObject("caseInfo");
                // Only a reply shaped like {caseInfo: {info: {...}}} refreshes the screen. If
                // either level is missing, the row's data stays shown.
                JSONObject info = caseInfo == null ? null : caseInfo.optJSONObject("info");
                if (info != null) {
                    showCase(info, info.optInt("check_count"));
                }
            }

            // Text and error replies are ignored, so the row's data remains on screen.
            @Override
            public void onText(String text) {
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    /**
     * Missing fields become empty strings through optString. The one exception is involve_amount,
     * which falls back to "0" before formatting.
     */
    private void showCase(JSONObject info, int checkCount) {
        ((TextView) findViewById(R.id.report_tv_type)).setText(info.optString("casetypename"));
        ((TextView) findViewById(R.id.report_tv_location)).setText(info.optString("provincename") + " "
                + info.optString("cityname") + " " + info.optString("countyname"));
        ((TextView) findViewById(R.id.report_tv_amount)).setText("涉案金额¥"
                + MoneyUtil.formatAmount(info.optString("involve_amount", "0")));
        ((TextView) findViewById(R.id.report_tv_details)).setText(info.optString("details"));
        // Each time part is added only when present. For example, ct set and et empty gives only
        // the 发布于 part, and both empty leave the line blank.
        String ct = info.optString("ct");
        String et = info.optString("et");
        ((TextView) findViewById(R.id.report_tv_time)).setText((ct.isEmpty() ? "" : "发布于" + TimeFormatter.format(ct))
                + (et.isEmpty() ? "" : "  有效期至" + TimeFormatter.formatDate(et)));
        ((TextView) findViewById(R.id.report_tv_checked)).setText("已有" + checkCount + "位律师查看");
    }
}
