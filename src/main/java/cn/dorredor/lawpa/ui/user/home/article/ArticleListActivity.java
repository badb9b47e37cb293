/*
 * Shows a category's articles followed by curated Q&A entries, fetched 20 at a time from two
 * endpoints into one RecyclerView. A side list of categories and a single-select tag row set
 * categoryId, currentCategoryId and listType. The tag row holds four fixed filters plus the chosen
 * category's children. Every selection resets the page counters, totals and cached lists, then
 * calls loadArticles. That method pages through articles until their total is reached and then
 * hands over to loadBoutiqueQa, so Q&A rows are appended after the articles. Load-more re-enters
 * loadArticles, which picks the endpoint from the counters.
 */
package cn.dorredor.lawpa.ui.user.home.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.adapter.JsonNameAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends BaseActivity {
    private Context context = this;

    private LinearLayout backLayout2;
    private ListView classifyListView;

    /**
     * Id of the category chosen in the side list; fixed filter tags, whose id is -1, fall back to
     * it.
     */
    private int categoryId;
    /**
     * Id actually sent as casetypeid and reused by load-more: equals categoryId unless a child tag
     * was tapped.
     */
    private int currentCategoryId;

    /**
     * Category records from the "lists" array of the "result" extra, indexed by side-list
     * position.
     */
    private List<JSONObject> categories;
    /**
     * Tags shown in tagLayout: the filterTypes entries first, then the selected category's
     * "__childs", so tag positions 0 to 3 are the fixed filters.
     */
    private List<JSONObject> tagList = new ArrayList<>();

    /**
     * Next page to request from each endpoint; advanced only after a page arrives with more
     * remaining, and reset to 1 on every category or tag selection.
     */
    private int articlePageNum = 1;
    private int boutiquePageNum = 1;
    /**
     * Totals from the latest response of each endpoint, compared with the list sizes to decide
     * when a source is exhausted.
     */
    private int totalArticles;
    private int totalBoutiqueQa;

    private JsonNameAdapter classifyAdapter;
    /**
     * Side-list position taken from the "position" extra, defaulting to 0.
     */
    private int currentPosition;
    /**
     * Sent as "type": 0 after a category or child tag is chosen, otherwise the type of the tapped
     * fixed filter. With 1 or 2 only articles load; with 3 the article request is skipped and only
     * Q&A loads.
     */
    private int listType;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * All items received so far from each endpoint for the current selection; their sizes are
     * checked against totalArticles and totalBoutiqueQa.
     */
    private List<JSONObject> articles = new ArrayList<>();
    private List<JSONObject> boutiqueQa = new ArrayList<>();

    /**
     * Fixed filter tags built in initCategories; the tag click handler treats their id of -1 as
     * "keep the category, change the type".
     */
    private JSONArray filterTypes;
    private TagFlowLayout tagLayout;
    private TagAdapter<JSONObject> tagAdapter;
    private LayoutInflater inflater;

    /**
     * Shown in place of the refresh layout when the selection has no results.
     */
    private TextView emptyTipView;

    /**
     * Single adapter for both row kinds; each delegate claims the items whose adapter_item_type
     * equals its constant.
     */
    private OneAdapter oneAdapter;

    /**
     * Item-type values passed to AdapterItems.withItemType by the loaders; the delegates compare
     * adapter_item_type against them.
     */
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_BOUTIQUE_QA = 2;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the window before super.onCreate, so the keyboard pans the content instead of
        // resizing it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_article_list);

        // Must exist before selectCategory, reached through initCategories, inflates tag views
        // with it.
        inflater = LayoutInflater.from(this);

        // Order matters: initView finds the views the other steps use, and initAdapter needs
        // recyclerView. initCategories triggers the first load, which writes to oneAdapter and
        // refreshLayout.
        initView();
        initAdapter();
        initCategories();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        backLayout2 = findViewById(R.id.discuss_ll_back);
        classifyListView = findViewById(R.id.contract_lv_classify);

        refreshLayout = findViewById(R.id.article_srl_layout);
        ClassicsHeader classicsHeader = new ClassicsHeader(context);
        classicsHeader.setPrimaryColors(0xffdab866, 0xffff4444, 0xff669900, 0xffaa66cc, 0xffff8800);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setReboundDuration(0);
        refreshLayout.setHeaderHeight(100.0f);

        emptyTipView = findViewById(R.id.null_tv_tips);

        recyclerView = findViewById(R.id.discuss_rv_list);
        tagLayout = findViewById(R.id.id_flowlayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        backLayout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ArticleListActivity.this.onBackPressed();
                KeyboardUtil.hideKeyboard(ArticleListActivity.this);
            }
        });

        classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped row, then selectCategory rebuilds the tag row from that
                // category's children.
                classifyAdapter.setSelectedPosition(position);

                selectCategory(position);

                // A new category starts at type 0, matching the first fixed tag that
                // selectCategory preselects. Both sources are reset, so the next request is
                // article page 1.
                listType = 0;

                articlePageNum = 1;
                boutiquePageNum = 1;
                totalArticles = 0;
                totalBoutiqueQa = 0;

                articles.clear();
                boutiqueQa.clear();
                // Hands the now-empty articles list to the adapter before the new response
                // arrives.
                oneAdapter.setItems(articles);

                try {
                    // If reading the id throws, categoryId keeps its previous value and the load
                    // below still runs with it.
                    categoryId = categories.get(position).getInt("id");
                    currentCategoryId = categoryId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadArticles(categoryId, listType);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Reuses the current id and listType; loadArticles decides from the counters
                // whether the next page comes from articles or Q&A.
                loadArticles(currentCategoryId, listType);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Both delegates inflate the same row layout. Each bindData clears the tag and avatar
        // containers before refilling them, because holders are reused.
        oneAdapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object object) {
                try {
                    // A missing or non-integer adapter_item_type throws inside the try, so this
                    // delegate does not match the item.
                    if (((JSONObject) object).getInt("adapter_item_type") == TYPE_ARTICLE) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_article_article) {
                    @Override
                    protected void bindData(final int position, final JSONObject item) {
                        ImageView portrait = itemView.findViewById(R.id.article_iv_portrait);
                        LinearLayout lawyerPortrait = itemView.findViewById(R.id.article_ll_portrait);
                        TextView title = itemView.findViewById(R.id.article_tv_title);
                        TextView desc = itemView.findViewById(R.id.article_tv_desc);
                        LinearLayout tagLayout = itemView.findViewById(R.id.article_ll_tag);

                        try {
                            String portraitUrl = item.getJSONObject("author").getString("avatarobject");
                            // An empty avatar string hides the portrait. A missing author or
                            // avatar key throws, which skips the title, tags and click listener
                            // for this row.
                            if (portraitUrl.equals("")) {
                                portrait.setVisibility(View.GONE);
                            } else {
                                portrait.setVisibility(View.VISIBLE);
                                ApiClient.loadImage(portrait, portraitUrl);
                            }

                            title.setText(item.getString("subject"));
                            desc.setText(item.getString("introduce"));

                            JSONArray keywords = item.getJSONArray("keywords");
                            // Old tag views are removed first, and at most two keywords are shown:
                            // five keywords give tagCount 2, one keyword gives 1.
                            tagLayout.removeAllViews();
                            int tagCount = keywords.length();
                            if (tagCount > 2) {
                                tagCount = 2;
                            }
                            for (int i = 0; i < tagCount; i++) {
                                View childView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tag = childView.findViewById(R.id.tag);
                                tag.setText(keywords.getString(i));
                                tagLayout.addView(childView);
                            }

                            // Set on every bind so the click uses the current item; the id is sent
                            // as a string extra.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ArticleListActivity.this, SpecialColumnActivity.class);

                                    try {
                                        intent.putExtra("id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object object) {
                try {
                    if (((JSONObject) object).getInt("adapter_item_type") == TYPE_BOUTIQUE_QA) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Reuses the article row layout. Portrait and description are hidden, and the
                // title comes from "issue".
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_article_article) {
                    @Override
                    protected void bindData(final int position, final JSONObject item) {
                        ImageView portrait = itemView.findViewById(R.id.article_iv_portrait);
                        LinearLayout lawyerPortrait = itemView.findViewById(R.id.article_ll_portrait);
                        TextView title = itemView.findViewById(R.id.article_tv_title);
                        TextView desc = itemView.findViewById(R.id.article_tv_desc);
                        LinearLayout tagLayout = itemView.findViewById(R.id.article_ll_tag);

                        try {
                            portrait.setVisibility(View.GONE);

                            title.setText(item.getString("issue"));
                            desc.setVisibility(View.GONE);

                            JSONObject lawyers = item.getJSONObject("lawyers");
                            // One avatar view per entry of the "lawyers" object, in the object's
                            // key iteration order.
                            Iterator it = lawyers.keys();
                            lawyerPortrait.removeAllViews();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                JSONObject lawyer = lawyers.getJSONObject(key);
                                String lawyerPortaitUrl = lawyer.getString("avatarobject");
                                View lawyerView = getLayoutInflater().inflate(R.layout.lb_u_it_home_2_advice_quality_lawyer, null);
                                ApiClient.loadImage((ImageView) lawyerView.findViewById(R.id.lawyer_iv_portrait), lawyerPortaitUrl);
                                lawyerPortrait.addView(lawyerView);
                            }

                            // Same two-keyword cap as article rows.
                            JSONArray keywords = item.getJSONArray("keywords");
                            int tagCount = keywords.length();
                            if (tagCount > 2) {
                                tagCount = 2;
                            }
                            tagLayout.removeAllViews();
                            for (int i = 0; i < tagCount; i++) {
                                View childView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tag = childView.findViewById(R.id.tag);
                                tag.setText(keywords.getString(i));
                                tagLayout.addView(childView);
                            }

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the Q&A detail screen with this item's id as a string
                                    // extra.
                                    Intent intent = new Intent(ArticleListActivity.this, AdviceQualityActivity.class);

                                    try {
                                        intent.putExtra("id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });

        // Starts empty; rows arrive through addItems in the load callbacks.
        oneAdapter.setItems(new ArrayList<>());

        recyclerView.setAdapter(oneAdapter);
    }

    /**
     * 初始化分类
     */
    private void initCategories() {
        try {
            // Four fixed filters, each with id -1 and a type from 0 to 3; the tag click handler
            // reads both fields.
            filterTypes = new JSONArray("[{\"id\":\"-1\",\"type\":\"0\",\"name\":\"全部\"},{\"id\":\"-1\",\"type\":\"1\",\"name\":\"专业解读\"},{\"id\":\"-1\",\"type\":\"2\",\"name\":\"诉讼案例\"},{\"id\":\"-1\",\"type\":\"3\",\"name\":\"咨询解答\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Expects the launching intent to carry the category response as a JSON string in
            // "result". A JSONException anywhere in this block is caught and skips the first load.
            JSONObject result = new JSONObject(getIntent().getStringExtra("result"));
            categories = RecordParser.getArrayItems(result, "lists");

            classifyAdapter = new JsonNameAdapter(this, categories);
            classifyListView.setAdapter(classifyAdapter);

            // Preselects the side-list row at the "position" extra and loads it with listType
            // still at its initial 0.
            currentPosition = getIntent().getIntExtra("position", 0);

            classifyAdapter.setSelectedPosition(currentPosition);
            selectCategory(currentPosition);

            categoryId = categories.get(currentPosition).getInt("id");
            currentCategoryId = categoryId;
            loadArticles(categoryId, listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击分类
     *
     * @param position
     */
    private void selectCategory(int position) {
        // Rebuilt on every call, filters first and children after, so the fixed filters keep
        // indices 0 to 3.
        tagList.clear();
        for (int i = 0; i < filterTypes.length(); i++) {
            try {
                tagList.add(filterTypes.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<JSONObject> tList = RecordParser.getArrayItems(categories.get(position), "__childs");
        // Only one tag can be selected at a time.
        tagLayout.setMaxSelectCount(1);

        tagList.addAll(tList);

        tagAdapter = new TagAdapter<JSONObject>(tagList) {

            @Override
            public View getView(FlowLayout parent, int position,
                                JSONObject object) {
                // Inflated against tagLayout without attaching, so the view gets layout params
                // suited to that parent.
                TextView tv = (TextView) inflater.inflate(R.layout.lb_tag_article, tagLayout, false);
                try {
                    tv.setText(object.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return tv;
            }
        };

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    int count = tagList.size();
                    // Recolors by index, the tapped tag gold and the rest gray. This relies on the
                    // flow layout's children being in tagList order and each containing
                    // contentTextView.
                    for (int i = 0; i < count; i++) {
                        View vi = parent.getChildAt(i);
                        TextView tvItem = vi.findViewById(R.id.contentTextView);
                        if (i == position) {
                            tvItem.setTextColor(ContextCompat.getColor(ArticleListActivity.this, R.color.font_gold_da));
                        } else {
                            tvItem.setTextColor(ContextCompat.getColor(ArticleListActivity.this, R.color.font_gray_be));
                        }
                    }

                    // Any tag tap restarts paging for both sources, just like a category change.
                    articlePageNum = 1;
                    boutiquePageNum = 1;
                    totalArticles = 0;
                    totalBoutiqueQa = 0;
                    articles.clear();
                    boutiqueQa.clear();
                    oneAdapter.setItems(articles);

                    JSONObject o = tagList.get(position);
                    // Example: tapping position 3 (id -1, type 3) keeps categoryId and sets
                    // listType 3, so only Q&A loads. Tapping a child at position 4 with id 57
                    // sends 57 with listType 0.
                    currentCategoryId = o.getInt("id");
                    if (currentCategoryId == -1) {
                        currentCategoryId = categoryId;
                        listType = o.getInt("type");
                    } else {
                        listType = 0;
                    }

                    loadArticles(currentCategoryId, listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returning true marks the tap as handled.
                return true;
            }
        });
        tagLayout.setAdapter(tagAdapter);
        // Preselects the first fixed filter, matching the listType of 0 that category selection
        // sets.
        tagAdapter.setSelectedList(0);
    }

    /**
     * 加载文章列表
     *
     * @param caseTypeId
     * @param type
     */
    private void loadArticles(final int caseTypeId, final int type) {
        // Shows the refresh header as a progress indicator; every callback turns it off again and
        // disables pull-to-refresh.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh(0);

        // Switches to Q&A once a nonzero article total has been reached, or when the filter is
        // type 3. Example with total 45: article pages bring the count to 20, 40 and 45. The
        // response that reaches 45 chains Q&A page 1, and later load-mores come straight here.
        if ((totalArticles == articles.size() && totalArticles != 0) || type == 3) {
            loadBoutiqueQa(caseTypeId);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("casetypeid", caseTypeId);
        params.put("type", type);
        params.put("pageNum", articlePageNum);
        // Same page size as the Q&A request.
        params.put("pageSize", 20);

        ApiClient.request(context, "articleList", params, false, new JsonListener() {
            @Override
            public void onText(String message) {
                // Plain-text and error responses only stop the indicators. Counters and lists are
                // unchanged, so the next load-more asks for the same page.
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJson(JSONObject result) {
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);

                try {
                    // Here the empty tip depends on the article total alone; loadBoutiqueQa
                    // re-evaluates it with both totals.
                    totalArticles = result.getInt("total");

                    if (totalArticles == 0) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    List<JSONObject> tList = new ArrayList<>();

                    JSONArray articleArray;
                    try {
                        articleArray = result.getJSONArray("articles");
                        int length = articleArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = (JSONObject) articleArray.get(i);
                            // Attaches the author from the response's "authors" object, keyed by
                            // the article's uid; the article row reads its avatar from it. A
                            // missing key throws, which ends the loop and keeps only the articles
                            // already added.
                            object.put("author", result.getJSONObject("authors").getJSONObject(object.getString("uid")));
                            articles.add(AdapterItems.withItemType(object, "文章", TYPE_ARTICLE));
                            tList.add(AdapterItems.withItemType(object, "文章", TYPE_ARTICLE));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only this page's items go to the adapter, while articles keeps the running
                    // list for the size check.
                    oneAdapter.addItems(tList);
                    oneAdapter.notifyDataSetChanged();

                    refreshLayout.finishLoadmore(0);
                    // When the count reaches the total, load-more is turned off here, and a
                    // chained Q&A response turns it back on if more Q&A remains. Example: a total
                    // of 0 with type 0 matches an empty list, so Q&A page 1 is requested at once.
                    if (articles.size() == totalArticles) {
                        //专业解读和诉讼案例只查文章，不查精品问答
                        if (!(type == 1 || type == 2)) {
                            loadBoutiqueQa(caseTypeId);
                        }

                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        // Advances only after a successful page that leaves more articles to
                        // fetch.
                        articlePageNum++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onJsonError(JSONObject result) {
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    /**
     * 加载精品问答
     */
    private void loadBoutiqueQa(int caseTypeId) {
        // No type is sent; Q&A is filtered by category id and page only.
        Map<String, Object> params = new HashMap<>();
        params.put("casetypeid", caseTypeId);
        params.put("pageNum", boutiquePageNum);
        params.put("pageSize", 20);

        ApiClient.request(context, "BoutiqueQaList", params, false, new JsonListener() {
            @Override
            public void onText(String message) {
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJson(JSONObject result) {
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);

                try {
                    totalBoutiqueQa = result.getInt("total");

                    // The tip shows only when both sources are empty. With type 3, totalArticles
                    // stays 0, so only the Q&A total decides.
                    if (totalArticles == 0 && totalBoutiqueQa == 0) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    List<JSONObject> tList = new ArrayList<>();

                    JSONArray listArray;
                    try {
                        listArray = result.getJSONArray("list");
                        int length = listArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = (JSONObject) listArray.get(i);
                            // Q&A rows are appended after whatever articles the adapter already
                            // holds.
                            boutiqueQa.add(AdapterItems.withItemType(object, "精品问答", TYPE_BOUTIQUE_QA));
                            tList.add(AdapterItems.withItemType(object, "精品问答", TYPE_BOUTIQUE_QA));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    oneAdapter.addItems(tList);
                    oneAdapter.notifyDataSetChanged();

                    refreshLayout.finishLoadmore(0);
                    // Load-more stays enabled until the Q&A count reaches its total. Later
                    // load-mores return here as long as the switch condition at the top of
                    // loadArticles holds.
                    if (boutiqueQa.size() == totalBoutiqueQa) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                        boutiquePageNum++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onJsonError(JSONObject result) {
                refreshLayout.finishRefresh(0);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    /**
     * 搜索点击
     *
     * @param v
     */
    public void onClickSearch(View v) {
        // Opens the search screen with no extras; the public signature with a View parameter is
        // the form used by layout onClick attributes.
        Intent intent = new Intent(this, ArticleSearchActivity.class);
        startActivity(intent);
    }

}
