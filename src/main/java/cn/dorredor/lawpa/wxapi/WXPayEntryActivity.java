/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent each pass their intent to handleIntent
 * and finish if the SDK does not take it. onResp reacts only to pay responses by toasting the
 * outcome, and every call to it ends in finish(). On success it also runs PaySuccessHelper on the
 * kept order and closes the user-home pay screen.
 */
package cn.dorredor.lawpa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.pay.PaySuccessHelper;
import cn.dorredor.lawpa.util.ToastUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where WeChat Pay returns. A paid order goes on as after a balance payment, from the order the
 * pay screen kept (the v2 pay screen's if it has one, else the v1 screen's); a failed or cancelled
 * payment leaves the pay screen open to try again.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same AppID as WxShareHelper; false turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, WxShareHelper.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent now being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String order = PayModeActivity.getPayResult();
                // Falls back to the user-home pay screen's kept order when the other screen has
                // none.
                if (order == null) {
                    order = cn.dorredor.lawpa.ui.user.home.PayModeActivity.getPayResult();
                }
                // With no kept order the success handling is skipped, but the pay screen still
                // closes and the success toast still shows; bad JSON is only logged.
                if (order != null) {
                    try {
                        PaySuccessHelper.handleSuccess(this, new JSONObject(order));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ActivityStack.getInstance().finishActivity(cn.dorredor.lawpa.ui.user.home.PayModeActivity.class);
                ToastUtil.show(this, "支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.show(this, "支付已取消");
            } else {
                ToastUtil.show(this, "支付失败");
            }
        }
        finish();
    }
}
