package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import org.json.JSONArray;
import org.json.JSONObject;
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
import cn.dorredor.lawpa.ui.lawyer.msg.CompleteServiceActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplyRefundActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.PayServiceActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.PayServiceProjectActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.SettlementActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.msg.ArbitrateApplyActivity;
import cn.dorredor.lawpa.ui.user.msg.ArbitrateSubmitActivity;
import cn.dorredor.lawpa.ui.user.msg.RefundActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplyEndActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplyRefundActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.user.msg.UOrderInfoNewPayActivity;
import cn.qqtheme.framework.widget.WheelView;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Jobs 24-30, the services inside a consultation's group chat: calling the other party, extending
 * the chat rounds, the lawyer's extra bill, ending the service, refund, settlement and arbitration.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceJobTest extends BackendTest {

    private static final String LAWYER_MOBILE = "13900000401";
    private static final String USER_MOBILE = "13900000402";

    private String lawyer;
    private String user;
    private String lawyerUid;
    private String adviceNo;

    /** A lawyer and a user with an online consultation in service between them. */
    @Before
    public void setUp() throws Exception {
        lawyer = server.createAccount(LAWYER_MOBILE, "123456", 2, "王");
        user = server.createAccount(USER_MOBILE, "123456", 1, null);
        lawyerUid = Screens.callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        adviceNo = Screens.callAs(user, "onlineAdvice", "touid", lawyerUid).getString("advice_no");
    }

    @Test
    public void userPaysTheLawyersPhoneBillThenCallsTheLawyer() throws Exception {
        // The lawyer bills the phone service from 收费项目.
        Activity services = bill(lawyerChat(), "电话咨询");
        popup().getContentView().findViewById(R.id.prompt_tv_confirm).performClick();
        Backend.await(services::isFinishing);
        String billNo = Screens.callAs(user, "orderPayInfo", "advice_no", adviceNo).getJSONObject("orderInfo").getString("order_no");

        // Calling the lawyer asks for that bill; paid from the balance (the pay screen is job 19's), it covers the call.
        Activity chat = chatAs(user, 1);
        plugin(chat, "呼叫律师");
        Intent pay = Screens.next(PayModeActivity.class);
        assertEquals(4, pay.getIntExtra("activity_from", 0));
        JSONObject order = new JSONObject(pay.getStringExtra("result"));
        assertEquals(billNo, order.getString("order_no"));
        server.credit(USER_MOBILE, order.getInt("amount"));
        Screens.callAs(user, "orderPay", "order_no", billNo, "payment_id", 1);
        plugin(chat, "呼叫律师");
        Backend.await(() -> notes().contains("\"电话沟通\""));
        assertNull(shadowOf(chat).getNextStartedActivity());

        // The server's call card names the lawyer's number; its button opens the dialer with it.
        push("CCall", "{\"portrait\":\"\",\"mobile\":\"" + LAWYER_MOBILE + "\"}");
        Screens.awaitTexts(chat, LAWYER_MOBILE);
        chat.findViewById(R.id.call_rl_call).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + LAWYER_MOBILE), dial.getData());
    }

    @Test
    public void lawyerConfirmsBeforeCallingTheUser() throws Exception {
        Activity chat = chatAs(lawyer, 2);
        plugin(chat, "呼叫用户");
        Backend.await(() -> popup() != null && popup().isShowing());
        PopupWindow prompt = popup();
        TextView question = prompt.getContentView().findViewById(R.id.prompt_tv_content);
        assertEquals("确认推送电话咨询服务？", question.getText().toString());

        prompt.getContentView().findViewById(R.id.prompt_tv_confirm).performClick();
        Backend.await(() -> !prompt.isShowing());
        // The call is not paid: the service is pushed to the user to pay, no call is made.
        assertTrue(notes().contains("\"推送电话咨询服务\""));
        assertFalse(notes().contains("\"电话沟通\""));
    }

    @Test
    public void lawyerExtendsTheChatByThePickedRounds() throws Exception {
        Activity chat = chatAs(lawyer, 2);
        plugin(chat, "延长服务回合");
        Dialog picker = ShadowDialog.getLatestDialog();
        View window = picker.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 480, window.getMeasuredHeight());
        WheelView wheel = find(window, WheelView.class);
        // A tap two rows below the middle turns the wheel from "5回合" to "15回合".
        float y = wheel.getHeight() / 2f + 2 * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals("15回合", wheel.getSelectedItem());

        Screens.tapText(window, "确定");
        assertFalse(picker.isShowing());
        Backend.await(() -> rounds() == 15);
    }

    @Test
    public void lawyerBillsALetterAndTheUserPaysIt() throws Exception {
        Activity services = bill(lawyerChat(), "律师函");
        Intent toProject = Screens.next(PayServiceProjectActivity.class);
        assertEquals("律师函", toProject.getStringExtra("name"));
        Activity project = Robolectric.buildActivity(PayServiceProjectActivity.class, toProject).setup().get();
        ((EditText) project.findViewById(R.id.service_et_name)).setText("解除合同律师函");
        ((EditText) project.findViewById(R.id.service_et_price)).setText("200");
        ((EditText) project.findViewById(R.id.service_et_remarks)).setText("三日内发出");
        Screens.tapText(project, "提交");
        Backend.await(project::isFinishing);
        shadowOf(services).receiveResult(toProject, shadowOf(project).getResultCode(), shadowOf(project).getResultIntent());
        assertTrue(services.isFinishing());

        // The user's chat gets the bill's card; it opens the order the lawyer made, with its pay button.
        String orderNo = Screens.callAs(user, "orderPayInfo", "advice_no", adviceNo).getJSONObject("orderInfo").getString("order_no");
        Activity userChat = chatAs(user, 1);
        push("CNewPay", "{\"name\":\"律师函\",\"desc\":\"三日内发出\",\"amount\":\"20000\",\"order_no\":\"" + orderNo + "\"}");
        Screens.awaitTexts(userChat, "律师发起了一项“律师函”服务，点击查看详情");
        userChat.findViewById(R.id.newpay_ll_layput).performClick();
        Activity bill = Screens.open(UOrderInfoNewPayActivity.class);
        Screens.awaitTexts(bill, "解除合同律师函", "¥200", "三日内发出", "待支付");
        Screens.tapText(bill, "立即支付");
        Intent pay = Screens.next(PayModeActivity.class);
        assertEquals(orderNo, new JSONObject(pay.getStringExtra("result")).getString("order_no"));

        // Paid from the balance (the pay screen is job 19's), the card opens the bill paid.
        server.credit(USER_MOBILE, 20000);
        Screens.callAs(user, "orderPay", "order_no", orderNo, "payment_id", 1);
        userChat.findViewById(R.id.newpay_ll_layput).performClick();
        Activity paid = Screens.open(UOrderInfoNewPayActivity.class);
        Screens.awaitTexts(paid, "已支付");
        assertFalse(Screens.texts(paid).contains("立即支付"));
    }

    @Test
    public void lawyerAsksToEndTheServiceThenTheUserEndsIt() throws Exception {
        Activity lawyerChat = chatAs(lawyer, 2);
        plugin(lawyerChat, "结束服务");
        Activity summary = Screens.open(CompleteServiceActivity.class);
        ((EditText) summary.findViewById(R.id.complete_et_summary)).setText("合同条款已审完");
        Screens.tapText(summary, "提交");
        Backend.await(summary::isFinishing);
        assertEquals("25", orderInfo().getString("status"));

        // The user's card opens the request with its summary; refused, the service goes on.
        Activity chat = chatAs(user, 1);
        push("CApplyEnd", "{\"desc\":\"合同条款已审完\",\"endtime\":\"0\",\"duration\":\"1天\"}");
        Screens.tapText(chat, "律师发起了结束服务申请");
        Activity request = Screens.open(UOrderInfoApplyEndActivity.class);
        Screens.awaitTexts(request, "合同条款已审完", "律师申请结束本次服务，是否同意？");
        Screens.tapText(request, "拒绝");
        Backend.await(request::isFinishing);
        assertEquals("20", orderInfo().getString("status"));

        // Later the user ends it from the chat.
        plugin(chat, "服务完成");
        PopupWindow prompt = popup();
        assertEquals("您确定结束此次委托？",
                ((TextView) prompt.getContentView().findViewById(R.id.prompt_tv_content)).getText().toString());
        prompt.getContentView().findViewById(R.id.prompt_tv_confirm).performClick();
        assertFalse(prompt.isShowing());
        Backend.await(() -> "30".equals(orderInfo().getString("status")));
    }

    @Test
    public void userSeesTheRefundAskedAndTheLawyerAgreesToIt() throws Exception {
        String orderNo = paidBill("解除合同律师函", 20000);
        Activity userChat = chatAs(user, 1);
        plugin(userChat, "退款申请");
        Activity ask = Screens.open(RefundActivity.class);
        Screens.awaitTexts(ask, orderNo);
        Screens.tapRow(ask.findViewById(R.id.refund_lv_list), orderNo);
        ((EditText) ask.findViewById(R.id.refund_et_price)).setText("50");
        ((EditText) ask.findViewById(R.id.refund_et_reason)).setText("只需一封");
        // The title reads 申请退款 too; the button is the one that takes taps.
        Screens.tap(Screens.views(ask, v -> v instanceof TextView && v.isClickable() && "申请退款".equals(((TextView) v).getText().toString())).get(0));
        Backend.await(ask::isFinishing);
        String extra = "{\"refund_no\":\"" + server.refundNo(orderNo) + "\",\"amount\":\"5000\",\"desc\":\"只需一封\"}";

        // The user's card shows the refund without the lawyer's decision.
        push("CApplyrefund", extra);
        Screens.tapText(userChat, "您发起了退款申请");
        Activity mine = Screens.open(UOrderInfoApplyRefundActivity.class);
        Screens.awaitTexts(mine, "-50", "只需一封", "等待退款");
        assertFalse(Screens.texts(mine).contains("同意退款"));

        // The lawyer's card offers it; agreeing gives the 50 yuan back to the user's balance.
        Activity lawyerChat = chatAs(lawyer, 2);
        push("LApplyrefund", extra);
        Screens.tapText(lawyerChat, "只需一封");
        Activity decide = Screens.open(OrderInfoApplyRefundActivity.class);
        Screens.awaitTexts(decide, "等待退款");
        Screens.tapText(decide, "同意退款");
        Backend.await(decide::isFinishing);
        assertEquals("5000", Screens.callAs(user, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));
    }

    @Test
    public void lawyerAsksToSettleThePaidBillAndTheUserAgreesThenRefusesTheNextRequest() throws Exception {
        String orderNo = paidBill("解除合同律师函", 20000);
        applySettle(orderNo, "200");

        // The user's card opens the request; agreeing settles the bill to the lawyer.
        Activity request = settleCard(true, orderNo, "20000");
        Screens.awaitTexts(request, "律师申请结算以上订单，是否同意？", "￥ 200", orderNo);
        Screens.tapText(request, "同意");
        Backend.await(request::isFinishing);
        assertEquals("20000", Screens.callAs(lawyer, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));

        // The lawyer's card then shows the orders settled.
        Screens.awaitTexts(settleCard(false, orderNo, "20000"), "已结算", "￥ 200", orderNo);

        // A second request shows only its own order and total; refused, the lawyer sees that order unsettled.
        String nextNo = paidBill("补充协议", 1500);
        applySettle(nextNo, "15");
        request = settleCard(true, nextNo, "1500");
        Screens.awaitTexts(request, "律师申请结算以上订单，是否同意？", "￥ 15", nextNo);
        assertFalse(Screens.texts(request).contains(orderNo));
        Screens.tapText(request, "拒绝");
        Backend.await(request::isFinishing);
        Activity refused = settleCard(false, nextNo, "1500");
        Screens.awaitTexts(refused, "未结算", "￥ 15", nextNo);
        assertFalse(Screens.texts(refused).contains(orderNo));
    }

    @Test
    public void userAppliesForArbitrationAndSubmitsTheReasonWithAPicture() throws Exception {
        Activity apply = openArbitration();
        TextView button = apply.findViewById(R.id.arbitrate_btn_commit);
        assertEquals("申请仲裁", button.getText().toString());
        button.performClick();
        Backend.await(apply::isFinishing);

        Activity submit = Screens.open(ArbitrateSubmitActivity.class);
        ((EditText) submit.findViewById(R.id.arbitrate_et_content)).setText("律师一直没有回复");
        submit.findViewById(R.id.arbitrate_iv_picture).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.photo())));
        Screens.tapText(submit, "提交");
        Backend.await(submit::isFinishing);
        assertEquals("2", Screens.callAs(user, "arbitrationInfo", "advice_no", adviceNo)
                .getJSONObject("payadviceInfo").getString("arbitrate_status"));
    }

    @Test
    public void anOpenArbitrationIsCancelledInstead() throws Exception {
        Screens.callAs(user, "applyArbitration", "advice_no", adviceNo);
        Activity apply = openArbitration();
        TextView button = apply.findViewById(R.id.arbitrate_btn_commit);
        assertEquals("取消仲裁申请", button.getText().toString());
        button.performClick();
        Backend.await(apply::isFinishing);

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertEquals("0", Screens.callAs(user, "arbitrationInfo", "advice_no", adviceNo)
                .getJSONObject("payadviceInfo").getString("arbitrate_status"));
    }

    /** The lawyer's chat, once it keeps the enterGroup reply for its plugins. */
    private FragmentActivity lawyerChat() throws Exception {
        FragmentActivity chat = (FragmentActivity) chatAs(lawyer, 2);
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.conversation_fl_container)
                .getArguments().getString("result") != null);
        return chat;
    }

    /** Opens 收费项目 in the lawyer's chat and taps the service; returns the services screen. */
    private Activity bill(Activity chat, String service) throws Exception {
        plugin(chat, "收费项目");
        Intent toServices = Screens.next(PayServiceActivity.class);
        assertEquals(adviceNo, toServices.getStringExtra("targetId"));
        Activity services = Robolectric.buildActivity(PayServiceActivity.class, toServices).setup().get();
        Screens.awaitTexts(services, service);
        Screens.tapRow(services.findViewById(R.id.listview_lv_content), service);
        return services;
    }

    /** A bill of the lawyer's in the chat (amount in fen), paid by the user from the balance; returns its order_no. */
    private String paidBill(String title, int amount) throws Exception {
        String orderNo = Screens.callAs(lawyer, "submitServicePayAdviceOrder", "advice_no", adviceNo, "serviceitemid", 7,
                "title", title, "amount", amount).getString("order_no");
        server.credit(USER_MOBILE, amount);
        Screens.callAs(user, "orderPay", "order_no", orderNo, "payment_id", 1);
        return orderNo;
    }

    /** Nothing opens the lawyer's settlement screen; started with the group in the lawyer's app, it applies for the one order it lists. */
    private void applySettle(String orderNo, String price) throws Exception {
        Screens.start(lawyer, 2);
        Activity settle = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("targetId", adviceNo)).setup().get();
        Screens.awaitTexts(settle, orderNo);
        Screens.views(settle, v -> v instanceof CheckBox).get(0).performClick();
        assertEquals("1", ((TextView) settle.findViewById(R.id.settlement_tv_check_num)).getText().toString());
        assertEquals(price, ((TextView) settle.findViewById(R.id.settlement_tv_price)).getText().toString());
        Screens.tap(Screens.views(settle, v -> v instanceof Button && "申请结算".equals(((Button) v).getText().toString())).get(0));
        Backend.await(settle::isFinishing);
    }

    /** The server's card of the request (amount in fen) arrives in the user's or the lawyer's chat and opens its screen. */
    private Activity settleCard(boolean toUser, String orderNo, String amount) throws Exception {
        Activity chat = toUser ? chatAs(user, 1) : chatAs(lawyer, 2);
        push(toUser ? "CApplySettle" : "LApplySettle", "{\"order_nos\":[\"" + orderNo + "\"],\"amount\":\"" + amount + "\"}");
        Screens.tapText(chat, toUser ? "律师发起了结算申请" : "您发起了结算申请");
        Class<? extends Activity> screen = toUser ? UOrderInfoApplySettleActivity.class : OrderInfoApplySettleActivity.class;
        return Screens.open(screen);
    }

    /** The user's chat gets the arbitration card; its link opens the arbitration screen, returned once it shows its state. */
    private Activity openArbitration() throws Exception {
        Activity chat = chatAs(user, 1);
        RongIM.getInstance().pushMessage(Conversation.ConversationType.GROUP, adviceNo, lawyerUid, "CArbitrate",
                "{\"content\":\"对服务不满意？点击申请仲裁\",\"extra\":\"{}\"}");
        Screens.texts(chat);
        chat.findViewById(R.id.arbitrate_tv_arbitrate).performClick();
        Activity apply = Screens.open(ArbitrateApplyActivity.class);
        Backend.await(() -> apply.findViewById(R.id.arbitrate_rl_layout).getVisibility() == View.VISIBLE);
        return apply;
    }

    /** Starts the app logged in as the account and opens the consultation's group chat, as the message tab does. */
    private Activity chatAs(String token, int usertype) throws Exception {
        Screens.login(token, usertype);
        Activity main = Screens.startApp();
        RongIM.getInstance().startGroupChat(main, adviceNo, "");
        return Screens.open(ConversationActivity.class);
    }

    /** Taps the plugin in the chat's "+" panel (opening the panel when it is closed). */
    private static void plugin(Activity chat, String title) {
        if (!Screens.texts(chat).contains(title)) {
            Screens.tapText(chat, "+");
        }
        Screens.tapText(chat, title);
    }

    /** A card from the server arrives in the group chat. */
    private void push(String type, String extra) {
        RongIM.getInstance().pushMessage(Conversation.ConversationType.GROUP, adviceNo, lawyerUid, type,
                "{\"content\":\"\",\"extra\":" + extra + "}");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JSONObject orderInfo() throws Exception {
        return Screens.callAs(user, "orderInfo", "advice_no", adviceNo).getJSONObject("orderInfo");
    }

    /** The consultation's action log as the server keeps it. */
    private String notes() throws Exception {
        JSONArray actions = Screens.callAs(user, "adviceActionList", "advice_no", adviceNo).getJSONArray("actionList");
        StringBuilder notes = new StringBuilder();
        for (int i = 0; i < actions.length(); i++) {
            notes.append('"').append(actions.getJSONObject(i).getString("notes")).append('"');
        }
        return notes.toString();
    }

    private int rounds() throws Exception {
        return Screens.callAs(lawyer, "enterGroup", "groupId", adviceNo).getJSONObject("chatInfo").getInt("rounds");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(Screens.within(view, type::isInstance).get(0));
    }
}
