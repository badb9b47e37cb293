/*
 * Runs the account flows that start at the login screen under Robolectric against the test
 * backend. They cover mobile and password login, a wrong password, registering with an SMS code, a
 * password reset through the forget link, choosing the account type, and the WeChat button with no
 * client. Each test reaches its first screen through startApp, which builds SplashActivity and
 * returns the intent it started, and opens that intent with Screens.open. Screens hand on
 * asynchronously, so awaitNext waits for the next started activity to appear. sendCode clicks a
 * get-code button and waits until the server holds a code for MOBILE.
 */
package cn.dorredor.lawpa.ui.login;

import static cn.dorredor.lawpa.jobs.Screens.open;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.PrefsUtil;
import io.rong.imkit.RongIM;

/** Jobs 2-6 from the login screen: log in, register, reset the password, choose the account type, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends BackendTest {

    /**
     * Every account here uses this one number, so logIn, openRegister and sendCode need no
     * parameter for it.
     */
    private static final String MOBILE = "13800000001";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The IM is disconnected first, so the connection awaited in the login test comes from
        // this test.
        RongIM.getInstance().disconnect();
    }

    @Test
    public void registeredUserLogsInWithMobileAndPassword() throws Exception {
        // Type 1 creates an account that has already chosen "user", so the login leads straight to
        // the user home.
        String token = server.createAccount(MOBILE, "secret1", 1, null);
        Activity login = open(startApp());

        Intent home = logIn(login, "secret1");

        assertEquals(MainUserActivity.class.getName(), home.getComponent().getClassName());
        // The home receives the login answer as JSON text in user_info, and the check reads result
        // 1 from it.
        assertEquals(1, new JSONObject(home.getStringExtra("user_info")).getInt("result"));
        assertEquals(token, PrefsUtil.get(context, "token", ""));
        // The v2 screens' login state is this login too.
        assertEquals(token, UserManager.getInstance().getUser().getToken());
        open(home);
        // Opening the home is what connects the IM, and the wait ends once the connection is up.
        Backend.await(() -> RongIM.getInstance().isConnected());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server.createAccount(MOBILE, "secret1", 1, null);
        Activity login = open(startApp());
        type(login, R.id.login_et_phone, MOBILE);
        type(login, R.id.login_et_password, "wrong11");
        login.findViewById(R.id.login_btn_login).performClick();

        // The toast only appears after the asynchronous answer, so the wait polls for it, and the
        // tips label then carries the same text.
        Backend.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ((TextView) login.findViewById(R.id.login_tv_tips)).getText().toString());
        // A failed login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithAnSmsCodeReachesTheAccountTypeChoice() throws Exception {
        Activity register = openRegister();
        type(register, R.id.register_et_code, sendCode(register, R.id.register_btn_getcode));
        type(register, R.id.register_et_password, "secret1");
        tapText(register, "下一步");

        // Registration hands on to IdentityActivity, where the account type is chosen.
        Intent identity = awaitNext(register);
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        // The token stored in prefs must equal the one inside the data object of user_info.
        assertEquals(new JSONObject(identity.getStringExtra("user_info")).getJSONObject("data").getString("token"),
                PrefsUtil.get(context, "token", ""));
    }

    @Test
    public void registerRefusesAWrongCode() throws Exception {
        Activity register = openRegister();
        String code = sendCode(register, R.id.register_btn_getcode);
        // Picks a code that is sure to differ from the one sent: 111111 when the sent code is
        // 000000, otherwise 000000.
        type(register, R.id.register_et_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_et_password, "secret1");
        tapText(register, "下一步");

        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        server.createAccount(MOBILE, "secret1", 1, null);
        Activity login = open(startApp());
        type(login, R.id.login_et_phone, MOBILE);
        // Once checkMobile has answered "registered", the forget link carries the typed number.
        final Intent[] link = new Intent[1];
        Backend.await(() -> {
            // Each pass clicks again and takes the intent that click started, because clicks made
            // before checkMobile answers carry no number. The await repeats until moble_number
            // holds MOBILE.
            login.findViewById(R.id.login_tv_forget).performClick();
            link[0] = shadowOf(login).getNextStartedActivity();
            return MOBILE.equals(link[0].getStringExtra("moble_number"));
        });
        Activity forget = open(link[0]);
        type(forget, R.id.forget_et_code, sendCode(forget, R.id.forget_btn_getcode));
        type(forget, R.id.forget_et_password, "secret2");
        tapText(forget, "提交");

        Intent back = awaitNext(forget);
        // A successful reset hands back to the login screen with the number in moble_number.
        assertEquals(MOBILE, back.getStringExtra("moble_number"));
        Activity again = open(back);
        // The login screen fills the phone field from that extra.
        assertEquals(MOBILE, ((TextView) again.findViewById(R.id.login_et_phone)).getText().toString());
        type(again, R.id.login_et_password, "secret2");
        again.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainUserActivity.class.getName(), awaitNext(again).getComponent().getClassName());
    }

    @Test
    public void choosingUserSetsTheTypeAndOpensTheUserHome() throws Exception {
        // Type 0 plus a stored token makes startApp open the type choice screen.
        PrefsUtil.put(context, "token", server.createAccount(MOBILE, "secret1", 0, null));
        Activity identity = open(startApp());

        tapText(identity, "我是用户");

        assertEquals(MainUserActivity.class.getName(), awaitNext(identity).getComponent().getClassName());
        // The choice is kept: the next start opens the user home.
        assertEquals(MainUserActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void choosingLawyerOpensTheCertification() throws Exception {
        PrefsUtil.put(context, "token", server.createAccount(MOBILE, "secret1", 0, null));
        Activity identity = open(startApp());

        tapText(identity, "我是律师");

        assertEquals(IdentityLawyerActivity.class.getName(), awaitNext(identity).getComponent().getClassName());
    }

    @Test
    public void wechatLoginWithoutTheClientAsksToInstallIt() throws Exception {
        Activity login = open(startApp());

        login.findViewById(R.id.login_iv_wechat).performClick();

        // Robolectric has no WeChat client installed, so the button only shows the install toast.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private Intent startApp() {
        // Builds the launcher and returns the intent it started, or null if it started nothing.
        return shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
    }

    private static Intent awaitNext(Activity activity) throws Exception {
        // The intent is held in an array because the lambda can only assign to an element of an
        // effectively final variable. getNextStartedActivity removes each intent it returns, so
        // the one found by the successful check must be kept.
        final Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent logIn(Activity login, String pwd) throws Exception {
        type(login, R.id.login_et_phone, MOBILE);
        type(login, R.id.login_et_password, pwd);
        login.findViewById(R.id.login_btn_login).performClick();
        return awaitNext(login);
    }

    private Activity openRegister() throws Exception {
        Activity login = open(startApp());
        login.findViewById(R.id.login_tv_regist).performClick();
        // The register screen is built from the intent the register link started.
        Activity register = open(shadowOf(login).getNextStartedActivity());
        type(register, R.id.register_et_phone, MOBILE);
        return register;
    }

    /** Clicks the get-code button and returns the code the stand-in texted. */
    private String sendCode(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Waits until the server has recorded a code for MOBILE, then reads it once more to return
        // it.
        Backend.await(() -> server.smsCode(MOBILE) != null);
        return server.smsCode(MOBILE);
    }

    /**
     * Sets the text directly, without key events. Any TextView subclass, EditText included, can be
     * filled this way.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
