package cn.dorredor.lawpa.ui.pay;

import android.content.Context;
import android.content.Intent;

import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussReleaseActivity;
import cn.dorredor.lawpa.ui.user.home.WaitLawyerActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

/**
 * Where a paid order leads, from the order JSON the pay screen kept (see
 * PayModeActivity.getPayResult): a discussion reward to the new discussion (with its publish
 * result as couponInfo), a quick advice to the wait-for-lawyer screen, a direct chat to the
 * order's group chat, a payment made from a chat back to that chat, an advice order (amount types
 * 1 to 3) to the user's orders. The pay screen closes in every case.
 */
public class PaySuccessHelper {

    private PaySuccessHelper() {
    }

    public static void handleSuccess(Context context, JSONObject order) {
        Intent intent = null;
        if (order.has("couponInfo")) {
            intent = new Intent(context, DiscussDetailActivity.class);
            intent.putExtra("discuss_id", order.optString("discuss_id"));
            intent.putExtra("couponInfo", order.optString("couponInfo"));
            ActivityStack.getInstance().finishActivity(DiscussReleaseActivity.class);
        } else if (order.optBoolean("is_quick_advice")) {
            intent = new Intent(context, WaitLawyerActivity.class);
            intent.putExtra("result", order.toString());
        } else if (order.optBoolean("is_direct_chat")) {
            RongIM.getInstance().startGroupChat(context, order.optString("advice_no"), "");
        } else if (order.optInt("activity_from") != 4) {
            int amountType = order.optInt("amount_type");
            if (amountType == 1 || amountType == 2 || amountType == 3) {
                intent = new Intent(context, UserOrderActivity.class);
                intent.putExtra("order_from", "userOrderList");
                intent.putExtra("activity_from", 3);
            }
        }
        if (intent != null) {
            context.startActivity(intent);
        }
        ActivityStack.getInstance().finishActivity(PayModeActivity.class);
    }
}
