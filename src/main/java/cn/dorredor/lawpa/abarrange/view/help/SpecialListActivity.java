/*
 * Shows the second-level list for one case type: a header block of case services and a section
 * title, followed by article and featured Q&A pages fetched from the server and filtered by a
 * four-entry tag row. initContent builds the header rows and the adapter, then loads the first
 * page for the selected tag. Tag clicks reset the page counters, lists and adapter to the header
 * rows, and load-more gestures fetch the next page of the current tag. The loaders share page
 * counters, has-more flags and a load token, which every article and Q&A callback checks so
 * replies from an earlier tag selection are dropped.
 */
package cn.dorredor.lawpa.abarrange.view.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.pilelayout.FlowLayout;
import cn.dorredor.lawpa.abarrange.model.help.SpecialBean;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQLawyerSolve;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaData;
import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.home.SpecialServiceBean;
import cn.dorredor.lawpa.abarrange.model.home.TipsBean;
import cn.dorredor.lawpa.abarrange.model.home.TitleBean;
import cn.dorredor.lawpa.abarrange.model.home.service.AdviceByCaseBean;
import cn.dorredor.lawpa.abarrange.model.home.service.CaseTypeBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ItemViewDelegate;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import lib.image.loader.app.ImageLoader;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帮助中心专栏二级列表
 */
@Route(path = "/lawpa/SpecialListActivity")
public class SpecialListActivity extends BaseActivity {

    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Filled from the "data" route extra by the generated ARouter injector; initContent reads its
     * name and id, so it must be set before initContent runs.
     */
    @Autowired(name = "data")
    CaseTypeBean caseTypeBean;

    private int caseTypeId;//案件类型Id
    /**
     * Index of the chosen tag, 0 to 3; it starts at 0 to match the tag preselected in
     * setupTagLayout, and the load-more listener reloads by this index.
     */
    private int selectedIndex;

    private DescAdapter descAdapter;
    /**
     * Next page numbers for the article and Q&A requests; they start at 1, advance only after a
     * page that still leaves items on the server, and return to 1 on each tag click.
     */
    private int articlesPage=1;
    private int qaPage = 1;
    /**
     * Items received so far for the current tag; each list's size is compared against the server's
     * total to decide whether another page exists.
     */
    private List<IHomeModel> articles = new ArrayList<>();//文章列表
    private List<IHomeModel> qaList = new ArrayList<>();//精品问答列表

    /**
     * Whether further article or Q&A pages may exist; both are set true on a tag click, and
     * together they decide whether load-more stays enabled.
     */
    private boolean hasMoreArticles = true;
    private boolean hasMoreQa = true;
    /**
     * Bumped on every tag click; each loader captures the value before its request, and its
     * callback discards the response if the value has changed since.
     */
    private int loadToken;//当前标签的加载序号
    /**
     * Kept apart from the adapter's list and copied into the adapter on every tag switch, so the
     * service block and title always lead the list.
     */
    private List<IHomeModel> headerItems = new ArrayList<>();//案件服务与标题行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Routes a tag index to its loader: 0 loads articles and Q&A together, 1 and 2 load articles
     * filtered by that same number as type, and 3 loads Q&A only; any other index loads nothing.
     */
    private void loadByTab(int index){
        if(index ==0){
            //全部
            loadNextPage();
        }else if(index==1){
            //专业解读
            loadArticlesByType(1);
        }else if(index ==2){
            //诉讼案例
            loadArticlesByType(2);
        }else if(index ==3){
            //咨询解答
            loadQaList();
        }
    }

