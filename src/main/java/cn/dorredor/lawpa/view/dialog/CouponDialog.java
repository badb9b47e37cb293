package cn.dorredor.lawpa.view.dialog;

import android.app.Activity;
import android.view.View;

import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.view.ConfirmDialog;

import org.json.JSONObject;

/**
 * Tells the poster of a new discussion that it is published, with the reward it carries. setData
 * takes the publish result as JSON text ("amount" in cents).
 */
public class CouponDialog extends ConfirmDialog {

    private String data;

    public CouponDialog(Activity activity) {
        super(activity);
    }

    public CouponDialog setData(String data) {
        this.data = data;
        return this;
    }

    public CouponDialog build() {
        setTitle("发布成功");
        long amount = 0;
        try {
            amount = new JSONObject(data).optLong("amount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amount > 0) {
            setContent("您的问题已发布，悬赏金额¥" + MoneyUtil.format(amount) + "，采纳最佳回答后将发放给回答者。");
        } else {
            setContent("您的问题已发布，请耐心等待回答。");
        }
        getCancelButton().setVisibility(View.GONE);
        setConfirmText("知道了");
        return this;
    }
}
