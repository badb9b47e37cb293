/*
 * Collects a closing summary for a consultation and posts it with summaryCase under the "targetId"
 * extra as advice_no; the screen closes once a JSON reply arrives.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 完成服务
 */
public class CompleteServiceActivity extends BaseActivity {
	private Context context = this;

	private EditText summaryEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_complete);
		setTitleResId(R.string.activity_msg_complete_service);

		summaryEdit = this.findViewById(R.id.complete_et_summary);
	}

	/**
	 * Network is checked first, then the summary; either failure shows a toast and sends nothing.
	 * Text of only spaces passes the empty check.
	 */
	public void onClickCommit(View v) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context,
					getString(R.string.login_tips_network_unavailable));
			return;
		}
		if (summaryEdit.getText().toString().equals("")) {
			ToastUtil.show(context, getString(R.string.msg_complete_summary_tips));
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		params.put("summary", summaryEdit.getText().toString());

		ApiClient.request(context, "summaryCase", params, new JsonStringListener() {

			@Override
			public void onJsonData(JSONObject data) {
				finish();
			}

			// A plain-text reply leaves the screen open so the summary can be sent again.
			@Override
			public void onString(String data) {

			}
		});
	}
}
