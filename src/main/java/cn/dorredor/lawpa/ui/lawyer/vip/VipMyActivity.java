/*
 * Reuses the membership layout to show the current VIP status and offers renewal through
 * VipBuyActivity. The status is loaded again from lawyerInfo on each resume. Returning from the
 * buy screen therefore refreshes both the text and the stored isvip flag.
 */
package cn.dorredor.lawpa.ui.lawyer.vip;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的会员: the lawyer's VIP status from lawyerInfo (isvip, vip_info.title), which is also kept as
 * the "isvip" pref the VIP-only entries read; the button renews through VipBuyActivity.
 */
public class VipMyActivity extends BaseActivity {

    private TextView statusText;

    @Override
    protected void initContent() {
        // Same layout as VipBuyActivity; only the button text and the click target differ.
        setContentView(R.layout.lb_ac_vip);
        setTitleText(getString(R.string.my_lawyer_vip_my));
        statusText = findViewById(R.id.vip_tv_status);
        Button renewButton = findViewById(R.id.vip_btn_buy);
        renewButton.setText("续费会员");
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VipMyActivity.this, VipBuyActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check skips loading while statusText has not yet been found, since the reply writes
        // to it.
        if (statusText != null) {
            loadVipStatus();
        }
    }

    private void loadVipStatus() {
        Map<String, Object> params = new HashMap<>();
        // The uid comes from prefs, with "0" used when none is stored.
        params.put("uid", PrefsUtil.get(this, "uid", "0"));
        ApiClient.request(this, "lawyerInfo", params, new JsonListener() {
            @Override
            public void onJson(JSONObject lawyer) {
                // Only an isvip of exactly 1 counts as VIP; a missing field reads as 0 and is
                // stored as false.
                boolean isVip = lawyer.optInt("isvip") == 1;
                PrefsUtil.put(VipMyActivity.this, "isvip", isVip);
                JSONObject vipInfo = lawyer.optJSONObject("vip_info");
                // A missing vip_info or title gives an empty string, which selects the generic
                // member text.
                String title = vipInfo == null ? "" : vipInfo.optString("title");
                if (isVip) {
                    statusText.setText(title.isEmpty() ? "您已是会员律师" : "您已是" + title);
                } else {
                    // Every non-VIP reply gets the expired wording, including one for a lawyer who
                    // never bought a membership.
                    statusText.setText("您的会员已到期");
                }
            }

            @Override
            public void onText(String text) {
                ToastUtil.show(VipMyActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }
}
