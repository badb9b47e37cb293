/*
 * Drives the lawyer's own account screens under Robolectric against the test backend, and checks
 * each change both on screen and through direct server calls made as the same account. Every test
 * starts from a freshly created lawyer whom setUp signs in. Screens are reached by taps, or built
 * by hand from the intent the previous screen launched; results are then handed back with
 * receiveResult so the calling screen reloads. pick lays a view tree out at a fixed size and taps
 * the list row whose text matches, found through shows. popup reads the latest popup window, so it
 * must be called after the tap that opens it.
 */
package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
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
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceAddOrUpdateActivity;
import cn.dorredor.lawpa.ui.lawyer.msg.CommonSentenceManageActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceDetailActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceExtractActivity;
import cn.dorredor.lawpa.ui.lawyer.my.BalanceExtractTipsActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoQuotActivity;

/**
 * Jobs 35, 36 and 39, the lawyer's own things: the common sentences, the profile with its service
 * prices, and the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerAccountJobTest extends BackendTest {

    /**
     * Kept as a constant because server calls such as credit and reviewCertification address the
     * account by mobile, while callAs and login use the token.
     */
    private static final String LAWYER_MOBILE = "13900000311";

    /**
     * Token returned by createAccount; callAs and login take it, and loginByToken with it as
     * usertoken yields the uid.
     */
    private String lawyer;

    @Before
    public void setUp() throws Exception {
        // Role 2 is passed both to createAccount and to login, as for every lawyer in these tests.
        lawyer = server.createAccount(LAWYER_MOBILE, "123456", 2, "王");
        Screens.login(lawyer, 2);
    }

    @Test
    public void lawyerAddsEditsAndDeletesCommonSentences() throws Exception {
        // Seeds one phrase through the API before the app starts, so the list already has a row to
        // edit later in this test.
        Screens.callAs(lawyer, "addUserPhrase", "text", "您好，请详细描述您的问题。");
        Screens.startApp();
        // As the chat's common-phrase plugin opens it.
        Intent fromChat = new Intent(RuntimeEnvironment.getApplication(), CommonSentenceActivity.class)
                .putExtra("targetId", "100");
        Activity phrases = Robolectric.buildActivity(CommonSentenceActivity.class, fromChat).setup().get();
        // The add row is awaited before pick, since pick fails at once when no created row shows
        // the text.
        Screens.awaitTexts(phrases, "添加常用语");

        // Tapping the add row launches the add-or-update form; writeSentence picks up that intent
        // with Screens.next.
        pick(phrases.getWindow().getDecorView(), R.id.sentence_lv_list, "添加常用语");
        writeSentence(phrases, "请把合同照片发给我。", "添加");
        Screens.awaitTexts(phrases, "请把合同照片发给我。");

        Screens.tapText(phrases, "管理");
        // The launched intent is replayed into a hand-built activity, so the manage screen runs
        // with exactly the extras it was started with.
        Intent manageIntent = Screens.next(CommonSentenceManageActivity.class);
        Activity manage = Robolectric.buildActivity(CommonSentenceManageActivity.class, manageIntent).setup().get();
        // Picking an existing row opens the same form for editing, committed with 提交修改 instead of
        // 添加.
        pick(manage.getWindow().getDecorView(), R.id.sentence_lv_list, "您好，请详细描述您的问题。");
        writeSentence(manage, "您好，请说明事情经过和诉求。", "提交修改");
        Screens.awaitTexts(manage, "您好，请说明事情经过和诉求。");

        // The phrase added in this visit is deleted on the server too.
        Screens.tapText(manage, "删除");
        // The row is picked first and the delete button then acts on the picked row.
        pick(manage.getWindow().getDecorView(), R.id.sentence_lv_list, "请把合同照片发给我。");
        manage.findViewById(R.id.sentence_btn_delete).performClick();
        // Waits for the row to vanish, since the list changes only after the server has answered.
        Backend.await(() -> !Screens.texts(manage).contains("请把合同照片发给我。"));
        assertTrue(Screens.texts(manage).contains("您好，请说明事情经过和诉求。"));
        // The server must keep exactly one phrase: the added one is deleted and the seeded one
        // carries its edited text.
        JSONArray kept = Screens.callAs(lawyer, "userPhrase").getJSONArray("data");
        assertEquals(1, kept.length());
        assertEquals("您好，请说明事情经过和诉求。", kept.getJSONObject(0).getString("text"));
    }

    @Test
    public void lawyerSetsAServicePriceAndEditsTheProfile() throws Exception {
        // Certification is submitted and then approved on the server before the app starts; the
        // issue date 20100301 sent by certify is what the profile shows as 2010-03-01.
        certify();
        server.reviewCertification(LAWYER_MOBILE, true, null);
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        Screens.awaitTexts(main, "王律师");
        main.findViewById(R.id.my_rl_personal_info).performClick();
        Activity info = Screens.open(PersonalInfoActivity.class);
        Screens.awaitTexts(info, "2010-03-01");

        Screens.tap(info.findViewById(R.id.info_rl_quote));
        Activity quote = Screens.open(PersonalInfoQuotActivity.class);
        Screens.awaitTexts(quote, "图文咨询");
        // The first tap on 图文咨询 turns that service off, as the toast confirms; the second tap
        // opens the price popup.
        pick(quote.getWindow().getDecorView(), R.id.listview_lv_content, "图文咨询");
        Backend.await(() -> ShadowToast.showedToast("已关闭图文咨询服务"));
        pick(quote.getWindow().getDecorView(), R.id.listview_lv_content, "图文咨询");
        View popup = popup();
        ((EditText) popup.findViewById(R.id.quot_et_price)).setText("20");
        popup.findViewById(R.id.quot_tv_popup_confirm).performClick();
        assertEquals("请输入大于最低标准的价格", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.quot_et_price)).setText("50");
        popup.findViewById(R.id.quot_tv_popup_confirm).performClick();
        Screens.awaitTexts(quote, "50元/次");
        // The server keeps the price in cents with status 1: 50 yuan typed in the popup is stored
        // as 50 × 100 = 5000.
        JSONObject price = Screens.callAs(lawyer, "lawyerServiceItemList").getJSONObject("2");
        assertEquals("1", price.getString("status"));
        assertEquals(5000, price.getInt("price"));

        Screens.tap(info.findViewById(R.id.info_rl_sex));
        // In the sex popup the first button, whose id names taking a photo, sets the value the
        // server later reports as sex 1.
        popup().findViewById(R.id.choose_tv_take_photo).performClick();
        Screens.tap(info.findViewById(R.id.info_rl_region));
        // Each popup() call reads the latest window again, so the city list is looked up only
        // after the province tap has filled it.
        pick(popup(), R.id.area_lv_areas, "广东省");
        pick(popup(), R.id.area_lv_areas_sub, "深圳市");
        Screens.tap(info.findViewById(R.id.info_rl_good_field));
        pick(popup(), R.id.scale_lv_parent, "劳动工伤");
        pick(popup(), R.id.scale_lv_child, "劳动合同");
        popup().findViewById(R.id.scale_tv_confirm).performClick();
        // The region label joins province and city with a hyphen, while the server keeps only the
        // city name.
        assertEquals("广东省-深圳市", ((TextView) info.findViewById(R.id.info_tv_region)).getText().toString());
        Screens.tapText(info, "提交");
        // The screen finishes only after submitting, so isFinishing marks the save as done.
        Backend.await(info::isFinishing);

        assertTrue(ShadowToast.showedToast("个人资料已更新"));
        // lawyerInfo needs the uid, fetched here with a nested loginByToken call.
        JSONObject profile = Screens.callAs(lawyer, "lawyerInfo", "uid", Screens.callAs(lawyer, "loginByToken",
                "usertoken", lawyer).getString("uid"));
        assertEquals("1", profile.getString("sex"));
        assertEquals("深圳市", profile.getString("cityname"));
        // atcasetypes maps case type ids to names; 201 must be the child 劳动合同 picked under 劳动工伤.
        assertEquals("劳动合同", profile.getJSONObject("atcasetypes").getString("201"));
    }

    @Test
    public void walletShowsTheBalanceAndItsLogAndWithdrawsToAlipay() throws Exception {
        // Credited in cents: 30000 shows as 300 on the wallet screen.
        server.credit(LAWYER_MOBILE, 30000);
        Activity main = Screens.startApp();
        main.findViewById(R.id.main_ll_my).performClick();
        // Idling the main looper lets the My tab finish switching before its balance entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_rl_balance).performClick();
        Activity balance = Screens.open(BalanceActivity.class);
        Screens.awaitTexts(balance, "300");

        // The income log opens from 累计收益 and lists the credit as a 充值 entry.
        Screens.tapText(balance, "累计收益");
        Activity log = Screens.open(BalanceDetailActivity.class);
        Screens.awaitTexts(log, "充值");

        balance.findViewById(R.id.balance_btn_extract).performClick();
        Intent extractIntent = Screens.next(BalanceExtractActivity.class);
        ActivityController<BalanceExtractActivity> form = Robolectric.buildActivity(BalanceExtractActivity.class, extractIntent);
        // The controller stops after create so the name field can hold a marker before the form
        // fills itself; start, postCreate, resume and visible then run the rest of the lifecycle.
        Activity extract = form.create().get();
        // The form fills itself from useraInfo (no stored Alipay account yet) before the user types.
        EditText name = extract.findViewById(R.id.extract_et_realname);
        name.setText("?");
        form.start().postCreate(null).resume().visible();
        // The marker being cleared shows the fill has run; the looper is stepped 100 ms at a time
        // so posted replies arrive, and text typed before this would be overwritten by the fill.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return name.length() == 0;
        });
        ((EditText) extract.findViewById(R.id.extract_et_realname)).setText("王五");
        ((EditText) extract.findViewById(R.id.extract_et_alipay)).setText("wang@example.com");
        ((EditText) extract.findViewById(R.id.extract_et_extract_money)).setText("100");
        Screens.tapText(extract, "确认提现");

        Intent tips = Screens.next(BalanceExtractTipsActivity.class);
        // The form passes the amount and account to the tips screen as the typed strings.
        assertEquals("100", tips.getStringExtra("extract_money"));
        assertEquals("wang@example.com", tips.getStringExtra("extract_account"));
        // The tips screen hands back OK, the form closes with OK and the balance reloads.
        shadowOf(extract).receiveResult(tips, Activity.RESULT_OK, new Intent());
        // The wallet screen gets an OK result for the extract intent it launched, which makes it
        // reload the balance.
        shadowOf(balance).receiveResult(extractIntent, Activity.RESULT_OK, new Intent());
        // Withdrawing 100 yuan takes 10000 cents: 30000 − 10000 = 20000, shown as 200.
        Screens.awaitTexts(balance, "200");
        assertEquals("20000", Screens.callAs(lawyer, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));

        // A second withdrawal of 10.5 yuan; the form now fills with the stored Alipay account.
        balance.findViewById(R.id.balance_btn_extract).performClick();
        Activity again = Screens.open(BalanceExtractActivity.class);
        Screens.awaitTexts(again, "王五", "wang@example.com");
        ((EditText) again.findViewById(R.id.extract_et_extract_money)).setText("10.5");
        Screens.tapText(again, "确认提现");
        // The server has already deducted this withdrawal by the time the tips screen is launched:
        // 10.5 yuan is 1050 cents, so 20000 − 1050 = 18950.
        assertEquals("10.5", Screens.next(BalanceExtractTipsActivity.class).getStringExtra("extract_money"));
        assertEquals("18950", Screens.callAs(lawyer, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));
    }

    @Test
    public void withdrawingLessThanTenYuanSendsNothing() throws Exception {
        server.credit(LAWYER_MOBILE, 30000);
        // Opened directly with a balance extra of 30000, bypassing the wallet screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BalanceExtractActivity.class)
                .putExtra("balance", "30000");
        Activity extract = Robolectric.buildActivity(BalanceExtractActivity.class, start).setup().get();
        ((EditText) extract.findViewById(R.id.extract_et_realname)).setText("王五");
        ((EditText) extract.findViewById(R.id.extract_et_alipay)).setText("wang@example.com");
        ((EditText) extract.findViewById(R.id.extract_et_extract_money)).setText("9");
        Screens.tapText(extract, "确认提现");

        // Nine yuan is refused with the form's input prompt as a toast, and the server balance
        // stays at 30000.
        assertEquals(extract.getString(R.string.my_balance_extract_money_extract_input), ShadowToast.getTextOfLatestToast());
        assertEquals("30000", Screens.callAs(lawyer, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));
    }

    /** In the sentence form the screen opened last: types the text, commits, and hands the result back. */
    private static void writeSentence(Activity from, String text, String button) throws Exception {
        // The form's intent is the one the caller's tap launched, so it carries whatever row was
        // picked for editing.
        Intent intent = Screens.next(CommonSentenceAddOrUpdateActivity.class);
        Activity form = Robolectric.buildActivity(CommonSentenceAddOrUpdateActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.sentence_et_content)).setText(text);
        Screens.tapText(form, button);
        // Once the form finishes, its own result code and intent are delivered to the caller as
        // its activity result; without this the caller's list would never reload.
        Backend.await(form::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** The lawyer's certification with its licence photos, uploaded as the certification screen does. */
    private static void certify() throws Exception {
        // These fields mirror what the certification screen sends; issuedate is the value the
        // profile later shows as 2010-03-01.
        Map<String, Object> params = new HashMap<>();
        params.put("realname", "王");
        params.put("workplace", "某某律师事务所");
        params.put("practicelicenseno", "11101201010000001");
        params.put("issuedate", "20100301");
        params.put("idcardno", "110101198001010011");
        Map<String, File> files = new HashMap<>();
        // Each of the three file parts gets its own photo from Screens.photo.
        for (String name : new String[] {"avatarobj", "practicelicenseobject1", "practicelicenseobject2"}) {
            files.put(name, Screens.photo());
        }
        // A one-slot array lets the anonymous listener pass its reply out to the awaiting lambda.
        String[] reply = new String[1];
        ApiClient2.getInstance().uploadFiles("submitAuthInfo", params, files, new StringListener() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(String error) {
                // Any error fails the test from inside the callback.
                fail(error);
            }
        });
        // Waits for the reply, then requires result 1 in its JSON.
        Backend.await(() -> reply[0] != null);
        assertEquals(1, new JSONObject(reply[0]).getInt("result"));
    }

    /** The content of the popup shown last. */
    private static View popup() {
        // Reads the most recent popup of the whole application, not of a given screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row of the list (in root's tree, laid out first) that shows the text. */
    private static void pick(View root, int listId, String text) {
        // Measuring and laying out at 480 by 3200 pixels makes the ListView create its row views;
        // without it getChildCount is 0 and no row could match. The tall height lets many rows
        // exist at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3200);
        ListView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                // Child i is the row at adapter position firstVisible + i; with the list at its
                // top, the third child is position 2.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // Fails when no created row shows the text, rather than returning quietly.
        fail("no row shows " + text);
    }

    /**
     * Depth-first search: true when the view or any descendant is a TextView whose whole text
     * equals text exactly; partial matches do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
