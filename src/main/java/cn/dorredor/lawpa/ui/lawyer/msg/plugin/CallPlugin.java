/*
 * Calls the user through a plugin that first asks the server whether a confirmation is needed,
 * then asks it to check call payment for the conversation. onClick stores the fragment and group
 * id in fields that both request callbacks read. checkBeforeCall either shows a confirmation popup
 * whose confirm runs checkCallPayment, or runs that check directly. When the payment check returns
 * JSON, a Handler message dismisses the popup if one was ever created. Error and plain-text
 * responses are ignored.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.view.PromptPopup;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫用户
 */
public class CallPlugin implements IPluginModule {
    /**
     * Set on each click; the request callbacks take the activity from it, so it must be assigned
     * before checkBeforeCall runs.
     */
    private Fragment fragment;
    private String targetId;
    /**
     * Created on the first status-0 reply and reused afterwards; its confirm action calls
     * checkCallPayment, which reads the current targetId field, so it always acts on the latest
     * clicked conversation.
     */
    private PromptPopup dialog;

    /**
     * 呼叫用户插件图标
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(R.drawable.lb_ext_plugin_call_selector);
        return drawable;
    }

    /**
     * 呼叫用户插件标题
     */
    @Override
    public String obtainTitle(Context context) {
        return "呼叫用户";
    }

    /**
     * 呼叫用户插件点击事件
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.fragment = currentFragment;
        // The fragment's arguments must carry "targetId"; the same value is sent as groupId to
        // both server checks.
        this.targetId = currentFragment.getArguments().getString("targetId");
        checkBeforeCall();
    }

    /**
     * 检测是否可以呼叫
     */
    private void checkBeforeCall() {
        Map<String,Object> params = new HashMap<>();
        params.put("groupId",targetId);
        ApiClient.request(fragment.getActivity(), "beforeCheckChatMobPay", params, new JsonListener() {
            @Override
            public void onJson(JSONObject obj) {
                try {
                    // Status 0 means confirmation is needed first; any other status goes straight
                    // to the payment check, and a reply without a status field lands in the catch
                    // with nothing sent.
                    if (obj.getInt("status") == 0) {//需要提示框
                        if (dialog == null) {
                            dialog = new PromptPopup(fragment.getActivity(), "确认推送电话咨询服务？", new PromptPopup.PromptConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    checkCallPayment();
                                }
                            });
                        }
                        dialog.showPopupWindow();
                    } else {
                        checkCallPayment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject obj) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * 检测是否支付
     */
    private void checkCallPayment() {
        Map<String,Object> params = new HashMap<>();
        params.put("groupId",targetId);
        ApiClient.request(fragment.getActivity(), "checkChatMobPay", params, new JsonListener() {
            @Override
            public void onJson(JSONObject obj) {
                // Any JSON reply triggers dismissal; the response body is not inspected.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onJsonError(JSONObject obj) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * 支付检测完成后关闭提示框
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The popup exists only if some earlier reply had status 0, so a direct payment check
            // with no popup ever shown does nothing here.
            if(dialog != null){
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
