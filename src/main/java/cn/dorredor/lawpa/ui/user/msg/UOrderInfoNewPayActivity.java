package cn.dorredor.lawpa.ui.user.msg;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoNewPayActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新订单支付信息界面（用户端）: the lawyer's bill as OrderInfoNewPayActivity shows it; while it is
 * unpaid (status "0") its bottom bar holds the pay button.
 * <p>
 * API:
 * order_no 订单号
 */
public class UOrderInfoNewPayActivity extends OrderInfoNewPayActivity {

    @Override
    protected void showBottom(LinearLayout bottomLayout, final JSONObject orderInfo) throws JSONException {
        if (!orderInfo.getString("status").equals("0")) {
            return;
        }
        getLayoutInflater().inflate(R.layout.user_lb_ac_msg_orderinfo_newpay, bottomLayout);
        findViewById(R.id.orderinfo_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill goes to the pay screen as the chat's other payments do (activity_from 4).
                // This screen closes, so a paid bill is opened again from its card.
                Intent intent = new Intent(UOrderInfoNewPayActivity.this, PayModeActivity.class);
                intent.putExtra("activity_from", 4);
                intent.putExtra("result", orderInfo.toString());
                startActivity(intent);
                finish();
            }
        });
    }
}
