/*
 * Shows a web page described by the info extra, a JSON string whose name becomes the title and
 * whose params is the URL loaded into the progress web view. The back key steps back through the
 * web history first, and only leaves the activity when there is no page to go back to.
 */
package cn.dorredor.lawpa.ui.webview;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.ProgressWebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

	private ProgressWebview webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_my_rule);

		webView = findViewById(R.id.rule_wv_web);
		// This replaces the client that ProgressWebview installs for itself. As a result,
		// page-finished no longer hides the bar here, and only reaching 100% progress does.
		webView.setWebViewClient(new UrlLoadingWebViewClient());

		String info = getIntent().getStringExtra("info");
		try {
			// Malformed JSON or a missing name is caught, which leaves both the title and the page
			// unset. When name is present but params is missing, the title is set but nothing
			// loads.
			JSONObject json = new JSONObject(info);
			setTitleText(json.getString("name"));
			webView.loadUrl(json.getString("params"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public class UrlLoadingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this same view, and returning true stops any other
			// handling of it.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 判断能否返回
			webView.goBack(); // 返回前一个页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
