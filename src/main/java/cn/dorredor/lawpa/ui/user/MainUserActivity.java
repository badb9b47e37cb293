package cn.dorredor.lawpa.ui.user;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.callback.DismissCallback;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.login.SplashActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.home.FastAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.msg.extension.MessageExtensionModule;
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplyEndMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplySettleMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CApplyrefundMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CArbitrateMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CCallMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CInfoNtfMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CNewPayMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CNotBidMessage;
import cn.dorredor.lawpa.ui.user.msg.message.CRoundRemindMessage;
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
import cn.dorredor.lawpa.ui.user.msg.provider.AdviceInfoMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.AdviceInfoProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.ApplyEndProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.ApplyRefundProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.ApplySettleMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.ApplySettleProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.ArbitrateMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.CServiceEndProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.CSubmitArbitrateProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.CallMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.CallMessageProvider2;
import cn.dorredor.lawpa.ui.user.msg.provider.InfoNtfMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.LAdviceInfoProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.LApplyEndProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.LApplyRefundProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.NewPayMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.NewPayMessageProvider2;
import cn.dorredor.lawpa.ui.user.msg.provider.NotBidMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.NotBidMessageProvider2;
import cn.dorredor.lawpa.ui.user.msg.provider.RoundRemindMessageProvider;
import cn.dorredor.lawpa.ui.user.msg.provider.SystemInfoNtfMessageProvider;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.OfflinePopup;

import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import badge.lib.view.BadgeView;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.UpdateConfig;

/**
 * 主页面
 */
public class MainUserActivity extends FragmentActivity implements View.OnClickListener {
    private static final int ONE_CONSTANT = 1;
    private static DismissCallback sharedDataCallback = null;
    /**
     * The field is static, so the listener set by another class is shared by every instance of
     * this activity and outlives any one of them.
     */
    private static DismissCallback sharedListener = null;
    private Context x = this;
    private long lastBackPressTime;
    private int pendingIndex;

    private LinearLayout bottomHomeTab;
    private LinearLayout bottomNewsTab;
    private LinearLayout bottomAskTab;
    private LinearLayout bottomMsgTab;
    private LinearLayout bottomMyTab;

    private ImageView homeTabIcon;
    private ImageView newsTabIcon;
    private ImageView askTabIcon;
    private ImageView msgTabIcon;
    private ImageView myTabIcon;

    private TextView homeTabLabel;
    private TextView newsTabLabel;
    private TextView askTabLabel;
    private TextView msgTabLabel;
    private TextView myTabLabel;

    private LinearLayout redBadgeLayout;

    private Fragment currentFragment;
    private Fragment homeFragment;
    private Fragment newsFragment;
    private Fragment askFragment;
    private Fragment myFragment;
    private GroupChatListFragment conversationFragment;

    private Conversation.ConversationType[] conversationTypes = null;
    /**
     * These are the conversation types whose unread counts feed the bottom badge. DISCUSSION is
     * not among them, though the conversation list configures it.
     */
    private final Conversation.ConversationType[] supportedConversationTypes = {
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.SYSTEM,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE,};

    // 当前标签：1 首页，3 发布，4 消息，5 我的
    private int currentTab;

