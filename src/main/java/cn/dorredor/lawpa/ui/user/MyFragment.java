/*
 * Builds the signed-in user's profile page: avatar, display name, points, wallet balance and daily
 * check-in state, plus rows that open other screens, with a login panel instead when no user is
 * present. onCreateView inflates the layout, bindViews looks up the views and sends their clicks
 * to onClick, and refreshUserInfo fills them from UserManager's current user. refreshUserInfo runs
 * again when the fragment is shown and when any activity started with REQUEST_CODE returns,
 * whatever its result code. A check-in posts to the server and updates the label and points in
 * place, and the share row opens a share panel for a web page. The status bar turns orange with
 * light icons while shown and gray with dark icons while hidden.
 */
package cn.dorredor.lawpa.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.abarrange.model.user.UserBean;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.source.MyCaseUserActivity;
import cn.dorredor.lawpa.ui.user.home.fastadvice.FreeAdviceListActivity;
import cn.dorredor.lawpa.ui.user.my.CollectListActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMyActivity;
import cn.dorredor.lawpa.ui.user.my.MyLawyerActivity;
import cn.dorredor.lawpa.ui.user.my.RedPacketListActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;
import cn.dorredor.lawpa.view.DampScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import lib.image.loader.app.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends SimpleImmersionFragment implements View.OnClickListener {
    private RelativeLayout personalInfoLayout;
    private LinearLayout integralLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout adviceLayout;
    private RelativeLayout sourceLayout;
    private RelativeLayout lawyerLayout;
    private RelativeLayout redPacketLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout contractLayout;
    private RelativeLayout opinionLayout;
    private RelativeLayout ruleLayout;
    private RelativeLayout settingLayout;
    private LinearLayout shareLayout;
    private ImageView portraitView;
    private ImageView vipView;
    private TextView lawyerNameView;
    private TextView integralView;
    private TextView signView;
    private TextView phoneView;
    private LinearLayout balanceLayout;
    private TextView balanceView;
    private LinearLayout loginLayout;
    private String uid;//当前登录用户的uid
    /**
     * One request code is shared by login, user info and settings, and onActivityResult does not
     * tell them apart.
     */
    private static final int REQUEST_CODE = 1;
    private DampScrollView scrollView;


    /**
     * Share callbacks only log, except onError, which also shows the error message in a long
     * toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("UMShare", "启动");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("UMShare", "成功了");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            Log.d("UMShare", "失败" + t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("UMShare", "取消了");
        }
    };

    /**
     * Creates the fragment with no arguments, because all of its state comes from UserManager at
     * view creation.
     */
    public static MyFragment newInstance() {
        MyFragment myFragment = new MyFragment();

        return myFragment;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.background_oranger_ff)
                .init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page refreshes for any result code, so a cancelled login still re-reads the current
        // user.
        if (requestCode == REQUEST_CODE) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_rl_personal_info:
                // Without a user, tapping the profile header opens login. With a user, it opens
                // the info screen for the uid saved by the last refreshUserInfo.
                if (UserManager.getInstance().getUser() == null) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE);
                } else {
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("activity_from", 14);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.my_tv_sign://签到
                // Sends submitIntegral with no parameters. On a JSON reply it marks the day as
                // signed and disables the label. The new total is read from "allintegral", and if
                // that is missing the old total stays. The other callbacks do nothing, so after a
                // failure the label stays clickable and the user can try again.
                ApiClient.request(getActivity(), "submitIntegral", null, false, new JsonListener() {
                    @Override
                    public void onJson(JSONObject jsonObject) {
                        ToastUtil.show(getActivity(), "签到成功");
                        signView.setText("已签到");
                        signView.setClickable(false);
                        try {
                            integralView.setText(jsonObject.getString("allintegral"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onText(String message) {

                    }

                    @Override
                    public void onJsonError(JSONObject jsonObject) {

                    }
                });


                break;
            case R.id.my_ll_integral://积分
                intent = new Intent(getActivity(), IntegralMyActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_order://订单
                // The order row and the free-advice row send the same order_from value.
                Intent orderIntent = new Intent(getActivity(), UserOrderActivity.class);
                orderIntent.putExtra("order_from", "userOrderList");
                startActivity(orderIntent);
                break;
            case R.id.my_rl_advice://免费法务咨询
                intent = new Intent(getActivity(), FreeAdviceListActivity.class);
                intent.putExtra("order_from", "userOrderList");
                startActivity(intent);
                break;
            case R.id.my_rl_source://案源管理
                intent = new Intent(getActivity(), MyCaseUserActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_lawyer://我的律师
                intent = new Intent(getActivity(), MyLawyerActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_red_packet://我的红包
                intent = new Intent(getActivity(), RedPacketListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_collect://我的收藏
                intent = new Intent(getActivity(), CollectListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_contract://我的合同
                intent = new Intent(getActivity(), ContractListActivity.class);
                // Passes the same activity_from value as the profile and wallet rows.
                intent.putExtra("activity_from", 14);
                startActivity(intent);
                break;
            case R.id.my_ll_balance://我的钱包
                intent = new Intent(getActivity(), BalanceActivity.class);
                intent.putExtra("activity_from", 14);
                startActivity(intent);
                break;
            case R.id.my_rl_opinion://意见与反馈
                intent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(intent);
                break;
            case R.id.my_rl_rule://规则条款
                intent = new Intent(getActivity(), RuleActivity.class);
                // Tells RuleActivity which rule set to show through the "rule_user" key.
                intent.putExtra("rule", "rule_user");
                startActivity(intent);
                break;
            case R.id.my_rl_setting://设置
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("SETTING", 1);
                // Settings is started for a result so the page refreshes when the user returns
                // from it.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.my_tv_login:
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE);
                break;
            case R.id.bar_ll_share:
                // The bitmap from BaseActivity.decodeShareLogo becomes the share thumbnail.
                shareImage(BaseActivity.decodeShareLogo(getResources()));

                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_lb_fr_my, container, false);

        // bindViews must run before refreshUserInfo, because refreshUserInfo writes to the view
        // fields it assigns.
        bindViews(view);
        refreshUserInfo();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refreshing when the fragment is shown picks up sign-in, sign-out or profile changes
            // made while it was hidden.
            refreshUserInfo();
            //白色状态栏
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_oranger_ff)
                    .init();
        } else {
            // The hidden state uses dark icons on gray, the same bar that MsgFragment sets, so
            // hiding this page restores that look.
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_ed)
                    .init();
        }
    }

    private void refreshUserInfo() {
        UserBean userBean = UserManager.getInstance().getUser();
        // Signed out: the login panel replaces the scroll list, and the name and portrait show
        // placeholders. uid keeps whatever value it had before.
        if (null == userBean) {
            loginLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            lawyerNameView.setText("点击登录");
            portraitView.setImageResource(R.mipmap.lb_network_ic_portrait);
        } else {
            loginLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            //头像
            uid = userBean.getUid();


            ImageLoader.getInstance().e(portraitView, userBean.getAvatarobject());
            //名称
            String name = userBean.getUsername2().isEmpty() ? userBean.getUsername() : userBean.getUsername2();
            lawyerNameView.setText(name);

            //积分
            integralView.setText(userBean.getIntegral());

            //钱包余额
            balanceView.setText(MoneyUtil.format(userBean.getBalance()));

            // The check-in label and its clickability come from the user record on every refresh,
            // not only from a check-in made on this page.
            if (userBean.getIs_signed()) {
                signView.setText("已签到");
                signView.setClickable(false);
            } else {
                signView.setText("每日签到");
                signView.setClickable(true);
            }
        }


    }

    /**
     * Looks up the page's views and registers this fragment as the click handler for the sign
     * label, the share bar, the profile header, every menu row and the login button. Each of them
     * ends up in the switch in onClick.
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
        adviceLayout = view.findViewById(R.id.my_rl_advice);
        sourceLayout = view.findViewById(R.id.my_rl_source);
        lawyerLayout = view.findViewById(R.id.my_rl_lawyer);
        redPacketLayout = view.findViewById(R.id.my_rl_red_packet);
        collectLayout = view.findViewById(R.id.my_rl_collect);
        contractLayout = view.findViewById(R.id.my_rl_contract);
        ruleLayout = view.findViewById(R.id.my_rl_rule);
        opinionLayout = view.findViewById(R.id.my_rl_opinion);
        settingLayout = view.findViewById(R.id.my_rl_setting);
        balanceLayout = view.findViewById(R.id.my_ll_balance);
        scrollView = view.findViewById(R.id.my_dsv_list);
        loginLayout = view.findViewById(R.id.my_ll_login);

        signView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        lawyerLayout.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        opinionLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);

        // The login button sits inside loginLayout and is reached by id only for its click, so no
        // field holds it.
        view.findViewById(R.id.my_tv_login).setOnClickListener(this);
    }

    /**
     * Builds a web link card with the thumbnail, plus a title and description taken from string
     * resources. It offers four share targets and reports the outcome to shareListener.
     */
    private void shareImage(Bitmap bmpImage) {
        UMImage thumb = new UMImage(getActivity(), bmpImage);
        UMWeb web = new UMWeb("http://www.appsite.example/download.html");
        web.setThumb(thumb);  //缩略图
        web.setDescription(getString(R.string.my_share_description_content));//描述
        web.setTitle(getString(R.string.my_share_description_title));//标题
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }
}
