/*
 * Shows the "about us" web page in an in-app web view under a fixed title. Links followed in the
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

public class SettingAboutActivity extends BaseActivity {
    private ProgressWebview webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_setting_about);
        setTitleResId(R.string.activity_my_setting_about);
        webView = findViewById(R.id.about_wv_web);
        webView.setWebViewClient(new AboutWebViewClient());
        webView.loadUrl("http://www.app-site.example/about_us.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back undoes web navigation first; with no history left, the activity handles it as
        // usual.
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

    public class AboutWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps each followed link inside this web view rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
