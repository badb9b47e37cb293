/*
 * Hosts the lawyer-side main screen: three bottom tabs (home, messages, mine) share one content
 * container, along with the chat setup the messages tab relies on. onCreate reads a global state
 * from StateHolder and either redirects to the splash screen or builds the views, picks the
 * starting tab, registers custom chat message types and their display providers, logs in and
 * starts an update check. Tab changes go through switchFragment, which keeps currentFragment
 * pointing at the visible page. currentTab records the active tab so the conversation-count
 * callback can rebuild the messages page in place. A connection listener set on every resume
 * routes a kicked-offline event through a Handler to logout, which clears stored credentials and
 * offers a return to login.
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import badge.lib.view.BadgeView;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.callback.DismissCallback;
import cn.dorredor.lawpa.callback.FinishCallback;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.lawyer.msg.extension.ChatExtensionModule;
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplyEndMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplySettleMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplyrefundMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CArbitrateMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CCallMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CInfoNtfMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CNewPayMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CNotBidMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CServiceEndMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CSubmitArbitrateMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LAdviceInfoMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyEndMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LApplySettleMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LApplyrefundMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LCallMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LInfoNtfMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LNewPayMessage;
import cn.dorredor.lawpa.ui.user.msg.message.LNotBidMessage;
import cn.dorredor.lawpa.ui.user.msg.message.SInfoNtfMessage;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.AdviceInfoMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.AdviceInfoProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplyEndMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplyEndProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplyRefundMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplyRefundProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplySettleMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ApplySettleProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ArbitrateMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.CallMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.CallMessageProvider2;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.InfoNtfMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.InfoNtfMessageProvider2;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.NewPayMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.NewPayMessageProvider2;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.NotBidMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.NotBidMessageProvider2;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.SInfoNtfProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.ServiceEndMessageProvider;
import cn.dorredor.lawpa.ui.lawyer.msg.provider.SubmitArbitrateMessageProvider;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.login.SplashActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.OfflinePopup;

import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;

/**
 * Implements FinishCallback so that onFinish, whenever it is invoked, reloads the group
 * conversation count. The click listener is attached to all three tab layouts in initViews.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, FinishCallback {
	private Context context = this;
	/** 底部栏 3个布局 */
	private LinearLayout homeTab, msgTab, myTab;
	/** 消息标签下的小红点 */
	private LinearLayout redBadge;
	/** 底部栏 3个图标 */
	private ImageView homeIcon, msgIcon, myIcon;
	/** 底部栏 3个文字 */
	private TextView homeText, msgText, myText;
	/** 记录会话条数变化 */
	private int lastUnreadSize;
	/** 当前tab */
	private int currentTab;
	/** fragment */
	private Fragment homeFragment, currentFragment, myFragment;
	/**
	 * Kept apart from the other fragments because loadUnreadCount sets it to null when group
	 * conversations grow. That forces selectMsgTab to build a fresh conversation page.
	 */
	private LawyerMsgFragment msgFragment;
	private Conversation.ConversationType[] conversationTypes = null;
	/** 选择未读消息类型 */
	private final Conversation.ConversationType[] unreadTypes = {
			Conversation.ConversationType.PRIVATE,
			Conversation.ConversationType.SYSTEM,
			Conversation.ConversationType.GROUP,
			Conversation.ConversationType.PUBLIC_SERVICE,
			Conversation.ConversationType.APP_PUBLIC_SERVICE };

	private static cn.dorredor.lawpa.callback.DismissCallback listener = null;

	public static void setListener(DismissCallback l) {
		listener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only states -1 and 2 are handled: -1 sends the user to SplashActivity and ends this
		// screen, and 2 builds it. Any other value leaves the activity with no content view and
		// nothing registered.
		switch (StateHolder.getInstance().getState()) {
		case -1:
			redirectToSplash();
			break;

		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.lb_ac_main);
			ActivityStack.getInstance().addActivity(this);
			// The uid saved in preferences, or "0" when none was saved, sets the user type before
			// the fragments are created. applyLoginInfo later overwrites both the stored uid and
			// the user type with the server value.
			String uidStr = (String) PrefsUtil.get(context, "uid", "0");
			UserSession.setUserType(uidStr);
			initViews();
			// An activity_from extra of 0, or no extra at all, opens the home tab; any other value
			// opens the mine tab first.
			if (getIntent().getIntExtra("activity_from", 0) == 0) {
				initHomeFragment();

			} else {
				initMyFragment();
			}

			// The chat extension, message types and display providers are set up here, before any
			// login connects the chat client, and the types are registered before the templates.
			replaceExtensionModule();

			registerMessageTypes();

			registerMessageTemplates();

			// A user_info extra carries a login response fetched elsewhere: result 0 shows its
			// msg, result 1 applies its data object, and any other result does nothing. Without
			// the extra, the stored token is used instead. Only the token path also hands the
			// response to UserManager.
			String user_info = getIntent().getStringExtra("user_info");
			if (user_info != null) {
				JSONObject objc;
				try {
					objc = new JSONObject(user_info);
					int result = objc.getInt("result");
					String msg = objc.getString("msg");
					if (result == 0) {
						ToastUtil.show(context, msg);
					} else if (result == 1) {
						JSONObject data = objc.getJSONObject("data");
						applyLoginInfo(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loginByToken();
			}
			// checkUpdate runs first so that the update URL and parser are configured before
			// check() starts the request.
			checkUpdate();
			org.lzh.framework.updatepluginlib.UpdateBuilder.create().check();
			break;

		default:
			break;
		}
	}

	/**
	 * overridePendingTransition(0, 0) removes the transition animation, and finish keeps this
	 * activity off the back stack.
	 */
	protected void redirectToSplash() {
		Intent intent = new Intent(MainActivity.this, SplashActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Finds the first DefaultExtensionModule registered with the extension manager and swaps it
	 * for a ChatExtensionModule. If the list is null or holds no default module, nothing is
	 * registered and the existing modules stay as they are.
	 */
	public void replaceExtensionModule() {
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance()
				.getExtensionModules();
		IExtensionModule defaultModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(
						defaultModule);
				RongExtensionManager.getInstance().registerExtensionModule(
						new ChatExtensionModule());
			}
		}

	}

	/**
	 * Registers twenty custom message classes with the chat library: eight L-prefixed classes,
	 * eleven C-prefixed classes and SInfoNtfMessage. Every class is registered on each launch of
	 * this screen.
	 */
	private void registerMessageTypes() {
		RongIM.registerMessageType(LNewPayMessage.class);
		RongIM.registerMessageType(LAdviceInfoMessage.class);
		RongIM.registerMessageType(LApplyrefundMessage.class);
		RongIM.registerMessageType(LApplySettleMessage.class);
		RongIM.registerMessageType(LApplyEndMessage.class);
		RongIM.registerMessageType(LCallMessage.class);
		RongIM.registerMessageType(LNotBidMessage.class);
		RongIM.registerMessageType(LInfoNtfMessage.class);

		RongIM.registerMessageType(CNewPayMessage.class);
		RongIM.registerMessageType(CAdviceInfoMessage.class);
		RongIM.registerMessageType(CApplyrefundMessage.class);
		RongIM.registerMessageType(CApplySettleMessage.class);
		RongIM.registerMessageType(CApplyEndMessage.class);
		RongIM.registerMessageType(CCallMessage.class);
		RongIM.registerMessageType(CNotBidMessage.class);
		RongIM.registerMessageType(CInfoNtfMessage.class);
		RongIM.registerMessageType(CServiceEndMessage.class);
		RongIM.registerMessageType(CArbitrateMessage.class);
		RongIM.registerMessageType(CSubmitArbitrateMessage.class);
		RongIM.registerMessageType(SInfoNtfMessage.class);
	}

	/**
	 * Registers twenty display providers, eight and then twelve, matching the twenty classes in
	 * registerMessageTypes by count.
	 */
	private void registerMessageTemplates() {
		RongIM.getInstance().registerMessageTemplate(
				new NewPayMessageProvider2());
		RongIM.getInstance().registerMessageTemplate(
				new AdviceInfoMessageProvider());
		RongIM.getInstance().registerMessageTemplate(
				new ApplyRefundMessageProvider());
		RongIM.getInstance().registerMessageTemplate(
				new ApplySettleMessageProvider());
		RongIM.getInstance().registerMessageTemplate(
				new ApplyEndMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new CallMessageProvider2());
		RongIM.getInstance().registerMessageTemplate(new NotBidMessageProvider2());
		RongIM.getInstance().registerMessageTemplate(
				new InfoNtfMessageProvider2());

		RongIM.getInstance().registerMessageTemplate(new NewPayMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new AdviceInfoProvider());
		RongIM.getInstance().registerMessageTemplate(new ApplyRefundProvider());
		RongIM.getInstance().registerMessageTemplate(new ApplySettleProvider());
		RongIM.getInstance().registerMessageTemplate(new ApplyEndProvider());
		RongIM.getInstance().registerMessageTemplate(new CallMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new NotBidMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new InfoNtfMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new ServiceEndMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new ArbitrateMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new SubmitArbitrateMessageProvider());
		RongIM.getInstance().registerMessageTemplate(new SInfoNtfProvider());
	}

	/**
	 * Points the update library at the URL saved under "url", which is empty when none is saved.
	 * It also supplies a parser for the server's result/msg/data reply.
	 */
	private void checkUpdate() {
		String url = (String) PrefsUtil.get(context, "url", "");
		UpdateConfig.getConfig().setUrl(url).setUpdateParser(new org.lzh.framework.updatepluginlib.base.UpdateParser() {

			@Override
			public org.lzh.framework.updatepluginlib.model.Update parse(String updateJson) throws Exception {
				org.lzh.framework.updatepluginlib.model.Update updateInfo = new org.lzh.framework.updatepluginlib.model.Update();
				JSONObject objc;
				try {
					objc = new JSONObject(updateJson);
					int result = objc.getInt("result");
					String msg = objc.getString("msg");
					// Result 0 shows msg and returns the blank Update built above, and any result
					// other than 1 also returns it blank. A JSONException is printed and the
					// partly filled Update is returned. A NumberFormatException from parseInt is
					// not caught and leaves through the throws clause.
					if (result == 0) {
						ToastUtil.show(context, msg);
					} else if (result == 1) {
						JSONObject data = objc.getJSONObject("data");
						JSONObject appReleaseInfo = data
								.getJSONObject("appReleaseInfo");
						int ver = Integer.parseInt(appReleaseInfo
								.getString("minver"));
						// The forced flag is true only when the server's minver is above the
						// installed versionCode, for example minver 12 against installed 10. An
						// equal value gives false.
						if (ver > getVersionCode()) {
							updateInfo.setForced(true);
						} else {
							updateInfo.setForced(false);
						}
						// Ignoring is always disabled, and the version code comes from the release
						// id field rather than from minver.
						updateInfo.setIgnore(false);
						updateInfo.setUpdateContent(appReleaseInfo.getString("updatedesc"));
						updateInfo.setUpdateUrl(appReleaseInfo.getString("downloadurl"));
						updateInfo.setVersionCode(Integer.parseInt(appReleaseInfo
								.getString("id")));
						updateInfo.setVersionName(appReleaseInfo.getString("ver"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return updateInfo;
			}
		});
	}

	/**
	 * Returns the installed versionCode, or 0 if the package lookup fails. With 0, any positive
	 * minver makes the update forced.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// A new KickedOfflineListener is set on every resume, replacing whatever connection
		// listener the chat library held.
		RongIM.setConnectionStatusListener(new KickedOfflineListener());
	}
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 使用token自动登录
	 */
	private void loginByToken() {
		// Sends the token saved under "token", which is an empty string when none is stored. A
		// JSON reply is saved through UserManager and then applied by applyLoginInfo; a plain
		// string reply is ignored.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertoken", (String) PrefsUtil.get(context, "token", ""));
		ApiClient.request(context, "loginByToken", params, new JsonStringListener() {

			@Override
			public void onJsonData(JSONObject objc) {
				UserManager.getInstance().saveUser(objc);
				applyLoginInfo(objc);
			}

			@Override
			public void onString(String res) {

			}
		});
	}

	/**
	 * Every field is read with getString, so a missing key throws JSONException and stops the
	 * method at that point. For example, a reply without mobile has already set the chat user
	 * info, the user type and the stored uid, but never sets the role or calls RongIM.connect.
	 */
	private void applyLoginInfo(JSONObject jsonObject) {
		try {
			String rongToken = jsonObject.getString("rongcloud_token");
			String uid = jsonObject.getString("uid");
			String userName = jsonObject.getString("username");

			String avatarobject = jsonObject.getString("avatarobject");
			RongIM.getInstance().setCurrentUserInfo(
					new UserInfo(uid, userName, Uri.parse(avatarobject)));
			UserSession.setUserType(uid);
			PrefsUtil.put(context, "uid", uid);
			UserSession.setMobileNumber(jsonObject.getString("mobile"));
			UserSession.setRole(jsonObject.getString("usertype"));
			// All three connection callbacks are empty, so a wrong token or a connection error
			// produces no response here.
			RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {

				}

				@Override
				public void onSuccess(String userId) {

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// findViewById
		homeTab = findViewById(R.id.main_ll_home);
		msgTab = findViewById(R.id.main_ll_msg);
		myTab = findViewById(R.id.main_ll_my);
		// 消息标签界面红点点
		redBadge = findViewById(R.id.main_ll_redbadge);
		// The badge is bound to the red-dot layout right after that layout is found, before the
		// tab listeners are set.
		setupUnreadBadge(redBadge);
		// 底部3个图标
		homeIcon = findViewById(R.id.main_iv_home);
		msgIcon = findViewById(R.id.main_iv_msg);
		myIcon = findViewById(R.id.main_iv_my);
		// 底部3个文字
		homeText = findViewById(R.id.main_tv_home);
		msgText = findViewById(R.id.main_tv_msg);
		myText = findViewById(R.id.main_tv_my);

		// 设置点击事件
		homeTab.setOnClickListener(this);
		msgTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
	}

	/**
	 * 设置未读消息提醒小红点
	 */
	private void setupUnreadBadge(View v) {
		// The badge starts at 0 and then shows the count the chat library reports for the types in
		// unreadTypes. Discussion conversations are not among them, so they are not counted.
		final BadgeView badge = new BadgeView(this);
		badge.setBadgeTextSize(5.0F, true);
		badge.setShowShadow(false);
		badge.bindTarget(v);
		badge.setBadgeNumber(0);
		RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
				new RongIM.OnReceiveUnreadCountChangedListener() {

					@Override
					public void onMessageIncreased(int count) {
						badge.setBadgeNumber(count);
					}
				}, unreadTypes);
	}

	/**
	 * 构建会话界面并设置显示会话页面
	 */
	private LawyerMsgFragment createConversationFragment() {
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("lb_ac_msg_conversationlist")
				.appendQueryParameter(
						Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(
						Conversation.ConversationType.GROUP.getName(), "false")
				.appendQueryParameter(
						Conversation.ConversationType.DISCUSSION.getName(),
						"false")
				.appendQueryParameter(
						Conversation.ConversationType.PUBLIC_SERVICE.getName(),
						"false")
				.appendQueryParameter(
						Conversation.ConversationType.APP_PUBLIC_SERVICE
								.getName(), "false")
				.appendQueryParameter(
						Conversation.ConversationType.SYSTEM.getName(), "false")
				.build();
		LawyerMsgFragment fragment = new LawyerMsgFragment();
		fragment.setUri(uri);
		return fragment;
	}

	/**
	 * Reacts only to KICKED_OFFLINE_BY_OTHER_CLIENT and ignores every other status. It posts to
	 * handler instead of calling logout directly, so logout runs on the thread that owns handler.
	 */
	private class KickedOfflineListener implements
			RongIMClient.ConnectionStatusListener {

		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

			switch (connectionStatus) {

			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called only from onCreate. currentFragment and the bar colours are set only when the
	 * fragment is newly added, which gives the first switchFragment call a page to hide.
	 */
	private void initHomeFragment() {
		// 设置选中的就是首页和首页字体
		currentTab = 1;
		if (homeFragment == null) {
			homeFragment = new LawyerHomeFragment();
		}
		if (!homeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_ll_content, homeFragment).commit();
			currentFragment = homeFragment;
			homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
			homeText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_press));
			msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
			msgText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_normal));
			myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
			myText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_normal));
		}
	}

	/**
	 * Mirrors initHomeFragment for the mine tab, with currentTab 3 and only the mine icon and text
	 * highlighted.
	 */
	private void initMyFragment() {
		// 设置选中的就是我的和我的字体
		currentTab = 3;
		if (myFragment == null) {
			myFragment = new LawyerMyFragment();
		}
		if (!myFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_ll_content, myFragment).commit();
			currentFragment = myFragment;
			homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
			homeText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_normal));
			msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
			msgText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_normal));
			myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
			myText.setTextColor(getResources().getColor(
					R.color.font_bottom_tab_press));
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab layout maps to its select method. Clicking the tab already shown still runs
		// that method, but switchFragment then leaves the fragments alone.
		switch (view.getId()) {
		case R.id.main_ll_home:
			selectHomeTab();
			break;
		case R.id.main_ll_msg:
			selectMsgTab();
			break;
		case R.id.main_ll_my:
			selectMyTab();
			break;
		default:
			break;
		}
	}

	/**
	 * The home fragment is built once and reused. The bar is repainted with home highlighted even
	 * when home was already showing.
	 */
	private void selectHomeTab() {
		currentTab = 1;
		if (homeFragment == null) {
			homeFragment = new LawyerHomeFragment();
		}
		switchFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
		homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
		homeText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_press));
		msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
		msgText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
		myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
		myText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
	}

	@Override
	public void onFinish() {
		// Reloading the group conversation count is the only effect of the finish callback.
		loadUnreadCount();
	}

	/**
	 * 加载群组会话列表，数量增加时刷新消息页
	 */
	private void loadUnreadCount() {
		// Fetches only GROUP conversations, and the count used below is the number of those
		// conversations rather than unread messages. A null list throws inside the try block and
		// is only printed.
		RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {

			@Override
			public void onSuccess(Object data) {
				onConversations((List<Conversation>) data);
			}

			public void onConversations(List<Conversation> data) {
				try {
					// For example, lastUnreadSize 0 with 3 conversations only stores 3. A later
					// result of 4 drops msgFragment; if the messages tab is showing, a new page is
					// built and shown at once, and otherwise the next selectMsgTab builds it. A
					// drop to 2 changes nothing, and lastUnreadSize stays 3.
					int newUnreadSize = data.size();
					if (newUnreadSize > lastUnreadSize) {
						if (lastUnreadSize != 0) {
							msgFragment = null;
							if (currentTab == 2) {
								msgFragment = createConversationFragment();
								switchFragment(getSupportFragmentManager().beginTransaction(),
										msgFragment);
								homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
								homeText.setTextColor(getResources().getColor(
										R.color.font_bottom_tab_normal));
								msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_yes);
								msgText.setTextColor(getResources().getColor(
										R.color.font_bottom_tab_press));
								myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
								myText.setTextColor(getResources().getColor(
										R.color.font_bottom_tab_normal));
							}
						}
						lastUnreadSize = newUnreadSize;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {

			}
		}, Conversation.ConversationType.GROUP);
	}

	private void selectMsgTab() {
		// Setting currentTab to 2 is what lets loadUnreadCount rebuild the messages page while it
		// is visible.
		currentTab = 2;
		// Each selection reuses msgFragment and builds a new conversation page only when none exists.
		if (msgFragment == null) {
			msgFragment = createConversationFragment();
		}
		switchFragment(getSupportFragmentManager().beginTransaction(), msgFragment);
		homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
		homeText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
		msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_yes);
		msgText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_press));
		myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
		myText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
	}

	private void selectMyTab() {
		currentTab = 3;
		// A new LawyerMyFragment replaces the held one when none exists or when UserSession
		// reports authenticated. The flag is cleared at once, so one set flag causes one rebuild.
		if (myFragment == null || UserSession.isAuthenticated()) {
			UserSession.setAuthenticated(false);
			myFragment = new LawyerMyFragment();
		}
		switchFragment(getSupportFragmentManager().beginTransaction(), myFragment);
		homeIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
		homeText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
		msgIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
		msgText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_normal));
		myIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
		myText.setTextColor(getResources().getColor(
				R.color.font_bottom_tab_press));
	}

	/**
	 * Hides currentFragment, then either adds the target to main_ll_content the first time or
	 * shows it when it was already added, and commits the given transaction. Asking for the page
	 * already shown does nothing. currentFragment must be non-null, which initHomeFragment or
	 * initMyFragment arranges in onCreate.
	 */
	private void switchFragment(FragmentTransaction transaction, Fragment fragment) {
		Log.i("TAG", "addOrShowFragment: ==");
		if (currentFragment == fragment) {
			Log.i("TAG", "addOrShowFragment: == fragment is currentFragment");
		} else {
			if (!fragment.isAdded()) { // 先判断是否被add过
				Log.i("TAG", "addOrShowFragment: == fragment isAdded");
				transaction.hide(currentFragment)
						.add(R.id.main_ll_content, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中

			} else {
				Log.i("TAG", "addOrShowFragment: == fragment is notAdded");
				transaction.hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
			}
			currentFragment = fragment;
		}
	}

	/**
	 * Starts at 0, so the first back press always falls outside the 2000 ms window.
	 */
	private long lastBackPressTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in every case. A press more than 2000 ms after the recorded one shows a
		// toast and records the time, and a later press within the window finishes the activity.
		// For example, presses at t and t+1500 exit, while presses at t and t+2500 show the toast
		// twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出律霸", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在另一设备登录被踢下线时，清除token并提示回到登录页
	 */
	private void logout() {

		// The token and user data are cleared before the popup appears, so they are gone even if
		// the user never confirms.
		PrefsUtil.remove(context, "token");
		UserManager.getInstance().clear();
		OfflinePopup popup = new OfflinePopup(this,
				new OfflinePopup.OnConfirmListener() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes the activities of the current
						// task, this one included. The saved mobile number is passed to the login
						// screen under the key moble_number.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("moble_number",
								UserSession.getMobileNumber());
						startActivity(intent);
					}
				});
		popup.showPopupWindow();
	}

	/**
	 * Created when the activity is constructed, so it handles messages on that thread. Any message
	 * it receives, whatever its what value, triggers logout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			logout();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the share API so that share flows started from this
		// screen receive their results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
