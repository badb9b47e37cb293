/*
 * Drives the message screens end to end against the backend. Each test first seeds accounts and
 * orders through server or API calls. It then feeds the RongIM instance a pushed message or a
 * connection status, mounts the screen, and checks the shown texts and the intent of the screen a
 * tap starts. Fragments are mounted by host, which commits them into the home's content area and
 * drains the main looper so their loading has run before any check. The order of steps matters,
 * since a message or status fed after hosting is what the open tab must react to.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.call;
import static cn.dorredor.lawpa.jobs.Screens.callAs;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.start;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.msg.MsgSystemActivity;
import cn.dorredor.lawpa.ui.user.MsgFragment;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;

/** Jobs 45 (system notices inbox) and 60 (the v2 message tabs of users and lawyers). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest extends BackendTest {

    @Test
    public void noticesOpenTheScreenTheirActionNames() throws Exception {
        start(server, "13900004501", 2, "王");
        // A rejected certification review is expected to leave its reason as a notice in the same
        // inbox; the end of the test taps this text.
        server.reviewCertification("13900004501", false, "您的认证未通过，请修改资料");
        // The extra names the action l_orderinfo and the advice number A4501, so tapping this
        // notice must open the lawyer's order detail with that number; the userInfo name 订单通知 is
        // expected as the shown sender.
        notice("您有一个新订单", "{\"action\":\"l_orderinfo\",\"advice_no\":\"A4501\",\"userInfo\":{\"name\":\"订单通知\",\"portrait\":\"\"}}");

        // The inbox is built directly for the conversation target system, the same sender that
        // notice() uses.
        Activity inbox = Robolectric.buildActivity(MsgSystemActivity.class,
                new Intent().putExtra("targetId", "system")).setup().get();
        awaitTexts(inbox, "您有一个新订单", "订单通知");
        tapText(inbox, "您有一个新订单");
        assertEquals("A4501", next(LawyerOrderDetailActivity.class).getStringExtra("advice_no"));
        // The review notice carries no l_orderinfo action, and its tap must open the profile
        // screen with msg_system set to true.
        tapText(inbox, "您的认证未通过，请修改资料");
        assertTrue(next(PersonalInfoActivity.class).getBooleanExtra("msg_system", false));
    }

    @Test
    public void userMessageTabNamesTheGroupsAndOpensTheChat() throws Exception {
        // The lawyer's uid comes from logging in with the token that createAccount returns;
        // onlineAdvice then creates the consultation the signed-in user asks of that lawyer.
        String lawyerUid = call("loginByToken", "usertoken", server.createAccount("13900006001", "123456", 2, "王")).getString("uid");
        Activity main = start(server, "13900006002", 1, null);
        String adviceNo = call("onlineAdvice", "touid", lawyerUid).getString("advice_no");

        host(main, new MsgFragment());
        // The lawyer's first message arrives while the tab is open.
        RongIM.getInstance().pushMessage(ConversationType.GROUP, adviceNo, lawyerUid, "RC:TxtMsg", "{\"content\":\"您好\"}");
        // The group title joins the lawyer's name with 律师, the service and a count in parentheses,
        // which is 1 after the single pushed message.
        awaitTexts(main, "王律师 - 图文咨询 (1)");
        tapText(main, "王律师 - 图文咨询 (1)");
        // The group's target id is the advice number, so the chat screen must carry it as the
        // targetId query parameter of its data URI.
        assertEquals(adviceNo, next(ConversationActivity.class).getData().getQueryParameter("targetId"));
    }

    @Test
    public void userMessageTabAsksASignedOutUserToLogIn() throws Exception {
        Activity main = start(server, "13900006003", 1, null);
        // Logged in on another phone, this one is signed out.
        RongIM.getInstance().notifyConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Draining the main looper lets listeners handle the kicked status before the tab is
        // created, so the tab starts in its signed-out state.
        shadowOf(Looper.getMainLooper()).idle();

        host(main, new MsgFragment());
        // While signed out, the conversation list is hidden and the login prompt is shown in its
        // place.
        assertEquals(View.GONE, main.findViewById(R.id.rc_list).getVisibility());
        tapText(main, "登录后查看消息");
        next(LoginActivity.class);
    }

    @Test
    public void lawyerMessageTabNamesTheGroupsAfterTheClient() throws Exception {
        String userToken = server.createAccount("13900006004", "123456", 1, null);
        String lawyerToken = server.createAccount("13900006005", "123456", 2, "王");
        String lawyerUid = call("loginByToken", "usertoken", lawyerToken).getString("uid");
        String userUid = call("loginByToken", "usertoken", userToken).getString("uid");
        // The user creates the order with its own token, while the app further down runs signed in
        // as the lawyer.
        String adviceNo = callAs(userToken, "onlineAdvice", "touid", lawyerUid).getString("advice_no");
        Activity main = start(lawyerToken, 2);
        RongIM.getInstance().pushMessage(ConversationType.GROUP, adviceNo, userUid, "RC:TxtMsg", "{\"content\":\"律师您好\"}");

        host(main, new cn.dorredor.lawpa.ui.lawyer.MsgFragment()); // the lawyers' tab of the same name
        // The lawyer sees the group named after the client's phone with its middle four digits
        // masked: 13900006004 gives 139****6004.
        awaitTexts(main, "139****6004 - 图文咨询 (1)");
    }

    /** A system notice arrives in the private conversation of the sender "system". */
    private static void notice(String text, String extra) {
        // JSONObject.quote turns the extra JSON into a string value of the extra field rather than
        // a nested object.
        RongIM.getInstance().pushMessage(ConversationType.PRIVATE, "system", "system", "RC:TxtMsg",
                "{\"content\":\"" + text + "\",\"extra\":" + JSONObject.quote(extra) + "}");
    }

    /** Shows the v2 tab fragment in the home's content area, where the home shows its tabs. */
    private static void host(Activity main, Fragment fragment) {
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_ll_content, fragment).commitNow();
        // commitNow attaches the fragment at once, and idling the looper then runs the work its
        // creation posted, such as loading its list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
