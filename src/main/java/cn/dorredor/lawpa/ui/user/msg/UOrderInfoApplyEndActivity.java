/*
 * Shows the lawyer and order details for a consultation and lets the user agree to or refuse
 * ending the service. initContent binds the views and calls loadOrderInfo, which fills the name,
 * avatar, status, summary, end time and duration from orderInfo and only then reveals the content.
 * The agree and refuse buttons both go through finishService, which posts serviceFinished with the
 * advice number and an action code.
 */
package cn.dorredor.lawpa.ui.user.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.StatusUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UOrderInfoApplyEndActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private Context context = this;
	private LinearLayout contentLayout;
	private ImageView avatarImage;
	private TextView nameText;
	private TextView statusText;
	private TextView summaryText;
	private TextView endTimeText;
	private TextView durationText;
	private RelativeLayout chooseLayout;

	@Override
	protected void initContent()
	{
		setContentView(R.layout.user_lb_ac_msg_orderinfo_applyend);
		setTitleResId(R.string.activity_msg_complete_service);
		contentLayout = findViewById(R.id.orderinfo_ll_layout);
		avatarImage = findViewById(R.id.orderinfo_iv_portrait);
		nameText = findViewById(R.id.orderinfo_tv_name);
		statusText = findViewById(R.id.orderinfo_tv_status);
		summaryText = findViewById(R.id.orderinfo_tv_summary);
		endTimeText = findViewById(R.id.orderinfo_tv_endtime);
		durationText = findViewById(R.id.orderinfo_tv_duration);
		chooseLayout = findViewById(R.id.orderinfo_rl_choose);
		loadOrderInfo();
	}

	/**
	 * The two click handlers differ only in the action code they pass to finishService.
	 */
	public void onClickRefuse(View view)
	{
		finishService(2);
	}

	public void onClickAgree(View view)
	{
		finishService(1);
	}

	/**
	 * 用户请求完成服务
	 *
	 * @param action 操作标识(1:同意 2:拒绝)
	 */
	private void finishService(int action)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getAdviceNo());
		params.put("action", action);
		ApiClient.request(context, "serviceFinished", params, new JsonListener()
		{
			@Override
			public void onText(String text)
			{
				// Plain-text replies are shown to the user as they arrive.
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onJson(JSONObject data)
			{
				// The screen closes only on a JSON success. onText and onJsonError leave it open
				// and tell the user.
				finish();
			}

			@Override
			public void onJsonError(JSONObject data)
			{
				// A JSON error reply shows a fixed retry message instead of the server's data.
				Toast.makeText(context, "处理失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 拉取订单信息
	 */
	private void loadOrderInfo()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// Loaded with the conversation's target id.
		params.put("advice_no", ConversationActivity.getTargetId());
		ApiClient.request(context, "orderInfo", params, false, new JsonStringListener()
		{
			@Override
			public void onString(String data)
			{

			}

			@Override
			public void onJsonData(JSONObject data)
			{
				try
				{
					JSONObject orderInfo = data.getJSONObject("orderInfo");
					// The lawyer fields sit in the nested lawyerinfo object. If it or any key read
					// here is missing, the catch below skips the rest and the content stays
					// hidden.
					JSONObject lawyerInfo = orderInfo.getJSONObject("lawyerinfo");
					String avatarUrl = lawyerInfo.getString("avatarobject");
					ApiClient.loadImage(avatarImage, avatarUrl);
					// The lawyer's real name is shown with a fixed title suffix.
					nameText.setText(lawyerInfo.getString("realname") + "律师");
					String status = orderInfo.getString("status");

					// if status === 25, show choose layout
					if (status.equals("25"))
					{
						// This code only ever makes the layout visible; for other statuses it
						// keeps its inflated visibility.
						chooseLayout.setVisibility(View.VISIBLE);
					}

					// StatusUtil maps the raw status code to display text.
					statusText.setText(StatusUtil.getStatusText(status));
					summaryText.setText(orderInfo.getString("summary"));
					// sst is passed through TimeFormatter for display, while duration is shown as
					// received.
					endTimeText.setText(TimeFormatter.format(orderInfo.getString("sst")));
					durationText.setText(orderInfo.getString("duration"));
					// The content is revealed last, so the user never sees a half-filled screen
					// after a successful parse.
					contentLayout.setVisibility(View.VISIBLE);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
