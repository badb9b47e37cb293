/*
 * Shows the membership screen and places a VIP order with no parameters when the buy button is
 * tapped. The returned order JSON is passed as a string to the payment screen, and this screen
 * stays open beneath it.
 */
package cn.dorredor.lawpa.ui.lawyer.vip;

import android.content.Intent;
import android.view.View;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开通会员律师: the VIP lawyer's rights; the button orders the membership (buyVip) and opens payment
 * with the order.
 */
public class VipBuyActivity extends BaseActivity {

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_vip);
        setTitleText("开通会员");
        findViewById(R.id.vip_btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyVip();
            }
        });
    }

    private void buyVip() {
        ApiClient.request(this, "buyVip", new HashMap<String, Object>(), new JsonListener() {
            @Override
            public void onJson(JSONObject order) {
                // The whole reply object is forwarded, so PayModeActivity receives every field
                // that buyVip returns.
                Intent intent = new Intent(VipBuyActivity.this, PayModeActivity.class);
                intent.putExtra("result", order.toString());
                startActivity(intent);
            }

            @Override
            public void onText(String text) {
                // A text reply is shown as a toast and no payment screen is opened.
                ToastUtil.show(VipBuyActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }
}
