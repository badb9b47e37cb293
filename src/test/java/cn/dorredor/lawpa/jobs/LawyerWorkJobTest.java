/*
 * Exercises the certified lawyer's work screens under Robolectric, with the lawyer signed in and a
 * separate user account created in setUp. The user side is driven only through direct API calls
 * that publish, submit and pay questions and orders; paidAdvice credits the balance right before
 * each payment. The lawyer side is driven through the app from its main screen, and each test
 * checks the outcome on screen and by asking the server as the user. uid resolves a token to its
 * uid, and banner finds banner pages by content description.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidDescribeActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.home.MyBidActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;

/**
 * Jobs 31-34, the certified lawyer's work: answering free and quick questions, bidding on paid
 * consultations, accepting direct orders, and the lawyer home with its banner and rank list.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerWorkJobTest extends BackendTest {

    /**
     * Kept as a constant because server.credit addresses the account by mobile, not by token.
     */
    private static final String USER_MOBILE = "13900000302";

    private String lawyer;
    private String user;

    @Before
    public void setUp() throws Exception {
        lawyer = server.createAccount("13900000301", "123456", 2, "王");
        user = server.createAccount(USER_MOBILE, "123456", 1, null);
        Screens.login(lawyer, 2);
    }

    @Test
    public void homeShowsTheBannerAndTheRankList() throws Exception {
        Activity main = Screens.startApp();
        // The banner and the rank list come in their own replies.
        Backend.await(() -> !banner(main, "王律师").isEmpty()
                && !Screens.views(main, v -> v.getId() == R.id.rank_tv_lawyername_reply).isEmpty());
        // The first reply-star rank row must carry the name 王 given at createAccount.
        TextView replyStar = Screens.views(main, v -> v.getId() == R.id.rank_tv_lawyername_reply).stream()
                .map(v -> (TextView) v).findFirst().get();
        assertEquals("王", replyStar.getText().toString());

        // Tapping the banner page opens the profile of the lawyer it shows.
        Screens.tap(banner(main, "王律师").get(0));
        Intent detail = Screens.next(LawyerDetailActivity.class);
        assertEquals(uid(lawyer), detail.getStringExtra("uid"));
    }

    @Test
    public void lawyerAnswersAFreeQuestionAndGrabsAPaidTextOne() throws Exception {
        // Two questions: a free one answered later from its detail screen, and a paid one of 3000
        // cents under service item 2, which the answer list must show.
        String free = Screens.callAs(user, "publishFreeAdvice", "casetypeid", "101", "content", "离婚后孩子的抚养权归谁？")
                .getString("advice_no");
        String quick = paidAdvice(2, "朋友借钱不还怎么办？", 3000);
        Activity main = Screens.startApp();

        Screens.tapText(main, "问答");
        Activity answers = Screens.open(ConsultAnswerActivity.class);
        Screens.awaitTexts(answers, "朋友借钱不还怎么办？");
        // Grabbing opens a chat whose targetId is the advice number, and the server records the
        // lawyer as the chosen bidder.
        Screens.tapText(answers, "抢单");
        assertEquals(quick, Screens.next(ConversationActivity.class).getData().getQueryParameter("targetId"));
        assertEquals(uid(lawyer), Screens.callAs(user, "orderInfo", "advice_no", quick)
                .getJSONObject("orderInfo").getString("bid_selectuid"));

        // The "l_answer" notice opens the free question's detail with its number.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), ConsultAnswerDetailActivity.class)
                .putExtra("advice_no", free);
        Activity detail = Robolectric.buildActivity(ConsultAnswerDetailActivity.class, notice).setup().get();
        Screens.awaitTexts(detail, "离婚后孩子的抚养权归谁？");
        // The reply box is visible while the lawyer has not yet answered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_ll_reply).getVisibility());
        ((EditText) detail.findViewById(R.id.detail_et_content)).setText("抚养权以有利于子女成长为原则。");
        Screens.tapText(detail, "发送");
        Backend.await(() -> ShadowToast.showedToast("回复成功"));
        Screens.awaitTexts(detail, "抚养权以有利于子女成长为原则。", "王律师");
        // the reply rows redraw as they are laid out; each reports the lawyer's reply state
        Backend.await(() -> detail.findViewById(R.id.detail_ll_reply).getVisibility() == View.GONE);
        // Exactly one reply is stored for the free question.
        assertEquals(1, Screens.callAs(user, "FreeAdviceInfo", "advice_no", free).getInt("reply_count"));
    }

    @Test
    public void lawyerBidsOnAPaidConsultationWithAPriceRange() throws Exception {
        // 300000 cents is the amount the user pays for this consultation under service item 4.
        String adviceNo = paidAdvice(4, "公司拖欠工资三个月，想请律师代理劳动仲裁。", 300000);
        Activity main = Screens.startApp();

        Screens.tapText(main, "竞价");
        Activity bids = Screens.open(ConsultBidActivity.class);
        Screens.awaitTexts(bids, "公司拖欠工资三个月，想请律师代理劳动仲裁。");
        ListView list = bids.findViewById(R.id.refresh_lv_content);
        // Row 0 is the only consultation the user published.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Screens.open(ConsultBidDetailActivity.class);
        // No lawyer has bid yet.
        Screens.awaitTexts(detail, "共有0位律师参与竞标");
        Screens.tapText(detail, "我要竞标");

        // The lawyer writes once the screen has filled the form from his own scheme, if any
        // (schemeInfo, then PayadviceInfo), as it does before he can see it.
        ActivityController<ConsultBidDescribeActivity> opening = Robolectric.buildActivity(
                ConsultBidDescribeActivity.class, Screens.next(ConsultBidDescribeActivity.class)).create();
        boolean[] filled = {false};
        ((EditText) opening.get().findViewById(R.id.describe_et_advantage)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the advantage field sets the flag, the fill included.
                filled[0] = true;
            }
        });
        Activity describe = opening.start().postCreate(null).resume().visible().get();
        // Waits for the first change so the texts typed next are not overwritten by the fill.
        Backend.await(() -> filled[0]);
        ((EditText) describe.findViewById(R.id.describe_et_plan))
                .setText("先收集考勤记录、工资条和劳动合同，再向劳动仲裁委员会申请仲裁并主张拖欠工资及赔偿金。");
        ((EditText) describe.findViewById(R.id.describe_et_advantage)).setText("十年劳动争议代理经验，办理过上百件欠薪仲裁案件。");
        describe.findViewById(R.id.describe_rl_offer).performClick();
        View offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) offer.findViewById(R.id.offer_et_popup_fee_min)).setText("3000");
        ((EditText) offer.findViewById(R.id.offer_et_popup_fee_max)).setText("5000");
        offer.findViewById(R.id.offer_tv_popup_confirm).performClick();
        // The fee label shows the range in yuan as typed.
        assertEquals("¥ 3000~5000", ((TextView) describe.findViewById(R.id.describe_tv_fee)).getText().toString());
        Screens.tapText(describe, "确认竞标");
        Backend.await(describe::isFinishing);

        assertTrue(ShadowToast.showedToast("投标成功"));
        // The server stores the range in cents with price mode 2: 3000 and 5000 yuan become 300000
        // and 500000.
        JSONObject bid = Screens.callAs(user, "PayadviceInfo", "advice_no", adviceNo)
                .getJSONObject("schemes").getJSONArray("schemesList").getJSONObject(0);
        assertEquals(uid(lawyer), bid.getString("uid"));
        assertEquals("2", bid.getString("pricemode"));
        assertEquals(300000, bid.getInt("price1"));
        assertEquals(500000, bid.getInt("price2"));

        // He re-opens his bid from 我的竞价 and submits the change without picking a new price.
        Screens.tapText(main, "我的竞价");
        Activity mine = Screens.open(MyBidActivity.class);
        Screens.awaitTexts(mine, "公司拖欠工资三个月，想请律师代理劳动仲裁。");
        ListView myBids = mine.findViewById(R.id.findlawyer_lv_content);
        myBids.performItemClick(myBids.getChildAt(0), 0, 0);
        Activity change = Screens.open(ConsultBidDescribeActivity.class);
        Screens.awaitTexts(change, "提交修改");
        // Submitting the change without picking a price must leave the stored range as it was.
        Screens.tapText(change, "提交修改");
        Backend.await(change::isFinishing);
        JSONObject kept = Screens.callAs(user, "PayadviceInfo", "advice_no", adviceNo)
                .getJSONObject("schemes").getJSONArray("schemesList").getJSONObject(0);
        assertEquals(300000, kept.getInt("price1"));
        assertEquals(500000, kept.getInt("price2"));
    }

    @Test
    public void lawyerAcceptsADirectOrderAndOpensItsChat() throws Exception {
        // The balance is credited with exactly the 3000 cents the direct order costs, then paid
        // with payment_id 1 as in paidAdvice.
        server.credit(USER_MOBILE, 3000);
        JSONObject order = Screens.callAs(user, "requestNotBidAdvice", "serviceitemid", 2, "touid", uid(lawyer),
                "casetypeid", "303", "content", "房东不退押金怎么办？", "amount", 3000);
        Screens.callAs(user, "orderPay", "order_no", order.getString("order_no"), "payment_id", 1);
        String adviceNo = order.getString("advice_no");
        Activity main = Screens.startApp();

        Screens.tapText(main, "我的订单");
        Activity orders = Screens.open(LawyerOrderActivity.class);
        // The new order waits with agree and refuse buttons; after 同意 it shows as in service with
        // a continue button.
        Screens.awaitTexts(orders, "房东不退押金怎么办？", "拒绝");
        Screens.tapText(orders, "同意");
        Screens.awaitTexts(orders, "继续服务", "服务中");

        ListView list = orders.findViewById(R.id.findlawyer_lv_content);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = Screens.open(LawyerOrderDetailActivity.class);
        Screens.awaitTexts(detail, "继续服务", "房东不退押金怎么办？");
        Screens.tapText(detail, "继续服务");
        // The chat's targetId is the advice number, not the order number.
        assertEquals(adviceNo, Screens.next(ConversationActivity.class).getData().getQueryParameter("targetId"));
    }

    /** A paid consultation the user submits and pays from a credited balance; returns its number. */
    private String paidAdvice(int serviceItemId, String content, int cents) throws Exception {
        // Credits exactly the amount before paying, so each call funds its own order.
        server.credit(USER_MOBILE, cents);
        JSONObject order = Screens.callAs(user, "submitBidAdvice", "serviceitemid", serviceItemId, "casetypeid", "302",
                "content", content, "amount", cents);
        Screens.callAs(user, "orderPay", "order_no", order.getString("order_no"), "payment_id", 1);
        return order.getString("advice_no");
    }

    private String uid(String token) throws Exception {
        // loginByToken answers with the uid that belongs to the token.
        return Screens.callAs(token, "loginByToken", "usertoken", token).getString("uid");
    }

    /** The banner pages titled so (each page's image carries its title). */
    private static List<View> banner(Activity activity, String title) {
        // String.valueOf turns a missing description into the text "null", so views without one
        // never match a real title.
        return Screens.views(activity, v -> title.equals(String.valueOf(v.getContentDescription())));
    }
}
