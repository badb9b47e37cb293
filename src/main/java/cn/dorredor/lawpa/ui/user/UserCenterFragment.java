/*
 * Shows the signed-in user's profile page and routes its menu entries to other screens. On view
 * creation the page logs in with the stored token to get a uid, then shows cached profile JSON and
 * fetches a fresh copy from the server. Both copies are rendered through userInfoHandler message
 * 3. The uid and userInfo fields are written by network callbacks and read by the handler, so
 * loginWithToken must set uid before loadUserInfo runs, because both the cache key and the profile
 * request depend on it. Clicks start other activities, submit the daily sign-in, or open the share
 * panel.
 */
package cn.dorredor.lawpa.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMyActivity;
import cn.dorredor.lawpa.ui.user.my.MyLawyerActivity;
import cn.dorredor.lawpa.ui.user.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout personalInfoLayout, orderLayout, lawyerLayout, ruleLayout, opinionLayout, settingLayout, collectLayout,
            contractLayout;
    private LinearLayout shareLayout, integralLayout;
    private ImageView portraitView, vipView;
    private TextView lawyerNameView, integralView, signView, phoneView, balanceView;
    /**
     * Latest profile JSON, from the cache or the server, expected to hold a "userinfo" object; the
     * handler reads it and writes it back to preferences.
     */
    private JSONObject userInfo;
    /**
     * Set from the loginByToken reply. If that reply has no "uid" it stays null, and string
     * concatenation then makes the cache key "personal_info" + "null".
     */
    private String uid;
    /**
     * onActivityResult checks this together with RESULT_OK to decide whether to reload the
     * profile.
     */
    private static final int REQUEST_PERSONAL_INFO = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_lb_fr_my, container, false);
        bindViews(view);
        // Runs after bindViews, so the views exist by the time any reply is rendered.
        loginWithToken();
        return view;
    }


    /**
     * Sends the stored token, or an empty string when none is saved, and on a JSON reply stores
     * uid and chains to loadUserInfo. onText and onJsonError do nothing, so a failed login leaves
     * the layout's default contents.
     */
    private void loginWithToken() {
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", (String) PrefsUtil.get(getActivity(), "token", ""));
        ApiClient.request(getActivity(), "loginByToken", params, new JsonListener() {
            @Override
            public void onText(String text) {

            }

            @Override
            public void onJson(JSONObject json) {
                // The reply can arrive after the fragment is detached, when getActivity() would
                // return null for the calls that follow.
                if (!isAdded()) return;
                try {
                    uid = json.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadUserInfo();
            }

            @Override
            public void onJsonError(JSONObject json) {

            }
        });
    }

    /**
     * Asks for page 1 with page size 1 of the integral list and reads only the top-level
     * "integral" field into the points view.
     */
    private void loadIntegral() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 1);
        ApiClient.request(getActivity(), "integralList", params, false, new JsonListener() {
            @Override
            public void onText(String text) {

            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    integralView.setText(json.getString("integral"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject json) {

            }
        });
    }

    /**
     * Looks up every view, then registers this fragment as the click listener for the sign-in
     * text, the share bar and each menu row; the portrait, VIP badge, name, points, phone and
     * balance views only display data.
     */
    private void bindViews(View view) {
        shareLayout = view.findViewById(R.id.bar_ll_share);
        portraitView = view.findViewById(R.id.my_iv_portrait);
        vipView = view.findViewById(R.id.my_iv_vip);
        lawyerNameView = view.findViewById(R.id.my_tv_laywer_name);
        integralView = view.findViewById(R.id.my_tv_integral);
        signView = view.findViewById(R.id.my_tv_sign);
        phoneView = view.findViewById(R.id.my_tv_phone);
        balanceView = view.findViewById(R.id.my_tv_balance);
        personalInfoLayout = view.findViewById(R.id.my_rl_personal_info);
        integralLayout = view.findViewById(R.id.my_ll_integral);
        orderLayout = view.findViewById(R.id.my_rl_order);
        lawyerLayout = view.findViewById(R.id.my_rl_lawyer);
        collectLayout = view.findViewById(R.id.my_rl_collect);
        contractLayout = view.findViewById(R.id.my_rl_contract);
        ruleLayout = view.findViewById(R.id.my_rl_rule);
        opinionLayout = view.findViewById(R.id.my_rl_opinion);
        settingLayout = view.findViewById(R.id.my_rl_setting);
        signView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        lawyerLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        opinionLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.my_tv_sign://每日签到
                // Sign-in sends no parameters. On success the button is made unclickable and the
                // points view shows the returned "allintegral"; if that field is missing, the
                // button still changes but the points stay as they were.
                ApiClient.request(getActivity(), "submitIntegral", null, false, new JsonListener() {
                    @Override
                    public void onText(String text) {

                    }

                    @Override
                    public void onJson(JSONObject json) {
                        ToastUtil.show(getActivity(), "签到成功");
                        signView.setText("已签到");
                        signView.setClickable(false);
                        try {
                            integralView.setText(json.getString("allintegral"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject json) {

                    }
                });
                break;
            case R.id.my_ll_integral://我的积分
                startActivity(new Intent(getActivity(), IntegralMyActivity.class));
                break;

            case R.id.my_rl_personal_info://个人信息
                // Started for a result so that a RESULT_OK return from the edit screen reloads the
                // profile.
                startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), REQUEST_PERSONAL_INFO);
                break;
            case R.id.my_rl_order://我的预约
                Intent intent = new Intent(getActivity(), UserOrderActivity.class);
                intent.putExtra("order_from", "userOrderList");
                startActivity(intent);
                break;
            case R.id.my_rl_lawyer://我的律师TA
                startActivity(new Intent(getActivity(), MyLawyerActivity.class));
                break;
            case R.id.my_rl_collect://我的评价
                startActivity(new Intent(getActivity(), EvaluateActivity.class));
                break;
            case R.id.my_rl_contract://我的合同
                startActivity(new Intent(getActivity(), ContractListActivity.class));
                break;
            case R.id.my_rl_opinion://意见反馈
                startActivity(new Intent(getActivity(), OpinionActivity.class));
                break;

            case R.id.my_rl_rule://规则
                Intent intentRule = new Intent(getActivity(), RuleActivity.class);
                intentRule.putExtra("rule", "rule_user");
                startActivity(intentRule);
                break;

            case R.id.my_rl_setting://设置
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                intentSetting.putExtra("SETTING", 1);
                startActivity(intentSetting);
                break;

            case R.id.bar_ll_share:
                // The logo bitmap decoded by BaseActivity becomes the thumbnail of the shared
                // link.
                shareApp(BaseActivity.decodeShareLogo(getResources()));
                break;
        }
    }

    /**
     * Every callback is empty, so share start, success, error and cancel are not reported to the
     * user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Builds a web link with a thumbnail and a title and description from string resources, then
     * opens the share panel limited to the four platforms listed.
     */
    private void shareApp(Bitmap bm) {
        UMImage image = new UMImage(getActivity(), bm);//资源文件
        UMWeb web = new UMWeb("http://www.share-app.example/download.html");
        web.setThumb(image);//压缩图
        web.setDescription(getString(R.string.my_share_description_content));
        web.setTitle(getString(R.string.my_share_description_title));

        new ShareAction(getActivity()).
                withMedia(web).
                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
                setCallback(shareListener).open();
    }

    /**
     * Shows cached data first and fresh data second. The cache is keyed by "personal_info" + uid.
     * An empty or unparsable cache makes the JSONObject constructor throw; that is caught, so only
     * the server reply gets rendered.
     */
    private void loadUserInfo() {
        //先显示缓存，再从服务器刷新
        String infoCache = (String) PrefsUtil.get(getActivity(), "personal_info" + uid, "");
        try {
            userInfo = new JSONObject(infoCache);
            userInfoHandler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting through the handler lets onDestroy cancel this fetch with
        // removeCallbacksAndMessages if the page ends within the 10 ms delay.
        userInfoHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                ApiClient.request(getActivity(), "userInfo", params, false, new JsonStringListener() {

                    @Override
                    public void onString(String jsonString) {

                    }

                    @Override
                    public void onJsonData(JSONObject jObj) {
                        // Replaces the cached copy; message 3 then renders it and stores it as the
                        // new cache.
                        userInfo = jObj;
                        userInfoHandler.sendEmptyMessage(3);
                    }
                });
            }
        }, 10);
    }

    /**
     * Message 3 is the only code handled. The no-argument Handler binds to the thread that creates
     * the fragment. Any missing field throws JSONException, which skips the remaining views and
     * the RongIM update. A reply that comes after the page is gone is dropped.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            switch (msg.what) {
                case 3:
                    try {
                        // Caches the whole reply before parsing, so a reply that is missing fields
                        // is still saved for the next load.
                        PrefsUtil.put(getActivity(), "personal_info" + uid, userInfo.toString());
                        JSONObject data = userInfo.getJSONObject("userinfo");
                        // This local uid shadows the field and comes from the profile data itself;
                        // it is used for the RongIM user below.
                        String uid = data.getString("uid");
                        String portrait = data.getString("avatarobject");
                        ApiClient.loadImage(portraitView, portrait);
                        String name = NameFormatter.format(data.getString("username"));
                        lawyerNameView.setText(name);
                        // When the server reports is_signed, the sign-in button is disabled;
                        // otherwise it is re-enabled with its prompt text.
                        if (data.getBoolean("is_signed")) {
                            signView.setText("已签到");
                            signView.setClickable(false);
                        } else {
                            signView.setText("每日签到");
                            signView.setClickable(true);
                        }
                        // A groupid of 1 shows the VIP badge; any other value hides it.
                        if (data.getInt("groupid") == 1) {
                            vipView.setVisibility(View.VISIBLE);
                        } else {
                            vipView.setVisibility(View.GONE);
                        }
                        integralView.setText(data.getString("integral"));
                        phoneView.setText(NameFormatter.format(data.getString("mobile")));
                        // MoneyUtil formats the raw balance string; the next statement gives
                        // RongIM the uid, the formatted name and the avatar URI as the current
                        // user.
                        balanceView.setText(MoneyUtil.format(data.getString("balance")));

                        //融云
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(uid, name, Uri.parse(portrait)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the page unchanged.
        if (requestCode == REQUEST_PERSONAL_INFO && resultCode == Activity.RESULT_OK) {
            loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed profile request and a render still waiting end with the page.
        userInfoHandler.removeCallbacksAndMessages(null);
    }
}
