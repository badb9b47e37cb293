/*
 * Drives the user's consultation flows on Robolectric screens against the backend that BackendTest
 * supplies as server. The tests mix direct API calls made with one account's token (callAs) with
 * taps on real activities. setUp makes one lawyer account and one user account and logs the user
 * in, so every screen is seen from the user side. Lawyer actions such as replies and bids go
 * straight to the API before the user's screen is opened, so that screen finds them on its first
 * load. chooseService is the shared path from the 快速咨询 tab to the service choice, and three of the
 * tests start from it.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.callAs;
import static cn.dorredor.lawpa.jobs.Screens.login;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.open;
import static cn.dorredor.lawpa.jobs.Screens.pickInPopup;
import static cn.dorredor.lawpa.jobs.Screens.row;
import static cn.dorredor.lawpa.jobs.Screens.tapRow;
import static cn.dorredor.lawpa.jobs.Screens.startApp;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.home.AdviceFreeDetailActivity;
import cn.dorredor.lawpa.ui.user.home.AdvicePayDetailActivity;
import cn.dorredor.lawpa.ui.user.home.ChooseServiceActivity;
import cn.dorredor.lawpa.ui.user.home.FastAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.FreeAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.WaitLawyerActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMakeActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

/**
 * Jobs 13, 15 and 18: a user asks a free question and adopts a lawyer's answer, asks for a fast
 * consultation, and picks one of the lawyers' schemes on a paid request.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobTest extends BackendTest {

    /**
     * Tokens returned by createAccount; callAs sends a request as whichever account's token it is
     * given.
     */
    private String lawyer;
    private String user;

    @Before
    public void setUp() throws Exception {
        // Created with 2 as its third argument and a name; reply and scheme rows show that name
        // with 律师 appended, which is the text row() matches on.
        lawyer = server.createAccount("13900000102", "123456", 2, "王");
        user = server.createAccount("13900000101", "123456", 1, null);
        // From here on, every on-screen step acts as the user, and the lawyer acts only through
        // callAs.
        login(user, 1);
    }

    @Test
    public void askAFreeQuestionAndAdoptTheLawyersAnswer() throws Exception {
        // The live home (HomeAdapter's header) has no 免费问 tile: only the unused HomeAdapter2
        // opens this screen, with a plain intent as here.
        Activity main = startApp();
        // The screen is built straight from an intent rather than reached by a tap, and main only
        // serves as the intent's context.
        Activity ask = Robolectric.buildActivity(FreeAdviceActivity.class, new Intent(main, FreeAdviceActivity.class)).setup().get();
        ((EditText) ask.findViewById(R.id.freeadvice_et_content)).setText("公司拖欠了三个月工资，我该怎么办？");
        tapText(ask, "案件类型");
        // Index 1 in the parent list and index 0 in the child list; the next assertion shows this
        // pair lands on 劳动合同, so a change in the order of the backend's case types changes what is
        // picked.
        pickInPopup(R.id.scale_lv_parent, 1);
        pickInPopup(R.id.scale_lv_child, 0);
        assertEquals("劳动合同", ((TextView) ask.findViewById(R.id.freeadvice_tv_casetype)).getText().toString());
        tapText(ask, "提交咨询");

        // next() only returns the started intent, which leaves time to post the lawyer's reply
        // before the detail screen loads for the first time.
        Intent toDetail = next(AdviceFreeDetailActivity.class);
        assertTrue(ask.isFinishing());
        String adviceNo = toDetail.getStringExtra("advice_no");
        // An empty reply_id is passed together with the question's advice_no taken from the intent
        // extra.
        callAs(lawyer, "replyAdvice", "advice_no", adviceNo, "reply_id", "", "content", "可以申请劳动仲裁，保留好考勤和工资记录。");
        Activity detail = open(toDetail);
        awaitTexts(detail, "可以申请劳动仲裁，保留好考勤和工资记录。", "公司拖欠了三个月工资，我该怎么办？");
        ListView replies = detail.findViewById(R.id.advicedetail_lv_reply);
        // The adopt control inside the lawyer's reply row; tapping it also triggers a backend
        // request, whose result is the 已采纳 label awaited next.
        row(replies, "王律师").findViewById(R.id.detailreply_ll_adopt).performClick();

        awaitTexts(detail, "已采纳");
        // Read back as the lawyer, the question's status after adoption is the string "30".
        assertEquals("30", callAs(lawyer, "FreeAdviceInfo", "advice_no", adviceNo).getString("status"));
    }

    @Test
    public void fastConsultationByTextChatGoesToPayment() throws Exception {
        Activity choose = chooseService();
        ListView services = choose.findViewById(R.id.choose_lawyer_lv_list);
        tapRow(services, "图文咨询");
        // Choosing 图文咨询 makes the screen show its price, 30, before submission.
        awaitTexts(choose, "30");
        tapText(choose, "提交咨询");

        Activity pay = open(PayModeActivity.class);
        JSONObject order = new JSONObject(pay.getIntent().getStringExtra("result"));
        // The screen showed 30 while the order carries 3000, so the order amount is 100 times the
        // displayed figure.
        assertEquals(3000, order.getInt("amount"));
        awaitTexts(pay, "图文咨询");
        JSONObject info = callAs(user, "orderInfo", "advice_no", order.getString("advice_no")).getJSONObject("orderInfo");
        // The order is still at status "2" after submission, and its requirement is the text typed
        // in chooseService.
        assertEquals("2", info.getString("status"));
        assertEquals("欠薪三个月，老板说公司没钱，怎么要回来？", info.getString("requirement"));
    }

    @Test
    public void quickConsultationWithoutEnoughPointsOffersToEarnThem() throws Exception {
        Activity choose = chooseService();
        // The label shows the cost of 10 points against the user's current balance, which is 0 for
        // a fresh account.
        awaitTexts(choose, "消耗10积分 (现有0积分)");
        tapText(choose, "提交咨询");

        // Too few points opens a popup window instead of a new screen; its 去赚积分 entry starts
        // IntegralMakeActivity with activity_from 7.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "去赚积分");
        assertEquals(7, next(IntegralMakeActivity.class).getIntExtra("activity_from", 0));
    }

    @Test
    public void quickConsultationWaitsFiveMinutesForALawyer() throws Exception {
        // Exactly the cost of 10 points, so submitting leads to the waiting screen instead of the
        // popup.
        server.award("13900000101", 10);
        Activity choose = chooseService();
        awaitTexts(choose, "消耗10积分 (现有10积分)");
        tapText(choose, "提交咨询");
        Activity wait = open(WaitLawyerActivity.class);

        // idleFor moves the main looper's fake clock forward; still open at 4 minutes and finished
        // at 5, so the timeout is longer than 4 minutes and at most 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(wait.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(wait.isFinishing());
        // On timeout the waiting screen goes back to ChooseServiceActivity with activity_from 6.
        assertEquals(6, next(ChooseServiceActivity.class).getIntExtra("activity_from", 0));
    }

    @Test
    public void pickOneOfTheLawyersSchemesOnAPaidRequest() throws Exception {
        // A second lawyer, so the paid request has two competing schemes to choose from.
        String other = server.createAccount("13900000103", "123456", 2, "李");
        JSONObject order = callAs(user, "submitBidAdvice", "serviceitemid", 2, "casetypeid", "201", "amount", 3000,
                "content", "试用期被辞退，公司不给补偿合法吗？");
        // The credit is added before orderPay so that the order for 3000 can be settled with
        // payment_id 1.
        server.credit("13900000101", 3000);
        callAs(user, "orderPay", "order_no", order.getString("order_no"), "payment_id", 1);
        String adviceNo = order.getString("advice_no");
        // Both lawyers bid with pricemode 1 and equal price1 and price2, at 3000 and 8000
        // respectively.
        callAs(lawyer, "submitBid", "advice_no", adviceNo, "content", "先书面协商，再申请劳动仲裁",
                "strongbrief", "办理劳动争议十年", "pricemode", 1, "price1", 3000, "price2", 3000);
        callAs(other, "submitBid", "advice_no", adviceNo, "content", "直接起诉",
                "strongbrief", "前法官", "pricemode", 1, "price1", 8000, "price2", 8000);

        Activity main = startApp();
        // Reaches the order list the way a user would: first the 我的 tab, then its order row.
        main.findViewById(R.id.main_ll_my).performClick();
        main.findViewById(R.id.my_rl_order).performClick();
        Activity orders = open(UserOrderActivity.class);
        awaitTexts(orders, "前往择标");
        tapText(orders, "前往择标");
        Activity detail = open(AdvicePayDetailActivity.class);
        // Both schemes must be on screen, with each lawyer's brief and content, before one is
        // chosen.
        awaitTexts(detail, "办理劳动争议十年", "李律师", "前法官", "直接起诉", "先书面协商，再申请劳动仲裁");
        ListView schemes = detail.findViewById(R.id.advicedetail_lv_reply);
        row(schemes, "王律师").findViewById(R.id.detailreply_rl_choose).performClick();
        // Choosing a scheme first opens a confirmation popup, and only its 确定 sends the choice.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");

        // The detail screen finishes asynchronously after the choice, and then its next started
        // activity is the chat, whose targetId is the advice number.
        Backend.await(detail::isFinishing);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(adviceNo, chat.getData().getQueryParameter("targetId"));
        JSONObject info = callAs(user, "orderInfo", "advice_no", adviceNo).getJSONObject("orderInfo");
        // After the choice the order is at status "20" and names the chosen lawyer.
        assertEquals("20", info.getString("status"));
        assertEquals("王", info.getJSONObject("lawyerinfo").getString("realname"));
    }

    /** Tab 快速咨询: describes the case, picks its type and goes on to the service choice. */
    private Activity chooseService() throws Exception {
        // Goes through the 快速咨询 tab of a freshly started main screen.
        Activity main = startApp();
        main.findViewById(R.id.main_ll_ask).performClick();
        Activity fast = open(FastAdviceActivity.class);
        ((EditText) fast.findViewById(R.id.freeadvice_et_content)).setText("欠薪三个月，老板说公司没钱，怎么要回来？");
        tapText(fast, "案件类型");
        // Parent index 1 of this case-type popup gives casetypeid "2" in the next screen's intent.
        pickInPopup(R.id.casetype_lv_parent, 1);
        tapText(fast, "下一步");
        Activity choose = open(ChooseServiceActivity.class);
        assertEquals("2", choose.getIntent().getStringExtra("casetypeid"));
        // Waiting for the service list here lets each caller tap rows or read prices straight
        // away.
        awaitTexts(choose, "图文咨询");
        return choose;
    }
}
