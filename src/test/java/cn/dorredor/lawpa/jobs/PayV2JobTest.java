/*
 * Drives the pay screen against the test backend. openPayScreen logs in a new account, credits its
 * balance when one is given, submits a 30-yuan advice order through the app's request layer, and
 * starts PayModeActivity with that order in the "result" extra. The first test chooses a red
 * packet in a screen started for its result, hands that result back, pays from the balance, and
 * checks the toast, the orders screen that opens next and the balance left on the server. The
 * second test starts with no credit, tries the pay ways at list positions 0, 2 and 1, and checks
 * that the order stays unpaid.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.my.RedPacketListActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

/**
 * Job 19, the v2 pay screen (ui.pay.PayModeActivity) with an advice order as its callers hand it
 * on: the balance pays it with a red packet picked in RedPacketListActivity; without enough balance
 * the balance is refused, and Alipay and WeChat leave the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayV2JobTest extends BackendTest {

    @Test
    public void balancePaysTheOrderWithAPickedRedPacket() throws Exception {
        // 10000 cents is the 100 yuan the screen shows as 当前账户余额¥100.
        Activity pay = openPayScreen("13900000190", 10000);
        // The server's best red packet is offered first: 30 yuan less 10.
        Screens.awaitTexts(pay, "图文咨询", "30", "新人红包", "-¥10", "20", "当前账户余额¥100");

        Screens.tapText(pay, "优惠券");
        // Robolectric only records the started intent, so the test opens the red packet screen
        // itself. Tapping its first row sets that screen's result, and receiveResult delivers the
        // result to the pay screen as the system would.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(RedPacketListActivity.class.getName(), pick.getComponent().getClassName());
        Activity packets = Screens.open(pick);
        Screens.awaitTexts(packets, "¥10", "新人红包", "使用中");
        ((ListView) packets.findViewById(R.id.redpacket_lv_list)).performItemClick(null, 0, 0);
        shadowOf(pay).receiveResult(pick, shadowOf(packets).getResultCode(), shadowOf(packets).getResultIntent());

        Screens.tapText(pay, "确认支付");
        // Paying goes through the server, so the test waits until the pay screen finishes itself.
        Backend.await(pay::isFinishing);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        Intent orders = Screens.next(UserOrderActivity.class);
        assertEquals("userOrderList", orders.getStringExtra("order_from"));
        // 100 yuan less the 20 paid.
        assertEquals("8000", Screens.call("userBalance").getJSONObject("userbalanceInfo").getString("balance"));
    }

    @Test
    public void withoutBalanceTheOtherWaysLeaveTheOrderUnpaid() throws Exception {
        Activity pay = openPayScreen("13900000191", 0);
        ListView ways = pay.findViewById(R.id.paymode_lv_list_pay);

        // Position 0 is the balance, which the toast refuses because no credit was given.
        choose(ways, 0);
        Screens.tapText(pay, "确认支付");
        assertEquals("余额不足，请选择其它支付方式", ShadowToast.getTextOfLatestToast());
        choose(ways, 2);
        Screens.tapText(pay, "确认支付");
        // This pay way reports failure only after a round trip, so the test waits for its toast.
        Backend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        choose(ways, 1);
        Screens.tapText(pay, "确认支付");
        Screens.settle();

        assertFalse(pay.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The "result" extra is in the single-quoted, '='-separated form, which org.json still
        // parses as an object.
        String orderNo = new JSONObject(pay.getIntent().getStringExtra("result")).getString("order_no");
        // Status "0" on the server means that none of the three attempts paid the order.
        assertEquals("0", Screens.call("orderPayInfo", "order_no", orderNo).getJSONObject("orderInfo").getString("status"));
    }

    /** A logged-in user with this balance (cents) and a text-advice order, on the pay screen. */
    private Activity openPayScreen(String mobile, int balance) throws Exception {
        Screens.start(server, mobile, 1, null);
        // A balance of 0 skips the credit, so the account keeps the balance a new account has.
        if (balance > 0) {
            server.credit(mobile, balance);
        }
        JSONObject order = Screens.call("submitBidAdvice", "casetypeid", 1, "serviceitemid", 2, "amount", 3000,
                "content", "房东不退押金，合同里写明了到期退还，应该怎么办？", "contactway", mobile);
        // As the v2 forms hand it on (SimpleBean.toPayString).
        String result = "{amount='" + order.getString("amount") + "', order_no='" + order.getString("order_no") + "'}";
        Activity pay = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PayModeActivity.class).putExtra("result", result));
        Screens.awaitTexts(pay, "支付宝支付");
        return pay;
    }

    private static void choose(ListView ways, int position) {
        // The row id passed is just the position.
        ways.performItemClick(null, position, position);
        // The return value is ignored; the call lays the window out again so that the list shows
        // the newly chosen row.
        Screens.texts(ways);
    }
}
