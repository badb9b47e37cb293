/*
 * Shows one of two rule pages in an in-app web view, chosen by the "rule" intent extra. The extra
 * sets the screen title and the page that loads. Links followed in the page stay inside the same
 * view, and the back key walks that view's history before closing the screen.
 */
package cn.dorredor.lawpa.ui.rule;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.ProgressWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RuleActivity extends BaseActivity {
    private ProgressWebview webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_rule);
        String rule = getIntent().getStringExtra("rule");
        // The caller must supply "rule"; "rule_user" picks the user title and page, and any other
        // value picks the lawyer ones.
        if (rule.equals("rule_user")) {
            setTitleResId(R.string.activity_my_rule_user);
        } else {
            setTitleResId(R.string.activity_my_rule);
        }
        webView = findViewById(R.id.rule_wv_web);
        webView.setWebViewClient(new RuleWebViewClient());
        if (rule.equals("rule_user")) {
            webView.loadUrl("http://www.app-site.example/user_rule.html ");
        } else {
            webView.loadUrl("http://www.app-site.example/lawyer_rule.html ");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first undoes in-page navigation and only leaves the activity when there is no web
        // history left.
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

    public class RuleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this view and returns true, so navigation never leaves
            // the screen.
            view.loadUrl(url);
            return true;
        }
    }
}
