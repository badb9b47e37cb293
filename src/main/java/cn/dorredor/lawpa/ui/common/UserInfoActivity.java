/*
 * Shows one user's profile page. initContent reads the "uid" and "activity_from" extras and builds
 * the views through initView: a collapsing header and a five-tab pager of UserInfoFragment lists.
 * It then calls loadUserInfo, whose callback fills in the avatar, the name and the follow state.
 * When the page shows another user, the button opens a private chat and the follow area sends a
 * follow request. An edit page started by onClickEdit returns through onActivityResult, which
 * reloads the profile and sets needsResult. Because of that flag, leaving by the back key or the
 * home arrow reports RESULT_OK to the caller.
 */
package cn.dorredor.lawpa.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.account.EditUserInfoActivity;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.fragment.UserInfoFragment;
import cn.dorredor.lawpa.ui.user.msg.extension.MessageExtensionModule;
import cn.dorredor.lawpa.view.MyViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import lib.image.loader.app.ImageLoader;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private Context context = this;

    private OneAdapter oneAdapter;
    private List<JSONObject> jsonList = new ArrayList<>();
    private List<Integer> intList = new ArrayList<>();
    /**
     * Taken from the required "uid" extra: initContent calls equals on it, and it is passed to
     * every request and to all five fragments.
     */
    private String userId;
    private int pageNo = 1;
    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private RelativeLayout infoLayout;// 个人信息布局
    private LinearLayout headerLayout;
    /**
     * The value 14 gives the same own-profile layout as opening the signed-in user's own uid.
     */
    private int fromActivity;
    private boolean needsResult; // 此值为真时setResult(RESULT_OK,intent)
    private Button editButton;//编辑或者私信按钮
    private ImageView portraitImage;// 个人头像
    private ImageView badgeImage;
    private TextView nameText;// 用户姓名
    private TextView introText;
    private TextView workspaceText;// 工作单位
    private RelativeLayout collectLayout;
    private TextView commentTitleText;
    private RelativeLayout commentMoreLayout;
    private TextView introTitleText;
    /**
     * Starts as null, so the first header offset callback only records a state and changes no
     * visibility.
     */
    private AppBarState appBarState;
    private TextView signText;
    private TextView typeText;
    private CollapsingToolbarLayout collapsingToolbar;
    private TabLayout tabLayout;
    private MyViewPager contentPager;
    private TitleFragmentPagerAdapter pagerAdapter;
    private boolean hasLoadedExtra;
    private String cachedAvatar;
    private String cachedName;
    private String cachedSign;
    private JSONObject userJson;
    private JSONObject detailJson;
    private JSONObject extraJson;
    private String levelName;
    private String introContent;
    private String typeName;
    private int totalCount;
    private int commentCount;
    private ImageView followImage;
    private TextView titleText3;
    private List<JSONObject> extraList = new ArrayList<>();
    private ImageView focusImage;
    private TextView focusText;
    private LinearLayout focusLayout;
    private int pendingCount;
    /**
     * Stays null until the profile request succeeds; the chat button checks it before opening a
     * conversation.
     */
    private String userName;
    private TextView countText;
    private LinearLayout bottomLayout;
    private TextView levelText;
    private TextView titleView;
    private int tabIndex;

    /**
     * Lets the offset listener act only when the header moves from one state to another, not on
     * every scroll pixel.
     */
    private enum AppBarState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    @Override
    protected void initContent() {
        setTitleBarBackgroundColor(getResources().getColor(R.color.background_oranger_ff));
        userId = getIntent().getStringExtra("uid");
        fromActivity = getIntent().getIntExtra("activity_from", 0);
        // The layout must be set before initView, which looks up its views. initView must run
        // before loadUserInfo, whose callback writes into those views.
        setContentView(R.layout.lb_ac_user_info);
        setTitleBarVisible(false);
        initView();
        editButton = findViewById(R.id.user_btn_edit);// 编辑 / 私信
        // On the own-profile branch the follow area is INVISIBLE, not GONE, so it keeps its space.
        // The button keeps its layout text, and no listener is set here.
        if (fromActivity == 14 || userId.equals(UserManager.getInstance().getUser().getUid())) {
            editButton.setVisibility(View.VISIBLE);
            findViewById(R.id.user_ll_focus).setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            editButton.setText("私 信");
            findViewById(R.id.user_ll_focus).setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The module swap runs before the chat opens so the conversation uses
                    // MessageExtensionModule. It also runs on taps made before userName has loaded.
                    replaceExtensionModule();
                    if (userName != null)
                        RongIM.getInstance().startPrivateChat(context, userId, userName);
                }
            });
        }
        loadUserInfo();
    }

    /**
     * Swaps the first DefaultExtensionModule for a new MessageExtensionModule. When none is
     * registered, for example after an earlier swap, nothing is registered, so repeated taps never
     * stack extra modules.
     */
    public void replaceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    // Only the first DefaultExtensionModule found is replaced; any later ones stay
                    // registered.
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches onClickEdit. Once set, needsResult stays true for the rest of
        // this activity's life.
        if (requestCode == 1 && resultCode == RESULT_OK) { // 从编辑页面而来
            needsResult = true;
            loadUserInfo(); // 刷新用户信息
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //  个人信息
    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId); // 用户编号
        // The callback runs once per load and overwrites the same views, so a reload after editing
        // refreshes them in place.
        ApiClient.request(context, "userInfo", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject data) {
                try {
                    JSONObject info = data.getJSONObject("userinfo"); // 个人信息

                    //头像
                    String portrait = info.getString("avatarobject");

                    // The "avatarobject" string goes straight to the image loader as the image
                    // source.
                    ImageLoader.getInstance().displayImage(portraitImage, portrait);

                    String ss = "username2";
                    // Prefers "username2" and falls back to "username" when it is empty. For
                    // example, with username2 "" and username "abc", the shown name is "abc". A
                    // missing key throws a JSONException, which skips every update after it.
                    if (info.getString(ss).isEmpty()) ss = "username";
                    userName = info.getString(ss);
                    // titleText3 is the title shown when the header is collapsed, and nameText is
                    // the name in the expanded header, so both get the same name.
                    titleText3.setText(userName);
                    nameText.setText(userName);

                    // The followed branch attaches no listener of its own.
                    if (info.getBoolean("is_focus")) {
                        focusImage.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                        focusText.setText("已关注");
                    } else {
                        focusImage.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                        focusText.setText("关注");
                        // A tap sends "focusDiscuss" with the same uid. On success the icon and
                        // text switch to followed, and the area becomes unclickable so the request
                        // cannot be sent again. onText and onJsonError leave the view unchanged.
                        focusLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("uid", userId); // 关注编号
                                ApiClient.request(context, "focusDiscuss", params, true, new JsonListener() {
                                    @Override
                                    public void onJson(JSONObject data) {
                                        focusImage.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                        focusText.setText("已关注");
                                        focusLayout.setClickable(false);
                                    }

                                    @Override
                                    public void onText(String info) {

                                    }

                                    @Override
                                    public void onJsonError(JSONObject data) {

                                    }
                                });
                            }
                        });
                    }

                } catch (JSONException e) {
                    // After a parse failure the views keep whatever they showed before this
                    // response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String info) {
            }
        });
    }

    private void initView() {
        // 顶部 按钮
        collapsingToolbar = findViewById(R.id.user_ctb_toolbar);
        toolbar = findViewById(R.id.user_tb_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 切换板块
        tabLayout = findViewById(R.id.user_tl_tab);
        // 个人信息界面
        infoLayout = findViewById(R.id.user_rl_info);
        portraitImage = findViewById(R.id.user_iv_portrait);// 用户头像
        nameText = findViewById(R.id.user_tv_name);// 用户姓名
        workspaceText = findViewById(R.id.user_tv_workspace);// 工作单位
        followImage = findViewById(R.id.user_iv_follow);
        focusLayout = findViewById(R.id.user_ll_focus);// 关注
        focusText = findViewById(R.id.user_tv_focus);// 关注
        focusImage = findViewById(R.id.user_iv_focus);// 关注图标

        // 切换板块
        contentPager = findViewById(R.id.user_vp_content);
        // Each fragment gets a list name and the same userId. The title array below must follow
        // the same order: collections, activity, topics, answers, follows.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(UserInfoFragment.newInstance("myCollectDiscuss", userId));
        fragments.add(UserInfoFragment.newInstance("myActions", userId));
        fragments.add(UserInfoFragment.newInstance("discussionList", userId));
        fragments.add(UserInfoFragment.newInstance("myComments", userId));
        fragments.add(UserInfoFragment.newInstance("myFocus", userId));
        pagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"收藏", "动态", "话题", "回答", "关注"});
        contentPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all five pages alive, so switching tabs never rebuilds a list.
        contentPager.setOffscreenPageLimit(4);
        // Opens on index 1, the activity tab. setupWithViewPager runs after the adapter is set so
        // the tabs take the adapter's titles.
        contentPager.setCurrentItem(1);
        tabLayout.setupWithViewPager(contentPager);
        // 让每个标签平分宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    LinearLayout mLinearLayout = (LinearLayout) field.get(tabLayout);
                    for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                        View child = mLinearLayout.getChildAt(i);
                        child.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(0, 0, 0, 0);
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppBarLayout appBarLayout = findViewById(R.id.user_abl_layout);
        final ButtonBarLayout nameLayout = findViewById(R.id.user_bbl_title);
        titleText3 = findViewById(R.id.user_tv_title);
        // An offset of 0 means expanded, and an absolute offset at or past the total scroll range
        // means collapsed; anything else is intermediate. The name bar is shown only when the
        // header enters COLLAPSED and hidden when it leaves it. For example, with a range of 300,
        // an offset of -300 shows the bar and a later -150 hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (appBarState != AppBarState.EXPANDED) {
                        if (appBarState == AppBarState.COLLAPSED) {
                            nameLayout.setVisibility(View.GONE);
                        }
                        appBarState = AppBarState.EXPANDED;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (appBarState != AppBarState.COLLAPSED) {
                        nameLayout.setVisibility(View.VISIBLE);
                        appBarState = AppBarState.COLLAPSED;
                    }
                } else {
                    if (appBarState != AppBarState.INTERNEDIATE) {
                        if (appBarState == AppBarState.COLLAPSED) {
                            nameLayout.setVisibility(View.GONE);
                        }
                        appBarState = AppBarState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    public void onClickEdit(View v) {
        // Request code 1 is the one onActivityResult checks to trigger a reload.
        startActivityForResult(new Intent(context, EditUserInfoActivity.class), 1);
    }

    // 分享
    public void onClickShare(View v) {
        shareDefault();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar setup runs after super.onCreate, with light icons, the orange bar color
        // and fitsSystemWindows on.
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(true).statusBarColor(R.color.background_oranger_ff).init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here and returns true so default handling does not run. The result
        // is set only if an edit came back with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needsResult) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like back. The method returns true for every item, including ones
        // other than home, which it does not finish on.
        if (item.getItemId() == android.R.id.home) {
            if (needsResult) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
        }
        return true;
    }
}
