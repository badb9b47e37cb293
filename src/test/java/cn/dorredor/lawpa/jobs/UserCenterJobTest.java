/*
 * Tests the user center, its sign-in, points, profile, settings, feedback and sharing, and the
 * in-app web view, against the test backend. setUp creates a user account and stores it as the
 * login before each test; the lawyer test stores a second account over it. Most tests open the
 * user center tab through userCenter, follow the screens the app starts with Screens.open, and
 * check toasts and texts. They then read the server's state with callAs under the account's token.
 * The helpers read the content of the latest popup, the URL a screen's web view loaded, and views
 * found by their content description.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingAboutActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.setting.SettingRuleActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralInviteActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMakeActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMyActivity;
import cn.dorredor.lawpa.ui.user.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * Jobs 40-44, 64 and 65: the user center with its daily sign-in, points, the profile, settings and
 * legal pages, feedback, sharing, and the in-app web pages banners open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest extends BackendTest {

    /**
     * Token of the usertype 1 account that setUp creates; callAs uses it to read what the server
     * saved.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        user = server.createAccount("13900000411", "123456", 1, null);
        Screens.login(user, 1);
    }

    @Test
    public void dailySignInAddsItsPointsOnce() throws Exception {
        Activity main = userCenter();
        TextView sign = main.findViewById(R.id.my_tv_sign);
        TextView points = main.findViewById(R.id.my_tv_integral);
        assertEquals("0", points.getText().toString());

        // A signed-in account earns 5 points, so the count goes from "0" to "5". The button text
        // changes to 已签到 and the button stops taking taps, which is why the points are added only
        // once.
        sign.performClick();
        Backend.await(() -> "已签到".contentEquals(sign.getText()));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", points.getText().toString());
        assertFalse(sign.isClickable());
        // The server's integral total must match the 5 shown on screen.
        assertEquals("5", Screens.callAs(user, "integralList", "pageNum", 1, "pageSize", 20).getString("integral"));
    }

    @Test
    public void pointsShowTheWaysToEarnAndTheInvitesMade() throws Exception {
        Activity main = userCenter();
        main.findViewById(R.id.my_ll_integral).performClick();
        Activity mine = Screens.open(IntegralMyActivity.class);
        // The list's adapter is set only once the points data has arrived; 赚积分 is tapped only
        // after that.
        Backend.await(() -> ((ListView) mine.findViewById(R.id.integral_lv_content)).getAdapter() != null);
        Screens.tapText(mine, "赚积分");

        Activity make = Screens.open(IntegralMakeActivity.class);
        ListView ways = make.findViewById(R.id.integral_tv_list);
        Screens.awaitTexts(make, "每日签到");
        assertEquals("0", ((TextView) make.findViewById(R.id.integral_tv_score_total)).getText().toString());
        Screens.tapText(make, "签到");
        Screens.awaitTexts(make, "已签到");
        assertEquals("5", ((TextView) make.findViewById(R.id.integral_tv_score_total)).getText().toString());

        // Row index 2 is the invite row. getChildAt works here because awaitTexts has already laid
        // the list out.
        assertEquals("邀请好友", ((TextView) ways.getChildAt(2).findViewById(R.id.integral_tv_name)).getText().toString());
        shadowOf(ways).performItemClick(2);
        Activity invite = Screens.open(IntegralInviteActivity.class);
        // Inviting shares the link, which the share stand-in reports as not shared.
        Screens.views(invite, v -> v.isClickable() && v instanceof TextView
                && "邀请好友".contentEquals(((TextView) v).getText())).get(0).performClick();
        // The share call reports that nothing was shared, so no screen is started.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void editedProfileIsSavedAndShownInTheUserCenter() throws Exception {
        Activity main = userCenter();
        main.findViewById(R.id.my_rl_personal_info).performClick();
        // peek leaves the intent in the queue, so Screens.open below can still take it. The same
        // intent is kept for delivering the profile's result at the end of the test.
        Intent toProfile = shadowOf(main).peekNextStartedActivity();
        Activity profile = Screens.open(PersonalInfoActivity.class);
        EditText name = profile.findViewById(R.id.info_et_name);
        // The name field starts with the masked mobile: 13900000411 keeps its first 3 and last 4
        // digits, giving 139****0411.
        assertEquals("139****0411", name.getText().toString());
        // 修改 (phone) and 注销账号 are the v2 account screen's; this one has no handlers for them.
        List<String> shown = Screens.texts(profile);
        assertFalse(shown.contains("修改") || shown.contains("注销账号"));

        name.setText("小明");
        ((EditText) profile.findViewById(R.id.info_et_age)).setText("30");
        Screens.tapText(profile, "性别");
        // The sex popup reuses the choose layout, and this button picks 女. The server stores that
        // choice as sex "2".
        popup().findViewById(R.id.choose_tv_pick_photo).performClick();
        assertEquals("女", ((TextView) profile.findViewById(R.id.info_tv_sex)).getText().toString());
        Screens.tapText(profile, "头像");
        popup().findViewById(R.id.choose_tv_pick_photo).performClick();
        // The avatar is a two-step exchange. The gallery pick returns a file Uri, which starts a
        // crop screen, and the crop screen returns a 150×150 bitmap in "data".
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.photo())));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        Screens.tapText(profile, "提交");
        Backend.await(profile::isFinishing);
        assertEquals("个人资料已更新", ShadowToast.getTextOfLatestToast());

        // Handing the profile's result back to the user center makes it show the new name.
        shadowOf(main).receiveResult(toProfile, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        TextView shownName = main.findViewById(R.id.my_tv_laywer_name);
        Backend.await(() -> "小明".contentEquals(shownName.getText()));
        JSONObject saved = Screens.callAs(user, "userInfo").getJSONObject("userinfo");
        assertEquals("2", saved.getString("sex"));
        assertEquals("30", saved.getString("age"));
        // The avatar was uploaded, so its saved path lies under /files/.
        assertTrue(saved.getString("avatarobject").contains("/files/"));
    }

    @Test
    public void lawyerSwitchesOffOrderPushAndReadsTheLegalPages() throws Exception {
        String lawyer = server.createAccount("13900000412", "123456", 2, "王");
        Screens.login(lawyer, 2);
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        // Runs the work that the tab switch posted before the settings row is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.my_rl_setting).performClick();
        Activity settings = Screens.open(SettingActivity.class);
        CheckBox push = settings.findViewById(R.id.setting_cb_push);
        // Order push starts on. One click turns it off, the server stores it as casePush 0, and
        // the toast says 已关闭.
        assertTrue(push.isChecked());
        push.performClick();
        Backend.await(() -> "已关闭".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = Screens.callAs(lawyer, "userInfo").getJSONObject("userinfo");
        assertEquals(0, saved.getInt("casePush"));

        Screens.tapText(settings, "关于我们");
        assertEquals("http://www.app-site.example/about_us.html", url(Screens.open(SettingAboutActivity.class)));
        Screens.tapText(settings, "服务协议");
        assertEquals("http://www.app-site.example/agreement.html", url(Screens.open(SettingRuleActivity.class)));
        // The rule row on the lawyer's user center opens RuleActivity.
        main.findViewById(R.id.my_rl_rule).performClick();
        // RuleActivity's addresses end in a space, which web views drop.
        assertEquals("http://www.app-site.example/lawyer_rule.html", url(Screens.open(RuleActivity.class)).trim());
    }

    @Test
    public void feedbackNeedsATextAndIsThenSent() throws Exception {
        Activity main = userCenter();
        main.findViewById(R.id.my_rl_opinion).performClick();
        Activity opinion = Screens.open(OpinionActivity.class);
        // With an empty text, submit only shows a toast and the screen stays open.
        Screens.tapText(opinion, "提交");
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());

        ((EditText) opinion.findViewById(R.id.opinion_et_content)).setText("希望增加夜间咨询");
        Screens.tapText(opinion, "提交");
        Backend.await(opinion::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingTheAppSharesNothingAndLeavesTheUserCenterAsItWas() throws Exception {
        Activity main = userCenter();
        // Recording the toast count first lets the test show that sharing shows no toast at all.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.bar_ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.my_tv_sign).isShown());
    }

    @Test
    public void anOutsideLinkBannerOpensItsPageInTheWebView() throws Exception {
        // The banners are on the home screen, so no tab is tapped.
        Activity main = Screens.startApp();
        Backend.await(() -> !banner(main, "关于我们").isEmpty());
        Screens.tap(banner(main, "关于我们").get(0));

        // peek again leaves the intent for Screens.open. Its "info" extra carries the banner's
        // JSON, including its name.
        Intent page = shadowOf(main).peekNextStartedActivity();
        assertEquals("关于我们", new JSONObject(page.getStringExtra("info")).getString("name"));
        Activity web = Screens.open(WebViewActivity.class);
        assertTrue(Screens.texts(web).contains("关于我们"));
        assertEquals("http://www.app-site.example/about_us.html", url(web));
    }

    /** Starts the app and opens the user center tab, once it shows the account. */
    private static Activity userCenter() throws Exception {
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        TextView name = main.findViewById(R.id.my_tv_laywer_name);
        // The tab asks for the profile 10 ms after it logs in.
        Backend.await(() -> {
            // Each pass moves the looper clock 10 ms, enough to run the profile request the tab
            // schedules after login.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A non-empty name means the profile has loaded.
            return name.getText().length() > 0;
        });
        return main;
    }

    /** The content of the popup on show. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The page the screen's web view loaded. */
    private static String url(Activity screen) {
        // The first web view in the tree is used. Its getView is cast to the platform WebView,
        // whose shadow records the last loaded URL.
        WebView web = (WebView) Screens.views(screen, v -> v instanceof WebView).get(0);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    private static List<View> banner(Activity main, String title) {
        // String.valueOf turns a missing content description into "null", so a view without one
        // matches only the title "null".
        return Screens.views(main, v -> title.contentEquals(String.valueOf(v.getContentDescription())));
    }
}
