/*
 * Walks a logged-in user through the content screens: featured answers, article search and lists,
 * topics, help-centre columns, collections and contract templates. Each test logs in its own new
 * account with start(server, phone, 1, null), so collect and favour counts start from zero. The
 * content itself comes from the backend's data. Filtering by keyword, case type or tab is checked
 * by asserting both titles that must appear and titles that must not. Screens are built directly
 * with the extras they read, reached through RouterUtils paths, or opened with open() after a tap,
 * and next() is used when only the started intent's extras matter.
 */
package cn.dorredor.lawpa.jobs;

import static cn.dorredor.lawpa.jobs.Screens.awaitTexts;
import static cn.dorredor.lawpa.jobs.Screens.call;
import static cn.dorredor.lawpa.jobs.Screens.next;
import static cn.dorredor.lawpa.jobs.Screens.open;
import static cn.dorredor.lawpa.jobs.Screens.start;
import static cn.dorredor.lawpa.jobs.Screens.tap;
import static cn.dorredor.lawpa.jobs.Screens.tapText;
import static cn.dorredor.lawpa.jobs.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.abarrange.view.help.SpecialListActivity;
import cn.dorredor.lawpa.abarrange.view.topic.TopicContentActivity;
import cn.dorredor.lawpa.abarrange.view.topic.TopicDetailctivity;
import cn.dorredor.lawpa.abarrange.view.topic.TopicHomeActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.contract.ContractDetailActivity;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.ui.user.DiscussFragment;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;
import cn.dorredor.lawpa.ui.user.home.SpecialDetailActivity;
import cn.dorredor.lawpa.ui.user.home.SpecialTopicActivity;
import cn.dorredor.lawpa.ui.user.home.article.ArticleListActivity;
import cn.dorredor.lawpa.ui.user.home.article.ArticleSearchActivity;
import cn.dorredor.lawpa.ui.user.my.CollectListActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;

