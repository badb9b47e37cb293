/*
 * Checks the user and lawyer My pages by mounting each fragment in a home that has been started
 * and signed in against the backend, then reading its texts and tapping its entries. Every entry
 * goes through assertEntry, which taps the label, takes the intent of the screen that opens and
 * requires the manifest to resolve it. Because the entry label is the failure message, a broken
 * entry fails under its own name. The lawyer tests wait for the asynchronous status checks and the
 * page load before reading view visibility, because those views change only once the backend
 * answers.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.ui.feedback.OpinionActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoQrCodeActivity;
import cn.dorredor.lawpa.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawpa.ui.lawyer.vip.VipBuyActivity;
import cn.dorredor.lawpa.ui.lawyer.vip.VipMyActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;
import cn.dorredor.lawpa.ui.setting.SettingActivity;
import cn.dorredor.lawpa.ui.source.MyCaseLawyerActivity;
import cn.dorredor.lawpa.ui.source.MyCaseUserActivity;
import cn.dorredor.lawpa.ui.user.MyFragment;
import cn.dorredor.lawpa.ui.user.home.fastadvice.FreeAdviceListActivity;
import cn.dorredor.lawpa.ui.user.my.CollectListActivity;
import cn.dorredor.lawpa.ui.user.my.IntegralMyActivity;
import cn.dorredor.lawpa.ui.user.my.MyLawyerActivity;
import cn.dorredor.lawpa.ui.user.my.RedPacketListActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * The v2 "My" pages: job 59 for users (ui.user.MyFragment: login state from the app's login,
 * daily sign-in, entries), job 61 for lawyers (ui.lawyer.MyFragment: certification and profile
 * status, entries, the VIP membership and its business card).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageV2JobTest extends BackendTest {

    /**
     * The application context is where PrefsUtil reads the stored uid, status and member keys
     * from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void userMyPageShowsTheLoggedInUserAndOpensItsEntries() throws Exception {
        // Starting as type 1 signs the app in as a user, and the page must show that login without
        // a login of its own.
        FragmentActivity main = Screens.start(server, "13900000590", 1, null);
        View page = Screens.host(main, new MyFragment()).getView();
        // The app's login (by token at the start) is the page's login too.
        assertTrue(Screens.texts(page).containsAll(List.of("139****0590", "每日签到", "我的订单")));

        Screens.tapText(page, "每日签到");
        // After signing in, the button text becomes 已签到 and the page shows the 5 from the backend;
        // both must appear before the toast is read.
        Screens.awaitTexts(page, "已签到", "5");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Tapping the masked phone opens the user's info screen.
        assertEntry(page, "139****0590", UserInfoActivity.class);
        assertEntry(page, "我的积分", IntegralMyActivity.class);
        // The user's wallet entry opens the balance screen from the lawyer package, so that shared
        // screen is checked here as well.
        assertEntry(page, "我的钱包", BalanceActivity.class);
        assertEntry(page, "我的订单", UserOrderActivity.class);
        assertEntry(page, "免费法务咨询", FreeAdviceListActivity.class);
        assertEntry(page, "案源管理", MyCaseUserActivity.class);
        assertEntry(page, "我的律师", MyLawyerActivity.class);
        assertEntry(page, "我的红包", RedPacketListActivity.class);
        assertEntry(page, "我的收藏", CollectListActivity.class);
        assertEntry(page, "我的合同", ContractListActivity.class);
        assertEntry(page, "意见与反馈", OpinionActivity.class);
        assertEntry(page, "规则条款", RuleActivity.class);
        assertEntry(page, "设置", SettingActivity.class);
    }

    @Test
    public void lawyerMyPageShowsTheCertifiedLawyerAndOpensItsEntries() throws Exception {
        FragmentActivity main = Screens.start(server, "13900000610", 2, "王五");
        View page = Screens.host(main, new cn.dorredor.lawpa.ui.lawyer.MyFragment()).getView();
        // The status checks run 100 ms after the login by token.
        Backend.await(() -> {
            Screens.settle();
            // The status key is check_lawyer_info_status followed by the stored uid, so each
            // account has its own flag; the wait ends once that flag is 1 and the name is shown.
            return Screens.texts(page).contains("王五律师") && "1".equals(PrefsUtil.get(app, "check_lawyer_info_status" + PrefsUtil.get(app, "uid", ""), ""));
        });
        // Certified with a complete profile: no status banner; not a member: no business card.
        assertEquals(View.GONE, page.findViewById(R.id.my_tv_authenticate).getVisibility());
        // my_ll_qrcode holds the business card, which the membership test shows appearing only
        // after buying.
        assertEquals(View.GONE, page.findViewById(R.id.my_ll_qrcode).getVisibility());
        // The practice years and the VIP offer load after the name, so they are awaited
        // separately.
        Screens.awaitTexts(page, "执业：1年", "开通VIP会员");

        assertEntry(page, "王五律师", PersonalInfoActivity.class);
        assertEntry(page, "我的钱包", BalanceActivity.class);
        // The personal home page entry opens the public lawyer page for this lawyer's own uid,
        // with usertype 2.
        Intent home = assertEntry(page, "个人主页", LawyerInfoActivity.class);
        assertEquals(PrefsUtil.get(app, "uid", ""), home.getStringExtra("uid"));
        assertEquals(2, home.getIntExtra("usertype", 0));
        assertEntry(page, "常用语", CommonSentenceActivity.class);
        assertEntry(page, "我的订单", LawyerOrderActivity.class);
        assertEntry(page, "服务评价", EvaluateActivity.class);
        assertEntry(page, "我的邀请红包", RedPacketActivity.class);
        assertEntry(page, "我的资源", MyCaseLawyerActivity.class);
        assertEntry(page, "意见建议", OpinionActivity.class);
        assertEntry(page, "规则", RuleActivity.class);
        assertEntry(page, "设置", SettingActivity.class);
        // Before buying, the VIP entry leads to the purchase screen; after buying it leads to the
        // member screen, which the next test checks.
        assertEntry(page, "开通VIP会员", VipBuyActivity.class);
    }

    @Test
    public void lawyerWhoBuysTheMembershipGetsTheBusinessCard() throws Exception {
        FragmentActivity main = Screens.start(server, "13900000611", 2, "王五");
        // The credit lets the balance cover the membership, so the purchase completes without
        // another payment method.
        server.credit("13900000611", 100000);
        View page = Screens.host(main, new cn.dorredor.lawpa.ui.lawyer.MyFragment()).getView();
        Screens.awaitTexts(page, "王五律师");
        Screens.tapText(page, "开通VIP会员");
        Activity buy = Screens.open(VipBuyActivity.class);
        // The buy button opens the payment screen, which must offer 余额支付.
        buy.findViewById(R.id.vip_btn_buy).performClick();
        Activity pay = Screens.open(PayModeActivity.class);
        Screens.awaitTexts(pay, "余额支付");
        Screens.tapText(pay, "确认支付");
        // Confirming pays from the balance and closes the payment screen, so the wait ends once
        // that screen is finishing.
        Backend.await(pay::isFinishing);

        // Back on the My page, which reads the lawyer's info again and keeps the member state.
        shadowOf(main).receiveResult(buy.getIntent(), Activity.RESULT_CANCELED, null);
        Screens.awaitTexts(page, "我的名片", "王五律师");
        // The member state is kept in the isvip preference.
        assertEquals(true, PrefsUtil.get(app, "isvip", false));
        Intent card = assertEntry(page, "我的名片", PersonalInfoQrCodeActivity.class);
        // The card screen receives a result string that ends in .png.
        assertTrue(card.getStringExtra("result").endsWith(".png"));
        // Once the lawyer is a member, the VIP entry is labelled my_lawyer_vip_my and opens the
        // member screen instead of the purchase screen.
        Screens.tapText(page, main.getString(R.string.my_lawyer_vip_my));
        Screens.awaitTexts(Screens.open(VipMyActivity.class), "您已是VIP律师");
    }

    @Test
    public void lawyerWithoutCertificationIsSentToSubmitIt() throws Exception {
        // The account is created as type 0 and switched to 2 by setUserType, so it becomes a
        // lawyer with no certification submitted, unlike the accounts created as lawyers in the
        // other tests.
        String token = server.createAccount("13900000612", "123456", 0, null);
        Screens.call("setUserType", "token", token, "usertype", "2");
        FragmentActivity main = Screens.start(token, 2);
        View page = Screens.host(main, new cn.dorredor.lawpa.ui.lawyer.MyFragment()).getView();
        // The page shows the not-submitted text together with a 去完善 link.
        Screens.awaitTexts(page, main.getString(R.string.my_authenticate_failed_not_commit), "去完善");

        // The status text itself is the entry that sends the lawyer to the profile screen to
        // submit the certification.
        assertEntry(page, main.getString(R.string.my_authenticate_failed_not_commit), PersonalInfoActivity.class);
    }

    /** The entry opens its screen, which the manifest declares. */
    private Intent assertEntry(View page, String entry, Class<? extends Activity> screen) throws Exception {
        Screens.tapText(page, entry);
        Intent intent = Screens.next(screen);
        // resolveActivity returns null when no manifest entry matches the intent, and the entry
        // label then becomes the failure message.
        assertNotNull(entry, app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }
}
