/*
 * Exercises the consultation group chat under Robolectric. consultation() creates a lawyer and a
 * logged-in user, opens an online consultation through the backend, and keeps the lawyer's token
 * and uid in fields. openGroupChat lets RongIM build the chat's start intent, checks that the
 * intent resolves to ConversationActivity, and builds that screen. Lawyer messages are injected
 * with RongIM.pushMessage. The Screens helpers views and texts search the shown views, and the
 * local view helper returns the first match. The tests cover a pay card arriving, the unread
 * badge, and sending a saved phrase through the plugin.
 */
package cn.dorredor.lawpa.ui.msg;

import static cn.dorredor.lawpa.jobs.Screens.call;
import static cn.dorredor.lawpa.jobs.Screens.login;
import static cn.dorredor.lawpa.jobs.Screens.startApp;
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static cn.dorredor.lawpa.jobs.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import badge.lib.view.BadgeView;
import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoNewPayActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Job 23 (consultation group chat) with the cards and plugins of jobs 26 and B2: a logged-in user
 * chats with a lawyer in the group of an online consultation, and the lawyer sends a saved phrase.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends BackendTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by consultation() and null until it runs, which is why each test calls it first.
     */
    private String lawyerToken;
    private String lawyerUid;

    @Test
    public void userChatsAndTheLawyersPayCardArrives() throws Exception {
        String adviceNo = consultation();
        Activity main = startApp();
        // Switches the home to its message tab, where the conversation list is shown.
        main.findViewById(R.id.main_ll_msg).performClick();

        Activity chat = openGroupChat(main, adviceNo);
        ((EditText) view(chat, EditText.class, null)).setText("合同什么时候能审完？");
        view(chat, TextView.class, "发送").performClick();
        Backend.await(() -> texts(chat).contains("合同什么时候能审完？"));

        // A group message from the lawyer of the custom LNewPay type. Its amount is in fen: 12950.
        RongIM.getInstance().pushMessage(Conversation.ConversationType.GROUP, adviceNo, lawyerUid, "LNewPay",
                "{\"content\":\"新的付费项目\",\"extra\":{\"name\":\"合同审查\",\"desc\":\"审查租房合同\","
                        + "\"amount\":\"12950\",\"order_no\":\"P100\"}}");
        // The message tab's listener sees a new group and names it after the lawyer.
        Backend.await(() -> texts(main).contains("王律师 - " + adviceNo));
        assertTrue(texts(main).stream().anyMatch(text -> text.endsWith("[付费服务]")));
        // The open conversation draws the card with its content.
        List<String> shown = texts(chat);
        assertTrue(shown.contains("合同审查"));
        assertTrue(shown.contains("审查租房合同"));
        // 12950 fen is shown as 129.50 yuan.
        assertTrue(shown.contains("129.50"));

        // Tapping the card must open the order screen with the card's order_no.
        chat.findViewById(R.id.newpay_ll_layput).performClick();
        Intent order = shadowOf(chat).getNextStartedActivity();
        assertEquals(UOrderInfoNewPayActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("P100", order.getStringExtra("order_no"));
    }

    @Test
    public void aMessageToAClosedChatCountsOnTheBadgeUntilTheChatOpens() throws Exception {
        String adviceNo = consultation();
        Activity main = startApp();

        RongIM.getInstance().pushMessage(Conversation.ConversationType.GROUP, adviceNo, lawyerUid, "RC:TxtMsg",
                "{\"content\":\"您好\"}");
        // One message from the lawyer in a closed chat must produce a BadgeView reading 1.
        Backend.await(() -> !views(main, v -> v instanceof BadgeView && ((TextView) v).getText().toString().equals("1")).isEmpty());
        openGroupChat(main, adviceNo);
        // Opening the chat must remove every badge from the home.
        assertTrue(views(main, v -> v instanceof BadgeView).isEmpty());
    }

    @Test
    public void lawyerSendsASavedPhraseThroughThePlugin() throws Exception {
        String adviceNo = consultation();
        // Storing the lawyer's token makes the following call and startApp act as the lawyer, so
        // the saved phrase belongs to the lawyer.
        login(lawyerToken, 2);
        call("addUserPhrase", "text", "请把合同发给我");
        Activity main = startApp();

        Activity chat = openGroupChat(main, adviceNo);
        // The "+" control opens the plugin panel, and its phrase entry starts
        // CommonSentenceActivity for this group.
        view(chat, TextView.class, "+").performClick();
        view(chat, TextView.class, "常用语").performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommonSentenceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adviceNo, next.getStringExtra("targetId"));

        Activity phrases = Robolectric.buildActivity(CommonSentenceActivity.class, next).setup().get();
        ListView list = phrases.findViewById(R.id.sentence_lv_list);
        // The list only gets an adapter after the phrases arrive, so the wait covers the request.
        Backend.await(() -> list.getAdapter() != null);
        // Item 0 is the single phrase saved above.
        shadowOf(list).performItemClick(0);
        view(phrases, TextView.class, "发送").performClick();
        // Sending finishes the phrase screen, after which the text must show in the chat.
        Backend.await(phrases::isFinishing);
        assertTrue(texts(chat).contains("请把合同发给我"));
    }

    /** A lawyer, and a logged-in user with an online consultation with that lawyer; returns its group id. */
    private String consultation() throws Exception {
        lawyerToken = server.createAccount("13900000002", "123456", 2, "王");
        // The lawyer's uid comes from loginByToken with the lawyer's token.
        lawyerUid = call("loginByToken", "usertoken", lawyerToken).getString("uid");
        login(server.createAccount("13900000001", "123456", 1, null), 1);
        // The consultation's advice_no is the id of its group chat.
        return call("onlineAdvice", "touid", lawyerUid).getString("advice_no");
    }

    /** Opens the group chat as the app's screens do, through the rong:// intent the manifest routes. */
    private Activity openGroupChat(Activity from, String groupId) {
        RongIM.getInstance().startGroupChat(from, groupId, "");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Resolving through the package manager proves that the manifest routes this intent to
        // ConversationActivity, rather than assuming the component.
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(ConversationActivity.class.getName(), target);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /** The first visible view of the type on the screen (showing the text, when given). */
    private static View view(Activity activity, Class<? extends View> type, String text) {
        // Matches by class and, only when text is given, by exact text. The TextView cast is
        // reached only in that case, so a null text works for any view type.
        List<View> found = views(activity, v -> type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())));
        // The failure message names the type and text that were not found.
        assertFalse("no " + type.getSimpleName() + " " + text, found.isEmpty());
        return found.get(0);
    }
}
