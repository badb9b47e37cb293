/*
 * Drives the first user home and the find-a-lawyer screen under Robolectric against the test
 * server. setUp creates a lawyer and an asker, has the asker pay for two text consultations of
 * which the lawyer bids on only one, and then logs in a third, ordinary account. Each test starts
 * the app as that third account and taps through the Screens helpers. After each tap, `next`
 * returns the Intent of the started activity so its extras can be checked. The find test adds a
 * second lawyer with an earlier issue date, so the default order and the years-of-practice order
 * differ.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.callAs;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.tap;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static cn.dorredor.lawpa.jobs.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;

/** Jobs 9 and 10: the user home (banners, service tiles, hot lawyers, latest advice) and finding a lawyer. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeJobTest extends BackendTest {

    /**
     * Token returned by createAccount for the lawyer; it is both the caller identity for callAs
     * and the "usertoken" sent to loginByToken.
     */
    private String lawyer;
    private String lawyerUid;
    private String asker;

    @Before
    public void setUp() throws Exception {
        lawyer = server.createAccount("13900000091", "123456", 2, "王");
        // Logging in with the lawyer's own token yields the uid that every LawyerDetailActivity
        // intent in these tests must carry.
        lawyerUid = callAs(lawyer, "loginByToken", "usertoken", lawyer).getString("uid");
        // Another user's text consultations, paid from the balance: one taken up by the lawyer,
        // one that no lawyer has taken yet.
        asker = server.createAccount("13900000092", "123456", 1, null);
        // paidText runs first, so the bid names an advice number that is already paid; only this
        // consultation is bid on, which is why the home shows it and not the second.
        callAs(lawyer, "bidQuickAsk", "advice_no", paidText("房东不退押金怎么办"));
        // Paid but never bid on; the home test asserts that this content is absent.
        paidText("公司不交社保怎么办");
        // The account that actually uses the app is a third one, separate from the asker whose
        // consultations are listed.
        Screens.login(server.createAccount("13900000093", "123456", 1, null), 1);
    }

    @Test
    public void homeShowsBannersTilesHotLawyersAndTheLatestAdvice() throws Exception {
        Activity main = Screens.startApp();
        // awaitTexts blocks until every string is on screen; "1位律师已入驻" matches the single type-2
        // account created in setUp.
        awaitTexts(main, "房东不退押金怎么办", "王律师", "租赁合同", "1位律师已入驻");
        assertFalse(texts(main).contains("公司不交社保怎么办"));

        // The first view whose content description (not its text) equals the lawyer's name must
        // open the same profile as the text tile tapped next.
        tap(views(main, v -> "王律师".contentEquals(String.valueOf(v.getContentDescription()))).get(0));
        assertEquals(lawyerUid, next(LawyerDetailActivity.class).getStringExtra("uid"));
        tapText(main, "王律师");
        assertEquals(lawyerUid, next(LawyerDetailActivity.class).getStringExtra("uid"));
        tapText(main, "图文畅聊");
        Intent chat = next(PayAdviceActivity.class);
        // Tapping the text-chat tile passes serviceitemid 2, the same item paidText submits, and
        // the price as the string "3000".
        assertEquals(2, chat.getIntExtra("serviceitemid", 0));
        assertEquals("3000", chat.getStringExtra("price"));
        tapText(main, "找律师");
        next(FindLawyerActivity.class);
    }

    @Test
    public void pickedAreaIsShownAsTheCityItLiesIn() throws Exception {
        UserSession.setToken(null); // the home keeps the area it is in there once its areas have loaded
        Activity main = Screens.startApp();
        // Polls until starting the app has stored a token again, so the area picks below run with
        // a session in place.
        Backend.await(() -> UserSession.getToken() != null);

        tap(main.findViewById(R.id.home_ll_location));
        Screens.pickInPopup(R.id.area_lv_areas, 1); // 北京市
        Screens.pickInPopup(R.id.area_lv_areas_sub, 0); // its first district, 东城区
        TextView location = main.findViewById(R.id.home_tv_location);
        // A district was picked, but the location label settles on the city that contains it, so
        // the test waits for the city name.
        Backend.await(() -> location.getText().toString().equals("北京市"));
    }

    @Test
    public void findALawyerBySortAndSearchAndOpenTheProfile() throws Exception {
        // A second lawyer gives the list two rows to order; its uid is what the profile intent
        // must carry at the end.
        String other = server.createAccount("13900000094", "123456", 2, "李");
        String otherUid = callAs(other, "loginByToken", "usertoken", other).getString("uid");
        // Issue dates 2018 and 2005 make the second lawyer the one with more years of practice.
        callAs(lawyer, "submitLawyerInfo", "issuedate", "2018-06-01");
        callAs(other, "submitLawyerInfo", "issuedate", "2005-06-01");
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_news).performClick();
        Activity find = Screens.open(FindLawyerActivity.class);
        ListView list = find.findViewById(R.id.refresh_lv_content);
        // The adapter is set only after loading, so both the null check and the count of the two
        // type-2 accounts are awaited.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Before any sort is picked, the first-created lawyer is listed ahead of the second.
        assertTrue(texts(find).indexOf("王律师") < texts(find).indexOf("李律师"));

        tapText(find, "筛选");
        shadowOf((ListView) find.findViewById(R.id.dorpsort_lv_sort)).performItemClick(3); // 执业年限
        // After sorting by years of practice, the earlier issue date moves the second lawyer to
        // the top.
        Backend.await(() -> texts(find).indexOf("李律师") < texts(find).indexOf("王律师"));
        EditText search = find.findViewById(R.id.bar_et_search);
        search.setText("李");
        // The search runs on the IME search action, not on the text change, so the action is fired
        // explicitly.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(find).contains("李律师"));
        assertFalse(texts(find).contains("王律师"));
        // Once the search leaves one row, row 0 is the second lawyer, and its uid must reach the
        // detail screen.
        shadowOf(list).performItemClick(0);
        assertEquals(otherUid, next(LawyerDetailActivity.class).getStringExtra("uid"));
    }

    /** A text consultation the other user submits and pays from a credited balance; returns its number. */
    private String paidText(String content) throws Exception {
        // Submits a text consultation (serviceitemid 2, casetypeid 303); the reply carries the
        // order number, the amount due and the advice number.
        JSONObject order = callAs(asker, "submitBidAdvice", "serviceitemid", 2, "casetypeid", 303, "content", content);
        // Credits the asker with exactly the order amount, so paying from the balance covers it
        // with nothing left over.
        server.credit("13900000092", order.getInt("amount"));
        callAs(asker, "orderPay", "order_no", order.getString("order_no"), "payment_id", 1);
        // Returns the advice number from the submit reply, not from the payment reply.
        return order.getString("advice_no");
    }
}
