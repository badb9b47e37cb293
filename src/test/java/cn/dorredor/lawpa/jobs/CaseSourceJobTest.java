package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.source.MyCaseLawyerActivity;
import cn.dorredor.lawpa.ui.source.MyCaseUserActivity;
import cn.dorredor.lawpa.ui.source.ReportDetailActivity;
import cn.dorredor.lawpa.ui.source.ReportHistoryListActivity;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * Case sources (案源), which users post through the v2 case agency form: job 62 the user's own list
 * (an unpaid case goes to payment, a paid one to its details), job 63 the lawyer's list and a case's
 * details, where the lawyer applies to see it, pays for its contact and chats about it, and a case the
 * platform made of a consultation, whose 沟通记录 lists the consultation's history.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseSourceJobTest extends BackendTest {

    private static final String DETAILS = "公司拖欠工资三个月，老板一直推脱，希望律师代理讨薪。";
    private static final String QUESTION = "试用期被辞退没有补偿，公司这样做合法吗？";

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void userPaysForAPostedCaseThenSeesItsDetails() throws Exception {
        Screens.start(server, "13900000620", 1, null);
        server.credit("13900000620", 1000);
        postCase((String) PrefsUtil.get(app, "token", ""), "13900000620");

        Activity cases = Screens.open(new Intent(app, MyCaseUserActivity.class));
        ListView list = cases.findViewById(R.id.listview_lv_content);
        Screens.awaitTexts(cases, DETAILS);
        shadowOf(list).performItemClick(0);
        Activity pay = Screens.open(PayModeActivity.class);
        Screens.awaitTexts(pay, "余额支付");
        Screens.tapText(pay, "确认支付");
        Backend.await(pay::isFinishing);

        Activity paid = Screens.open(new Intent(app, MyCaseUserActivity.class));
        ListView paidList = paid.findViewById(R.id.listview_lv_content);
        Screens.awaitTexts(paid, DETAILS);
        shadowOf(paidList).performItemClick(0);
        Intent open = Screens.next(ReportDetailActivity.class);
        assertEquals(1, open.getIntExtra("usertype", 0));
        Activity detail = Screens.open(open);
        Backend.await(() -> detail.findViewById(R.id.source_ll_layout).getVisibility() == View.VISIBLE);
        Screens.awaitTexts(detail, "劳动工伤", "北京市 北京市 东城区", "¥30000", "已有0位律师联系用户");
    }

    @Test
    public void lawyerAppliesPaysAndChatsAboutACase() throws Exception {
        String userToken = server.createAccount("13900000631", "123456", 1, null);
        server.credit("13900000631", 1000);
        JSONObject order = postCase(userToken, "13900000631");
        String caseNo = order.getString("advice_no");
        Screens.call("orderPay", "token", userToken, "order_no", order.getString("order_no"), "payment_id", 1);
        // The platform also makes a case source of the user's consultation.
        server.caseFromAdvice(Screens.call("publishFreeAdvice", "token", userToken, "casetypeid", 201, "content", QUESTION)
                .getString("advice_no"));

        Screens.start(server, "13900000630", 2, "王五");
        server.credit("13900000630", 1000);
        Activity mine = Screens.open(new Intent(app, MyCaseLawyerActivity.class));
        // The first tab lists the cases the lawyer can look at, with the price of looking.
        ViewPager tabs = mine.findViewById(R.id.layout_vp_content);
        View firstTab = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 0)).getView();
        ListView list = firstTab.findViewById(R.id.listview_lv_content);
        Screens.awaitTexts(firstTab, DETAILS, QUESTION, "查看费用¥10");
        Screens.tapRow(list, DETAILS);
        Intent open = Screens.next(ReportDetailActivity.class);
        PrefsUtil.put(app, "isvip", true); // a member lawyer, who may collect the client
        ActivityController<ReportDetailActivity> detail = Robolectric.buildActivity(ReportDetailActivity.class, open).setup();
        View screen = detail.get().getWindow().getDecorView();
        Screens.awaitTexts(screen, "已有0位律师联系用户");
        assertEquals(View.GONE, screen.findViewById(R.id.source_rl_contact).getVisibility());
        Screens.tapText(screen, "收藏");
        Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        Screens.tapText(screen, "申请查看");
        Screens.awaitTexts(screen, "在线聊天", "13900000631");
        assertEquals("1", ShadowToast.getTextOfLatestToast());
        Screens.tapText(screen, "在线聊天");
        Activity pay = Screens.open(PayModeActivity.class);
        Screens.awaitTexts(pay, "查看案源", "余额支付");
        Screens.tapText(pay, "确认支付");
        Backend.await(pay::isFinishing);

        // Back on the case, the lawyer is one of its checkers and chats in the case's group.
        detail.pause().resume();
        Backend.await(() -> screen.findViewById(R.id.source_ll_layout).getVisibility() == View.VISIBLE);
        Screens.awaitTexts(screen, "已收藏");
        Screens.tapText(screen, "在线聊天");
        assertEquals(caseNo, Screens.next(ConversationActivity.class).getData().getQueryParameter("targetId"));
        assertEquals("0", Screens.call("userBalance").getJSONObject("userbalanceInfo").getString("balance"));

        // The case made of the consultation has its 沟通记录: the consultation's history.
        Screens.tapRow(list, QUESTION);
        Activity fromAdvice = Screens.open(ReportDetailActivity.class);
        Screens.awaitTexts(fromAdvice, "劳动合同", "沟通记录");
        Screens.tapText(fromAdvice, "沟通记录");
        Activity history = Screens.open(ReportHistoryListActivity.class);
        Screens.awaitTexts(history, "历史记录", "发布咨询");
    }

    /** A case as the case agency form posts it for the account with this token; returns its order. */
    private static JSONObject postCase(String token, String mobile) throws Exception {
        return Screens.call("addCase", "token", token, "casetypeid", 2, "details", DETAILS, "involve_amount", 3000000,
                "mobile", mobile, "provinceid", "110000", "cityid", "110100", "countyid", "110101");
    }
}
