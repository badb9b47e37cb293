/*
 * Checks the v2 home fragment, which Screens.host places into a logged-in FragmentActivity,
 * against lawyer accounts created on the test server. The first test waits for every section and
 * checks the lawyer order. It then checks that the first banner and the lawyer tile open the same
 * LawyerInfoActivity, that the profile shows services and a fresh review, and where each service
 * tile leads. The second test gives two lawyers different case types and checks that the by-case
 * screen lists only the matching lawyer and reloads in place when another type is tapped.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.home.HomePageFragment;
import cn.dorredor.lawpa.abarrange.view.service.AdviceByCaseActivity;
import cn.dorredor.lawpa.abarrange.view.service.AdviceWriteActivity;
import cn.dorredor.lawpa.abarrange.view.service.CaseAgencyActivity;
import cn.dorredor.lawpa.abarrange.view.service.ServiceDescActivity;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;

/**
 * Job 46, the v2 user home (HomePageFragment with HomePresenter): header, service tiles, banners,
 * hot case types, the stand-in's sorted lawyers and featured Q&A, and where each of them leads.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeV2JobTest extends BackendTest {

    @Test
    public void homeShowsTheServicesAndLawyersAndLeadsToThem() throws Exception {
        // This lawyer's token is kept to change its service settings and to be reviewed later; the
        // second lawyer only has to appear in the list.
        String zhang = server.createAccount("13900000461", "123456", 2, "张三");
        server.createAccount("13900000462", "123456", 2, "李四");
        // Starts the app logged in as a new ordinary (type 1) account; Screens.call below acts as
        // this account.
        FragmentActivity main = Screens.start(server, "13900000460", 1, null);
        View home = Screens.host(main, new HomePageFragment()).getView();
        // each section comes with its own answer
        Screens.awaitTexts(home, "专业律师在线解答您的法律问题", "图文咨询", "电话咨询", "案件代理",
                "文书代写", "律师函", "合同模板", "热门咨询", "婚姻家庭", "推荐律师", "张三律师", "李四律师",
                "精选问答", "Q1");

        List<String> shown = Screens.texts(home);
        // The lawyer created first must be listed before the one created second.
        assertTrue(shown.indexOf("张三律师") < shown.indexOf("李四律师"));

        // The first banner is the top lawyer's; the lawyer tiles open the same profile (by its route).
        ViewPager2 banner = (ViewPager2) ((ViewGroup) home.findViewById(R.id.home_ba_banner)).getChildAt(0);
        ((RecyclerView) banner.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent bannerLawyer = Screens.next(LawyerInfoActivity.class);
        Screens.tapText(home, "张三律师");
        Intent tileLawyer = Screens.next(LawyerInfoActivity.class);
        // Only the uid extras are compared, so both routes must name the same lawyer.
        assertEquals(bannerLawyer.getStringExtra("uid"), tileLawyer.getStringExtra("uid"));
        // The profile (job 61's homepage too) shows the lawyer's services and reviews.
        Screens.callAs(zhang, "submitLawyerServicePrice", "serviceitemid", 10, "status", "0");
        // The logged-in user opens an online advice to the lawyer; the reply's advice number is
        // what the review below refers to.
        String adviceNo = Screens.call("onlineAdvice", "touid", tileLawyer.getStringExtra("uid")).getString("advice_no");
        // Three scores of 5 are what the profile later shows as "5.0", next to the review text.
        Screens.call("lawyerJudgement", "advice_no", adviceNo, "prodegree", 5, "responsespeed", 5, "attitude", 5, "content", "回复很及时");
        // Launches the recorded tile intent itself, so the profile gets exactly the extras the
        // home sent.
        Activity profile = Screens.open(tileLawyer);
        Screens.awaitTexts(profile, "基础服务", "图文咨询", "电话咨询", "评价", "回复很及时", "5.0");
        // 张三 offers the phone call but not the monthly service, so the bar offers the call alone.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lawyer_ll_call).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.lawyer_ll_srls).getVisibility());

        // Each service tile must open its screen with a "data" bean whose name is the tile's own
        // text.
        assertRoute(home, "图文咨询", AdviceWriteActivity.class);
        assertRoute(home, "案件代理", CaseAgencyActivity.class);
        assertRoute(home, "文书代写", ServiceDescActivity.class);
        Screens.tapText(home, "合同模板");
        // The contract template tile opens the contract list with activity_from set to exactly 14.
        assertEquals(14, Screens.next(ContractListActivity.class).getIntExtra("activity_from", 0));
    }

    @Test
    public void hotCaseTypeListsItsLawyersAndAnotherTypeReloadsThem() throws Exception {
        String zhang = server.createAccount("13900000463", "123456", 2, "张三");
        String li = server.createAccount("13900000464", "123456", 2, "李四");
        // 张三 is given case type 101 and 李四 is given 201; the screens below show 101 under 婚姻家庭 and
        // 201 under 劳动工伤.
        Screens.callAs(zhang, "submitLawyerInfo", "atcasetypes", "101");
        Screens.callAs(li, "submitLawyerInfo", "atcasetypes", "201");
        FragmentActivity main = Screens.start(server, "13900000465", 1, null);
        View home = Screens.host(main, new HomePageFragment()).getView();
        Screens.awaitTexts(home, "热门咨询", "婚姻家庭");
        Screens.tapText(home, "婚姻家庭");
        // The hot case type opens AdviceByCaseActivity, which lists only the lawyers for that
        // type.
        Activity byCase = Screens.open(AdviceByCaseActivity.class);
        Screens.awaitTexts(byCase, "擅长律师", "张三律师", "劳动工伤");
        assertFalse(Screens.texts(byCase).contains("李四律师"));

        // Tapping another type in the same screen replaces the list rather than starting a new
        // activity.
        Screens.tapText(byCase, "劳动工伤");
        Screens.awaitTexts(byCase, "李四律师");
        assertFalse(Screens.texts(byCase).contains("张三律师"));
    }

    /** The tile opens the screen with its service as the "data" bean. */
    private static void assertRoute(View home, String tile, Class<? extends Activity> screen) throws Exception {
        Screens.tapText(home, tile);
        Intent intent = Screens.next(screen);
        // This is a plain substring check on the serialized bean, so it only passes if the JSON
        // has no space around the colon.
        assertTrue(intent.getStringExtra("data").contains("\"name\":\"" + tile + "\""));
    }
}
