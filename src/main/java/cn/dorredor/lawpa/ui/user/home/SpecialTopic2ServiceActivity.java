/*
 * Shows one topic service, read as JSON from the "result" extra, with its lawyer's avatar, topic
 * name, service name, price and detail, and lets the user pay for it. onCreate builds the page
 * only when StateHolder reports state 2, and sends state -1 to MainUserActivity. The title bar
 * fades in as the scroll view moves, using a threshold measured in onWindowFocusChanged once
 * layout heights exist, and the header takes its color from the loaded avatar. Paying posts
 * "requestNotBidAdvice" with the service and lawyer ids, then opens PayModeActivity with the
 * response plus the lawyer's name. getResources keeps text at the default font scale.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.listener.OnScrollChangedListener;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.view.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SpecialTopic2ServiceActivity extends AppCompatActivity {
	private Context context = this;
	/**
	 * The parsed "result" extra; it is also the payload that onClickPay hands to submitAdvice.
	 */
	private JSONObject serviceInfo;

	/**
	 * The alpha used for a fully transparent title bar at the top of the scroll range.
	 */
	private int minAlpha = 0;
	private int maxAlpha = 255;

	private RelativeLayout titleBarLayout;
	private TextView titleView;
	private ObservableScrollView scrollView;
	/**
	 * The scroll distance over which the title bar fades in; it stays 0 until the window first
	 * gains focus.
	 */
	private int scrollThreshold;
	private LinearLayout topLayout;

	private ImageView portraitView;

	private TextView headView, subheadView, priceView, tipsView;

	/**
	 * Kept in a field so the response callback in submitAdvice can add it to the result.
	 */
	private String lawyerName;

	// 随滚动距离改变标题栏的透明度
	OnScrollChangedListener scrollListener = new OnScrollChangedListener() {
		@Override
		public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl,
				int oldt) {
			// At or above the top, the bar and title are transparent. Within the threshold, alpha
			// grows linearly: a threshold of 400 and t of 100 give 0.25 × 255 = 63.75, cast to 63.
			// Beyond the threshold both are opaque, and while the threshold is still 0, any t
			// above 0 falls through to opaque.
			if (t <= 0) {
				titleBarLayout.setBackgroundColor(Color.argb(minAlpha, 22, 27,
						47));
				titleView.setTextColor(Color.argb(minAlpha, 255, 255, 255));
			} else if (t > 0 && t <= scrollThreshold) {
				float s = ((float) t / (float) scrollThreshold) * 255;
				titleBarLayout.setBackgroundColor(Color
						.argb((int) s, 22, 27, 47));
				titleView.setTextColor(Color.argb((int) s, 255, 255, 255));
			} else {
				titleBarLayout.setBackgroundColor(Color
						.argb(255, 22, 27, 47));
				titleView.setTextColor(Color.argb(255, 255, 255, 255));
			}
		}
	};

	private void initView() {
		titleBarLayout = findViewById(R.id.special_rl_titlebar);
		topLayout = findViewById(R.id.special_ll_top);
		scrollView = findViewById(R.id.special_sl_content);
		scrollView.setScrollViewListener(scrollListener);
		titleView = findViewById(R.id.special_tv_title);
		// The title starts invisible to match the transparent bar.
		titleView.setTextColor(Color.argb(minAlpha, 255, 255, 255));

		portraitView = findViewById(R.id.special_iv_portrait);
		headView = findViewById(R.id.special_tv_head);
		subheadView = findViewById(R.id.special_tv_subhead);
		priceView = findViewById(R.id.special_tv_price);
		tipsView = findViewById(R.id.special_tv_tips);
	}

	private void loadTopicInfo() {
		// A missing key stops the remaining text fields and the avatar load; the error is only
		// logged.
		String s = getIntent().getStringExtra("result");
		try {
			serviceInfo = new JSONObject(s);
			String avatar = serviceInfo.getJSONObject("lawyer_info")
					.getString("avatarobject");
			// The topic name fills both the header and the fading title.
			headView.setText(serviceInfo.getString("topicname"));
			titleView.setText(serviceInfo.getString("topicname"));
			subheadView.setText(serviceInfo.getString("name"));
			priceView.setText(MoneyUtil.format(serviceInfo
					.getString("price")));
			tipsView.setText(serviceInfo.getString("detail"));

			ApiClient.loadImage(portraitView, avatar, ImageView.ScaleType.FIT_XY, false,
					new Callback.CommonCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable successData) {

							portraitView.setBackground(successData);
							portraitView.buildDrawingCache();
							// The cast and getPixel(1, 1) need a BitmapDrawable at least 2×2
							// pixels; otherwise an exception is thrown inside this callback.
							Bitmap bitmap = ((BitmapDrawable) successData).getBitmap();

							// 取头像左上角的颜色作为顶部背景色
							int color = bitmap.getPixel(1, 1);

							// Splitting and recomposing keeps the sampled pixel's own alpha, so a
							// translucent avatar corner gives a translucent header.
							int red = Color.red(color);
							int green = Color.green(color);
							int blue = Color.blue(color);
							int alpha = Color.alpha(color);

							topLayout.setBackgroundColor(Color.argb(
									alpha, red, green, blue));

						}

						@Override
						public void onError(Throwable errorReason,
								boolean netWorkError) {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	};

	private void submitAdvice(JSONObject o) {
		Map<String, Object> parameters = new HashMap<>();
		try {
			JSONObject lawyerInfo = o.getJSONObject("lawyer_info");
			// For a realname X, lawyerName becomes X followed by 律师.
			lawyerName = lawyerInfo.getString("realname") + "律师";
			parameters.put("serviceitemid", o.getInt("serviceitemid"));
			parameters.put("touid", lawyerInfo.getInt("uid"));
			// The remaining fields are sent as empty strings; if reading the ids throws, the
			// request still goes out with whatever was put before the failure.
			parameters.put("casetypeid", "");
			parameters.put("content", "");
			parameters.put("contactway", "");
			parameters.put("documentpages", "");
			parameters.put("meetplace", "");
			parameters.put("expectedtime", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiClient.request(context, "requestNotBidAdvice", parameters, false,
				new JsonListener() {
					@Override
					public void onJson(JSONObject o) {
						try {
							// The response is forwarded as the "result" extra, with lawyer_name
							// added.
							o.put("lawyer_name", lawyerName);
							Intent intent = new Intent(context,
									PayModeActivity.class);
							intent.putExtra("result", o.toString());
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onText(String info) {
					}

					@Override
					public void onJsonError(JSONObject o) {

					}
				});
	}

	/**
	 * 回退
	 */
	public void onClickBack(View v) {
		finish();
	}

	public void onClickPay(View v) {
		submitAdvice(serviceInfo);
	}

	protected void goToUserHome() {
		Intent intent = new Intent(this, MainUserActivity.class);
		// Action 9 is passed under "key_home_action", and overridePendingTransition(0, 0) removes
		// the switch animation.
		int action = 9;
		intent.putExtra("key_home_action", action);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard stays hidden when the window is created.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// Only state 2 binds views and loads data, and -1 redirects home; any other state leaves
		// the activity without content.
		switch (StateHolder.getInstance().getState()) {
		case 2:
			setContentView(R.layout.lb_u_ac_special_topic2_service);
			ActivityStack.getInstance().addActivity(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initView();
			loadTopicInfo();
			break;
		case -1:
			goToUserHome();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// getResources is called for its side effect of restoring the default scale when the
		// system font scale changes.
		if (newConfig.fontScale != 1.0f) {
			getResources();
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// The scale is compared as text, so exactly 1.0 returns the resources unchanged; any other
		// value replaces the configuration with defaults, bringing fontScale back to 1.
		if ((String.valueOf(res.getConfiguration().fontScale).equals("1.0"))) {
			return res;
		}
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are 0 before layout, so the threshold is computed once the window has focus;
		// topLayout is null when the state was not 2. A 600 px header and a 150 px bar give a 450
		// px fade distance.
		if (hasFocus && topLayout != null) {
			int headHeight = topLayout.getHeight();
			int titleHeight = titleBarLayout.getHeight();
			scrollThreshold = headHeight - titleHeight;
		}
	}
}
