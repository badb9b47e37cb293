/*
 * Checks where the launcher sends the app. startApp builds SplashActivity and reads the intent it
 * started. With nothing stored it opens LoginActivity. With a token stored by Screens.login for a
 * type 1 or type 2 account, it opens the user or lawyer home, and once built that home must
 * connect the IM as the account. assertLoggedIn compares the connected IM user id with the uid in
 * prefs, and the mobile number with UserSession.
 */
package cn.dorredor.lawpa.ui.login;

import static cn.dorredor.lawpa.jobs.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.PrefsUtil;
import io.rong.imkit.RongIM;

/** Job 1: the launcher opens the login gate, or the home of the stored account logged in by its token. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends BackendTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Disconnecting first means any connection assertLoggedIn sees comes from the home built
        // in this test.
        RongIM.getInstance().disconnect();
    }

    @Test
    public void cleanStartShowsTheLoginScreen() {
        Intent next = startApp();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login screen checks that it sets up without throwing.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void storedUserTokenOpensTheUserHomeLoggedIn() throws Exception {
        login(server.createAccount("13900000001", "123456", 1, null), 1);
        Intent next = startApp();

        assertEquals(MainUserActivity.class.getName(), next.getComponent().getClassName());
        // A token start carries no user_info, unlike a login from the login screen, which passes
        // its answer in that extra.
        assertNull(next.getStringExtra("user_info"));
        Robolectric.buildActivity(MainUserActivity.class, next).setup();
        assertLoggedIn("13900000001");
    }

    @Test
    public void storedLawyerTokenOpensTheLawyerHomeLoggedIn() throws Exception {
        login(server.createAccount("13900000002", "123456", 2, "王律师"), 2);
        Intent next = startApp();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertLoggedIn("13900000002");
    }

    /** Starts the launcher and returns the screen it hands on to. */
    private Intent startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** loginByToken's answer was applied: the IM is connected as the account, whose uid and mobile are kept. */
    private void assertLoggedIn(String mobile) throws Exception {
        Backend.await(() -> RongIM.getInstance().isConnected());
        // The IM user id must be the uid kept in prefs, so the IM connected as the stored account.
        assertEquals(PrefsUtil.get(context, "uid", ""), RongIM.getInstance().getCurrentUserId());
        assertEquals(mobile, UserSession.getMobileNumber());
    }
}
