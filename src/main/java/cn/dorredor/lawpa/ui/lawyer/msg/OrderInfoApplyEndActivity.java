/*
 * Displays a finished consultation's details. initContent binds the views and then calls
 * initTitleBar, which requests orderInfo and fills the portrait, name, status, summary, start time
 * and duration from the reply's "orderInfo" object and its nested "userinfo". The content layout
 * is made visible only after every field has been set, so a missing key ends in the catch and the
 * layout keeps its initial visibility.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.StatusUtil;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情-申请结束
 */
public class OrderInfoApplyEndActivity extends BaseActivity {

	private Context context = this;

	private ImageView portraitView;
	private TextView nameView;
	private TextView statusView;
	private TextView summaryView;
	private TextView durationView;
	private TextView timeView;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_orderinfo_applyend);
		setTitleResId(R.string.activity_msg_complete_service);

		contentLayout = (LinearLayout) this
				.findViewById(R.id.orderinfo_ll_layout);
		portraitView = (ImageView) this
				.findViewById(R.id.orderinfo_iv_portrait);
		nameView = this.findViewById(R.id.orderinfo_tv_name);
		statusView = this.findViewById(R.id.orderinfo_tv_status);
		summaryView = (TextView) this
				.findViewById(R.id.orderinfo_tv_summary);
		durationView = (TextView) this
				.findViewById(R.id.orderinfo_tv_duration);
		timeView = (TextView) this
				.findViewById(R.id.orderinfo_tv_time);

		initTitleBar();
	}

	/**
	 * Takes advice_no from ConversationActivity's static target id, not from an intent extra, so
	 * it uses whatever id that class currently holds.
	 */
	private void initTitleBar() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getTargetId());

		ApiClient.request(context, "orderInfo", params, false,
				new JsonStringListener() {

					@Override
					public void onJsonData(JSONObject data) {
						try {
							JSONObject orderInfoObject = data
									.getJSONObject("orderInfo");
							JSONObject userInfoObject = orderInfoObject
									.getJSONObject("userinfo");
							String avatarobject = userInfoObject
									.getString("avatarobject");
							ApiClient.loadImage(portraitView, avatarobject);
							// The name, status code and "sst" time each go through their own
							// formatter before display, while summary and duration are shown as
							// received.
							nameView.setText(NameFormatter.format(userInfoObject
									.getString("username")));
							String status = orderInfoObject.getString("status");
							statusView.setText(StatusUtil.getStatusText(status));
							summaryView.setText(orderInfoObject.getString("summary"));
							timeView.setText(TimeFormatter.format(orderInfoObject
									.getString("sst")));
							durationView.setText(orderInfoObject.getString("duration"));
							contentLayout.setVisibility(View.VISIBLE);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onString(String data) {

					}
				});
	}

}
