/*
 * Account cancellation notice: a web page named in the launch extras is shown, links stay inside
 * the same web view, and the user may go on to the cancellation route only after ticking the
 * agreement box. The back key walks back through page history before it closes the screen.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.ProgressWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *账号注销
 */
public class WebViewLogoutActivity extends BaseActivity {

    private ProgressWebview webView;
    private CheckBox agreeCheckBox;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_account_webview_logout);
        webView = findViewById(R.id.rule_wv_web);
        agreeCheckBox = findViewById(R.id.webview_cb_agree);
        webView.setWebViewClient(new InAppWebViewClient());

        String info=getIntent().getStringExtra("info");
        try {
            // The "info" extra must be JSON with string fields "name" for the title and "params"
            // for the URL. A bad or missing field throws JSONException, which is only printed and
            // stops the setup at that point.
            JSONObject jsonObject=new JSONObject(info);
            String name=jsonObject.getString("name");
            setTitleText(name);
            String params=jsonObject.getString("params");
            webView.loadUrl(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickLogout(View view) {
        if(!agreeCheckBox.isChecked()){
            ToastUtil.show("请阅读并同意《账号注销须知》");
        }else{
            RouterUtils.navigate("/lawpa/LogoutAccountActivity");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class InAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this web view.
            view.loadUrl(url);
            return true;
        }
    }
}
