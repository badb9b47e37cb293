/*
 * Builds a new in-consultation payment request from a title, a price and an explanation, and
 * submits it with submitInPayAdviceOrder under the "targetId" extra as advice_no. The screen
 * finishes once a JSON reply arrives, and stays open on a plain-text one.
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
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增付款
 */
public class NewPayActivity extends BaseActivity {
	private Context context = this;

	private EditText briefEdit;
	private EditText priceEdit;
	private EditText explainEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_newpay);
		setTitleResId(R.string.activity_msg_newpay);

		briefEdit = this.findViewById(R.id.newpay_et_brief);
		priceEdit = this.findViewById(R.id.newpay_et_price);
		explainEdit = this.findViewById(R.id.newpay_et_explain);
	}

	public void onClickCommit(View v) {
		// Fields are checked in the order title, price, explanation, and only the first empty one
		// is reported; the network check comes after all three.
		if (briefEdit.getText().toString().equals("")) {
			ToastUtil.show(context, getString(R.string.msg_newpay_tips_title));
			return;
		}
		if (priceEdit.getText().toString().equals("")) {
			ToastUtil.show(context, getString(R.string.msg_newpay_tips_price));
			return;
		}
		if (explainEdit.getText().toString().equals("")) {
			ToastUtil.show(context, getString(R.string.msg_newpay_tips_explain));
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context,
					getString(R.string.login_tips_network_unavailable));
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		params.put("title", briefEdit.getText().toString());
		params.put("desc", explainEdit.getText().toString());
		// The typed price is not sent as entered but passed through MoneyUtil.toCents first, and
		// the result is sent as "amount".
		params.put("amount",
				MoneyUtil.toCents(priceEdit.getText().toString()));

		ApiClient.request(context, "submitInPayAdviceOrder", params,
				new JsonStringListener() {

					@Override
					public void onJsonData(JSONObject data) {
						finish();
					}

					// Nothing happens on a plain-text reply, so the form keeps its values and can
					// be sent again.
					@Override
					public void onString(String data) {

					}
				});
	}
}
