/*
 * Shows one consultation's arbitration state and lets the user apply for arbitration or cancel it.
 * initContent binds the views and fetches arbitrationInfo for the advice number held by
 * ConversationActivity. The reply's arbitrate_status is stored, and when it is "1" the commit
 * button switches to the cancel label. That stored status later decides which request
 * onClickArbitrate sends and where the user goes next.
 */
package cn.dorredor.lawpa.ui.user.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArbitrateApplyActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private Context context = this;
	private RelativeLayout layout;
	private Button commitButton;
	private String arbitrateStatus;

	@Override
	protected void initContent()
	{
		setContentView(R.layout.lb_ac_msg_arbitrate);
		setTitleResId(R.string.activity_msg_arbitrate);
		layout = findViewById(R.id.arbitrate_rl_layout);
		commitButton = findViewById(R.id.arbitrate_btn_commit);
		initTitleBar();
	}

	/**
	 * Despite its name, this fetches the arbitration record. The layout stays hidden until the
	 * reply is parsed, and a JSONException leaves it hidden.
	 */
	private void initTitleBar()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getAdviceNo());
		ApiClient.request(context, "arbitrationInfo", params, true, new JsonListener()
		{
			@Override
			public void onText(String text)
			{

			}

			@Override
			public void onJson(JSONObject data)
			{
				try
				{
					JSONObject arbitrationInfo = data.getJSONObject("payadviceInfo");
					arbitrateStatus = arbitrationInfo.getString("arbitrate_status");
					if (arbitrateStatus.equals("1"))
					{
						commitButton.setText("取消仲裁申请");
					}
					layout.setVisibility(View.VISIBLE);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onJsonError(JSONObject data)
			{

			}
		});
	}

	public void onClickArbitrate(View view)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", ConversationActivity.getAdviceNo());
		// Status "1" sends cancelArbitration and any other value sends applyArbitration, so
		// arbitrateStatus must be loaded before this runs.
		String method = arbitrateStatus.equals("1") ? "cancelArbitration" : "applyArbitration";
		ApiClient.request(context, method, params, new JsonListener()
		{
			@Override
			public void onText(String text)
			{

			}

			@Override
			public void onJson(JSONObject data)
			{
				// After an apply, the user moves on to ArbitrateSubmitActivity to give details;
				// after a cancel, only a toast is shown. In both cases this screen closes.
				if (!arbitrateStatus.equals("1"))
				{
					Intent intent = new Intent(ArbitrateApplyActivity.this, ArbitrateSubmitActivity.class);
					startActivity(intent);
				}
				else
				{
					ToastUtil.show(ArbitrateApplyActivity.this, "取消成功");
				}
				finish();
			}

			@Override
			public void onJsonError(JSONObject data)
			{

			}
		});
	}
}
