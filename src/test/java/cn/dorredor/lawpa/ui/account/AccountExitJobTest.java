/*
 * Covers leaving an account: logging out from the lawyer settings, being kicked offline through a
 * RongIM connection status, and cancelling an ordinary account through a notice, an SMS code and a
 * confirmation. The two helpers walk from SplashActivity into the right home screen. Each activity
 * is built with Robolectric from the intent that the previous one started. setUp disconnects
 * RongIM, so each helper's wait for a connection sees this test's own login. assertLogin requires
 * LoginActivity to be started with both the new-task and the clear-task flags.
 */
package cn.dorredor.lawpa.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.account.EditUserInfoActivity;
import cn.dorredor.lawpa.abarrange.view.account.LogoutAccountActivity;
import cn.dorredor.lawpa.abarrange.view.account.WebViewLogoutActivity;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.jobs.Screens;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.login.SplashActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.ui.user.MyFragment;
import cn.dorredor.lawpa.util.PrefsUtil;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/** Job 8: log out from the settings, be kicked offline by another device, cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountExitJobTest extends BackendTest {

    /**
     * assertLogin masks the intent flags with this value, so other flags may be present but both
     * of these must be set.
     */
    private static final int NEW_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Dropping any connection left over from earlier tests makes the later isConnected waits
        // meaningful.
        RongIM.getInstance().disconnect();
        Backend.routeFrom(context);
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        Activity settings = openLawyerSettings("13900000031");
        Screens.tapText(settings.getWindow().getDecorView(), "退出登录");

        assertFalse(RongIM.getInstance().isConnected());
        // Logout leaves the token empty and usertype reading as 0, and clears the in-memory user
        // as well.
        assertEquals("", PrefsUtil.get(context, "token", ""));
        assertEquals(0, PrefsUtil.get(context, "usertype", 0));
        assertNull(UserManager.getInstance().getUser());
        assertLogin(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void kickedOfflineShowsThePopupWhichLeadsToLogin() throws Exception {
        Activity settings = openLawyerSettings("13900000032");
        RongIM.getInstance().notifyConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Idling the main looper runs the work posted by the status listener before the prefs and
        // the popup are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PrefsUtil.get(context, "token", ""));
        // The popup is looked up on the application shadow, and its R.id.ok button leads to login.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ok).performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertLogin(login);
        // The kicked account's mobile reaches login under the extra key "moble_number", spelled as
        // the app reads it.
        assertEquals("13900000032", login.getStringExtra("moble_number"));
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        Activity notice = openCancellationNotice("13900000033");
        // The agreement box must be ticked first; cancellationWaitsForTheNoticeToBeAgreed shows
        // that without it only a toast appears.
        notice.findViewById(R.id.webview_cb_agree).performClick();
        Screens.tapText(notice.getWindow().getDecorView(), "申请注销");
        // The cancel screen's start is recorded on the application, not on the notice activity.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogoutAccountActivity.class.getName(), routed.getComponent().getClassName());
        Activity cancel = Robolectric.buildActivity(LogoutAccountActivity.class, routed).setup().get();
        Screens.tapText(cancel.getWindow().getDecorView(), "获取验证码");
        // Waits until the server has recorded an SMS code for this mobile, then types that code
        // in.
        Backend.await(() -> server.smsCode("13900000033") != null);
        ((EditText) cancel.findViewById(R.id.account_et_code)).setText(server.smsCode("13900000033"));
        Screens.tapText(cancel.getWindow().getDecorView(), "确认注销");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Backend.await(() -> shadowOf(cancel).peekNextStartedActivity() != null);

        Intent next = shadowOf(cancel).getNextStartedActivity();
        assertLogin(next);
        assertEquals("", PrefsUtil.get(context, "token", ""));
        assertNull(UserManager.getInstance().getUser());
        // Logging in again with the old password must fail, because the account no longer exists
        // on the server.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13900000033");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        // The tips text is read only after the latest dialog has closed, that is, once the login
        // reply has been handled.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该手机号未注册", ((TextView) login.findViewById(R.id.login_tv_tips)).getText().toString());
        // The failed login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void cancellationWaitsForTheNoticeToBeAgreed() throws Exception {
        Activity notice = openCancellationNotice("13900000034");
        Screens.tapText(notice.getWindow().getDecorView(), "申请注销");

        assertEquals("请阅读并同意《账号注销须知》", ShadowToast.getTextOfLatestToast());
        // Nothing is started until the notice has been agreed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A certified lawyer starts the app logged in, opens the My tab and its settings. */
    private Activity openLawyerSettings(String mobile) throws Exception {
        // A type-2 account's token and usertype 2 are stored before the splash starts, so the
        // splash routes to the lawyer MainActivity.
        PrefsUtil.put(context, "token", server.createAccount(mobile, "123456", 2, "王律师"));
        PrefsUtil.put(context, "usertype", 2);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The home screen connects RongIM; the later assertions about disconnecting depend on this
        // connection existing first.
        Backend.await(() -> RongIM.getInstance().isConnected());
        home.findViewById(R.id.main_ll_my).performClick();
        // Lets the switch to the My tab finish before its settings row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.my_rl_setting).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The settings row must start SettingActivity, which is then built from that same intent.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * A user starts the app logged in and opens the cancellation notice from the v2 My page: the
     * profile, its 编辑 and the account screen's 注销账号.
     */
    private Activity openCancellationNotice(String mobile) throws Exception {
        // Same start as openLawyerSettings, but with a type-1 account, so the splash routes to
        // MainUserActivity.
        PrefsUtil.put(context, "token", server.createAccount(mobile, "123456", 1, null));
        PrefsUtil.put(context, "usertype", 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(MainUserActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        Backend.await(() -> RongIM.getInstance().isConnected());
        MyFragment my = new MyFragment();
        // MyFragment is added by hand with commitNow, so its view exists as soon as this returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        my.getView().findViewById(R.id.my_rl_personal_info).performClick();
        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.user_btn_edit).performClick();
        Activity account = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The account screen shows none of the v1 profile's fields (name field, age).
        assertEquals(View.GONE, account.findViewById(R.id.info_et_name).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.info_ll_age).getVisibility());
        Screens.tapText(account.getWindow().getDecorView(), "注销账号");
        Intent next = shadowOf(account).getNextStartedActivity();
        // The 注销账号 row opens the notice web view, not the cancel screen itself.
        assertEquals(WebViewLogoutActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewLogoutActivity.class, next).setup().get();
    }

    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Masking keeps any extra flags from failing the check while still requiring both NEW_TASK
        // and CLEAR_TASK.
        assertEquals(NEW_CLEAR_TASK, intent.getFlags() & NEW_CLEAR_TASK);
    }
}