    /**
     * The handler is built during field initialization on the main thread, so handleMessage runs
     * there even when the connection listener is called from another thread. The message contents
     * are ignored: any message shows the relogin popup.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showReloginDialog();
        }
    };

    public static void setSharedDataCallback(DismissCallback callback) {
        sharedDataCallback = callback;
    }

    public static void setSharedListener(DismissCallback completeCallback) {
        sharedListener = completeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only states -1 and 2 are handled. Any other state sets no layout and runs none of the
        // setup below.
        switch (StateHolder.getInstance().getState()) {
            case -1:
                redirectToSplash();
                break;

            case 2:
                setContentView(R.layout.lb_u_ac_main);
                ActivityStack.getInstance().addActivity(this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                replaceDefaultExtensionModule();
                registerMessageTypes();
                registerMessageTemplates();
                // This has to run before showHomeTab or showMyTab, which set images and colors on
                // the fields bound here.
                bindViews();

                // When the extra is missing or 0, the home tab opens. Any other value opens the
                // user center tab.
                int activityFrom = getIntent().getIntExtra("activity_from", 0);
                if (activityFrom == 0) {
                    showHomeTab();
                } else {
                    showMyTab();
                }


                // When user_info is present, it is the login result: result 0 shows msg, result 1
                // connects with its "data" object, and any other result does nothing. Only a
                // missing extra falls back to the stored token. A parse failure is just logged,
                // and there is no token login then.
                String userInfo = getIntent().getStringExtra("user_info");

                if (userInfo != null) {
                    try {
                        JSONObject o = new JSONObject(userInfo);
                        int result = o.getInt("result");
                        String msg = o.getString("msg");

                        if (result == 0) {
                            ToastUtil.show(x, msg);
                        } else if (result == 1) {
                            // 连接融云服务器。
                            connectRongCloud(o.getJSONObject("data"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loginWithToken();
                }


                // 检测更新
                checkForUpdate();
                org.lzh.framework.updatepluginlib.UpdateBuilder.create().check();
                break;
        }
    }

    // 检测更新
    private void checkForUpdate() {
        // When the "url" pref was never stored, the empty string is passed.
        String url = (String) PrefsUtil.get(x, "url", "");
        UpdateConfig.getConfig()
                .setUrl(url)
                .setUpdateParser(new UpdateParser() {
                    @Override
                    public org.lzh.framework.updatepluginlib.model.Update parse(String json) throws Exception {
                        org.lzh.framework.updatepluginlib.model.Update type = new org.lzh.framework.updatepluginlib.model.Update();
                        try {
                            JSONObject o = new JSONObject(json);
                            int result = o.getInt("result");
                            String msg = o.getString("msg");

                            if (result == 0) {
                                ToastUtil.show(x, msg);
                            } else if (result == 1) {
                                JSONObject appReleaseInfo = o.getJSONObject("data").getJSONObject("appReleaseInfo");
                                // The flag is true only when minver is strictly greater than the
                                // installed versionCode. For example, minver "12" against
                                // installed 10 gives true, and "12" against 12 gives false. If the
                                // package lookup fails, the installed code reads as 0, so any
                                // minver above 0 gives true.
                                if (Integer.parseInt(appReleaseInfo.getString("minver")) > getVersionCode()) {
                                    type.setForced(true);
                                } else {
                                    type.setForced(false);
                                }
                                type.setIgnore(false);
                                type.setUpdateContent(appReleaseInfo.getString("updatedesc"));
                                type.setUpdateUrl(appReleaseInfo.getString("downloadurl"));
                                type.setVersionCode(Integer.parseInt(appReleaseInfo.getString("id")));
                                type.setVersionName(appReleaseInfo.getString("ver"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return type;
                    }
                });
    }

    /**
     * 获取本地软件版本号
     */
    public int getVersionCode() {
        int versionCode = 0;
        PackageManager packageManager = this.getPackageManager();
        try {
            // On NameNotFoundException, versionCode stays 0.
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    protected void redirectToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        // Passing 0, 0 means no transition animation, so the hand-off to the splash screen is not
        // visible.
        overridePendingTransition(0, 0);
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the extra is missing, the default is 6, which matches no case. Only 9 restarts
        // through the splash screen. getIntent() still returns the intent that created the
        // activity, because this intent is not stored.
        int action = intent.getIntExtra("key_home_action", 6);
        switch (action) {
            case 9:
                redirectToSplash();
                break;
        }
    }


    // 替换融云默认的扩展模块
    public void replaceDefaultExtensionModule() {
        // The swap happens only when a DefaultExtensionModule is in the list. With a null list, or
        // no default present, nothing is registered. After a swap the default is gone, so a
        // repeated call adds no second MessageExtensionModule.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
            }
        }
    }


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
        RongIM.registerMessageType(CRoundRemindMessage.class);
    }

    private void registerMessageTemplates() {
        RongIM.getInstance().registerMessageTemplate(new NewPayMessageProvider2());
        RongIM.getInstance().registerMessageTemplate(new LAdviceInfoProvider());
        RongIM.getInstance().registerMessageTemplate(new LApplyRefundProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplySettleMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new LApplyEndProvider());
        RongIM.getInstance().registerMessageTemplate(new CallMessageProvider2());
        RongIM.getInstance().registerMessageTemplate(new NotBidMessageProvider2());
        RongIM.getInstance().registerMessageTemplate(new InfoNtfMessageProvider());

        RongIM.getInstance().registerMessageTemplate(new NewPayMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new AdviceInfoProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplyRefundProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplySettleProvider());
        RongIM.getInstance().registerMessageTemplate(new ApplyEndProvider());
        RongIM.getInstance().registerMessageTemplate(new CallMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new NotBidMessageProvider());

        RongIM.getInstance().registerMessageTemplate(new AdviceInfoMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new CServiceEndProvider());
        RongIM.getInstance().registerMessageTemplate(new ArbitrateMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new CSubmitArbitrateProvider());

        RongIM.getInstance().registerMessageTemplate(new SystemInfoNtfMessageProvider());
        RongIM.getInstance().registerMessageTemplate(new RoundRemindMessageProvider());
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // A new listener is set on every resume. The setter keeps one listener, and only
        // KICKED_OFFLINE_BY_OTHER_CLIENT leads to the popup.
        RongIM.setConnectionStatusListener(new KickedOfflineListener());
    }


    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private class KickedOfflineListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    // The callback's thread is not assumed; the popup is posted through the
                    // main-thread handler.
                    refreshHandler.sendEmptyMessage(0);
                    break;
            }
        }
    }

    private void loginWithToken() {
        Map<String, Object> params = new HashMap<>();
        // When no token is stored, the request still goes out with an empty usertoken.
        params.put("usertoken", (String) PrefsUtil.get(x, "token", ""));
        ApiClient.request(x, "loginByToken", params, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                // The whole response is passed on. connectRongCloud reads rongcloud_token, uid and
                // the other keys at the top level of the object it receives.
                UserManager.getInstance().saveUser(json);
                connectRongCloud(json);
            }

            @Override
            public void onString(String json) {

            }
        });
    }

    /**
     * Every key read below is required. A missing key throws JSONException, which is only logged,
     * and RongIM.connect is then never called. Values stored before the missing key stay stored.
     * For example, without "mobile" the current user info and the "uid" pref are already set, but
     * there is no connection.
     */
    private void connectRongCloud(JSONObject data) {
        try {
            String token = data.getString("rongcloud_token");
            String uid = data.getString("uid");
            String username = data.getString("username");
            String username2 = NameFormatter.format(username);
            String avatarUrl = data.getString("avatarobject");

            Uri uri = Uri.parse(avatarUrl);
            io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(uid, username2, uri);
            RongIM.getInstance().setCurrentUserInfo(userInfo);

            UserSession.setUserType(uid);
            PrefsUtil.put(x, "uid", uid);
            UserSession.setMobileNumber(data.getString("mobile"));
            UserSession.setRole(data.getString("usertype"));

            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(Object o) {
                    onUserConnected((String) o);
                }

                public void onUserConnected(String uid) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onTokenIncorrect() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void bindViews() {
        bottomHomeTab = findViewById(R.id.main_ll_home);
        bottomNewsTab = findViewById(R.id.main_ll_news);
        bottomAskTab = findViewById(R.id.main_ll_ask);
        bottomMsgTab = findViewById(R.id.main_ll_msg);
        bottomMyTab = findViewById(R.id.main_ll_my);

        redBadgeLayout = findViewById(R.id.main_ll_redbadge);
        initUnreadBadge(redBadgeLayout);

        homeTabIcon = findViewById(R.id.main_iv_home);
        newsTabIcon = findViewById(R.id.main_iv_news);
        askTabIcon = findViewById(R.id.main_iv_ask);
        msgTabIcon = findViewById(R.id.main_iv_msg);
        myTabIcon = findViewById(R.id.main_iv_my);

        homeTabLabel = findViewById(R.id.main_tv_home);
        newsTabLabel = findViewById(R.id.main_tv_news);
        askTabLabel = findViewById(R.id.main_tv_ask);
        msgTabLabel = findViewById(R.id.main_tv_msg);
        myTabLabel = findViewById(R.id.main_tv_my);

        bottomHomeTab.setOnClickListener(this);
        bottomNewsTab.setOnClickListener(this);
        bottomAskTab.setOnClickListener(this);
        bottomMsgTab.setOnClickListener(this);
        bottomMyTab.setOnClickListener(this);
    }


    /**
     * 初始化未读消息badge UI
     */
    private void initUnreadBadge(View badgeView) {
        final BadgeView badge = new BadgeView(this);
        badge.setBadgeTextSize(2.0F, true);
        badge.setShowShadow(false);
        badge.bindTarget(badgeView);
        badge.setBadgeNumber(0);

        // Counts are reported only for the five types in supportedConversationTypes, and each
        // count is passed straight to the badge.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int i) {
                badge.setBadgeNumber(i);
            }
        }, supportedConversationTypes);
    }


    private GroupChatListFragment createConversationFragment() {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("lb_ac_msg_conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                .build();

        GroupChatListFragment fragment = new GroupChatListFragment();
        fragment.setUri(uri);
        return fragment;
    }


    /**
     * 首页
     */
    private void showHomeTab() {
        // This is used only at startup, when nothing is shown yet, so it adds without hiding
        // anything. If the fragment is already added, currentFragment and the tab colors are left
        // untouched, but currentTab is still set.
        currentTab = 1;
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (!homeFragment.isAdded()) { // 先判断是否被add过
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_ll_content, homeFragment)
                    .commit();
            currentFragment = homeFragment;
            homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
            homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

            newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
            newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
            msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
            myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
        }
    }


    /**
     * 我的界面
     */
    private void showMyTab() {
        // Same startup-only pattern as showHomeTab, with the user center tab highlighted.
        currentTab = 5;
        if (myFragment == null) {
            myFragment = new UserCenterFragment();
        }
        if (!myFragment.isAdded()) { // 先判断是否被add过
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_ll_content, myFragment)
                    .commit();
            currentFragment = myFragment;
            homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
            homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
            newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
            msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

            myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
            myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_ll_home: // 首页
                selectHomeTab();
                break;
            case R.id.main_ll_news: // 找律师
                startActivity(new Intent(this, FindLawyerActivity.class));
                break;
            case R.id.main_ll_ask: // 快速咨询
                startActivity(new Intent(this, FastAdviceActivity.class));
                break;
            case R.id.main_ll_msg: // 消息
                selectMsgTab();
                break;
            case R.id.main_ll_my: // 我的
                selectMyTab();
                break;
            default:
        }
    }


    /**
     * 首页
     */
    private void selectHomeTab() {
        // sharedListener fires only when homeFragment already existed and the previous tab was not
        // 1. Creating the home fragment for the first time, or tapping home while on home, never
        // notifies.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        } else {
            // 从其他标签切回首页时通知回调
            if (sharedListener != null && currentTab != 1) {
                sharedListener.onDismiss();
            }
        }
        currentTab = 1;
        switchFragment(getSupportFragmentManager().beginTransaction(), homeFragment);

        homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_yes);
        homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

        newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
        newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
        msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
        myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
    }


    /**
     * 显示首页 fragment，底部标签全部置为未选中
     */
    private void selectAskTab() {
        // currentTab becomes 3 while the home fragment is shown. A later selectHomeTab therefore
        // sees currentTab != 1 and fires sharedListener.
        currentTab = 3;
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchFragment(getSupportFragmentManager().beginTransaction(), homeFragment);

        homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
        homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
        newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
        msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
        myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
    }


    /**
     * 第四个页面，消息
     */
    private void selectMsgTab() {
        currentTab = 4;
        // A new fragment is built on every tap. It is never the same instance as currentFragment
        // and never already added, so it always takes the add branch of switchFragment, even when
        // the message tab is already showing.
        GroupChatListFragment fragment = createConversationFragment();
        switchFragment(getSupportFragmentManager().beginTransaction(), fragment);

        homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
        homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
        newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_yes);
        msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));

        myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_no);
        myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));
    }


    /**
     * 第五个页面，我的页面
     */
    private void selectMyTab() {
        currentTab = 5;
        // The fragment is rebuilt when none exists or when the UserSession authenticated flag is
        // set. The flag is cleared at once, so each setting of it causes one rebuild. The previous
        // instance is not removed here, so if it is currentFragment, switchFragment hides it and
        // adds the new one.
        if (myFragment == null || UserSession.isAuthenticated()) { // 如果认证改变
            UserSession.setAuthenticated(false);
            myFragment = new UserCenterFragment();
        }
        switchFragment(getSupportFragmentManager().beginTransaction(), myFragment);

        homeTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_home_no);
        homeTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        newsTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_lawyer_no);
        newsTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        msgTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_msg_no);
        msgTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_normal));

        myTabIcon.setImageResource(R.mipmap.lb_u_tab_ic_my_yes);
        myTabLabel.setTextColor(getResources().getColor(R.color.font_bottom_tab_press));
    }

    /**
     * 隐藏当前 fragment，添加或显示目标 fragment
     */
    private void switchFragment(FragmentTransaction fts, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.i("TAG", "addOrShowFragment: ==");

        // The same instance means no transaction, and currentFragment is left as it is. Any other
        // fragment hides currentFragment. So currentFragment must already point at the visible
        // fragment before the first switch, and showHomeTab and showMyTab set it for that reason.
        if (currentFragment == fragment) {
            Log.i("TAG", "addOrShowFragment: == fragment is currentFragment");
        } else {
            if (!fragment.isAdded()) {
                Log.i("TAG", "addOrShowFragment: == fragment isAdded");
                transaction.hide(currentFragment).add(R.id.main_ll_content, fragment).commitAllowingStateLoss();
            } else {
                Log.i("TAG", "addOrShowFragment: == fragment is notAdded");
                transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            }
            fragmentManager.executePendingTransactions();
            // This is updated after the transaction so the next switch hides this fragment.
            currentFragment = fragment;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses count as one exit when they are at most 2000 ms apart. Example: a press
            // at 10000 ms shows the toast; a press at 11500 ms (1500 ≤ 2000) finishes; a press at
            // 12500 ms (2500 > 2000) shows the toast again and restarts the window.
            // lastBackPressTime starts at 0, so the first press always shows the toast. Back is
            // always consumed here and never reaches the superclass.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出律霸", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    private void showReloginDialog() {
        // The token is removed before the popup appears. A later loginWithToken then sends an
        // empty usertoken instead of the one that was kicked offline.
        PrefsUtil.remove(x, "token");
        UserManager.getInstance().clear();
        new OfflinePopup(this, new OfflinePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // The start uses the application context, so NEW_TASK is required. CLEAR_TASK with
                // it ends every activity in the task, this one included, before LoginActivity
                // opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The extra key is used exactly as spelled here.
                intent.putExtra("moble_number", UserSession.getMobileNumber());
                startActivity(intent);
            }
        }).showPopupWindow();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the share SDK receives the results of activities it started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取本地软件版本号
     */
    public String getVersionName() {
        // When the lookup throws, the empty string is returned.
        String versionCode = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