    /**
     * Builds the four tags, styles the selected one with white text on an orange background and
     * the rest black with no background, and wires clicks to reset paging and reload.
     */
    private void setupTagLayout() {
        List<SpecialBean> tagList = new ArrayList<>();
        tagList.add(new SpecialBean(0,"全部"));
        tagList.add(new SpecialBean(1,"专业解读"));
        tagList.add(new SpecialBean(2,"诉讼案例"));
        tagList.add(new SpecialBean(3,"咨询解答"));

        int maxCount = 1;
        tagLayout.setMaxSelectCount(maxCount);
        tagAdapter = new TagAdapter<SpecialBean>(tagList) {

            @Override
            public void onSelected(int position, View view) {
                TextView textView = (TextView) view;
                textView.setTextColor(ContextCompat.getColor(SpecialListActivity.this, R.color.white));
                textView.setBackgroundResource(R.drawable.lb_bg_fillet_oranger_ff8200_20dp);
                super.onSelected(position, view);
            }

            @Override
            public void unSelected(int position, View view) {
                TextView textView = (TextView) view;
                textView.setTextColor(ContextCompat.getColor(SpecialListActivity.this, R.color.black));
                textView.setBackgroundResource(0);
                super.unSelected(position, view);
            }

            @Override
            public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, SpecialBean caseType) {
                TextView view = (TextView) LayoutInflater.from(SpecialListActivity.this).inflate(R.layout.lb_tag_article_v2, tagLayout, false);
                view.setText(caseType.getName());
                return view;
            }
        };
        // Handles a tag tap by restyling every tag, resetting all paging state and reloading the
        // tapped tag.
        tagLayout.setOnTagClickListener((view, position, parent) -> {

            //重置状态
            int childSize = tagList.size();
            // Walks one child per tag and looks up its contentTextView: the tapped position gets
            // white text on the orange background, and every other tag gets black text with no
            // background.
            for (int i = 0; i < childSize; i++) {
                TextView s = (TextView) parent.getChildAt(i).findViewById(R.id.contentTextView);
                if (i == position) {
                    s.setTextColor(ContextCompat.getColor(this, R.color.white));
                    s.setBackgroundResource(R.drawable.lb_bg_fillet_oranger_ff8200_20dp);
                } else {
                    s.setTextColor(ContextCompat.getColor(this, R.color.black));
                    s.setBackgroundResource(0);
                }
            }

            // The token is bumped before any new request is sent, so responses still in flight for
            // the old tag fail their token check and are not appended.
            selectedIndex = position;
            loadToken++;
            // With both flags true and both pages back at 1, the next load starts from the first
            // page; emptying both lists restarts the size-versus-total comparisons from zero.
            hasMoreArticles = true;
            hasMoreQa = true;
            articlesPage = 1;
            qaPage = 1;
            articles.clear();
            qaList.clear();
            // The adapter is handed a fresh list holding only the header rows; headerItems itself
            // is not passed, so later appends do not reach it.
            descAdapter.setDatas(new ArrayList<>(headerItems));
            loadByTab(position);

            return true;
        });
        tagLayout.setAdapter(tagAdapter);

