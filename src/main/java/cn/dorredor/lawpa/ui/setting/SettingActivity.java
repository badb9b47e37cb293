/*
 * Settings screen that switches case-push notifications and offers logout plus links to the about
 * and agreement pages. The "SETTING" intent extra picks the mode: 2 wires the push checkbox, 1
 * hides the order-push row. The push choice is stored per user type, sent to the server, and
 * rolled back if the server refuses.
 */
package cn.dorredor.lawpa.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.session.UserSession;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox;

    private Context context = this;

    /**
     * True while initContent sets the checkbox from preferences, so that the program's own
     * setChecked call sends no request.
     */
    private boolean SKIP_CHECK = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_setting);
        setTitleResId(R.string.activity_my_setting);
        RelativeLayout rlOrderPush= findViewById(R.id.setting_rl_orderpush);
        boolean mIsOpen = (boolean) PrefsUtil
                .get(context, "is_push_open"+ UserSession.getUserType(), true);
        int SettingType = getIntent().getIntExtra("SETTING", 0);
        if (SettingType == 2) {
            checkBox = findViewById(R.id.setting_cb_push);
            checkBox.setOnCheckedChangeListener(this);
            // The listener fires here only if the stored value differs from the box's current
            // state; SKIP_CHECK is still true then, so that call returns early.
            checkBox.setChecked(mIsOpen);
        }else {
            if (SettingType == 1) {
                rlOrderPush.setVisibility(View.GONE);
            }
        }
        // Cleared after setup, so every later user toggle reaches the server, even when setChecked
        // fired no callback above.
        SKIP_CHECK = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (SKIP_CHECK) {
            SKIP_CHECK = false;
            return;
        }
        // Saved locally before the request and rolled back, with the checkbox, when the server
        // rejects it or the request fails.
        PrefsUtil.put(this.context, "is_push_open"+ UserSession.getUserType(), isChecked);

        // Captured as final so the callbacks know which state to confirm or undo.
        final boolean pushStatus = isChecked;

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("casePush",pushStatus ? 1 : 0); // 0 close ; 1 open ;
        ApiClient.request(context, "casePush", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                if(pushStatus)
                    ToastUtil.show(context,"已打开");
                else
                    ToastUtil.show(context,"已关闭");
            }
            @Override
            public void onJsonError(JSONObject json){
                PrefsUtil.put(context, "is_push_open"+ UserSession.getUserType(), !pushStatus);
                // The listener is detached while the box is reverted, so the revert does not
                // trigger a second request, then reattached.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(!pushStatus);
                checkBox.setOnCheckedChangeListener(SettingActivity.this);
                ToastUtil.show(context,"设置失败");
            }
            @Override
            public void onText(String text) {
                // A plain-text reply counts as a failure and goes through the same rollback.
                onJsonError(null);
            }
        });
    }

    /**
     * Disconnects the IM client, deletes the stored token and user type, clears the in-memory
     * user, then starts login in a fresh task.
     */
    public void onClickExit(View v) {
        // 断开融云连接
        RongIM.getInstance().disconnect();

        // 用户退出登录
        PrefsUtil.remove(context,"token");
        PrefsUtil.remove(context,"usertype");
        UserManager.getInstance().clear();

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every screen in the current task, so back cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void onClickAbout(View v) {
        Intent intent = new Intent(this, SettingAboutActivity.class);
        startActivity(intent);
    }

    public void onClickRule(View v) {
        Intent intent = new Intent(this, SettingRuleActivity.class);
        startActivity(intent);
    }

}
