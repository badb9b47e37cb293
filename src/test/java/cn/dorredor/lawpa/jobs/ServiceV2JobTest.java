package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.home.HomePageFragment;
import cn.dorredor.lawpa.abarrange.view.service.AdviceReplyActivity;
import cn.dorredor.lawpa.abarrange.view.service.AdviceWaitActivity;
import cn.dorredor.lawpa.abarrange.view.service.AdviceWriteActivity;
import cn.dorredor.lawpa.abarrange.view.service.ServiceDescActivity;
import cn.dorredor.lawpa.abarrange.view.service.ServiceWriteActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The v2 service pages, from the v2 home's tiles: job 47 orders a paid service through its
 * description and form (the v2 login gate signs the user in) up to the pay screen; job 14 asks a
 * free question, waits for lawyers and reads a lawyer's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceV2JobTest extends BackendTest {

    private static final String QUESTION = "房东不退押金，合同里写明了到期退还，应该怎么办？";

    @Test
    public void serviceOrderedThroughItsPagesGoesToPayment() throws Exception {
        FragmentActivity main = Screens.start(server, "13900000470", 1, null);
        Activity desc = openTile(main, "文书代写", ServiceDescActivity.class);
        Screens.awaitTexts(desc, "律师代写法律文书");
        Screens.tapText(desc, "立即咨询");

        Activity form = Screens.open(ServiceWriteActivity.class);
        String caseType = pickCaseType(form);
        assertEquals(caseType, ((TextView) form.findViewById(R.id.service_tv_casetype)).getText().toString());
        ((EditText) form.findViewById(R.id.service_et_content)).setText(QUESTION);
        ((EditText) form.findViewById(R.id.advice_et_phone)).setText("13900000470");
        Screens.tapText(form, "提交并支付");

        Activity pay = Screens.open(PayModeActivity.class);
        // The pay screen shows the order the server made of the form: the service and its price.
        Screens.awaitTexts(pay, "文书代写", "500", "13900000470");
    }

    @Test
    public void freeQuestionWaitsForLawyersThenShowsTheReply() throws Exception {
        String lawyerToken = server.createAccount("13900000141", "123456", 2, "王五");
        FragmentActivity main = Screens.start(server, "13900000140", 1, null);
        Activity form = openTile(main, "图文咨询", AdviceWriteActivity.class);
        pickCaseType(form);
        ((EditText) form.findViewById(R.id.service_et_content)).setText(QUESTION);
        Screens.tapText(form, "免费咨询");
        Screens.texts(form); // rebinds the rows: the free item is the chosen one
        Screens.tapText(form, "发起咨询（0元）");

        ActivityController<AdviceWaitActivity> waiting =
                Robolectric.buildActivity(AdviceWaitActivity.class, Screens.next(AdviceWaitActivity.class)).setup();
        Activity wait = waiting.get();
        Screens.awaitTexts(wait, "王五律师", QUESTION, "律师正在赶来，请耐心等待");
        Screens.tapText(wait, "邀请律师");
        Screens.awaitTexts(wait, "邀请成功");

        // The lawyer answers (from the lawyer's app) and the server sends the user its notice.
        String adviceNo = new JSONObject(wait.getIntent().getStringExtra("data")).getString("advice_no");
        Screens.call("replyAdvice", "token", lawyerToken, "advice_no", adviceNo, "reply_id", "",
                "content", "押金属于您的财产，可以先发函催告，再向法院起诉。");
        String notice = "{\"content\":\"律师回复了您的咨询\",\"extra\":{\"action\":\"c_answer\",\"advice_no\":\"" + adviceNo + "\"}}";
        RongIM.getInstance().pushMessage(Conversation.ConversationType.PRIVATE, "system", "system", "RC:TxtMsg", notice);
        Screens.settle();
        Activity replies = Screens.open(AdviceReplyActivity.class);
        Screens.awaitTexts(replies, "押金属于您的财产，可以先发函催告，再向法院起诉。", QUESTION, "已有1个回复");

        // Once the wait screen is closed, a later notice for the question opens nothing.
        waiting.pause().stop().destroy();
        RongIM.getInstance().pushMessage(Conversation.ConversationType.PRIVATE, "system", "system", "RC:TxtMsg", notice);
        Screens.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void formRefusesAShortQuestionOrNoCaseTypeAndSendsNothing() throws Exception {
        FragmentActivity main = Screens.start(server, "13900000471", 1, null);
        Activity form = openTile(main, "图文咨询", AdviceWriteActivity.class);
        EditText content = form.findViewById(R.id.service_et_content);

        content.setText(QUESTION.substring(0, 14));
        Screens.tapText(form, "发起咨询（30元）");
        assertEquals(form.getString(R.string.user_home_freeadvice_content_tips), ShadowToast.getTextOfLatestToast());
        content.setText(QUESTION.substring(0, 15));
        Screens.tapText(form, "发起咨询（30元）");
        assertEquals(form.getString(R.string.user_home_freeadvice_casetype_tips), ShadowToast.getTextOfLatestToast());
        // Neither reached the login gate nor the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Hosts the v2 home page over the home screen and opens its service tile of this name. */
    private static <T extends Activity> T openTile(FragmentActivity home, String tile, Class<T> screen) throws Exception {
        View page = Screens.host(home, new HomePageFragment()).getView();
        Screens.awaitTexts(page, tile);
        Screens.tapText(page, tile);
        return Screens.open(screen);
    }

    /** Picks the first case type in the form's case-type popup ("案件类型" row); returns its name. */
    private static String pickCaseType(Activity form) throws Exception {
        Screens.tapText(form.getWindow().getDecorView(), "案件类型");
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView children = popup.findViewById(R.id.scale_lv_child);
        children.performItemClick(null, 0, 0);
        return ((JSONObject) children.getAdapter().getItem(0)).getString("name");
    }
}
