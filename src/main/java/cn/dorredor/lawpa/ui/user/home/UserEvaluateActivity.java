/*
 * Collects three star ratings and a free-text review for the lawyer of an order passed as JSON in
 * the "result" extra. It posts them to "lawyerJudgement" and, on success, returns the order marked
 * judged=1 as the "myOrderDetail" result with RESULT_OK. Any listener registered through
 * setJudgeListener is notified before the result is set. bindLawyerInfo looks up the rating views,
 * so it must run before onClickCommit reads them.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户端首页界面，评价
 *
 */
public class UserEvaluateActivity extends BaseActivity {

	private Context context = this;

	private MaterialRatingBar responseBar, professionalBar, serviceBar;
	private EditText describeEdit;

	/**
	 * Parsed from the "result" extra. Its lawyerinfo and advice_no supply the request, and the
	 * whole object, updated, is returned to the caller.
	 */
	private JSONObject orderDetail;
	
	/**
	 * Static, so it is shared by all instances and outlives the screen. Only the service-end card
	 * sets it; the order screens start this activity without one.
	 */
	private static JudgeListener judgeListener;
	
	/**
	 * Replaces any earlier listener. Passing null stops notifications.
	 */
	public static void setJudgeListener(JudgeListener judgeListener) {
		UserEvaluateActivity.judgeListener = judgeListener;
	}
	
	public interface JudgeListener {
		
		public void onJudged();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.user_lb_ac_home_evaluate);
		setTitleResId(R.string.activity_home_evaluate);
		setLineVisible(false);
		
		try {
			orderDetail = new JSONObject(getIntent().getStringExtra("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		bindLawyerInfo(orderDetail);
	}


	/**
	 * 填充律师的信息
	 */

	private void bindLawyerInfo(JSONObject orderDetail) {
		// The rating and text views are found before lawyerinfo is read, so they are set even when
		// the lawyer fields are missing.
		professionalBar = findViewById(R.id.evaluate_rb_professional);
		responseBar = findViewById(R.id.evaluate_rb_response);
		serviceBar = findViewById(R.id.evaluate_rb_service);
		describeEdit = findViewById(R.id.evaluate_et_describe);
		try {
            JSONObject lawerInfo = orderDetail.getJSONObject("lawyerinfo");
            ImageView portraitImage = findViewById(R.id.evaluate_iv_portrait);
            ApiClient.loadImage(portraitImage, lawerInfo.getString("avatarobject"));
            TextView nameText = findViewById(R.id.evaluate_tv_username);
            nameText.setText(lawerInfo.getString("realname"));
            TextView lawfirmText = findViewById(R.id.evaluate_tv_lawfirm);
            lawfirmText.setText(lawerInfo.getString("workplace"));			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/***
	 * 提交用户对律师的评价
	 */
	public void onClickCommit(View view) {
		// Each of the three bars must be rated at least 1; a rating of 0 on any bar shows a toast
		// and sends nothing.
		if (professionalBar.getRating() < 1 || responseBar.getRating() < 1 || serviceBar.getRating() < 1) {
			ToastUtil.show(context, getString(R.string.user_home_evaluate_score));
		} else {
			submitJudgement(orderDetail);
		}
	}

	private void submitJudgement(JSONObject order) {
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			// If lawyerinfo or advice_no is missing, the exception skips every later put, so no
			// ratings are sent.
			JSONObject lawyerInfo = orderDetail.getJSONObject("lawyerinfo");
			param.put("advice_no", order.getString("advice_no"));
			param.put("touid", lawyerInfo.getString("uid"));
			param.put("prodegree", professionalBar.getRating());
			param.put("responsespeed", responseBar.getRating());
			param.put("attitude", serviceBar.getRating());
			param.put("content", describeEdit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.request(context, "lawyerJudgement", param, new JsonListener() {

			@Override
			public void onJson(JSONObject json) {
				// Runs before the result is set and the screen closes.
				if (judgeListener != null) {
					judgeListener.onJudged();
				}
				try {
					// Marks the order as judged so the caller reading "myOrderDetail" can update
					// its copy.
					orderDetail.putOpt("judged", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("myOrderDetail", orderDetail.toString());
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onText(String text) {

			}

			@Override
			public void onJsonError(JSONObject data) {

			}
		});

	}


}