/**
 * Jobs 48 to 53: featured Q&A, articles, topics, the help-centre columns, my collections and the
 * contract templates, as a logged-in user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobTest extends BackendTest {

    @Test
    public void featuredQuestionIsCollectedAfterLoginAndItsAnswerFavoured() throws Exception {
        // A new account, so this question's collect count reads "0" for it.
        start(server, "13900004801", 1, null);
        // The question is chosen by the string extra id "2"; its title and the answer text are
        // asserted next.
        Activity qa = Robolectric.buildActivity(AdviceQualityActivity.class, new Intent().putExtra("id", "2")).setup().get();
        awaitTexts(qa, "公司不签劳动合同怎么办", "用人单位自用工之日起超过一个月不满一年未签订书面劳动合同的，应当向劳动者每月支付二倍的工资。");
        TextView collected = qa.findViewById(R.id.discuss_tv_good);
        assertEquals("0", collected.getText().toString());

        // The app's login (by token at the start) is the v2 screens' login too.
        tap(collected);
        // Backend.await polls until the count changes from "0" to "1", because the collect request
        // returns asynchronously.
        Backend.await(() -> collected.getText().toString().equals("1"));

        // Child 1 of the recycler is the answer whose favour icon and count are used here.
        View answer = ((ViewGroup) qa.findViewById(R.id.recycler_rv_content)).getChildAt(1);
        answer.findViewById(R.id.advice_iv_collect).performClick();
        TextView favoured = answer.findViewById(R.id.advice_tv_count);
        Backend.await(() -> favoured.getText().toString().equals("1"));

        // Opened again, the page shows the answer as favoured.
        Activity again = Robolectric.buildActivity(AdviceQualityActivity.class, new Intent().putExtra("id", "2")).setup().get();
        awaitTexts(again, "公司不签劳动合同怎么办");
        View icon = ((ViewGroup) again.findViewById(R.id.recycler_rv_content)).getChildAt(1).findViewById(R.id.advice_iv_collect);
        // The favoured state shows as the icon's background being created from lb_ic_good_yes.
        assertEquals(R.mipmap.lb_ic_good_yes, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void featuredQuestionSharedToWeChatGoesAsTheMiniProgram() throws Exception {
        start(server, "13900004802", 1, null);
        Activity qa = Robolectric.buildActivity(AdviceQualityActivity.class, new Intent().putExtra("id", "2")).setup().get();
        awaitTexts(qa, "公司不签劳动合同怎么办");

        tapText(qa, "分享");
        // The share board is the latest dialog, and its four targets are awaited before one is
        // tapped.
        View board = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitTexts(board, "新浪微博", "QQ", "微信", "微信朋友圈");
        tapText(board, "微信");
        // The page's own WeChat share: its mini-program card, which needs the WeChat app.
        Backend.await(() -> ShadowToast.showedToast("您还未安装微信客户端"));
    }

    @Test
    public void searchedArticleIsReadAndCollected() throws Exception {
        start(server, "13900004901", 1, null);
        // The router starts the search screen, and open() picks up the activity it started.
        RouterUtils.navigate("/lawpa/ArticleSearchActivity");
        Activity search = open(ArticleSearchActivity.class);
        ((EditText) search.findViewById(R.id.discuss_tv_search)).setText("工伤");
        // The article search row runs the search for the typed keyword; the next lines check that
        // a matching article shows and a non-matching one does not.
        search.findViewById(R.id.search_ll_article).performClick();
        awaitTexts(search, "工伤认定的条件与流程");
        assertFalse(texts(search).contains("离婚时夫妻共同财产如何分割"));

        tapText(search, "工伤认定的条件与流程");
        Activity article = open(SpecialColumnActivity.class);
        awaitTexts(article, "工伤认定的条件与流程");
        tapText(article, "收藏");
        // Tapping 收藏 changes the label to 已收藏 once the backend answers.
        awaitTexts(article, "已收藏");
    }

    @Test
    public void articleListShowsTheChosenCaseTypesArticlesThenItsAnswers() throws Exception {
        start(server, "13900004902", 1, null);
        // The whole caseTypes response goes in as "result", with position 2 selecting the type;
        // one article and one answer of that type are expected, and a labour article must stay
        // out.
        Activity list = Robolectric.buildActivity(ArticleListActivity.class, new Intent()
                .putExtra("result", call("caseTypes").toString()).putExtra("position", 2)).setup().get();
        awaitTexts(list, "民间借贷的利息上限", "借钱不还可以起诉吗");
        assertFalse(texts(list).contains("工伤认定的条件与流程"));

        tapText(list, "民间借贷的利息上限");
        // A tapped article opens SpecialColumnActivity with its id as a string extra.
        assertEquals("3", next(SpecialColumnActivity.class).getStringExtra("id"));
    }

    @Test
    public void topicLeadsToItsArticleAndItsLawyerAdvice() throws Exception {
        start(server, "13900005001", 1, null);
        // The string extra id "2" opens the page on 劳动维权专题, which lists its own article first.
        RouterUtils.navigateWithString("/lawpa/TopicHomeActivity", "id", "2");
        Activity topic = open(TopicHomeActivity.class);
        awaitTexts(topic, "劳动维权专题", "工伤认定的条件与流程");

        // Switching to the other topic tab replaces the list, so the divorce article can be
        // tapped.
        tapText(topic, "婚姻家庭专题");
        tapText(topic, "离婚时夫妻共同财产如何分割");
        Activity detail = open(TopicDetailctivity.class);
        awaitTexts(detail, "离婚时夫妻共同财产如何分割", "婚姻法关于共同财产分割的基本原则");
        tapText(detail, "律师咨询");
        Activity content = open(TopicContentActivity.class);
        // The advice screen shows the article's text followed by a fixed sentence advising the
        // reader to consult a lawyer.
        awaitTexts(content, "法律解读", "婚姻法关于共同财产分割的基本原则。具体问题请咨询专业律师。");
    }

    @Test
    public void olderTopicPageListsTopicsNewsAndLawyersAndOpensATopic() throws Exception {
        // A second account with 2 as its third argument and a name, so the page's lawyer section
        // has a row with a service and a price.
        server.createAccount("13900005003", "123456", 2, "张三");
        start(server, "13900005002", 1, null);
        // The page reads the "info" object of topicInfo for id "1", passed in as a JSON string in
        // "result".
        Activity page = Robolectric.buildActivity(SpecialTopicActivity.class, new Intent()
                .putExtra("result", call("topicInfo", "id", "1").getJSONObject("info").toString())).setup().get();
        awaitTexts(page, "婚姻家庭专题", "婚姻家庭", "1", "离婚时夫妻共同财产如何分割", "张三律师", "图文咨询", "30元/次");

        tapText(page, "婚姻家庭专题");
        Intent topic = next(SpecialDetailActivity.class);
        // The topic header opens the detail screen with type 1, and that screen shows the topic
        // text and its service price.
        assertEquals(1, topic.getIntExtra("type", 0));
        awaitTexts(open(topic), "离婚时共同财产怎么分、孩子跟谁、抚养费多少，本专题由平台编辑整理常见问题与解答。", "文书代写", "500元/次");

        // A news row opens the lawyer-type page (type 2) with the row as "result".
        tapText(page, "离婚时夫妻共同财产如何分割");
        Intent news = next(SpecialDetailActivity.class);
        assertEquals(2, news.getIntExtra("type", 0));
        awaitTexts(open(news), "相关领域律师");
    }

    @Test
    public void helpCentreColumnListsArticlesAndAnswersOfTheCaseType() throws Exception {
        FragmentActivity main = start(server, "13900005101", 1, null);
        // The fragment is added by hand with commitNow, so it is attached before awaitTexts starts
        // looking for its column names.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_ll_content, new DiscussFragment()).commitNow();
        awaitTexts(main, "劳动工伤");
        tapText(main, "劳动工伤");
        Activity column = open(SpecialListActivity.class);
        awaitTexts(column, "工伤认定的条件与流程", "公司不签劳动合同怎么办");
        assertFalse(texts(column).contains("离婚后孩子抚养权归谁"));

        // The 诉讼案例 tab has no items for this type and shows the empty message, and the articles of
        // the first tab must be gone.
        tapText(column, "诉讼案例");
        awaitTexts(column, "暂无数据内容");
        assertFalse(texts(column).contains("工伤认定的条件与流程"));
        // The 咨询解答 tab lists only answers, so the labour article must not show there.
        tapText(column, "咨询解答");
        awaitTexts(column, "公司不签劳动合同怎么办");
        assertFalse(texts(column).contains("工伤认定的条件与流程"));
        tapText(column, "公司不签劳动合同怎么办");
        assertEquals("2", next(AdviceQualityActivity.class).getStringExtra("id"));
    }

    @Test
    public void collectionsListTheCollectedAnswersAndArticles() throws Exception {
        start(server, "13900005201", 1, null);
        // The collections are made through the API before the screen opens: answer id 3 and
        // article id 4, while answer id 2 is left uncollected.
        call("collect", "id", "3");
        call("articleCollect", "id", "4");

        Activity collections = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        awaitTexts(collections, "借钱不还可以起诉吗", "交通事故责任认定书不服怎么办");
        assertFalse(texts(collections).contains("公司不签劳动合同怎么办"));
        tapText(collections, "借钱不还可以起诉吗");
        // A collected answer opens AdviceQualityActivity with its id as a string extra.
        assertEquals("3", next(AdviceQualityActivity.class).getStringExtra("id"));
    }

    @Test
    public void contractTemplateOpensItsPage() throws Exception {
        Activity main = start(server, "13900005301", 1, null);
        main.findViewById(R.id.main_ll_my).performClick();
        // Reached through the 我的 tab and its contract row, as a user would.
        main.findViewById(R.id.my_rl_contract).performClick();
        Activity list = open(ContractListActivity.class);
        awaitTexts(list, "借款合同范本");

        tapText(list, "借款合同范本");
        Activity detail = open(ContractDetailActivity.class);
        // The template's price is shown formatted as ¥9.90.
        awaitTexts(detail, "¥9.90");
        detail.findViewById(R.id.contract_btn_open).performClick();
        // WebViewActivity receives a JSON string whose name is the template title and whose params
        // is the page URL.
        JSONObject page = new JSONObject(next(WebViewActivity.class).getStringExtra("info"));
        assertEquals("借款合同范本", page.getString("name"));
        // The URL is fetched from the test itself, so the backend has to serve the template's HTML
        // at an address the test process can open.
        try (InputStream in = new URL(page.getString("params")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>借款合同范本</h1>"));
        }
    }
}
