/*
 * Shows the lawyer's "my" page: a header with the profile, an authentication notice, and rows that
 * open other screens. onCreateView binds the views, applies the last stored VIP look, then logs in
 * again with the saved token to get the uid. It then starts the authentication check, which leads
 * to the info-completeness check only when authenticated, and loads the profile. Each network
 * reply is kept in a field and handed to messageHandler, which updates the views and caches status
 * and profile in prefs under keys ending in userId. Server pushes, returning screens and showing
 * the page again all rerun parts of this chain.
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.listener.FragmentLifecycle;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoQrCodeActivity;
import cn.dorredor.lawpa.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawpa.ui.lawyer.vip.VipBuyActivity;
import cn.dorredor.lawpa.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.source.MyCaseLawyerActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************
 * 
 * 模块：我的
 *******************************************************/
public class MyFragment extends SimpleImmersionFragment implements View.OnClickListener,FragmentLifecycle{

	/**
	 * Codes for messageHandler; the profile reply uses the bare literal 3 instead of a named
	 * constant.
	 */
	private static final int MSG_AUTH_STATUS = 1;
	private static final int MSG_INFO_STATUS = 2;
	/**
	 * userId is set only by loginAndRefresh's reply and is appended to every pref key, so each
	 * account keeps its own cached status and profile.
	 */
	private String authStatus,userId,avatarUrl,infoStatus,mpCode;
	/**
	 * These hold the last raw reply between the network callback and handleMessage;
	 * personalInfoJson stays null until a profile has been read, which the settings row checks.
	 */
	private JSONObject authStatusJson,personalInfoJson = null;
	private LinearLayout shareLayout,myQrCodeLayout;
	private RelativeLayout personalInfoLayout,balanceLayout,homeLayout,commonLayout,orderLayout,assessLayout,redPacketLayout,sourceLayout,ruleLayout,opinionLayout,settingLayout,titleBarLayout,vipLayout;
	private TextView authenticateText,indicatorText,lawyerNameText,practiceYearText,lawFirmText,titleText,vipText,vipLogoText;
	private ImageView portraitView,vipIconView;
	/**
	 * Starts from the stored "isvip" pref in onCreate and is replaced when a profile is read.
	 */
	private boolean isVip;