        tagAdapter.setSelectedList(0);
    }

    private void initView(){

        tagLayout = findViewById(R.id.list_tfl_tag);
        refreshLayout = findViewById(R.id.list_srl_Layout);
        recyclerView = findViewById(R.id.list_rv_content);

        //设置RecycleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //按当前标签继续加载数据
        refreshLayout.setOnLoadmoreListener(refreshLayout -> {
            // A load-more gesture repeats the current tag's loader; the page counters already
            // point at the next page, so it appends rather than restarts.
            loadByTab(selectedIndex);

        });
    }

    /**
     * Order matters here: views must be bound before setupTagLayout uses tagLayout, and the
     * adapter must exist before the first load appends to it.
     */
    @Override
    protected void initContent() {

        setContentView(R.layout.lb_ac_help_special_list);

        setTitleText(caseTypeBean.getName());

        //初始化视图
        initView();

        // The tag click listener registered here uses descAdapter, which is only assigned further
        // down in this method.
        setupTagLayout();

        caseTypeId = caseTypeBean.getId();

        //详情信息的List
        List<IHomeModel> descList = new ArrayList<>();
        //案件信息
        SpecialServiceBean service = new SpecialServiceBean(caseTypeId);
        // The service row carries the case type id, which CaseAdviceDelegate uses to fetch the
        // advice services.
        descList.add(service);
        //专栏解读标题
        TitleBean specialTitle = new TitleBean();
        specialTitle.setTitleName("专栏解读");
        descList.add(specialTitle);
        // headerItems receives the same two rows, so a tag switch can rebuild the list from them.
        headerItems.addAll(descList);

        //设置详情RecycleView
        descAdapter = new DescAdapter(this,descList);
        recyclerView.setAdapter(descAdapter);

        //首次加载数据
        loadByTab(selectedIndex);
    }

    /**
     * Loads the all tab: while articles may remain, it requests the next article page and, as that
     * request starts, also the next Q&A page if Q&A may remain; once articles are exhausted, it
     * falls back to loadQaList.
     */
    public void loadNextPage(){
        // Captured now so both callbacks below can detect that a tag was tapped while the requests
        // were in flight.
        int token = loadToken;
        if(hasMoreArticles){
            // Uses type 0, the same number loadByTab gives the all tab, along with the case type
            // id and the current article page.
            EasyHttp.get("?").params(new RequestBuilder()
                    .module("App")
                    .controller("Articles")
                    .action("getList")
                    .param("type",0)
                    .param("casetypeid",caseTypeId)
                    .param("pageNum",articlesPage)
                    .build()).execute(new ResultCallback<ArticlesModel>() {
                @Override
                public void onStart() {
                    // The Q&A request is issued from the article request's onStart rather than its
                    // success, so the two requests are in flight together and their responses can
                    // arrive in either order.
                    if (hasMoreQa) {
                        //加载精品问答
                        EasyHttp.get("?").params(new RequestBuilder()
                                .module("App")
                                .controller("BoutiqueQa")
                                .action("getList")
                                .param("casetypeid",caseTypeId)
                                .param("pageNum",qaPage)
                                .build()).execute(new ResultCallback<BoutiqueQaData>() {
                            @Override
                            public void onSuccess(BoutiqueQaData data) {
                                if(token != loadToken) return;
                                // A total of 0 means no Q&A: a no-data tip is added if no articles
                                // have arrived, or an all-loaded tip if articles exist and are
                                // exhausted; with articles still pending, nothing is added.
                                if(data.getTotal()==0){
                                    //无数据
                                    if(articles.size()==0){
                                        //文章没数据
                                        List<IHomeModel> tips = new ArrayList<>();
                                        tips.add(new TipsBean("暂无数据内容"));
                                        descAdapter.addData(tips);
                                    }else if(!hasMoreArticles){
                                        //文章有数据，但已全部加载完毕
                                        List<IHomeModel> tips = new ArrayList<>();
                                        tips.add(new TipsBean("已加载全部数据"));
                                        descAdapter.addData(tips);
                                    }
                                    hasMoreQa = false;
                                }else{
                                    qaList.addAll(data.getList());
                                    descAdapter.addData(data.getList());

                                    // For example, with a total of 25 and pages of 10, after the
                                    // first page 10 < 25, so qaPage becomes 2; after the third
                                    // page 25 is not below 25, and Q&A is marked done.
                                    if(qaList.size()<data.getTotal()){
                                        hasMoreQa = true;
                                        qaPage++;
                                    }else{
                                        // The all-loaded tip is added here only if articles are
                                        // already exhausted; otherwise the article callback adds
                                        // it when it finishes.
                                        if(!hasMoreArticles){
                                            List<IHomeModel> tips = new ArrayList<>();
                                            tips.add(new TipsBean("已加载全部数据"));
                                            descAdapter.addData(tips);
                                        }
                                        hasMoreQa = false;
                                    }
                                }

                                // This callback and the article callback both pass either flag
                                // here, so load-more stays on while either stream has more.
                                refreshLayout.setEnableLoadmore(hasMoreQa || hasMoreArticles);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(ArticlesModel data) {
                    // Stale responses from a previous tag are dropped before they can touch the
                    // shared lists or the adapter.
                    if(token != loadToken) return;
                    //根据响应内容，判断能否加载更多
                    if(data.getTotal()==0){
                        // With no articles, the flag simply turns off; any no-data tip comes from
                        // the Q&A callback, which checks whether the article list is empty.
                        hasMoreArticles = false;
                    }else{
                        articles.addAll(data.getArticles());
                        descAdapter.addData(data.getArticles());

                        // Same paging rule as for Q&A: articlesPage only advances while fewer
                        // articles are held than the server's total.
                        if(articles.size()<data.getTotal()){
                            hasMoreArticles = true;
                            articlesPage++;
                        }else{
                            hasMoreArticles = false;
                            // Each stream adds the all-loaded tip only if the other is already
                            // done, so the tip comes from whichever finishes last.
                            if(!hasMoreQa){
                                List<IHomeModel> tips = new ArrayList<>();
                                tips.add(new TipsBean("已加载全部数据"));
                                descAdapter.addData(tips);
                            }
                        }
                    }

                    refreshLayout.setEnableLoadmore(hasMoreArticles || hasMoreQa);
                }
            });
        }else{
            //文章已加载完，继续加载精品问答
            loadQaList();
        }
    }

    //按type类型重新加载数据
    public void loadArticlesByType(int type){
        // Cleared up front and set true again only when the response reports more articles, which
        // then decides whether load-more is enabled.
        hasMoreArticles = false;
        int token = loadToken;

        // Requests the article page for the given type, using the shared article page counter.
        EasyHttp.get("?").params(new RequestBuilder()
                .module("App")
                .controller("Articles")
                .action("getList")
                .param("type",type)
                .param("casetypeid",caseTypeId)
                .param("pageNum",articlesPage)
                .build()).execute(new ResultCallback<ArticlesModel>() {
            @Override
            public void onSuccess(ArticlesModel data) {
                if(token != loadToken) return;
                //根据响应内容，判断能否加载更多
                if(data.getTotal()==0){
                    // A total of 0 shows the no-data tip and leaves load-more off, since the flag
                    // stays false.
                    List<IHomeModel> tips = new ArrayList<>();
                    tips.add(new TipsBean("暂无数据内容"));
                    descAdapter.addData(tips);
                }else{
                    articles.addAll(data.getArticles());
                    descAdapter.addData(data.getArticles());

                    // Example: with a total of 15 and pages of 10, 10 < 15 after page one, so
                    // articlesPage becomes 2 and load-more stays on; after page two the count
                    // reaches 15, and the all-loaded tip is appended.
                    if(articles.size()<data.getTotal()){
                        hasMoreArticles = true;
                        articlesPage++;
                    }else{
                        refreshLayout.setEnableLoadmore(false);
                        List<IHomeModel> tips = new ArrayList<>();
                        tips.add(new TipsBean("已加载全部数据"));
                        descAdapter.addData(tips);
                    }
                }

                refreshLayout.setEnableLoadmore(hasMoreArticles);
            }
        });
    }
    //精品问答
    public void loadQaList(){
        // Cleared first and set again only if the response shows more Q&A remain; the final
        // setEnableLoadmore call follows this flag.
        hasMoreQa = false;
        int token = loadToken;

        EasyHttp.get("?").params(new RequestBuilder()
                .module("App")
                .controller("BoutiqueQa")
                .action("getList")
                .param("casetypeid",caseTypeId)
                .param("pageNum",qaPage)
                .build()).execute(new ResultCallback<BoutiqueQaData>() {
            @Override
            public void onSuccess(BoutiqueQaData data) {
                if(token != loadToken) return;
                // With no Q&A, a no-data tip is shown; otherwise the page is appended and paging
                // follows the same size-versus-total rule, adding the all-loaded tip on the last
                // page.
                if(data.getTotal()==0){
                    //无数据
                    List<IHomeModel> tips = new ArrayList<>();
                    tips.add(new TipsBean("暂无数据内容"));
                    descAdapter.addData(tips);
                }else{
                    qaList.addAll(data.getList());
                    descAdapter.addData(data.getList());

                    if(qaList.size()<data.getTotal()){
                        hasMoreQa = true;
                        qaPage++;
                    }else{
                        List<IHomeModel> tips = new ArrayList<>();
                        tips.add(new TipsBean("已加载全部数据"));
                        descAdapter.addData(tips);
                    }
                }
                refreshLayout.setEnableLoadmore(hasMoreQa);
            }
        });
    }

    /**
     * Renders the mixed list: each item type registered in the constructor has a delegate whose
     * isForViewType accepts items with that same type number.
     */
    public class DescAdapter extends MultiItemTypeAdapter {
        /**
         * Cache for the advice row: the advice response and the case type id it was loaded for, so
         * the row is fetched once per id.
         */
        private AdviceByCaseBean adviceByCase;
        private int currentId;
        private Context context;
        /**
         * Registers one delegate per item type; each key matches the number its delegate's
         * isForViewType checks, for example 110 for ArticleDelegate.
         */
        public DescAdapter(Context context, List datas) {
            super(context, datas);
            this.context = context;

            // 按案件请教法律建议 109
            addItemViewDelegate(109, new CaseAdviceDelegate());
            //标题 107
            addItemViewDelegate(107, new TitleDelegate());
            //提示无数据 111
            addItemViewDelegate(111, new TipsDelegate());
            // 文章列表 110
            addItemViewDelegate(110, new ArticleDelegate());
            // 精品问答 106
            addItemViewDelegate(106, new BoutiqueQaDelegate());
        }

        // 精品问答代理
        private class BoutiqueQaDelegate implements ItemViewDelegate<IHomeModel> {
            @Override
            public void convert(ViewHolder holder, IHomeModel bean, int position) {

                // Items of type 106 are expected to be BoutiqueQaBean; the cast fails for anything
                // else.
                BoutiqueQaBean boutiqueQa = (BoutiqueQaBean) bean;
                holder.setText(R.id.advice_tv_index, "问");
                holder.setBackgroundRes(R.id.advice_tv_index,R.drawable.lb_home_advice_quality_style2);


                String issue = boutiqueQa.getIssue();
                // Questions longer than 28 characters are cut to 28 plus an ellipsis, so a
                // 30-character question shows its first 28 characters followed by "..."; answers
                // use a limit of 48.
                issue = issue.length() > 28 ? issue.substring(0, 28)+"...":issue;
                holder.setText(R.id.advice_tv_qustion, issue);
                BoutiqueQLawyerSolve lawyerSolve = boutiqueQa.getLawyer_solve();
                String answer = lawyerSolve.getAnswer();
                Map<String, BoutiqueQaBean.Lawyer> lawyerMap = boutiqueQa.getLawyers();
                // The answer is prefixed with the name of the lawyer whose uid is recorded in
                // lawyer_solve, looked up in the item's lawyer map.
                BoutiqueQaBean.Lawyer lawyer = lawyerMap.get(lawyerSolve.getUid());
                answer = answer.length() > 48 ? answer.substring(0, 48)+"...":answer;
                holder.setText(R.id.advice_tv_answer, lawyer.getRealname() + "律师：" + answer);

                // 律师
                FlowLayout portraitView = holder.getView(R.id.advice_fl_portrait);
                List<String> portraitUrls = new ArrayList<>();

                // Collects one avatar per lawyer in the map's key order; each key is also printed
                // to standard output.
                for (String key:lawyerMap.keySet()) {
                    System.out.println(key);
                    portraitUrls.add(lawyerMap.get(key).getAvatarobject());
                }
                // At most three portraits are shown: five lawyers show the first three and reveal
                // the ellipsis view, while three or fewer hide it.
                if (portraitUrls.size() > 3) {
                    portraitUrls = portraitUrls.subList(0, 3);
                    holder.setVisible(R.id.advice_tv_ellipsis, true);
                } else {
                    holder.setVisible(R.id.advice_tv_ellipsis, false);
                }
                portraitView.setUrls(portraitUrls);

                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(context, AdviceQualityActivity.class);
                    intent.putExtra("id",boutiqueQa.getId());
                    context.startActivity(intent);
                });

            }

            @Override
            public boolean isForViewType(IHomeModel item, int position) {
                return item.getItemType() == 106;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_home_advice_quailty;
            }
        }

        // 按案件请教法律建议代理
        private class CaseAdviceDelegate implements ItemViewDelegate<IHomeModel> {
            @Override
            public void convert(ViewHolder holder, IHomeModel bean, int position) {
                SpecialServiceBean specialServiceBean = (SpecialServiceBean) bean;
                int id = specialServiceBean.getId();
                // Skips the rebuild and the network request when advice is already cached for this
                // same id; currentId is stored before the request is sent.
                if (adviceByCase != null && currentId == id) {
                    return;
                }
                currentId = id;
                // 具体案件类型
                RecyclerView caseView = holder.getView(R.id.service_rv_case);
                //该类型下案件不显示
                caseView.setVisibility(View.GONE);
                // 按案件请教法律建议
                RecyclerView adviceView = holder.getView(R.id.service_rv_advice);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                adviceView.setLayoutManager(layoutManager);

                //发起网络请求
                EasyHttp.get("?").params(new RequestBuilder()
                        .module("App")
                        .controller("system")
                        .action("casetypeList")
                        .param("id", id)
                        .build()).execute(new ResultCallback<AdviceByCaseBean>() {
                    @Override
                    public void onSuccess(AdviceByCaseBean data) {
                        adviceByCase = data;

                        //初始化按案件请求法律建议adapter
                        adviceView.setAdapter(new CommonAdapter<HomeServiceBean>(context, R.layout.lb_it_service_advice_by_case_advice, adviceByCase.getLawAdvice()) {
                            @Override
                            protected void convert(ViewHolder holder, HomeServiceBean bean, int position) {
                                ImageView ivBg = holder.getView(R.id.advice_iv_bg);
                                ImageLoader.getInstance().l(ivBg, bean.getBgimg(), 5);

                                holder.setText(R.id.advice_tv_name, bean.getName());
                                holder.setText(R.id.advice_tv_desc, bean.getDesc());
                                holder.getConvertView().setOnClickListener(v -> {

                                    // Before navigating, the tapped service is stamped with the
                                    // selected case type id and name from the response.
                                    bean.setCaseTypeId(data.getSelected());
                                    bean.setCaseTypeName(data.getSelectedname());
                                    // 按服务编码跳转
                                    switch (bean.getCode()) {
                                        // Routes by the service code: the code matched on the next
                                        // line opens AdviceWriteActivity, "ajdl" opens
                                        // CaseAgencyActivity, and any unmatched code opens
                                        // ServiceDescActivity, each with the bean.
                                        case "":
                                            RouterUtils.navigate("/lawpa/AdviceWriteActivity", bean);
                                            break;
                                        case "ajdl":
                                            RouterUtils.navigate("/lawpa/CaseAgencyActivity", bean);
                                            break;
                                        default:
                                            RouterUtils.navigate("/lawpa/ServiceDescActivity", bean);
                                            break;
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public boolean isForViewType(IHomeModel item, int position) {
                return item.getItemType() == 109;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_service_advice_by_case;
            }
        }

        // 标题代理
        private class TitleDelegate implements ItemViewDelegate<IHomeModel> {
            @Override
            public void convert(ViewHolder holder, IHomeModel bean, int position) {
                TitleBean titleBean = (TitleBean) bean;
                TextView title = holder.getView(R.id.title_tv_title);
                title.setText(titleBean.getTitleName());
            }

            @Override
            public boolean isForViewType(IHomeModel item, int position) {
                return item.getItemType() == 107;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_v2_title;
            }
        }
        // 专栏文章代理
        private class ArticleDelegate implements ItemViewDelegate<IHomeModel> {
            @Override
            public void convert(ViewHolder holder, IHomeModel bean, int position) {
                ArticlesBean article = (ArticlesBean) bean;
                ImageView ivPortrait = holder.getView(R.id.specail_iv_portrait);
                ImageLoader.getInstance().e(ivPortrait, article.getAvatarobject());
                // Shows the name unchanged when it equals one fixed literal; otherwise it appends
                // the 律师 suffix to the real name.
                holder.setText(R.id.service_tv_lawyer_name, article.getRealname().equals("律霸官方") ? article.getRealname() : article.getRealname() + "律师");
                holder.setText(R.id.service_tv_lawyer_desc, article.getIntroduce());
                holder.setText(R.id.specail_tv_title, article.getSubject());
                holder.setText(R.id.specail_tv_content, article.getDesc());
                LinearLayout tagLL = holder.getView(R.id.specail_ll_tag);
                List<String> keywords = article.getKeywords();
                // Clears tags from the previous bind before adding one tag view per keyword, since
                // recycled rows keep their old children.
                tagLL.removeAllViews();
                for (int i = 0; i < keywords.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.lb_it_tag_casetype, null);
                    TextView textView = view.findViewById(R.id.tag);
                    textView.setText(keywords.get(i));
                    tagLL.addView(view);
                }

                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(context, SpecialColumnActivity.class);
                    intent.putExtra("id",article.getId());
                    context.startActivity(intent);
                });
            }

            @Override
            public boolean isForViewType(IHomeModel item, int position) {
                return item.getItemType() == 110;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_help_special_article;
            }
        }

        // 提示文本代理
        private class TipsDelegate implements ItemViewDelegate<IHomeModel> {
            @Override
            public void convert(ViewHolder holder, IHomeModel bean, int position) {
                // Shows the tip text carried by TipsBean, such as the no-data and all-loaded
                // messages added by the loaders.
                TipsBean tipsBean = (TipsBean) bean;
                holder.setText(R.id.null_tv_tips, tipsBean.getTipInfo());
            }

            @Override
            public boolean isForViewType(IHomeModel item, int position) {
                return item.getItemType() == 111;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.lb_it_null_data_style2;
            }
        }

    }
}
