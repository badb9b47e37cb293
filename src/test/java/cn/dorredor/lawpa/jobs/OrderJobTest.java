/*
 * Exercises the user's ordering and payment flows against the backend. Setup and checks go through
 * direct API calls made with an account's token via callAs, while the action under test goes
 * through taps on the real screens. Each test starts with a lawyer account, a user account and the
 * app signed in as the user. A test builds its orders by API, reaches the screen through myOrders,
 * orderDetail or payFromOrderDetail, acts on it, and then reads the order back to check its status
 * and the balance. Money is passed in hundredths and shown divided by 100, so an amount of 5000
 * appears as 50.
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
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.MoreServiceActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.UserEvaluateActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderDetailActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderSearchActivity;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * Jobs 16, 17, 19, 21 and 22: a user orders a paid service by its type and from a chosen lawyer,
 * pays an order, follows and cancels orders, and rates the lawyer after the service.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends BackendTest {

    /**
     * Both fields hold the tokens returned by createAccount, which callAs uses to act as that
     * account.
     */
    private String lawyer;
    private String user;

    @Before
    public void setUp() throws Exception {
        lawyer = server.createAccount("13900000202", "123456", 2, "王");
        user = server.createAccount("13900000201", "123456", 1, null);
        // Only the user is signed in on the device; the lawyer acts only through API calls.
        login(user, 1);
    }

    @Test
    public void orderDocumentDraftingFromTheMoreServicesList() throws Exception {
        Activity main = startApp();
        // Waits until the home has stored the service item list before 更多服务 is tapped.
        Backend.await(() -> !PrefsUtil.get(main, "lawyer_service_item_list", "").equals(""));
        tapText(main, "更多服务");
        Activity more = open(MoreServiceActivity.class);
        tapRow(more.findViewById(R.id.listview_lv_content), "文书代写");
        Activity form = open(PayAdviceActivity.class);
        ((EditText) form.findViewById(R.id.payadvice_et_content)).setText("帮我起草一份房屋租赁合同，租期两年。");
        tapText(form, "案件类型");
        // Picks the third case type in the popup (index 2), and the order is then expected to
        // carry case type id 3.
        pickInPopup(R.id.casetype_lv_parent, 2);
        tapText(form, "期望完成时间");
        // The date dialog is confirmed unchanged, so the expected date is today.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(texts(form).contains(today));
        tapText(form, "提交");

        Activity pay = open(PayModeActivity.class);
        awaitTexts(pay, "500");
        // The payment screen receives the created order as a JSON string in its result extra.
        JSONObject order = new JSONObject(pay.getIntent().getStringExtra("result"));
        JSONObject info = callAs(user, "orderInfo", "advice_no", order.getString("advice_no")).getJSONObject("orderInfo");
        // 文书代写 is expected as service item 5, and the new unpaid order is expected to have status
        // 2.
        assertEquals("5", info.getString("serviceitemid"));
        assertEquals("3", info.getString("casetypeid"));
        assertEquals("2", info.getString("status"));
        // The test expects expectedtime to equal the epoch milliseconds of midnight of that day in
        // the local time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(), info.getLong("expectedtime"));
    }

    @Test
    public void orderTextChatDirectlyFromAChosenLawyer() throws Exception {
        // The lawyer's uid is read by logging in with the lawyer's own token.
        String lawyerUid = callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        Activity main = startApp();
        main.findViewById(R.id.main_ll_news).performClick();
        Activity find = open(FindLawyerActivity.class);
        ListView lawyers = find.findViewById(R.id.refresh_lv_content);
        // Only one lawyer account exists, so the list is ready when it holds exactly one row.
        Backend.await(() -> lawyers.getAdapter() != null && lawyers.getAdapter().getCount() == 1);
        shadowOf(lawyers).performItemClick(0);
        Activity detail = open(LawyerDetailActivity.class);
        awaitTexts(detail, "图文咨询");
        tapText(detail, "图文咨询");

        Activity pay = open(PayModeActivity.class);
        awaitTexts(pay, "30");
        JSONObject order = new JSONObject(pay.getIntent().getStringExtra("result"));
        // The lawyer name in the order must match a text shown on the lawyer's page.
        assertTrue(texts(detail).contains(order.getString("lawyer_name")));
        JSONObject info = callAs(user, "orderInfo", "advice_no", order.getString("advice_no")).getJSONObject("orderInfo");
        // A text chat ordered directly from a lawyer is expected as type 3, with that lawyer as
        // touid.
        assertEquals("3", info.getString("type"));
        assertEquals(lawyerUid, info.getString("touid"));
        assertEquals("2", info.getString("status"));
        // Asked again, the lawyer's service goes on to the order that is still unpaid.
        tapText(detail, "图文咨询");
        // A second tap while the first order is still unpaid reuses that order, so the order
        // number is unchanged.
        JSONObject again = new JSONObject(open(PayModeActivity.class).getIntent().getStringExtra("result"));
        assertEquals(order.getString("order_no"), again.getString("order_no"));
    }

    @Test
    public void payAnOrderWithTheBalance() throws Exception {
        JSONObject order = callAs(user, "submitBidAdvice", "serviceitemid", 3, "casetypeid", "501", "amount", 5000,
                "content", "被车撞了，对方不肯赔医药费");
        // A credit of 8000 in hundredths shows as the ¥80 balance; the order costs 5000, so paying
        // leaves a balance of 3000.
        server.credit("13900000201", 8000);
        Activity pay = payFromOrderDetail();
        awaitTexts(pay, "当前账户余额¥80");
        tapText(pay, "确认支付");

        Backend.await(pay::isFinishing);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        // After paying, the app goes to the order list with order_from set to userOrderList and
        // activity_from set to 3.
        Intent orders = next(UserOrderActivity.class);
        assertEquals("userOrderList", orders.getStringExtra("order_from"));
        assertEquals(3, orders.getIntExtra("activity_from", 0));
        // After paying, the order is expected to have status 10 instead of 2.
        assertEquals("10", callAs(user, "orderInfo", "advice_no", order.getString("advice_no"))
                .getJSONObject("orderInfo").getString("status"));
        assertEquals(3000, callAs(user, "userBalance").getJSONObject("userbalanceInfo").getInt("balance"));
    }

    @Test
    public void payNowOnAListedOrderOpensItsPayment() throws Exception {
        JSONObject order = callAs(user, "submitBidAdvice", "serviceitemid", 3, "casetypeid", "501", "amount", 5000,
                "content", "被车撞了，对方不肯赔医药费");
        // The 立即付款 button on the listed row opens the payment for that order.
        tapText(myOrders(), "立即付款");
        Activity pay = open(PayModeActivity.class);
        awaitTexts(pay, "余额支付", "50");
        assertEquals(order.getString("advice_no"),
                new JSONObject(pay.getIntent().getStringExtra("result")).getString("advice_no"));
    }

    @Test
    public void weChatLeavesTheOrderUnpaidAndTheBalanceMustCoverIt() throws Exception {
        JSONObject order = callAs(user, "submitBidAdvice", "serviceitemid", 3, "casetypeid", "501", "amount", 5000,
                "content", "被车撞了，对方不肯赔医药费");
        // A credit of 1000 is ¥10, which is short of the 5000 order.
        server.credit("13900000201", 1000);
        Activity pay = payFromOrderDetail();
        awaitTexts(pay, "微信支付");
        // The balance is short, so WeChat is chosen; its payment comes back through WeChat, not here.
        ListView payments = pay.findViewById(R.id.paymode_lv_list_pay);
        assertTrue(((RadioButton) row(payments, "微信支付").findViewById(R.id.paymode_rb_select)).isChecked());
        tapText(pay, "确认支付");
        // The WeChat answer does not come back to this screen, so the test waits for the orderPay
        // request to appear in the server log instead.
        Backend.await(() -> answered("orderPay"));
        assertEquals("2", callAs(user, "orderInfo", "advice_no", order.getString("advice_no"))
                .getJSONObject("orderInfo").getString("status"));
        // No screen is started and the payment screen stays open, because the order is still
        // unpaid.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        tapRow(payments, "余额支付");
        texts(pay); // the redraw checks the tapped row, which chooses the payment
        tapText(pay, "确认支付");
        // Choosing the balance when it holds too little only shows this toast.
        assertEquals("余额不足，请选择其它支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchedOrderIsCancelledAndTheSearchShowsIt() throws Exception {
        String lawyerUid = callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        // requestNotBidAdvice with touid creates an unpaid text chat order addressed to the
        // lawyer.
        String adviceNo = callAs(user, "requestNotBidAdvice", "serviceitemid", 2, "touid", lawyerUid, "amount", 3000)
                .getString("advice_no");
        Activity orders = myOrders();
        awaitTexts(orders, "图文咨询", "待付款", "王律师");
        // base_iv_ok is the title bar button that opens the order search.
        orders.findViewById(R.id.base_iv_ok).performClick();
        Activity search = open(UserOrderSearchActivity.class);
        EditText keyword = search.findViewById(R.id.bar_et_search);
        keyword.setText("图文");
        // The search runs on the keyboard's search action, not on each change of text.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitTexts(search, "图文咨询", "待付款");
        tapRow(search.findViewById(R.id.findlawyer_lv_content), "图文咨询");
        Activity detail = open(UserOrderDetailActivity.class);
        awaitTexts(detail, "取消订单", adviceNo, "王律师", "立即付款", "提交订单");
        tapText(detail, "取消订单");

        awaitTexts(detail, "用户取消订单");
        assertFalse(texts(detail).contains("立即付款"));
        assertFalse(texts(detail).contains("取消订单"));
        detail.onBackPressed();
        // The detail was started for a result from the search screen, so its result code and
        // intent are handed back by hand, and the search then reloads.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        awaitTexts(search, "已取消");
        // The row now shows 已取消 in place of 待付款.
        assertFalse(texts(search).contains("待付款"));
    }

    @Test
    public void rateTheLawyerAfterTheService() throws Exception {
        String lawyerUid = callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        JSONObject order = callAs(user, "submitBidAdvice", "serviceitemid", 2, "casetypeid", "302", "amount", 3000,
                "content", "朋友借了两万不还");
        String adviceNo = order.getString("advice_no");
        // A credit of 3000 exactly covers the 3000 order.
        server.credit("13900000201", 3000);
        // These API calls take the order through payment, the lawyer's bid, adoption of that bid's
        // scheme and the end of service, which leaves the order ready to be rated.
        callAs(user, "orderPay", "order_no", order.getString("order_no"), "payment_id", 1);
        callAs(lawyer, "submitBid", "advice_no", adviceNo, "content", "先发律师函催告", "pricemode", 1, "price1", 3000);
        // The id of the lawyer's bid is read from the first entry of schemesList.
        String scheme = callAs(user, "PayadviceInfo", "advice_no", adviceNo).getJSONObject("schemes")
                .getJSONArray("schemesList").getJSONObject(0).getString("id");
        callAs(user, "adoptScheme", "advice_no", adviceNo, "scheme_id", scheme);
        callAs(user, "serviceFinished", "advice_no", adviceNo, "action", 3);

        Activity detail = orderDetail("图文咨询");
        tapText(detail, "评价订单");
        Activity rate = open(UserEvaluateActivity.class);
        assertTrue(texts(rate).contains("王"));
        for (int bar : new int[] {R.id.evaluate_rb_professional, R.id.evaluate_rb_response, R.id.evaluate_rb_service}) {
            ((RatingBar) rate.findViewById(bar)).setRating(5);
        }
        ((EditText) rate.findViewById(R.id.evaluate_et_describe)).setText("回复及时，建议很实用");
        tapText(rate, "提交评价");

        Backend.await(rate::isFinishing);
        // Handing the rating screen's result back makes the detail reload, after which 查看记录
        // replaces 评价订单.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        awaitTexts(detail, "查看记录");
        assertFalse(texts(detail).contains("评价订单"));
        // The lawyer page is built directly for the lawyer's uid to check that the comment was
        // stored.
        Activity lawyerPage = Robolectric.buildActivity(LawyerDetailActivity.class,
                new Intent(detail, LawyerDetailActivity.class).putExtra("uid", lawyerUid)).setup().get();
        awaitTexts(lawyerPage, "回复及时，建议很实用");
    }

    /** My tab 我的预约: the order list, the order's detail and its 立即付款. */
    private Activity payFromOrderDetail() throws Exception {
        // In these tests, orders made with service item 3 are listed as 电话咨询.
        Activity detail = orderDetail("电话咨询");
        tapText(detail, "立即付款");
        return open(PayModeActivity.class);
    }

    /** The detail of the listed order of this service. */
    private Activity orderDetail(String service) throws Exception {
        Activity orders = myOrders();
        tapRow(orders.findViewById(R.id.findlawyer_lv_content), service);
        Activity detail = open(UserOrderDetailActivity.class);
        RecyclerView track = detail.findViewById(R.id.detail_rv_track);
        // The detail is ready once its progress track has an adapter.
        Backend.await(() -> track.getAdapter() != null);
        return detail;
    }

    /** The user center's 我的预约, once its list has come. */
    private Activity myOrders() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        // my_rl_order is the 我的预约 entry of the My tab.
        main.findViewById(R.id.my_rl_order).performClick();
        Activity orders = open(UserOrderActivity.class);
        ListView list = orders.findViewById(R.id.findlawyer_lv_content);
        // Waits for at least one row, so the caller must have created an order beforehand.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return orders;
    }

    /** Whether the stand-in has answered a request with this action (its log at GET /requests). */
    private boolean answered(String action) throws Exception {
        // Reads the request log as text, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/requests").openStream()) {
            // The action is matched together with its quotes, so a longer action name that
            // contains it does not count.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"" + action + "\"");
        }
    }
}