	/**
	 * 检查认证状态下一步是否已经完善信息
	 */
	private void checkInfoStatus(){
		// Empty string is the default when nothing is cached for this uid.
		infoStatus = (String) PrefsUtil.get(getActivity(), "check_lawyer_info_status"+userId, "");//信息完善状态，不为空，且为成功，直接处理，否则网络检查
		// Any value other than "1", empty included, goes to the server; a cached "1" is final and
		// never rechecked.
		if(infoStatus.equals("")||!infoStatus.equals("1")){//本地无记录或未完善，网络判断是否已经完善信息
			// The request is posted 100 ms later on the handler, and its reply comes back as a
			// message, so view changes always happen in handleMessage; an error reply or a missing
			// "infostatus" field sends nothing and leaves the notice as it was.
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ApiClient.request(getActivity(),"checkLawyerInfo", null, false, new JsonStringListener() {
						@Override
						public void onJsonData(JSONObject jsonObject) {
							try {
								infoStatus = jsonObject.getString("infostatus");
								messageHandler.sendEmptyMessage(MSG_INFO_STATUS);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onString(String error) {
						}
					});
				}
			}, 100);
		}else{
			// The cached "1" still goes through the handler so the notice is hidden the same way
			// as after a network reply.
			messageHandler.sendEmptyMessage(MSG_INFO_STATUS);
		}
	}
	
	/**
	 *  检查认证状态
	 */
	private void checkAuthStatus() {
		authStatus = (String) PrefsUtil.get(getActivity(), "authenticate_status"+userId, "");//认证状态，不为空，且为成功，直接检查下一步，否则网络检查
		// For example, a cached "0" (in review) asks the server again on every call; only "1"
		// skips ahead.
		if(authStatus.equals("")||!authStatus.equals("1")){//本地无记录或未认证成功，网络检查认证状态
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> params = new HashMap<>();
					params.put("uid", userId);
					ApiClient.request(getActivity(),"LawyerAuthStatus", params, false, new JsonStringListener() {
						@Override
						public void onJsonData(JSONObject jsonObject) {
							// Parsing of "authstatus" is left to the handler, where a missing
							// field is caught.
							authStatusJson = jsonObject;
							messageHandler.sendEmptyMessage(MSG_AUTH_STATUS);
						}
						@Override
						public void onString(String error) {
						}
					});
				}
			}, 100);
		}else{
			// Authentication gates the info check: it runs here directly or from the
			// MSG_AUTH_STATUS "1" branch, never before authentication succeeds.
			checkInfoStatus();
		}
	}
	
	/**
	 *  加载个人信息
	 */
	private void loadPersonalInfo(){
		// Any non-empty cached profile is used without a network call; it is refreshed only after
		// it is removed, as onActivityResult does for code 2.
		String personalInfo = (String) PrefsUtil.get(getActivity(), "personal_info"+userId, "");//本地保存的个人信息
		if(personalInfo.equals("")){//本地没有个人信息，从网络加载
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> params = new HashMap<>();
					params.put("uid", userId);
					ApiClient.request(getActivity(),"lawyerInfo", params, false, new JsonStringListener() {
						@Override
						public void onJsonData(JSONObject jsonObject) {
							personalInfoJson = jsonObject;
							messageHandler.sendEmptyMessage(3);
						}
						@Override
						public void onString(String error) {
						}
					});
				}
			}, 100);
		}else{//本地保存的个人信息
			try {
				// A cached string that fails to parse is printed and no message is sent, so the
				// header stays unfilled.
				personalInfoJson = new JSONObject(personalInfo);
				messageHandler.sendEmptyMessage(3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 *  用户信息登陆状态刷新处理
	 */
	private void loginAndRefresh() {
		Map<String, Object> params = new HashMap<>();
		// Without a saved token an empty string is sent.
		params.put("usertoken",(String) PrefsUtil.get(getActivity(), "token", ""));
		ApiClient.post(getActivity(), "loginByToken", params, new JsonListener() {
			@Override
			public void onJson(JSONObject object) {
				// The reply can arrive after the fragment is detached; stopping here keeps
				// getActivity() and the views from being used.
				if (!isAdded()) return;
				try {
					// If "uid" is missing, userId keeps its previous value and both checks below
					// still run with it.
					userId = object.getString("uid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The two chains are independent: each posts its own delayed request and its own
				// message.
				checkAuthStatus();//检查律师认证状态//下一步检查律师信息完善状态
				loadPersonalInfo();
			}
			@Override
			public void onText(String error) {
			}
			@Override
			public void onJsonError(JSONObject after) {
			}
		});
	}

	/**
	 * 消息处理 (a reply that comes after the page is gone is dropped)
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while the fragment is not added are dropped before any view or
			// getActivity() is touched.
			if (!isAdded()) return;
			switch (msg.what) {
			case MSG_AUTH_STATUS:
				try {
					authStatus = authStatusJson.getString("authstatus");
					// Saved before branching, so the next checkAuthStatus reads this value; a
					// stored "1" ends the network checks for this uid.
					PrefsUtil.put(getActivity(), "authenticate_status"+userId, authStatus);//认证状态保存到本地
					if (authStatus.equals("-1")) {//审核指派失败
						// A "fail_message" pref, when present, replaces the default failure text.
						authenticateText.setText(((String) PrefsUtil.get(getActivity(), "fail_message", getString(R.string.my_authenticate_failed))));
						authenticateText.setVisibility(View.VISIBLE);
						indicatorText.setVisibility(View.VISIBLE);
					} else if(authStatus.equals("0")) {//认证中
						authenticateText.setText(getString(R.string.my_authenticate_ing));
						authenticateText.setVisibility(View.VISIBLE);
						indicatorText.setVisibility(View.GONE);
					} else if(authStatus.equals("1")) {//认证成功
						authenticateText.setVisibility(View.GONE);
						indicatorText.setVisibility(View.GONE);
						// Success hides the notice for now, but the info check may show it again
						// with the imperfect-info text.
						checkInfoStatus();//认证成功然后才服务检查信息完善状态
					} else if (authStatus.equals("-2")) {//资料未提交(去申请)
						authenticateText.setText(((String) PrefsUtil.get(getActivity(), "fail_message", getString(R.string.my_authenticate_failed_not_commit))));
						authenticateText.setVisibility(View.VISIBLE);
						indicatorText.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case MSG_INFO_STATUS:
				// Saved whatever it is; only "1" lets later checks skip the server.
				PrefsUtil.put(getActivity(), "check_lawyer_info_status"+userId, infoStatus);//信息状态保存到本地
				if (infoStatus.equals("1")) {
					authenticateText.setVisibility(View.GONE);
					indicatorText.setVisibility(View.GONE);
				} else {
					authenticateText.setText(getString(R.string.my_infostatus_imperfect));
					authenticateText.setVisibility(View.VISIBLE);
					indicatorText.setVisibility(View.VISIBLE);
				}
				break;
					
			// Sent by loadPersonalInfo for both the cached and the network profile.
			case 3:
				try {
					// If "mpcode" is absent, mpCode keeps its earlier value; while it is null the
					// QR row ignores taps.
					mpCode = personalInfoJson.getString("mpcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The membership is kept as the "isvip" pref the VIP-only entries read.
				isVip = personalInfoJson.optInt("isvip") == 1;
				PrefsUtil.put(getActivity(), "isvip", isVip);
				// applyVipTheme only acts on true, so a false value changes no views here.
				applyVipTheme(isVip);
				try {
					// The whole reply is cached before its fields are read, so a missing field
					// later in this block still leaves the cache written, and the next
					// loadPersonalInfo reuses it.
					PrefsUtil.put(getActivity(), "personal_info"+userId, personalInfoJson.toString());
					String avatar = personalInfoJson.getString("avatarobject");
					ApiClient.loadImage(portraitView, avatar);//加载头像图片
					// For example, realname "张三" with practiceyear "5" shows "张三律师" and "执业：5年".
					lawyerNameText.setText(personalInfoJson.getString("realname")+"律师");
					practiceYearText.setText("执业："+personalInfoJson.getString("practiceyear")+"年");
					lawFirmText.setText(personalInfoJson.getString("workplace"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Every share outcome is ignored; opening the panel is all shareApp needs.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}
		@Override
		public void onResult(SHARE_MEDIA share_media) {
		}
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	};

	/**
	 * 绑定控件
	 */
	private void bindViews(View bindSource) {
		// All IDs come from the lb_fr_my layout inflated in onCreateView.
		shareLayout = bindSource.findViewById(R.id.bar_ll_share);
		myQrCodeLayout = bindSource.findViewById(R.id.my_ll_qrcode);
		authenticateText = bindSource.findViewById(R.id.my_tv_authenticate);
		indicatorText = bindSource.findViewById(R.id.my_tv_indicator);
		portraitView = bindSource.findViewById(R.id.my_iv_portrait);
		lawyerNameText = bindSource.findViewById(R.id.my_tv_laywer_name);
		practiceYearText = bindSource.findViewById(R.id.my_tv_practice_year);
		lawFirmText = bindSource.findViewById(R.id.my_tv_law_firm);
		personalInfoLayout = bindSource.findViewById(R.id.my_rl_personal_info);
		balanceLayout = bindSource.findViewById(R.id.my_rl_balance);
		homeLayout = bindSource.findViewById(R.id.my_rl_home);
		commonLayout = bindSource.findViewById(R.id.my_rl_common);
		orderLayout = bindSource.findViewById(R.id.my_rl_order);
		assessLayout = bindSource.findViewById(R.id.my_rl_assess);
		redPacketLayout = bindSource.findViewById(R.id.my_rl_red);
		sourceLayout = bindSource.findViewById(R.id.my_rl_source);
		ruleLayout = bindSource.findViewById(R.id.my_rl_rule);
		opinionLayout = bindSource.findViewById(R.id.my_rl_opinion);
		settingLayout = bindSource.findViewById(R.id.my_rl_setting);
		titleBarLayout = bindSource.findViewById(R.id.bar_rl_top);
		vipLayout = bindSource.findViewById(R.id.my_rl_vip);
		titleText = bindSource.findViewById(R.id.bar_tv_title);
		vipLogoText = bindSource.findViewById(R.id.my_tv_vip_logo);
		vipIconView = bindSource.findViewById(R.id.my_iv_vip);
		vipText = bindSource.findViewById(R.id.my_tv_vip);
		
		// Every clickable row sends its clicks to onClick, which switches on the view id.
		shareLayout.setOnClickListener(this);
		myQrCodeLayout.setOnClickListener(this);
		authenticateText.setOnClickListener(this);
		personalInfoLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		commonLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		assessLayout.setOnClickListener(this);
		redPacketLayout.setOnClickListener(this);
		sourceLayout.setOnClickListener(this);
		opinionLayout.setOnClickListener(this);
		ruleLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		
		// The notice stays hidden until a status message decides what to show.
		authenticateText.setVisibility(View.GONE);
		indicatorText.setVisibility(View.GONE);
	}
	
	
	/**
	 * vip样式
	 */
	private void applyVipTheme(boolean isVip){
		// Only the VIP look is set here; for false the layout keeps whatever it already shows.
		if (isVip) {
			titleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
			titleBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_title_bar));
			personalInfoLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_title_bar));
			lawyerNameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
			lawFirmText.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gold_da));
			vipLogoText.setVisibility(View.VISIBLE);
			vipIconView.setBackgroundResource(R.mipmap.lb_ic_star_select);
			vipText.setText(getString(R.string.my_lawyer_vip_my));
			myQrCodeLayout.setVisibility(View.VISIBLE);//只有VIP才显示二维码
			//设置沉浸式状态栏
			ImmersionBar.with(this).statusBarDarkFont(false).init();
			// main_ll_layout belongs to the host activity, so its background is painted to match
			// the light status-bar text.
			getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
		}
	}

	/**
	 * 分享APP
	 */
	private void shareApp(){
		// The shared web page uses the app logo as its thumbnail and the string resources as title
		// and description.
		Bitmap logo = BaseActivity.decodeShareLogo(getResources());
		UMImage imageLocal = new UMImage(getActivity(),logo);
		UMWeb web = new UMWeb("http://www.app-download.example/download.html");
		web.setThumb(imageLocal);
		web.setDescription(getString(R.string.my_share_description_content));
		web.setTitle(getString(R.string.my_share_description_title));
		// The panel offers exactly four platforms, and shareListener receives the outcome.
		new ShareAction(getActivity()).withMedia(web)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ
						, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
				.open();
	}
	
	/**
	 * 状态栏刷新
	 */
	@Override
	public void initImmersionBar() {
		// Same status-bar and background setup as the VIP branch of applyVipTheme, repeated when
		// the immersion bar is rebuilt.
		if (isVip) {
			ImmersionBar.with(this).statusBarDarkFont(false).init();
			getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
		}
	}

	/**
	 * 界面回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the personal-info screen started from onClick. Code 2, the VIP screens,
		// reads the profile again from the server, as the membership may have changed.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			checkAuthStatus();//检查律师认证状态//下一步检查律师信息完善状态
			loadPersonalInfo();//重新加载个人中心信息
		} else if (requestCode == 2) {
			// Removing the cached profile makes loadPersonalInfo take the network path, whatever
			// the VIP screen returned.
			PrefsUtil.remove(getActivity(), "personal_info"+userId);
			loadPersonalInfo();
		}
	}
	
	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View clicked) {
		switch (clicked.getId()) {
		case R.id.bar_ll_share://分享
			shareApp();
			break;
		case R.id.my_ll_qrcode://我的名片，即我的二维码
			// The QR screen gets the mpcode value as "result"; taps before a profile with it has
			// loaded do nothing.
			if (mpCode!=null) {
				Intent qrIntent = new Intent(getActivity(), PersonalInfoQrCodeActivity.class);
				qrIntent.putExtra("result", mpCode);
				startActivity(qrIntent);
			}
			break;
		case R.id.my_tv_authenticate://认证
		case R.id.my_rl_personal_info://个人信息
			// "0".equals stays null-safe when authStatus has not been read yet; while in review
			// only a toast is shown.
			if ("0".equals(authStatus)) {
				ToastUtil.show(getActivity(), getString(R.string.my_authenticat_tips));
			} else {
				// Request code 1 is what onActivityResult matches to refresh the status and
				// profile.
				startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);//个人信息
			}
			break;
		case R.id.my_rl_home://个人主页
			Intent lawyerHome = new Intent(getActivity(), LawyerInfoActivity.class);
			// The home page gets the uid and a fixed usertype of 2.
			lawyerHome.putExtra("uid", userId);
			lawyerHome.putExtra("usertype", 2);
			startActivity(lawyerHome);
			break;
		case R.id.my_rl_balance://钱包
			startActivity(new Intent(getActivity(), BalanceActivity.class));
			break;
		case R.id.my_rl_common://常用语
			Intent commonMsg = new Intent(getActivity(), CommonSentenceActivity.class);
			commonMsg.putExtra("activity_from", 8);
			startActivity(commonMsg);
			break;
		case R.id.my_rl_order://我的订单
			Intent orderIntent = new Intent(getActivity(), LawyerOrderActivity.class);
			orderIntent.putExtra("order_from", "lawyerOrderList");
			startActivity(orderIntent);
			break;
		case R.id.my_rl_assess://服务评价
			Intent assessIntent = new Intent(getActivity(), EvaluateActivity.class);
			startActivity(assessIntent);
			break;
		case R.id.my_rl_red://我的邀请红包
			Intent redPacketIntent = new Intent(getActivity(), RedPacketActivity.class);
			redPacketIntent.putExtra("uid", userId);
			redPacketIntent.putExtra("activity_from", 12);
			startActivity(redPacketIntent);
			break;
		case R.id.my_rl_source://我的资源
			Intent sourceIntent = new Intent(getActivity(), MyCaseLawyerActivity.class);
			startActivity(sourceIntent);
			break;
		case R.id.my_rl_opinion://意见建议
			startActivity(new Intent(getActivity(), OpinionActivity.class));
			break;
		case R.id.my_rl_rule://规则
			Intent rule = new Intent(getActivity(), RuleActivity.class);
			rule.putExtra("rule", "rule_lawyer");
			startActivity(rule);
			break;
		case R.id.my_rl_setting://设置
			Intent setting = new Intent(getActivity(), SettingActivity.class);
			setting.putExtra("SETTING", 2);
			// The current profile is passed as a JSON string when one has been read; otherwise
			// settings opens without it.
			if (personalInfoJson!=null) {
				setting.putExtra("result", personalInfoJson.toString());
			}
			startActivity(setting);
			break;
		case R.id.my_rl_vip://VIP
			// Both VIP screens use request code 2, so either return reloads the profile and with
			// it isVip.
			if (isVip) {
				startActivityForResult(new Intent(getActivity(), VipMyActivity.class), 2);
			} else {
				startActivityForResult(new Intent(getActivity(), VipBuyActivity.class), 2);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The VIP state stored last; the profile read (message 3) brings it up to date.
		isVip = (boolean) PrefsUtil.get(getContext(),"isvip",false);
		// Registers for pushed messages handled in onReceived; onResume and onHiddenChanged
		// register again.
		LawpaApplication.setMessageListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lb_fr_my, container, false);
		bindViews(view);
		// The stored flag styles the header at once, before the network profile arrives.
		applyVipTheme(isVip);
		// Each new view starts the full login and refresh chain.
		loginAndRefresh();		
		return view;
	}
	
	/**
	 * 友盟统计，切换到另一个页面时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("LawyerMyFragment");
	}

	/**
     * 融云消息监听
     */
	@Override
	public boolean onReceived(io.rong.imlib.model.Message messages, int i) {
		try {
			// A non-text message makes this cast throw, and the catch below ignores it, as it does
			// for a missing or malformed extra.
			TextMessage textMessage = (TextMessage) messages.getContent();
			String extra = textMessage.getExtra();
			JSONObject extraJson = new JSONObject(extra);
			String action = extraJson.getString("action");
			// Only these two actions rerun the login chain; any other action is ignored.
			if (action.equals("l_profile")||action.equals("l_authfail")) {// 个人资料修改 //律师认证信息审核失败
				loginAndRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false for every message, handled or not.
		return false;
	}
	
	/**
	 * 界面隐藏改变回调 
	 * hidden为true，就意味着此fragment被隐藏了，
	 * 为false就意味着被恢复。
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {//fragment恢复
			// Re-read from prefs because another screen or a push may have changed it while the
			// page was hidden.
			authStatus = (String) PrefsUtil.get(getActivity(), "authenticate_status"+userId, "");//认证状态，不为空，且为成功，直接检查下一步，否则重新登录刷新
			// Anything but "1" reruns the whole login chain, registering first for pushes again;
			// "1" needs only the info check.
			if (authStatus.equals("")||!authStatus.equals("1")) {
				LawpaApplication.setMessageListener(this);
				loginAndRefresh();
			} else {
				checkInfoStatus();
			}
			// Restores the VIP status-bar look that the hidden branch below resets.
			if (isVip) {
				ImmersionBar.with(this).statusBarDarkFont(false).init();
				getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_title_bar);
			}
		} else {// 隐藏fragment
			//隐藏时设置沉浸式状态栏
			ImmersionBar.with(this).statusBarDarkFont(true).init();
			// Hiding sets dark status-bar text and a white host background.
			getActivity().findViewById(R.id.main_ll_layout).setBackgroundResource(R.color.background_white); 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered again on each resume so this fragment receives pushed messages while shown.
		LawpaApplication.setMessageListener(this);
		MobclickAgent.onPageStart("LawyerMyFragment");//友盟统计
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The delayed status requests and their messages still waiting end with the page.
		messageHandler.removeCallbacksAndMessages(null);
	}

}
