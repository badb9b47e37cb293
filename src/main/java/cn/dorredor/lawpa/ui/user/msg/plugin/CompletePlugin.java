/*
 * Lets the user end the current commission from the chat panel. A tap shows a confirmation popup,
 * and confirming posts a serviceFinished request carrying action 3 and the open chat's advice
 * number. Only failure gives feedback, as a short toast. A successful reply is not acted on here.
 */
package cn.dorredor.lawpa.ui.user.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.view.PromptPopup;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务完成
 */
public class CompletePlugin implements IPluginModule{
    /**
     * Popup from the most recent tap; the confirm listener reads this field when it fires, so it
     * dismisses whichever popup was created last.
     */
    private PromptPopup dialog;

    @Override
    public Drawable obtainDrawable(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.lb_ext_plugin_complete_selector);

        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        return "服务完成";
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        // currentFragment is final so the anonymous listener can still reach its activity when the
        // user confirms later.
        dialog = new PromptPopup(currentFragment.getActivity(), "您确定结束此次委托？", new PromptPopup.PromptConfirmListener() {
            @Override
            public void onConfirm() {
                // No request is sent unless onConfirm runs; the request is posted first and the
                // popup dismissed after.
                notifyServiceFinished(currentFragment.getActivity(), 3);
                dialog.dismiss();
            }
        });
        dialog.showPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * 通知服务完成
     * @param context
     * @param action 操作类型，服务完成时为3
     */
    private void notifyServiceFinished(final Context context, int action){
        Map< String, Object> params = new HashMap<>();
        // The open chat's advice number is sent as advice_no.
        params.put("advice_no", ConversationActivity.getAdviceNo());
        params.put("action", action);
        // Only a refused or failed request is acted on: the user is told it did not go through.
        ApiClient.request(context, "serviceFinished", params,
                new JsonListener() {
                    @Override
                    public void onText(String s) {
                        // A plain-text reply counts as a failure and shows the same toast; passing
                        // null is harmless because onJsonError never reads its argument.
                        onJsonError(null);
                    }

                    @Override
                    public void onJson(JSONObject json) {
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                        Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
