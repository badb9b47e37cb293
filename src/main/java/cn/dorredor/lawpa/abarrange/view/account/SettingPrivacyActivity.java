/*
 * Privacy settings screen. initContent sets the layout and title, onClickPrivacyPolicy opens the
 * privacy policy as an in-app web page, and onClickSetting passes the activity to b_2.e.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.os.Bundle;
import android.view.View;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;

import com.alibaba.android.arouter.facade.annotation.Route;

import d.c.a.a.b_2;

/**
 * 功能：隐私设置
 */
@Route(path = "/lawpa/SettingPrivacyActivity")
public class SettingPrivacyActivity extends BaseActivity {
    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_setting_account_privacy);
        setTitleText(getString(R.string.my_user_rivacy_setting));
    }

    /**
     * 功能:去使用用户隐私协议页面
     */
    public void onClickPrivacyPolicy(View view){
        WebViewLauncher.open(this, "隐私政策", "https://www.legal-app.example/privacy.html");

    }

    public void onClickSetting(View view){
        // Both checked exceptions that b_2.e declares are only printed, so a failure leaves the
        // screen as it is.
        try {
            b_2.e(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
