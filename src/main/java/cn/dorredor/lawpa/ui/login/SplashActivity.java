package cn.dorredor.lawpa.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * 启动页. Marks a normal start (state 2, which every screen checks) and opens the screen for the
 * stored session: with a token, the home of the stored usertype (1 user, 2 lawyer) or the
 * account-type choice (0); without one, the login screen. The mains are started without
 * "user_info", so they log in by token themselves. The start action names the update-check
 * address that the mains read from pref "url".
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateHolder.getInstance().setState(2);
        ApiClient.request(this, "start", null, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                PrefsUtil.put(getApplicationContext(), "url", json.optString("update_url"));
            }

            @Override
            public void onString(String text) {
            }
        });

        String token = (String) PrefsUtil.get(this, "token", "");
        Intent intent = new Intent();
        if (TextUtils.isEmpty(token)) {
            intent.setClass(this, LoginActivity.class);
        } else {
            int usertype = (Integer) PrefsUtil.get(this, "usertype", 0);
            if (usertype == 1) {
                intent.setClass(this, MainUserActivity.class);
            } else if (usertype == 2) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.setClass(this, IdentityActivity.class);
                intent.putExtra("token", token);
            }
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
