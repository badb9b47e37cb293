/*
 * Asks the server, in two requests, whether the user may call the lawyer in the current chat, and
 * sends the user to payment when the first check fails. onClick stores the fragment and its
 * targetId argument in fields, and both request methods read those fields, so they only work after
 * onClick has run. Only a status of 1 from beforeCheckChatMobPay leads on to checkChatMobPay. Any
 * other status opens PayModeActivity with the full reply.
 */
package cn.dorredor.lawpa.ui.user.msg.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫律师
 */
public class CallLawyerPlugin implements IPluginModule{

    /**
     * Fragment from the latest click; its activity is the context for both requests and for
     * starting the payment screen.
     */
    private Fragment fragment;
    /**
     * Group id sent as groupId to both endpoints; each click overwrites it with the fragment's
     * current targetId argument.
     */
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.lb_ext_plugin_call_selector);

        return drawable;
    }

    @Override
    public String obtainTitle(Context context) {
        return "呼叫律师";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        fragment = currentFragment;
        Bundle arguments = fragment.getArguments();
        // Requires the fragment to carry arguments; a missing targetId key gives null, which is
        // then sent as the groupId.
        targetId = arguments.getString("targetId");
        arguments.getString("result");
        checkBeforeChatPay();
    }


    /**
     * 第一步 检查是否可以使用呼叫律师功能，否则进入支付页
     */
    private void checkBeforeChatPay() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", targetId);
        // Only onJson reacts; plain-text and error replies fall into empty callbacks, so a failed
        // check changes nothing on screen.
        ApiClient.request(fragment.getActivity(), "beforeCheckChatMobPay", params,
                new JsonListener() {
                    @Override
                    public void onText(String s) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            int status = json.getInt("status");
                            // Example: status 1 goes straight to the second call; status 0, or any
                            // other value such as 2, opens the payment screen instead.
                            if (status == 1) {
                                checkChatPay();
                            } else {
                                Intent intent = new Intent(fragment.getActivity(), PayModeActivity.class);
                                // The payment screen receives origin code 4 under activity_from
                                // and the whole server reply, serialized, under result.
                                intent.putExtra("activity_from", 4);
                                intent.putExtra("result", json.toString());
                                fragment.getActivity().startActivity(intent);
                            }
                        } catch (JSONException e) {
                            // A reply without an integer status ends here and is only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });

    }

    /**
     * 第二步 调用呼叫接口
     */
    private void checkChatPay() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", targetId);
        // All three callbacks are empty, so the reply to this second call has no visible effect in
        // this class.
        ApiClient.request(fragment.getActivity(), "checkChatMobPay", params,
                new JsonListener() {
                    @Override
                    public void onText(String s) {
                    }

                    @Override
                    public void onJson(JSONObject json) {
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
