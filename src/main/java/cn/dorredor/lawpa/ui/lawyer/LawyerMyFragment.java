/*
 * Shows a lawyer's own profile page, with name, practice years, firm, portrait and one prompt
 * about verification or unfinished profile data, plus links to the lawyer's other screens and a
 * share panel. On view creation it trades the stored token for a uid, then loads the auth status
 * and personal info. Each load first looks in preferences under a key ending in the uid, and only
 * asks the server when no usable value is cached. Server replies are put in fields and handed to
 * uiHandler by message code, which renders them and writes them back to preferences. A verified
 * status ("1") leads on to the profile-completeness check, and an OK return from the info screen
 * or an incoming message repeats both loads.
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.callback.ReceiveMessageListener;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawpa.ui.lawyer.my.HomePageActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;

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

/**
 * 描述：我的
 */
public class LawyerMyFragment extends Fragment implements View.OnClickListener{

    private ImageView portraitView;
    private TextView authenticateText, indicatorText, lawyerNameText, practiceYearText, lawFirmText;
    private RelativeLayout layoutPersonalInfo, layoutBalance, layoutHome, layoutOrder, layoutAssess, layoutRed, layoutSpare, layoutSpareTwo, layoutSetting, layoutRule, layoutOpinion;
    private LinearLayout shareBar;

    private JSONObject authStatusJson;
    /**
     * Holds the status string from the cache or the server. onClick treats "0" as pending, and it
     * is null until a load first reads preferences.
     */
    private String authStatus;
    private JSONObject personalInfoJson;
    private String failMessage;
    /**
     * Set only from the loginByToken reply. It is appended to every preference key and sent as a
     * request parameter, so a load that runs before it arrives uses a null uid, which string
     * concatenation turns into "null" in the keys.
     */
    private String uid;
    private String infoStatus;

    /**
     * Both routes to PersonalInfoActivity use this code, and onActivityResult reloads only when it
     * comes back with RESULT_OK.
     */
    private final static int REQUEST_CODE_PERSONAL_INFO = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every incoming message reloads the auth status and personal info, not only l_authfail.
        // The content is cast to TextMessage. Other content, a missing extra or a missing "action"
        // key throws, which skips both reloads.
        LawpaApplication.setMessageListener(new ReceiveMessageListener() {
            @Override
            public void onReceive(io.rong.imlib.model.Message msg) {
                try {
                    TextMessage textMessage = (TextMessage) msg.getContent();
                    String json = textMessage.getExtra();
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("action").equals("l_authfail")) {
                        // 认证失败
                        failMessage = textMessage.getContent();
                        PrefsUtil.put(getActivity(),"fail_message", failMessage);
                    }
                    loadAuthStatus();
                    loadPersonalInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older versions skip the call.
     */
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.lb_fr_my, container, false);
        findViews(layout);
        // The loads need the uid, so they start from the login reply instead of here.
        loginByToken();
        return layout;
    }

    /**
     * The token comes from preferences with an empty default. onText and onJsonError do nothing,
     * so a failed login leaves the prompt hidden and no profile data loaded.
     */
    private void loginByToken(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usertoken", (String) PrefsUtil.get(getActivity(),
                "token", ""));
        ApiClient.request(getActivity(), "loginByToken", params, new JsonListener() {

            @Override
            public void onJson(JSONObject json) {
                // The reply can arrive after the fragment is detached, when getActivity() would be
                // null for the preference reads in the loads.
                if (!isAdded()) return;
                try {
                    // A reply without "uid" is only logged, and both loads still run with uid left
                    // as it was.
                    uid = json.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadAuthStatus();
                loadPersonalInfo();
            }

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }

    private void findViews(View v) {
        shareBar = v.findViewById(R.id.bar_ll_share);
        authenticateText = v.findViewById(R.id.my_tv_authenticate);
        indicatorText = v.findViewById(R.id.my_tv_indicator);
        portraitView = v.findViewById(R.id.my_iv_portrait);
        lawyerNameText = v.findViewById(R.id.my_tv_laywer_name);
        practiceYearText = v.findViewById(R.id.my_tv_practice_year);
        lawFirmText = v.findViewById(R.id.my_tv_law_firm);
        layoutPersonalInfo = v.findViewById(R.id.my_rl_personal_info);
        layoutBalance = v.findViewById(R.id.my_rl_balance);
        layoutHome = v.findViewById(R.id.my_rl_home);
        layoutOrder = v.findViewById(R.id.my_rl_order);
        layoutAssess = v.findViewById(R.id.my_rl_assess);
        layoutRed = v.findViewById(R.id.my_rl_red);
        layoutRule = v.findViewById(R.id.my_rl_rule);
        layoutOpinion = v.findViewById(R.id.my_rl_opinion);
        layoutSetting = v.findViewById(R.id.my_rl_setting);
        shareBar.setOnClickListener(this);
        authenticateText.setOnClickListener(this);
        layoutPersonalInfo.setOnClickListener(this);
        layoutBalance.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutOrder.setOnClickListener(this);
        layoutAssess.setOnClickListener(this);
        layoutRed.setOnClickListener(this);
        layoutOpinion.setOnClickListener(this);
        layoutRule.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);

        // Both stay hidden until a status reply in uiHandler picks what to show.
        authenticateText.setVisibility(View.GONE);
        indicatorText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_ll_share:
                // 分享
                share();
                break;
            // Status "0" means verification is pending, so the info screen is not opened. Any
            // other value, including one not yet loaded, opens it for a result.
            case R.id.my_tv_authenticate:
                // 认证状态提示
                if ("0".equals(authStatus)) {
                    // 认证中
                    ToastUtil.show(getActivity(), getString(R.string.my_authenticat_tips));
                    return;
                }
                Intent authIntent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivityForResult(authIntent, REQUEST_CODE_PERSONAL_INFO);
                break;
            case R.id.my_rl_personal_info:
                if ("0".equals(authStatus)) {
                    // 认证中
                    ToastUtil.show(getActivity(), getString(R.string.my_authenticat_tips));
                    return;
                }
                // 个人信息
                Intent personalInfoIntent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivityForResult(personalInfoIntent, REQUEST_CODE_PERSONAL_INFO);

                break;
            case R.id.my_rl_balance:
                // 余额
                Intent balanceIntent = new Intent(getActivity(), BalanceActivity.class);
                startActivity(balanceIntent);
                break;
            case R.id.my_rl_home:
                // 首页
                Intent homeIntent = new Intent(getActivity(), HomePageActivity.class);
                startActivity(homeIntent);
                break;
            case R.id.my_rl_order:
                // 订单
                Intent orderIntent = new Intent(getActivity(), LawyerOrderActivity.class);
                orderIntent.putExtra("order_from", "lawyerOrderList");
                startActivity(orderIntent);
                break;
            case R.id.my_rl_assess:
                // 评价
                Intent evaluateIntent = new Intent(getActivity(), EvaluateActivity.class);
                startActivity(evaluateIntent);
                break;
            case R.id.my_rl_red:
                // 红包
                Intent redIntent = new Intent(getActivity(), RedPacketActivity.class);
                startActivity(redIntent);
                break;
            case R.id.my_rl_opinion:
                // 意见反馈
                Intent opinionIntent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(opinionIntent);
                break;
            case R.id.my_rl_rule:
                // 规则
                Intent ruleIntent = new Intent(getActivity(), RuleActivity.class);
                ruleIntent.putExtra("rule", "rule_lawyer");
                startActivity(ruleIntent);
                break;
            case R.id.my_rl_setting:
                // 设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                settingIntent.putExtra("SETTING", 2);
                startActivity(settingIntent);
                break;
        }
    }

