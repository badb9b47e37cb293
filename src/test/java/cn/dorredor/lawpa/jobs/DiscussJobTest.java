/*
 * Exercises the community discussion screens against the backend: listing, category pages, search,
 * posting with a photo or a reward, reading, liking, answering, paying a reward and replying under
 * an answer, plus the author's profile. Most tests first call discussions(), which posts two
 * discussions as an author, stores the author's token and both ids in fields, and returns a second
 * account's token for start() to log in. This way the screens are seen by a reader who did not
 * write the posts. Tests about rewards create their own asker, and when the reward must be paid
 * they credit that account and settle the order with orderPay. Where one screen returns to
 * another, the result is passed back by hand with receiveResult.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.call;
import static cn.dorredor.lawpa.jobs.Screens.callAs;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.open;
import static cn.dorredor.lawpa.jobs.Screens.start;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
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
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailAnswerActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussListActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussReleaseActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussReplyActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussSearchActivity;
import cn.dorredor.lawpa.ui.discuss.fragment.HelpListFragment;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.DiscussFragment;

/**
 * Jobs 54 to 58: the community discussions (browse, categories, search, post, read and answer)
 * and the public profile of their authors, as a logged-in user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussJobTest extends BackendTest {

    /**
     * The titles are both post data and the texts looked for on screen; titles() keeps only texts
     * exactly equal to one of these two.
     */
    private static final String DEPOSIT = "房租押金不退怎么办";
    private static final String OVERTIME = "加班费怎么计算";

    /**
     * Set by discussions() and left null in tests that never call it.
     */
    private String author;
    private String depositId;
    private String overtimeId;

    @Test
    public void discussionTabListsNewestAndHottestFirst() throws Exception {
        FragmentActivity main = start(discussions(), 1);
        // The reader likes the older deposit post, so it ranks hotter even though the overtime
        // post is newer.
        call("discussLike", "discuss_id", depositId);

        DiscussFragment discuss = new DiscussFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_ll_content, discuss).commitNow();
        awaitTexts(main, OVERTIME);
        // The HelpListFragment children in the order the fragment manager returns them; the first
        // tab is expected newest first and the second hottest first.
        List<Fragment> tabs = discuss.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HelpListFragment).collect(Collectors.toList());
        // each tab asks for its own list
        for (Fragment tab : tabs) {
            awaitTexts(tab.getView(), OVERTIME, DEPOSIT);
        }
        assertEquals(List.of(OVERTIME, DEPOSIT), titles(tabs.get(0)));
        assertEquals(List.of(DEPOSIT, OVERTIME), titles(tabs.get(1)));

        tapText(main, OVERTIME);
        assertEquals(overtimeId, next(DiscussDetailActivity.class).getStringExtra("discuss_id"));
    }

    @Test
    public void categoryListsItsDiscussionsAndIsCollected() throws Exception {
        start(discussions(), 1);
        // classifyInfo for cid "2" is the 劳动维权 category, and its whole response goes to the list
        // as "result".
        String category = call("classifyInfo", "cid", "2").toString();

        Activity list = Robolectric.buildActivity(DiscussListActivity.class, new Intent().putExtra("result", category)).setup().get();
        awaitTexts(list, OVERTIME, "劳动维权");
        assertFalse(texts(list).contains(DEPOSIT));
        // Collecting the category turns the label into 已收藏.
        list.findViewById(R.id.discuss_ll_collect).performClick();
        awaitTexts(list, "已收藏");
    }

    @Test
    public void searchFindsTheMatchingDiscussions() throws Exception {
        start(discussions(), 1);
        Activity search = Robolectric.buildActivity(DiscussSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.discuss_tv_search);

        keyword.setText("押金");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's
        // search key does.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitTexts(search, DEPOSIT);
        assertFalse(texts(search).contains(OVERTIME));
        tapText(search, DEPOSIT);
        assertEquals(depositId, next(DiscussDetailActivity.class).getStringExtra("discuss_id"));

        // The same screen is searched again with a keyword that matches no post, and it shows its
        // empty message.
        keyword.setText("遗嘱");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitTexts(search, "未搜索到相关话题");
    }

    @Test
    public void postedDiscussionKeepsItsPhotoAndOpens() throws Exception {
        start(server, "13900005601", 1, null);
        Activity release = Robolectric.buildActivity(DiscussReleaseActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.discuss_et_title)).setText("邻居装修噪音扰民怎么办");
        ((EditText) release.findViewById(R.id.discuss_et_content)).setText("每天早上七点开始施工");
        // Permissions are granted before the picture slot is tapped, and its popup's pick-photo
        // item is then expected to start an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        release.findViewById(R.id.discuss_iv_picture1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_tv_pick_photo).performClick();
        // The picture is returned as the result of the intent the screen started, carrying a file
        // Uri, as a gallery would.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo())));

        tapText(release, "发布");
        Activity detail = open(DiscussDetailActivity.class);
        awaitTexts(detail, "邻居装修噪音扰民怎么办");
        JSONObject posted = call("discussionInfo", "discuss_id", detail.getIntent().getStringExtra("discuss_id")).getJSONObject("info");
        // The posted discussion keeps exactly one image object.
        assertEquals(1, posted.getJSONArray("imgobjects").length());
    }

    @Test
    public void discussionWithARewardGoesToPaymentFirst() throws Exception {
        start(server, "13900005602", 1, null);
        Activity release = Robolectric.buildActivity(DiscussReleaseActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.discuss_et_title)).setText("借条丢了还能要回钱吗");
        // Selecting this reward makes publishing go to payment first; the order below has amount
        // "100".
        release.findViewById(R.id.discuss_rb_rmb_1).performClick();

        tapText(release, "发布");
        JSONObject order = new JSONObject(next(PayModeActivity.class).getStringExtra("result"));
        assertEquals("100", order.getString("amount"));
        // The post screen stays open while payment is in progress.
        assertFalse(release.isFinishing());
    }

    @Test
    public void readerLikesCollectsAndAnswersADiscussion() throws Exception {
        start(discussions(), 1);
        Activity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
                new Intent().putExtra("discuss_id", depositId)).setup().get();
        awaitTexts(detail, DEPOSIT, "暂无回复"); // the answers, whose arrival binds the post again

        TextView likes = detail.findViewById(R.id.discuss_tv_good);
        detail.findViewById(R.id.discuss_ll_good).performClick();
        // The like count is polled until it becomes "1", because the request completes
        // asynchronously.
        Backend.await(() -> likes.getText().toString().equals("1"));
        detail.findViewById(R.id.discuss_ll_collect).performClick();
        awaitTexts(detail, "已收藏");

        tapText(detail, "我来回答");
        Intent answer = next(DiscussReplyActivity.class);
        // The reply screen is built from the intent the detail screen started, so it gets the same
        // extras.
        Activity reply = Robolectric.buildActivity(DiscussReplyActivity.class, answer).setup().get();
        ((EditText) reply.findViewById(R.id.discuss_et_content)).setText("可以先发律师函催告");
        tapText(reply, "提交");
        Backend.await(reply::isFinishing);
        // The reply's result code and data go back to the detail screen as its activity result,
        // which is what makes the new answer show up there.
        shadowOf(detail).receiveResult(answer, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        awaitTexts(detail, "可以先发律师函催告");
    }

    @Test
    public void askerGivesThePaidRewardToTheBestAnswer() throws Exception {
        String asker = server.createAccount("13900005701", "123456", 1, null);
        // The credit of 1000 covers the reward of "100" that is paid right after posting.
        server.credit("13900005701", 1000);
        JSONObject posted = callAs(asker, "publishDiscussion", "id", "", "title", DEPOSIT, "content", "租期满了房东不退押金",
                "cid", "3", "is_anonym", "0", "reward", "100");
        callAs(asker, "orderPay", "order_no", posted.getString("order_no"), "payment_id", 1);
        String answerer = server.createAccount("13900005702", "123456", 1, null);
        callAs(answerer, "publishComment", "discuss_id", posted.getString("discuss_id"), "content", "押金应当在退租时返还", "is_anonym", "0");
        start(asker, 1);

        Activity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
                new Intent().putExtra("discuss_id", posted.getString("discuss_id"))).setup().get();
        awaitTexts(detail, "押金应当在退租时返还", "发送赏金");
        tapText(detail, "发送赏金");
        // A reward of "100" shows as 1元 once accepted, and the answerer's balance becomes "100".
        awaitTexts(detail, "已接受赏金1元");
        assertEquals("100", callAs(answerer, "userBalance").getJSONObject("userbalanceInfo").getString("balance"));
    }

    @Test
    public void answerDetailTakesAReply() throws Exception {
        String reader = discussions();
        callAs(author, "publishComment", "discuss_id", depositId, "content", "押金应当在退租时返还", "is_anonym", "0");
        // The id of the author's answer is taken from the first item of the list; the reader opens
        // the answer screen on it.
        String commentId = callAs(author, "commentList", "discuss_id", depositId).getJSONArray("list").getJSONObject(0).getString("id");
        start(reader, 1);

        Activity answer = Robolectric.buildActivity(DiscussDetailAnswerActivity.class,
                new Intent().putExtra("id", commentId)).setup().get();
        awaitTexts(answer, "押金应当在退租时返还");
        // The next and previous buttons say when there is no comment to move to.
        Screens.tap(answer.findViewById(R.id.discuss_iv_next));
        assertTrue(ShadowToast.showedToast("没有下一条了"));
        tapText(answer, "写评论…");
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_et_content)).setText("房东不退怎么办");
        box.findViewById(R.id.comment_tv_send).performClick();
        awaitTexts(answer, "相关回复");
        // The reply text is matched with contains, because it appears inside a longer text.
        assertTrue(texts(answer).stream().anyMatch(text -> text.contains("房东不退怎么办")));

        // Later two more replies come in; the reader answers the first, then the second.
        String first = callAs(author, "publishComment", "discuss_id", depositId, "comment_id", commentId,
                "content", "先发律师函", "is_anonym", "0").getJSONArray("replys").getJSONObject(1).getString("id");
        String second = callAs(author, "publishComment", "discuss_id", depositId, "comment_id", commentId,
                "content", "再去法院起诉", "is_anonym", "0").getJSONArray("replys").getJSONObject(2).getString("id");
        // A fresh screen, so the two replies posted through the API are loaded.
        Activity again = Robolectric.buildActivity(DiscussDetailAnswerActivity.class,
                new Intent().putExtra("id", commentId)).setup().get();
        replyTo(again, "先发律师函", "律师函怎么写");
        replyTo(again, "再去法院起诉", "起诉要多久");
        JSONArray toFirst = callAs(author, "commentList", "comment_id", first).getJSONArray("list");
        JSONArray toSecond = callAs(author, "commentList", "comment_id", second).getJSONArray("list");
        // Each reply got exactly its own answer, which checks that the second replyTo did not
        // attach its text to the first reply.
        assertEquals(1, toFirst.length());
        assertEquals("律师函怎么写", toFirst.getJSONObject(0).getString("content"));
        assertEquals(1, toSecond.length());
        assertEquals("起诉要多久", toSecond.getJSONObject(0).getString("content"));
    }

    @Test
    public void editingADiscussionKeepsItsReward() throws Exception {
        String asker = server.createAccount("13900005703", "123456", 1, null);
        // A reward of "800" is set but never paid, so editing the post has to ask for payment
        // again.
        String discussId = callAs(asker, "publishDiscussion", "id", "", "title", DEPOSIT, "content", "租期满了房东不退押金",
                "cid", "3", "is_anonym", "0", "reward", "800").getString("discuss_id");
        start(asker, 1);
        // the reward is not paid yet; the author edits the post from the 话题 tab of his profile
        String uid = call("discussionInfo", "discuss_id", discussId).getJSONObject("info").getString("uid");

        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("uid", uid)).setup().get();
        awaitTexts(profile, "编辑");
        tapText(profile, "编辑");
        Activity release = open(DiscussReleaseActivity.class);
        ((EditText) release.findViewById(R.id.discuss_et_content)).setText("租期满了房东不退押金，合同写明退租返还");
        tapText(release, "发布");
        // the edit keeps the 8 yuan reward, which is still to be paid
        JSONObject order = new JSONObject(next(PayModeActivity.class).getStringExtra("result"));
        // The edit keeps the reward at "800".
        assertEquals("800", order.getString("amount"));
    }

    @Test
    public void authorProfileListsTheirDiscussionsAndOpensAPrivateChat() throws Exception {
        start(discussions(), 1);
        String authorUid = call("discussionInfo", "discuss_id", depositId).getJSONObject("info").getString("uid");

        Activity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("uid", authorUid)).setup().get();
        // The profile shows the author's phone number masked as 139****5401.
        awaitTexts(profile, DEPOSIT, "139****5401");
        // Following the author turns the button into 已关注.
        profile.findViewById(R.id.user_ll_focus).performClick();
        awaitTexts(profile, "已关注");
        tapText(profile, "私 信");
        // 私 信 opens a conversation whose targetId is the author's uid.
        assertEquals(authorUid, next(ConversationActivity.class).getData().getQueryParameter("targetId"));
    }

    /** Another user posts two discussions (deposit in 借贷纠纷, overtime in 劳动维权); returns a reader's token. */
    private String discussions() throws Exception {
        // The fields are assigned here, so the tests use them only after calling this helper.
        author = server.createAccount("13900005401", "123456", 1, null);
        depositId = callAs(author, "publishDiscussion", "id", "", "title", DEPOSIT, "content", "租期满了房东不退押金",
                "cid", "3", "is_anonym", "0", "reward", "0").getString("discuss_id");
        overtimeId = callAs(author, "publishDiscussion", "id", "", "title", OVERTIME, "content", "周末加班没有加班费",
                "cid", "2", "is_anonym", "0", "reward", "0").getString("discuss_id");
        // A second account whose token is returned and logged in by the caller, while the author's
        // token stays in the author field.
        return server.createAccount("13900005402", "123456", 1, null);
    }

    /** On the answer screen: taps 回复 on the reply showing this text, sends the answer and waits for the box to close. */
    private static void replyTo(Activity answer, String reply, String text) throws Exception {
        // found and tapped at once: the list reloads after each reply sent
        Backend.await(() -> {
            Screens.settle();
            // Matched with endsWith, because a reply's text is shown after a prefix.
            List<View> found = Screens.views(answer, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith(reply));
            if (found.isEmpty()) {
                return false;
            }
            View view = found.get(0);
            // Climbs from the matched text to the nearest ancestor that holds a discuss_tv_reply
            // view, which is that reply's row.
            while (view.findViewById(R.id.discuss_tv_reply) == null) {
                view = (View) view.getParent();
            }
            Screens.tap(view.findViewById(R.id.discuss_tv_reply));
            return true;
        });
        // The comment box opened by the tap is the latest dialog.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_et_content)).setText(text);
        box.findViewById(R.id.comment_tv_send).performClick();
        // The box closes once the reply has been sent, and settle then lets the list reload before
        // the next call searches it.
        Backend.await(() -> !box.isShowing());
        Screens.settle();
    }

    /** The discussion titles a list tab shows, in order. */
    private static List<String> titles(Fragment tab) {
        // Keeps the order in which texts() returns the views, which is the order the tab lists the
        // discussions in.
        return texts(tab.getView()).stream().filter(text -> text.equals(DEPOSIT) || text.equals(OVERTIME))
                .collect(Collectors.toList());
    }

    /** A small picture in the gallery. */
    private static File photo() throws Exception {
        // Written to the app's cache directory, so the file Uri handed back to the screen can be
        // read by the app.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // Writes fixed Base64-decoded bytes as the picture's content.
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return file;
    }
}
