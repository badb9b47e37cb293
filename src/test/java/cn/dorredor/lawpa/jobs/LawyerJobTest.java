/*
 * Covers the lawyer's public profile and both roles' My tab under Robolectric against the test
 * backend. setUp creates a lawyer with profile texts, a reviewer who consults him and rates the
 * service, and a plain user, so every test starts with one review on record. Each test then signs
 * in as the user or the lawyer and reaches screens by taps, through openProfileFromHome or
 * openLawyerMy. pull drags the refresh layout to load the next page of the my-lawyers list or to
 * refresh it.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.callAs;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.open;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.lawyer.my.EvaluateActivity;
import cn.dorredor.lawpa.ui.lawyer.my.HomePageActivity;
import cn.dorredor.lawpa.ui.lawyer.my.LawyerIntroduceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.RedPacketActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.my.MyLawyerActivity;

/**
 * Jobs 11, 12, 20, 37 and 38: a user views a lawyer's profile and reviews, follows the lawyer,
 * finds the lawyer under "my lawyers" and tips a red packet; the lawyer previews his homepage and
 * reads his reviews and red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerJobTest extends BackendTest {

    /**
     * Token from createAccount; lawyerUid is fetched once via loginByToken, since several requests
     * address the lawyer by uid.
     */
    private String lawyer;
    private String lawyerUid;
    private String user;

    @Before
    public void setUp() throws Exception {
        lawyer = server.createAccount("13900000081", "123456", 2, "王");
        lawyerUid = callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        // These three texts are what the introduction screen is expected to show.
        callAs(lawyer, "submitLawyerInfo", "profile", "专注婚姻家庭纠纷", "careerandhonors", "十佳律师", "experience", "代理离婚案件百余件");
        // A user who consulted the lawyer online and rated the service.
        String reviewer = server.createAccount("13900000082", "123456", 1, null);
        // A review needs an advice number, so the reviewer opens an online consultation first;
        // 回复很及时 is the review text the screens search for.
        String adviceNo = callAs(reviewer, "onlineAdvice", "touid", lawyerUid).getString("advice_no");
        callAs(reviewer, "lawyerJudgement", "advice_no", adviceNo, "touid", lawyerUid, "prodegree", 5,
                "responsespeed", 4, "attitude", 5, "content", "回复很及时");
        user = server.createAccount("13900000083", "123456", 1, null);
    }

    @Test
    public void profileShowsTheLawyerAndReviewsAndTheFollowIsKept() throws Exception {
        Screens.login(user, 1);
        Intent profile = openProfileFromHome(Screens.startApp());
        Activity detail = Robolectric.buildActivity(LawyerDetailActivity.class, profile).setup().get();
        // 139****0082 is the reviewer's mobile with its middle digits masked.
        awaitTexts(detail, "回复很及时", "加关注", "139****0082", "图文咨询");

        tapText(detail, "加关注");
        awaitTexts(detail, "已关注");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the follow: the profile opened again shows it, and a tap undoes it.
        Activity again = Robolectric.buildActivity(LawyerDetailActivity.class, profile).setup().get();
        awaitTexts(again, "已关注");
        tapText(again, "已关注");
        awaitTexts(again, "加关注");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followedLawyerIsListedUnderMyLawyers() throws Exception {
        // The follow is made by API before sign-in, so the list holds the lawyer on its first
        // load.
        callAs(user, "focus", "tuid", lawyerUid);
        Screens.login(user, 1);
        Activity mine = openLawyerMy(R.id.my_rl_lawyer, MyLawyerActivity.class);
        ListView list = mine.findViewById(R.id.listview_lv_content);
        // Waits for the adapter, which is set only once the list reply arrives.
        Backend.await(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(mine).contains("王律师"));
        shadowOf(list).performItemClick(0);
        // The row tap launches the profile carrying the lawyer's uid.
        assertEquals(lawyerUid, next(LawyerDetailActivity.class).getStringExtra("uid"));
    }

    @Test
    public void myLawyersPageOnAfterARefreshAndAfterALawyerIsOpened() throws Exception {
        // 21 followed lawyers: a page of 20 and one more.
        callAs(user, "focus", "tuid", lawyerUid);
        for (int i = 0; i < 20; i++) {
            // Mobiles 13900001110 to 13900001129: the suffix 10 + i keeps all 20 distinct and two
            // digits long.
            String other = server.createAccount("139000011" + (10 + i), "123456", 2, "李");
            callAs(user, "focus", "tuid", callAs(other, "loginByToken", "usertoken", other).getString("uid"));
        }
        Screens.login(user, 1);
        Activity mine = openLawyerMy(R.id.my_rl_lawyer, MyLawyerActivity.class);
        ListView list = mine.findViewById(R.id.listview_lv_content);
        // The first load stops at 20 rows; a drag up fetches the 21st, and the toast reports
        // nothing more.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        pull(mine, -400);
        Backend.await(() -> list.getAdapter().getCount() == 21);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // A refresh shows the first page again, and more can be loaded after it.
        pull(mine, 400);
        // Dragging down resets the list to the first 20.
        Backend.await(() -> list.getAdapter().getCount() == 20);
        pull(mine, -400);
        Backend.await(() -> list.getAdapter().getCount() == 21);

        // Back from a lawyer's profile, the list starts again from its first page.
        shadowOf(list).performItemClick(0);
        // An OK result for the profile intent makes the list reload from its first page.
        shadowOf(mine).receiveResult(next(LawyerDetailActivity.class), Activity.RESULT_OK, new Intent());
        Backend.await(() -> list.getAdapter().getCount() == 20);
        pull(mine, -400);
        Backend.await(() -> list.getAdapter().getCount() == 21);
    }

    /** Drags the laid-out list by dy (up past its end for more, down past its top to refresh). */
    private static void pull(Activity screen, int dy) {
        // texts is called only for its effect on the screen; its result is dropped.
        texts(screen);
        View layout = screen.findViewById(R.id.listview_srl_Layout);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y = 1000, moves a quarter of dy, then all of it, and lifts
        // there: for dy = -400 that is 1000, 900, 600, 600; for 400 it is 1000, 1100, 1400, 1400.
        // All events share one timestamp and x = 100.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 1000 + dy / 4},
                {MotionEvent.ACTION_MOVE, 1000 + dy}, {MotionEvent.ACTION_UP, 1000 + dy}};
        for (int[] move : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
        }
        // Idling runs the load or refresh the gesture started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redPacketPaidFromTheBalanceReachesTheLawyer() throws Exception {
        // Credits 1000 cents so the packet can be paid from the balance.
        server.credit("13900000083", 1000);
        Screens.login(user, 1);
        Activity detail = Robolectric.buildActivity(LawyerDetailActivity.class, openProfileFromHome(Screens.startApp()))
                .setup().get();
        awaitTexts(detail, "送心意");
        tapText(detail, "送心意");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.sendred_btn_submit).performClick();
        // Submitting with no amount chosen is refused with a toast before the pay screen opens.
        assertEquals("请选择红包金额", ShadowToast.getTextOfLatestToast());
        ((RadioButton) popup.findViewById(R.id.sendred_rb_red_5)).setChecked(true);
        popup.findViewById(R.id.sendred_btn_submit).performClick();
        Activity pay = open(PayModeActivity.class);

        // The pay screen must be told it was opened from the red packet popup, which arrives as
        // activity_from 5.
        assertEquals(5, pay.getIntent().getIntExtra("activity_from", 0));
        // The balance option and the packet's amount 8.88 must both be shown before paying.
        awaitTexts(pay, "余额支付", "8.88");
        tapText(pay, "确认支付");
        Backend.await(pay::isFinishing);
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());

        // Signed in as the lawyer, the red packet list shows the payer's masked mobile and the
        // amount.
        Screens.login(lawyer, 2);
        Activity red = openLawyerMy(R.id.my_rl_red, RedPacketActivity.class);
        awaitTexts(red, "139****0083", "8.88");
    }

    @Test
    public void lawyerPreviewsHisHomepageAndItsIntroduction() throws Exception {
        Screens.login(lawyer, 2);
        Activity home = openLawyerMy(R.id.my_rl_home, HomePageActivity.class);
        awaitTexts(home, "回复很及时");

        home.findViewById(R.id.info_ll_open).performClick();
        // The introduction shows the three texts submitted in setUp.
        awaitTexts(open(LawyerIntroduceActivity.class), "专注婚姻家庭纠纷", "十佳律师", "代理离婚案件百余件");
    }

    @Test
    public void lawyerReadsTheReviewsOfHisServices() throws Exception {
        Screens.login(lawyer, 2);
        Activity reviews = openLawyerMy(R.id.my_rl_assess, EvaluateActivity.class);
        awaitTexts(reviews, "回复很及时", "139****0082", "图文咨询");
    }

    @Test
    public void userWithoutReviewsIsToldSoUnderMyReviews() throws Exception {
        Screens.login(user, 1);
        // For the user, my_rl_collect opens the same review screen, which reports by toast that
        // there are no reviews.
        openLawyerMy(R.id.my_rl_collect, EvaluateActivity.class);
        Backend.await(() -> "还没有用户对您评价".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user's home: the hot lawyer's card opens the profile. */
    private Intent openProfileFromHome(Activity main) throws Exception {
        // Requires the home screen to list the lawyer and the launched profile intent to carry his
        // uid.
        awaitTexts(main, "王律师");
        tapText(main, "王律师");
        Intent profile = next(LawyerDetailActivity.class);
        assertEquals(lawyerUid, profile.getStringExtra("uid"));
        return profile;
    }

    /** The signed-in user or lawyer starts the app and opens an entry of his My tab. */
    private <T extends Activity> T openLawyerMy(int entry, Class<T> screen) throws Exception {
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        // Idling after the My tab tap lets its entries become usable before entry is clicked; open
        // returns the screen that click launched.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        return open(screen);
    }
}