    /**
     * Builds a web share card with the decoded logo as thumbnail and the title and description
     * from string resources, then opens the share panel.
     */
    private void share() {
        Bitmap bitmap = BaseActivity.decodeShareLogo(getResources());
        UMImage image = new UMImage(getActivity(), bitmap);
        String url = "http://www.app-download.example/download.html";
        UMWeb web = new UMWeb(url);
        web.setThumb(image);
        web.setDescription(getString(R.string.my_share_description_content));
        web.setTitle(getString(R.string.my_share_description_title));
        // The panel offers only these four platforms, and the result goes to shareListener.
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Every method is empty, so success, failure or cancel of a share changes nothing on this
     * page.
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
     * Handles three codes. Code 1 renders the auth status from authStatusJson, code 2 renders
     * infoStatus and code 3 renders personalInfoJson. Each field is assigned before its code is
     * sent, so the handler reads the latest reply. A reply that comes after the page is gone is
     * dropped.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            switch (msg.what) {
                case 1:
                    try {
                        // A reply without "authstatus" throws here, and the exception is only
                        // logged, so nothing is cached or rendered.
                        authStatus = authStatusJson.getString("authstatus");
                        // 缓存authenticate_status
                        PrefsUtil.put(getActivity(), "authenticate_status" + uid, authStatus);
                        if(authStatus.equals("-1") || authStatus.equals("-2")) {
                            // 认证失败
                            authenticateText.setText((String)PrefsUtil.get(getActivity(), "fail_message", getString(R.string.my_authenticate_failed)));
                            authenticateText.setVisibility(View.VISIBLE);
                            indicatorText.setVisibility(View.VISIBLE);
                        } else if (authStatus.equals("0")) {
                            // 认证中
                            authenticateText.setText(getString(R.string.my_authenticate_ing));
                            authenticateText.setVisibility(View.VISIBLE);
                            indicatorText.setVisibility(View.GONE);
                        } else if (authStatus.equals("1")){
                            authenticateText.setVisibility(View.GONE);
                            indicatorText.setVisibility(View.GONE);
                            loadInfoStatus();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // infoStatus is non-null here. The cache path reads it with an empty default, and
                // the server path sets it with getString before sending code 2.
                case 2:
                    // 缓存check_lawyer_info_status
                    PrefsUtil.put(getActivity(), "check_lawyer_info_status" + uid, infoStatus);
                    // 待完善状态:0没有，1有
                    if (infoStatus.equals("1")) {
                        // 已完善
                        authenticateText.setVisibility(View.GONE);
                        indicatorText.setVisibility(View.GONE);
                    } else {
                        // 待完善
                        authenticateText.setText(getString(R.string.my_infostatus_imperfect));
                        authenticateText.setVisibility(View.VISIBLE);
                        indicatorText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    try {
                        // 缓存personalinfo
                        PrefsUtil.put(getActivity(), "personal_info"+uid, personalInfoJson.toString());
                        String portraitUrl = personalInfoJson.getString("avatarobject");
                        ApiClient.loadImage(portraitView, portraitUrl);
                        // For example, realname "张三", practiceyear "5" and workplace "X" show as
                        // "张三律师", "执业：5年" and "律所：X".
                        lawyerNameText.setText(personalInfoJson.getString("realname") + "律师");
                        practiceYearText.setText("执业：" + personalInfoJson.getString("practiceyear") + "年");
                        lawFirmText.setText("律所：" + personalInfoJson.getString("workplace"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // 获取律师认证状态
    private void loadAuthStatus() {
        // The key is the prefix plus the uid, e.g. uid "42" gives "authenticate_status42". An
        // empty string also fails the second test, so only a cached "1" skips the server.
        authStatus = (String) PrefsUtil.get(getActivity(), "authenticate_status"+uid, "");
        if(authStatus.equals("") || !authStatus.equals("1")) {
            // The request starts 100 ms later on the handler's thread. onDestroy drops it if the
            // page ends first.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", uid);
                    // onString is empty, so only a parsed JSON reply reaches onJsonData and
                    // triggers code 1.
                    ApiClient.request(getActivity(), "LawyerAuthStatus", params, false, new JsonStringListener() {
                        @Override
                        public void onString(String json) {
                        }

                        @Override
                        public void onJsonData(JSONObject data) {
                            authStatusJson = data;
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }, 100);
        } else {
            // 已认证，查询是否完善信息
            loadInfoStatus();
        }

    }

    // 查询律师是否完善个人信息 : 律师认证成功后
    private void loadInfoStatus() {
        // As in loadAuthStatus, only a cached "1" is trusted. Then code 2 is sent at once with
        // that cached value and no request is made.
        infoStatus = (String) PrefsUtil.get(getActivity(), "check_lawyer_info_status"+uid, "");
        if (infoStatus.equals("") || !infoStatus.equals("1")) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sent with null params, so unlike the other two requests it passes no uid.
                    ApiClient.request(getActivity(), "checkLawyerInfo", null, false, new JsonStringListener() {
                        @Override
                        public void onString(String json) {
                        }

                        @Override
                        public void onJsonData(JSONObject data) {
                            try {
                                infoStatus = data.getString("infostatus");
                                uiHandler.sendEmptyMessage(2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 100);
        } else {
            // 律师已完善
            uiHandler.sendEmptyMessage(2);
        }

    }

    // 获取律师个人信息
    private void loadPersonalInfo() {
        // Any non-empty cached JSON is used and no request follows, so after the first fetch the
        // profile comes from this entry until it changes.
        String infoJson = (String) PrefsUtil.get(getActivity(), "personal_info"+uid, "");
        if (infoJson.equals("")) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", uid);
                    ApiClient.request(getActivity(), "lawyerInfo", params, false, new JsonStringListener() {
                        @Override
                        public void onString(String json) {
                        }

                        @Override
                        public void onJsonData(JSONObject data) {
                            personalInfoJson = data;
                            uiHandler.sendEmptyMessage(3);
                        }
                    });
                }
            }, 100);
        } else {
            // If the cached text is not valid JSON, the exception is only logged, and neither a
            // render nor a request happens.
            try {
                personalInfoJson = new JSONObject(infoJson);
                uiHandler.sendEmptyMessage(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a canceled return from the info screen, reload nothing.
        if (requestCode == REQUEST_CODE_PERSONAL_INFO && resultCode == Activity.RESULT_OK) {
            loadAuthStatus();
            loadPersonalInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onPageStart("LawyerMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPageEnd("LawyerMyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed status requests and their codes still waiting end with the page.
        uiHandler.removeCallbacksAndMessages(null);
    }
}
