/*
 * Shows the user agreement page in an in-app web view under a fixed title. Links followed in the
 * page load in the same view, and the back key steps back through that view's history before
 * closing the screen.
 */
package cn.dorredor.lawpa.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.ProgressWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SettingRuleActivity extends BaseActivity {
    private ProgressWebview webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_setting_rule);
        setTitleResId(R.string.activity_my_setting_rule);
        webView = findViewById(R.id.rule_wv_web);
        webView.setWebViewClient(new SettingRuleWebViewClient());
        webView.loadUrl("http://www.app-site.example/agreement.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first, then falls through to close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class SettingRuleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps each followed link inside this web view rather than opening another app.
            view.loadUrl(url);
            return true;
        }
    }
}
