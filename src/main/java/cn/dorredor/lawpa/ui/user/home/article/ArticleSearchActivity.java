/*
 * Runs a search screen for three kinds of results: quality Q&A, articles and lawyers. Each kind is
 * fetched through ApiClient using the search box text and shown in one RecyclerView. initContent
 * sets the layout, then initView wires up the search box, tabs, hot tags and history, and
 * initAdapter builds the shared multi-type adapter. A search hides the hot/history panel and sends
 * the request. The reply fills the list with typed items plus a trailing prompt row, or swaps in a
 * NullDataRecyclerAdapter when nothing is found. searchType remembers the last chosen kind so the
 * keyboard search action repeats it, searchSeq drops replies from searches already replaced, and
 * keywords searched from the keyboard are kept newest first in SharedPreferences as one
 * comma-joined string.
 */
package cn.dorredor.lawpa.ui.user.home.article;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.SpecialTopicContractAdapter;
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;
import cn.dorredor.lawpa.ui.user.home.FastAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.view.LawpaFlowLayout;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索精品问答、文章和律师
 */
@Route(path = "/lawpa/ArticleSearchActivity")
public class ArticleSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Item type codes compared with each result object's adapter_item_type by the delegates in
     * initAdapter; TYPE_NULL_MSG marks the trailing prompt row added after non-empty results.
     */
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_NULL_MSG = 5;

    /**
     * Preferences file holding the history string under KEY_SEARCH_HISTORY_KEYWORD; it is opened
     * with mode 0 (private) in loadSearchHistory and clearSearchHistory.
     */
    public static final String PREFS_NAME = "SharedPreferences_Article";

    /**
     * Tab codes for selectTab. They share the values 1, 2 and 3 with TYPE_ANSWER, TYPE_ARTICLE and
     * the lawyer value stored in searchType, which is why searchType can be passed straight to
     * selectTab.
     */
    private static final int TAB_ANSWER = 1;
    private static final int TAB_ARTICLE = 2;
    private static final int TAB_LAWYER = 3;

    /**
     * 传递类型
     */
    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    /**
     * 传递关键字
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";

    /**
     * 存储搜索历史关键字
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";


    private String[] documentTypes = {"离婚协议书", "租房协议书", "就业协议书", "转让协议书", "租赁协议书"
            , "承包协议书", "购房协议书", "买卖协议书", "婚前协议书"};

    /**
     * Parsed history, newest first. historyAdapter is built on this same list object, so the list
     * is cleared and refilled in place rather than replaced.
     */
    private List<String> historyKeywords = new ArrayList<>();

    private List<JSONObject> noticeItems;
    private List<JSONObject> resultItems = new ArrayList<>();

    private SpecialTopicContractAdapter contractAdapter;
    /**
     * Single multi-type adapter for all non-empty results. An empty result replaces it on
     * resultList with a NullDataRecyclerAdapter until the next non-empty reply sets it back.
     */
    private OneAdapter resultAdapter;
    /**
     * Kind of the last search chosen by a tab or hot tag: TYPE_ANSWER, TYPE_ARTICLE or TAB_LAWYER
     * (3). onEditorAction repeats this kind, and each reply passes it to selectTab to highlight
     * the matching tab.
     */
    private int searchType = TYPE_ANSWER;

    /**
     * Counts searches started, so replies to a replaced search can be ignored.
     */
    private int searchSeq;

    private EditText searchEdit;
    private TextView hotLabel;

    private LawpaFlowLayout hotFlowLayout;
    private LayoutInflater inflater;
    private RecyclerView resultList;
    /**
     * Assigned in loadSearchHistory and clearSearchHistory. saveSearchHistory reads it without
     * reassigning, so it relies on initHistory having already loaded history.
     */
    private SharedPreferences prefs;
    private String historyText;

    private ArrayAdapter<String> historyAdapter;
    private ListView historyListView;
    private LinearLayout historyLayout;
    /**
     * Panel with hot tags and history; shown when the box is emptied and hidden by every search,
     * always the opposite of resultList.
     */
    private LinearLayout noticeLayout;


    private LinearLayout answerTabLayout;
    private LinearLayout articleTabLayout;
    private LinearLayout lawyerTabLayout;

    private ImageView answerIcon;
    private ImageView articleIcon;
    private ImageView lawyerIcon;

    private TextView answerTabText;
    private TextView articleTabText;
    private TextView lawyerTabText;

    @Override
    protected void initContent() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_article_search);
        // initView needs the layout set above. initAdapter runs after it, and searches start only
        // from user input, so resultAdapter exists before any reply uses it.
        initView();
        initAdapter();
    }


    /**
     * 清除搜索历史
     */
    public void clearSearchHistory() {
        // Reopens prefs, and commit() removes the stored string synchronously before the in-memory
        // list is emptied. historyAdapter is non-null here because initHistory already ran
        // loadSearchHistory.
        prefs = getSharedPreferences(PREFS_NAME, 0);
        prefs.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        historyKeywords.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        Toast.makeText(ArticleSearchActivity.this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 加载搜索历史
     */
    public void loadSearchHistory() {
        // Cleared first, because this runs each time the box is emptied and would otherwise append
        // the same entries again.
        historyKeywords.clear();
        prefs = getSharedPreferences(PREFS_NAME, 0);
        String int_hiss = prefs.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(int_hiss)) {
            List<String> list = new ArrayList<String>();
            // The stored string ends with a comma. For example, "离婚,租房," splits into ["离婚", "租房"]
            // because String.split drops the trailing empty piece.
            String[] hiss = int_hiss.split(",");
            for (String str : hiss) {
                list.add(str);
            }
            historyKeywords.addAll(list);
        }
        // The history block is shown only when at least one keyword was loaded; an empty or
        // missing string hides it.
        if (historyKeywords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // The adapter is created once, on the first load, over historyKeywords; later loads only
        // notify it because the backing list object stays the same.
        if (historyAdapter == null) {
            historyAdapter = new ArrayAdapter<>(this, R.layout.lb_it_contract_notice_history, historyKeywords);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 保存搜索历史
     */
    public void saveSearchHistory() {
        String keyword = searchEdit.getText().toString();
        String int_hiss = prefs.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        // Each stored entry is matched whole, so a keyword already stored is not added again,
        // while "租房" is still added when only "租房协议书" is stored. prefs must
        // already be set, which loadSearchHistory does during initHistory.
        if (!TextUtils.isEmpty(keyword) && !("," + int_hiss).contains("," + keyword + ",")) {

            // New keywords are prepended, so the string reads newest first. For example, empty
            // storage plus "租房" stores "租房,", then "离婚" stores "离婚,租房,", which loadSearchHistory
            // splits into [离婚, 租房].
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_SEARCH_HISTORY_KEYWORD, keyword + "," + int_hiss);
            editor.commit();
            // Inserted at index 0 so the visible list matches the stored order without reloading
            // from preferences.
            historyKeywords.add(0, keyword);
        }
        historyAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Only the clear-history button registers this listener, in initHistory.
        switch (v.getId()) {
            case R.id.discuss_btn_clear:
                clearSearchHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the Q&A kind and searches the current text at once. Unlike the keyboard action,
     * it does not save the keyword to history. Empty text only shows a toast and leaves searchType
     * and the tabs unchanged.
     */
    public void onClickAnswer(View view) {
        final String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入您要搜索的内容");
        } else {
            searchType = TYPE_ANSWER;
            selectTab(TAB_ANSWER);
            KeyboardUtil.hideKeyboard(this);
            searchQa(keyword);
        }
    }


    /**
     * Same flow as onClickAnswer for articles: sets TYPE_ARTICLE, highlights its tab right away
     * and searches without saving history.
     */
    public void onClickArticle(View view) {
        final String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入您要搜索的内容");
        } else {
            searchType = TYPE_ARTICLE;
            selectTab(TAB_ARTICLE);
            KeyboardUtil.hideKeyboard(this);
            searchArticle(keyword);
        }
    }

    /**
     * Stores TAB_LAWYER (3) in searchType, the value that onEditorAction tests for the lawyer kind
     * and that selectTab treats as the lawyer tab.
     */
    public void onClickLawyer(View view) {
        final String keyword = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入您要搜索的内容");
        } else {
            searchType = TAB_LAWYER;
            selectTab(TAB_LAWYER);
            KeyboardUtil.hideKeyboard(this);
            searchLawyer(keyword);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens; it is set
        // before super.onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action starts a search. Returning true for every action consumes it,
        // so the editor does no default handling of any action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchString = v.getText().toString();
            if (TextUtils.isEmpty(searchString)) {
                ToastUtil.show(this, "请输入您要搜索的内容");
            } else {
                // History is saved before the search. The search method is chosen from searchType,
                // which starts as TYPE_ANSWER, so a first keyboard search with no tab picked
                // searches Q&A.
                saveSearchHistory();
                KeyboardUtil.hideKeyboard(this);
                if (searchType == TYPE_ANSWER) {
                    searchQa(searchString);
                } else if (searchType == TYPE_ARTICLE) {
                    searchArticle(searchString);
                } else if (searchType == TAB_LAWYER) {
                    searchLawyer(searchString);
                }
            }
        }
        return true;
    }

    /**
     * Highlights one tab: the chosen tab gets the gold filled background, white text and its
     * "unselect" icon, while the other two get the white bordered background, gold text and
     * "select" icons. Any other value leaves all tabs unchanged.
     */
    private void selectTab(int tab) {
        if (tab == TAB_ANSWER) {
            answerTabLayout.setBackgroundResource(R.drawable.lb_bg_fillet_gold_da_4px);
            articleTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);
            lawyerTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);

            answerIcon.setBackgroundResource(R.mipmap.lb_ic_search_answer_unselect);
            articleIcon.setBackgroundResource(R.mipmap.lb_ic_search_article_select);
            lawyerIcon.setBackgroundResource(R.mipmap.lb_ic_search_lawyer_select);

            answerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_white));
            articleTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
            lawyerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
        } else if (tab == TAB_ARTICLE) {
            answerTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);
            articleTabLayout.setBackgroundResource(R.drawable.lb_bg_fillet_gold_da_4px);
            lawyerTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);

            answerIcon.setBackgroundResource(R.mipmap.lb_ic_search_answer_select);
            articleIcon.setBackgroundResource(R.mipmap.lb_ic_search_article_unselect);
            lawyerIcon.setBackgroundResource(R.mipmap.lb_ic_search_lawyer_select);

            answerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
            articleTabText.setTextColor(ContextCompat.getColor(this, R.color.font_white));
            lawyerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
        } else if (tab == TAB_LAWYER) {
            answerTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);
            articleTabLayout.setBackgroundResource(R.drawable.lb_bg_white_broder_gray_ec_4px);
            lawyerTabLayout.setBackgroundResource(R.drawable.lb_bg_fillet_gold_da_4px);

            answerIcon.setBackgroundResource(R.mipmap.lb_ic_search_answer_select);
            articleIcon.setBackgroundResource(R.mipmap.lb_ic_search_article_select);
            lawyerIcon.setBackgroundResource(R.mipmap.lb_ic_search_lawyer_unselect);

            answerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
            articleTabText.setTextColor(ContextCompat.getColor(this, R.color.font_gold_da));
            lawyerTabText.setTextColor(ContextCompat.getColor(this, R.color.font_white));
        }
    }

    /**
     * 搜索精品问答
     */
    private void searchQa(final String keyword) {
        // Hides the hot/history panel and shows the list before the request, so earlier results
        // stay visible until the reply replaces them. setSelection needs the keyword to be no
        // longer than the box text; this holds because every caller passes the box text.
        noticeLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        searchEdit.setSelection(keyword.length());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("search", keyword);
        // Asks for up to 100 records in a single request; no further pages are fetched.
        paramsMap.put("pageSize", 100);
        // The pre-increment gives this request its own number, which the reply compares with the
        // latest one.
        final int seq = ++searchSeq;
        ApiClient.request(ArticleSearchActivity.this, "BoutiqueQaList", paramsMap, false, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                // Replies to a search that a later one has replaced are ignored, so searchType
                // here still names the tab of this search.
                if (seq != searchSeq) {
                    return;
                }
                selectTab(searchType);
                List<JSONObject> objectList = new ArrayList<>();
                try {
                    // A missing "list" array throws a JSONException, which is caught, leaving
                    // objectList with whatever was added before the failure. Zero items lead to
                    // the empty-result branch below.
                    JSONArray qaJsonArray = response.getJSONArray("list");
                    int size = qaJsonArray.length();
                    for (int i = 0; i < size; i++) {
                        objectList.add(AdapterItems.createItem((JSONObject) qaJsonArray.get(i), "精品问答", TYPE_ANSWER));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Non-empty results get a trailing prompt item and go through resultAdapter. An
                // empty result swaps in a separate NullDataRecyclerAdapter, so every successful
                // non-empty search sets resultAdapter back on the list.
                if (objectList.size() > 0) {
                    objectList.add(AdapterItems.createItem(new JSONObject(), "都不是我想要的？直接问问律师吧", TYPE_NULL_MSG));
                    resultAdapter.setItems(objectList);
                    resultList.setAdapter(resultAdapter);

                } else {
                    // The empty-result button opens FastAdviceActivity with serviceitemid 3 and
                    // the searched keyword, whereas the prompt row's button in nullMsgDelegate
                    // sends no keyword.
                    NullDataRecyclerAdapter nullMsgRecyclerAdapter = new NullDataRecyclerAdapter(ArticleSearchActivity.this, "直接问问律师吧", "提问", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ArticleSearchActivity.this, FastAdviceActivity.class);
                            intent.putExtra("serviceitemid", 3);
                            intent.putExtra("keyword", keyword);
                            startActivity(intent);
                        }
                    });
                    resultList.setAdapter(nullMsgRecyclerAdapter);
                }
            }

            // Error and text replies change nothing: the panel stays hidden, the tabs keep their
            // look and the list keeps whatever it last held.
            @Override
            public void onJsonError(JSONObject response) {
            }

            @Override
            public void onText(String msg) {

            }
        });
    }

    /**
     * 搜索律师
     */
    private void searchLawyer(final String keyword) {
        noticeLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        searchEdit.setSelection(keyword.length());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("search", keyword);
        paramsMap.put("pageSize", 100);
        final int seq = ++searchSeq;
        ApiClient.request(ArticleSearchActivity.this, "lawyerList", paramsMap, false, new JsonListener() {

            @Override
            public void onJson(JSONObject response) {
                if (seq != searchSeq) {
                    return;
                }
                selectTab(searchType);
                List<JSONObject> objectList;
                // objectList.add is called on the list returned here to append the prompt row.
                objectList = RecordParser.getLawyers(response);
                if (objectList.size() > 0) {
                    // This prompt row carries the name "前往". nullMsgDelegate shows that name on
                    // its button, and that text routes the click to FindLawyerActivity.
                    JSONObject itemObject = new JSONObject();
                    try {
                        itemObject.put("name", "前往");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    objectList.add(AdapterItems.createItem(itemObject, "都不是我想要的？去看看其他律师吧", TYPE_NULL_MSG));
                    resultAdapter.setItems(objectList);
                    resultList.setAdapter(resultAdapter);
                } else {
                    // When no lawyers are found, the fallback leads to FindLawyerActivity rather
                    // than to the question screen used by the other two searches.
                    NullDataRecyclerAdapter nullMsgRecyclerAdapter = new NullDataRecyclerAdapter(ArticleSearchActivity.this, "去看看其他律师吧", "前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ArticleSearchActivity.this, FindLawyerActivity.class);
                            startActivity(intent);
                        }
                    });
                    resultList.setAdapter(nullMsgRecyclerAdapter);
                }
            }

            @Override
            public void onJsonError(JSONObject response) {
            }

            @Override
            public void onText(String msg) {

            }
        });


    }

    /**
     * 搜索文章
     */
    private void searchArticle(final String keyword) {
        noticeLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        searchEdit.setSelection(keyword.length());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("search", keyword);
        paramsMap.put("pageSize", 100);
        final int seq = ++searchSeq;
        // Articles refer to their author only by uid; author records come in a separate "authors"
        // object keyed by uid.
        ApiClient.request(ArticleSearchActivity.this, "articleList", paramsMap, true, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                if (seq != searchSeq) {
                    return;
                }
                selectTab(searchType);
                List<JSONObject> objectList = new ArrayList<>();
                try {
                    JSONArray articleJsonArray = response.getJSONArray("articles");
                    int size = articleJsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject articleJsonObject = (JSONObject) articleJsonArray.get(i);
                        // Copies each article's author into it under "author", where
                        // articleDelegate reads the avatar. If a uid is absent from "authors", the
                        // JSONException ends the loop. For example, with three articles and the
                        // second one's author missing, only the first is listed.
                        articleJsonObject.put("author", response.getJSONObject("authors").getJSONObject(articleJsonObject.getString("uid")));
                        objectList.add(AdapterItems.createItem(articleJsonObject, "文章", TYPE_ARTICLE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (objectList.size() > 0) {
                    objectList.add(AdapterItems.createItem(new JSONObject(), "都不是我想要的？直接问问律师吧", TYPE_NULL_MSG));
                    resultAdapter.setItems(objectList);
                    resultList.setAdapter(resultAdapter);
                } else {
                    NullDataRecyclerAdapter nullMsgRecyclerAdapter = new NullDataRecyclerAdapter(ArticleSearchActivity.this, "直接问问律师吧", "提问", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ArticleSearchActivity.this, FastAdviceActivity.class);
                            intent.putExtra("serviceitemid", 3);
                            intent.putExtra("keyword", keyword);
                            startActivity(intent);
                        }
                    });
                    resultList.setAdapter(nullMsgRecyclerAdapter);
                }
            }

            @Override
            public void onJsonError(JSONObject response) {
            }

            @Override
            public void onText(String msg) {

            }
        });
    }


    /**
     * Builds four delegates, each claiming items by their adapter_item_type, and combines them
     * into resultAdapter. An item lacking that field makes matches() catch the exception and
     * return false.
     */
    private void initAdapter() {
        /**
         *  文章
         */
        AdapterItemDelegate articleDelegate = new AdapterItemDelegate() {

            @Override
            public boolean matches(int position, Object t) {
                try {
                    if (((JSONObject) t).getInt("adapter_item_type") == ArticleSearchActivity.TYPE_ARTICLE) {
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
                    protected void bindData(int position, final JSONObject item) {
                        ImageView portraitImage = itemView.findViewById(R.id.article_iv_portrait);
                        LinearLayout portraitLayout = itemView.findViewById(R.id.article_ll_portrait);
                        TextView titleText = itemView.findViewById(R.id.article_tv_title);
                        TextView descText = itemView.findViewById(R.id.article_tv_desc);
                        LinearLayout tagLayout = itemView.findViewById(R.id.article_ll_tag);
                        // A JSONException from any field skips the rest of this binding, including
                        // the click listener; for example, a missing "author" leaves the title,
                        // tags and click unset.
                        try {
                            String avatarobject = item.getJSONObject("author").getString("avatarobject");
                            // An empty avatarobject hides the portrait, and any other value is
                            // loaded by ApiClient. Visibility is set in both branches because rows
                            // are reused.
                            if (avatarobject.equals("")) {
                                portraitImage.setVisibility(View.GONE);
                            } else {
                                portraitImage.setVisibility(View.VISIBLE);
                                ApiClient.loadImage(portraitImage, avatarobject);
                            }
                            titleText.setText(item.getString("subject"));
                            descText.setText(item.getString("introduce"));
                            JSONArray tags = item.getJSONArray("keywords");
                            // Tags are cleared before adding because the row may be recycled, and
                            // they are capped at two: five keywords show only the first two.
                            tagLayout.removeAllViews();
                            int count = tags.length() > 2 ? 2 : tags.length();
                            for (int i = 0; i < count; i++) {
                                View tagView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagText = tagView.findViewById(R.id.tag);
                                tagText.setText(tags.getString(i));
                                tagLayout.addView(tagView);
                            }
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens SpecialColumnActivity with the article id; if the id
                                    // is missing, the intent starts without it.
                                    Intent intent = new Intent(ArticleSearchActivity.this, SpecialColumnActivity.class);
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
        };
        /**
         *  问答
         */
        AdapterItemDelegate qaDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object t) {

                try {
                    if (((JSONObject) t).getInt("adapter_item_type") == ArticleSearchActivity.TYPE_ANSWER) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Reuses the article row layout but hides the portrait and description, showing
                // the issue text and one small avatar per answering lawyer.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_article_article) {
                    @Override
                    protected void bindData(int position, final JSONObject item) {
                        ImageView portraitImage = itemView.findViewById(R.id.article_iv_portrait);
                        LinearLayout portraitLayout = itemView.findViewById(R.id.article_ll_portrait);
                        TextView titleText = itemView.findViewById(R.id.article_tv_title);
                        TextView descText = itemView.findViewById(R.id.article_tv_desc);
                        LinearLayout tagLayout = itemView.findViewById(R.id.article_ll_tag);
                        try {
                            portraitImage.setVisibility(View.GONE);
                            titleText.setText(item.getString("issue"));
                            descText.setVisibility(View.GONE);
                            JSONObject lawyerObject = item.getJSONObject("lawyers");
                            Iterator<String> keys = lawyerObject.keys();
                            // Avatars are cleared first because a recycled row may hold another
                            // question's lawyers. Each key in "lawyers" then adds one avatar, in
                            // the JSON object's key iteration order.
                            portraitLayout.removeAllViews();
                            while (keys.hasNext()) {
                                final String key = keys.next();
                                String avatarobject = lawyerObject.getJSONObject(key).getString("avatarobject");

                                View portraitView = getLayoutInflater().inflate(R.layout.lb_u_it_home_2_advice_quality_lawyer, null);
                                ImageView imageView = portraitView.findViewById(R.id.lawyer_iv_portrait);
                                ApiClient.loadImage(imageView, avatarobject);
                                portraitLayout.addView(portraitView);
                            }
                            JSONArray tags = item.getJSONArray("keywords");
                            tagLayout.removeAllViews();
                            int count = tags.length() > 2 ? 2 : tags.length();
                            for (int i = 0; i < count; i++) {
                                View tagView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagText = tagView.findViewById(R.id.tag);
                                tagText.setText(tags.getString(i));
                                tagLayout.addView(tagView);
                            }
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens AdviceQualityActivity with the question id.
                                    Intent intent = new Intent(ArticleSearchActivity.this, AdviceQualityActivity.class);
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
        };

        /**
         *  律师
         */
        AdapterItemDelegate lawyerDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object t) {
                try {
                    if (((JSONObject) t).getInt("adapter_item_type") == 4) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_lawyer) {
                    @Override
                    protected void bindData(int position, final JSONObject item) {
                        LinearLayout layout = itemView.findViewById(R.id.home_ll_layout);
                        ImageView portraitImage = itemView.findViewById(R.id.home_iv_portrait);
                        ImageView labelImage = itemView.findViewById(R.id.home_iv_label);
                        TextView nameText = itemView.findViewById(R.id.home_tv_name);
                        TextView licenceText = itemView.findViewById(R.id.home_tv_licence);
                        TextView case1Text = itemView.findViewById(R.id.home_tv_case1);
                        TextView case2Text = itemView.findViewById(R.id.home_tv_case2);
                        TextView case3Text = itemView.findViewById(R.id.home_tv_case3);
                        TextView case4Text = itemView.findViewById(R.id.home_tv_case4);
                        TextView priceText = itemView.findViewById(R.id.home_tv_price);
                        TextView numberText = itemView.findViewById(R.id.home_tv_advice_number);
                        TextView lawfirmText = itemView.findViewById(R.id.home_tv_lawfirm);
                        TextView provinceText = itemView.findViewById(R.id.home_tv_province);
                        TextView adviceText = itemView.findViewById(R.id.home_tv_advice);
                        // Fields are filled in order. A JSONException from an outer getString
                        // stops the rest; for example, a missing practicelicenseno leaves the
                        // specialties, price, firm, city and click listener unset for this
                        // binding.
                        try {
                            //头像
                            ApiClient.loadAvatar(portraitImage, item.getString("avatarobject"), false);
                            //名字
                            nameText.setText(item.getString("realname") + "律师");
                            //执业证号
                            licenceText.setText("执业证号：" + item.getString("practicelicenseno"));
                            //擅长
                            List<String> caseList = new ArrayList<>();
                            // Specialties are the values of the "atcasetypes" object. This inner
                            // try lets a missing or malformed object leave an empty list without
                            // aborting the rest of the binding.
                            try {

                                JSONObject atCaseTypesObject = item.getJSONObject("atcasetypes");
                                Iterator<String> keys = atCaseTypesObject.keys();
                                while (keys.hasNext()) {
                                    caseList.add(atCaseTypesObject.getString(keys.next()));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int size = caseList.size();
                            // All four labels are hidden first so a reused row drops old values.
                            // Labels are shown for up to the first four entries. An empty
                            // list leaves all four hidden.
                            case1Text.setVisibility(View.GONE);
                            case2Text.setVisibility(View.GONE);
                            case3Text.setVisibility(View.GONE);
                            case4Text.setVisibility(View.GONE);

                            // Each branch shows exactly as many labels as there are entries; for
                            // example, six specialties show only the first four.
                            if (size == 1) {
                                case1Text.setVisibility(View.VISIBLE);
                                case1Text.setText(caseList.get(0));
                            } else if (size == 2) {
                                case1Text.setVisibility(View.VISIBLE);
                                case2Text.setVisibility(View.VISIBLE);
                                case1Text.setText(caseList.get(0));
                                case2Text.setText(caseList.get(1));
                            } else if (size == 3) {
                                case1Text.setVisibility(View.VISIBLE);
                                case2Text.setVisibility(View.VISIBLE);
                                case3Text.setVisibility(View.VISIBLE);
                                case1Text.setText(caseList.get(0));
                                case2Text.setText(caseList.get(1));
                                case3Text.setText(caseList.get(2));
                            } else if (size >= 4) {
                                case1Text.setVisibility(View.VISIBLE);
                                case2Text.setVisibility(View.VISIBLE);
                                case3Text.setVisibility(View.VISIBLE);
                                case4Text.setVisibility(View.VISIBLE);
                                case1Text.setText(caseList.get(0));
                                case2Text.setText(caseList.get(1));
                                case3Text.setText(caseList.get(2));
                                case4Text.setText(caseList.get(3));
                            }
                            //价格
                            priceText.setText("¥" + MoneyUtil.format(item.getString("min_price")));
                            //咨询人数
                            numberText.setText(item.getString("inquiries") + "人咨询");
                            //律所
                            lawfirmText.setText(item.getString("workplace"));
                            //所在城市
                            provinceText.setText(item.getString("cityname"));
                            // The listener goes on the inner home_ll_layout rather than on
                            // itemView, and it opens LawyerInfoActivity with the lawyer's uid.
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ArticleSearchActivity.this, LawyerInfoActivity.class);
                                    try {
                                        intent.putExtra("uid", item.getString("uid"));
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
        };

        /**
         * 都不是我想要的提示语
         */
        AdapterItemDelegate nullMsgDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object t) {
                try {
                    if (((JSONObject) t).getInt("adapter_item_type") == ArticleSearchActivity.TYPE_NULL_MSG) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_null) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        TextView contentText = itemView.findViewById(R.id.null_tv_msg);
                        final Button button = itemView.findViewById(R.id.null_btn_gold);
                        // The message comes from adapter_item_name. The button text comes from
                        // "name", which only the lawyer prompt row sets; for the other rows
                        // getString throws, the exception is caught and the button keeps its
                        // current text.
                        try {
                            contentText.setText(item.getString("adapter_item_name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            button.setText(item.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button's displayed text picks the target: "前往" opens
                                // FindLawyerActivity, and anything else opens FastAdviceActivity
                                // with serviceitemid 3 and no keyword.
                                if (button.getText().toString().equals("前往")) {
                                    Intent intent = new Intent(ArticleSearchActivity.this, FindLawyerActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ArticleSearchActivity.this, FastAdviceActivity.class);
                                    intent.putExtra("serviceitemid", 3);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                };
            }
        };
        // Each delegate claims a different adapter_item_type value (2, 1, 4 and 5), so any item
        // matches at most one of them.
        resultAdapter = new OneAdapter(articleDelegate, qaDelegate, lawyerDelegate, nullMsgDelegate);
    }

    private void loadHotSearch() {
        // Fetches hot keywords with no parameters and appends one clickable tag view per entry to
        // hotFlowLayout. Nothing removes earlier tags, and it is called only once, from
        // initHotSearch.
        ApiClient.request(this, "hotSearch", null, true, new JsonListener() {
            @Override
            public void onJson(JSONObject response) {
                List<JSONObject> tags = RecordParser.getArrayItems(response, "tags");
                int count = tags.size();
                // The hot label becomes visible only when there is at least one tag; otherwise it
                // keeps its layout visibility.
                if (count > 0) {
                    hotLabel.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < count; i++) {
                    // Inflated against hotFlowLayout without attaching, so it gets that layout's
                    // params; it is added explicitly at the end of the loop.
                    TextView textView = (TextView) inflater.inflate(R.layout.lb_it_search_notice_hot, hotFlowLayout, false);
                    try {
                        textView.setText(tags.get(i).getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The keyword is read back from the view, so if getString failed, the view's
                    // existing text becomes the search keyword.
                    final String tag = textView.getText().toString();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Non-empty text does not trigger the TextWatcher's empty branch. A
                            // tag click always searches Q&A, and the reply highlights that tab.
                            // Unlike the keyboard search, it does not save history.
                            searchEdit.setText(tag);
                            searchEdit.setSelection(tag.length());
                            searchType = TYPE_ANSWER;
                            KeyboardUtil.hideKeyboard(ArticleSearchActivity.this);
                            searchQa(tag);
                        }
                    });
                    hotFlowLayout.addView(textView);
                }
            }

            @Override
            public void onJsonError(JSONObject response) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }


    /**
     * 热门搜索
     */
    private void initHotSearch() {
        // inflater must be set before loadHotSearch's reply uses it to build tag views.
        inflater = LayoutInflater.from(this);
        hotFlowLayout = findViewById(R.id.discuss_fl_notice);
        loadHotSearch();
    }

    /**
     * 搜索历史
     */
    private void initHistory() {
        historyLayout = findViewById(R.id.discuss_ll_history);
        historyListView = findViewById(R.id.discuss_lv_history);
        findViewById(R.id.discuss_btn_clear).setOnClickListener(this);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry only fills the box and moves the cursor to the end;
                // nothing is searched until the keyboard search key is pressed.
                searchEdit.setText(historyKeywords.get(position));
                searchEdit.setSelection(historyKeywords.get(position).length());
            }
        });
        // Runs last because loadSearchHistory needs historyLayout and historyListView, which are
        // looked up above.
        loadSearchHistory();
    }

    private void initView() {
        LinearLayout backLayout = findViewById(R.id.discuss_ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back first, then hides the keyboard that initView opened.
                onBackPressed();
                KeyboardUtil.hideKeyboard(ArticleSearchActivity.this);
            }
        });
        searchEdit = findViewById(R.id.discuss_tv_search);
        // The box takes focus and the keyboard opens as soon as the screen is built.
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(this);
        KeyboardUtil.showKeyboard(this, searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box returns to the hot/history panel and reloads history from
                // preferences. Other edits change nothing, so typing alone never searches. The
                // watcher uses noticeLayout and resultList, which are looked up below; this works
                // because the watcher only runs on later edits.
                int size = s.length();
                if (size == 0) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    loadSearchHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        answerTabLayout = findViewById(R.id.search_ll_answer);
        articleTabLayout = findViewById(R.id.search_ll_article);
        lawyerTabLayout = findViewById(R.id.search_ll_lawyer);

        answerIcon = findViewById(R.id.search_iv_answer);
        articleIcon = findViewById(R.id.search_iv_article);
        lawyerIcon = findViewById(R.id.search_iv_lawyer);

        answerTabText = findViewById(R.id.search_tv_answer);
        articleTabText = findViewById(R.id.search_tv_article);
        lawyerTabText = findViewById(R.id.search_tv_lawyer);

        noticeLayout = findViewById(R.id.discuss_ll_notice);
        hotLabel = findViewById(R.id.discuss_tv_hot);
        resultList = findViewById(R.id.discuss_rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Results are laid out in a single vertical column.
        resultList.setLayoutManager(layoutManager);
        // These run after searchEdit and the views above are found, because their callbacks fill
        // searchEdit and start searches that use resultList and noticeLayout.
        initHotSearch();
        initHistory();
    }

}
