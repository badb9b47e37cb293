/*
 * Searches discussion topics. Until a search runs, it shows hot tags fetched from the server and a
 * search history stored in SharedPreferences; after that, it shows paged results in a RecyclerView
 * with load-more. A search starts from the keyboard's search action, a hot-tag tap or a history
 * tap, and each of these resets currentPage to 1 and calls loadSearchResults as a first page.
 * Load-more bumps currentPage and reuses the keyword field, which holds the term last sent. The
 * history is kept twice: as one comma-joined string in preferences and as the in-memory keywords
 * list behind the history ListView, and the two are updated together.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.LawpaFlowLayout;
import cn.dorredor.lawpa.view.ConfirmDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Preference key for the comma-joined history string in the "mEtSearchDiscuss" preferences
     * file, stored newest first, e.g. "bar,foo,".
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    /**
     * Marker written into every result object as adapter_item_type; the adapter delegate only
     * matches objects carrying this value.
     */
    public static final int TYPE_DISCUSS = 2;

    private String[] contractTypes = new String[]{"离婚协议书", "租房协议书", "就业协议书", "转让协议书", "租赁协议书",
            "承包协议书", "购房协议书", "买卖协议书", "婚前协议书"};

    private Context context = DiscussSearchActivity.this;
    private EditText searchEdit;
    private SharedPreferences preferences;
    private LinearLayout noticeLayout;
    private LawpaFlowLayout hotTagLayout;
    private LayoutInflater inflater;
    private LinearLayout historyLayout;
    private ListView mLvSearchHistory;
    private ArrayAdapter<String> searchHistoryAdapter;
    /**
     * Backing list of the history ArrayAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same list and only needs notifyDataSetChanged.
     */
    private List<String> keywords = new ArrayList<>();
    private OneAdapter adapter;
    /**
     * Results from every loaded page, in order. It is cleared only when a first-page search
     * starts, so load-more appends to it.
     */
    private List<JSONObject> discussItems = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page number of the last page requested; onLoadFailed steps it back when a load-more
     * request fails.
     */
    private int currentPage = 1;
    private ConfirmDialog ruleDialog;
    /**
     * Term of the last search sent, set in loadSearchResults; the load-more listener reads it
     * instead of the edit box.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pans the window when the keyboard opens, rather than resizing it, while the keyboard is
        // shown at startup.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_discuss_search);
        // initView must run first: it assigns the views that loadHistory and the listeners use,
        // then initAdapter builds the result adapter before any search can run.
        initView();
        initAdapter();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        refreshLayout = findViewById(R.id.discuss_srl_refresh);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails, onLoadFailed
                // undoes this step so the next pull asks for the same page again.
                currentPage += 1;
                loadSearchResults(false, currentPage, keyword);
            }
        });
        recyclerView = findViewById(R.id.discuss_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchEdit = findViewById(R.id.discuss_tv_search);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.requestFocus();
        KeyboardUtil.showKeyboard(this, searchEdit);
        // 内容改变的事件
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box switches back to the tag and history panel and rereads the
                // history. Results already loaded stay in discussItems until the next first-page
                // search.
                if (s.length() == 0) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    loadHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout backBtn = findViewById(R.id.discuss_ll_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                KeyboardUtil.hideKeyboard(DiscussSearchActivity.this);
            }
        });

        // noticeLayout is assigned here, after the TextWatcher above is registered; that is fine
        // because the watcher only fires when the user edits text.
        noticeLayout = findViewById(R.id.discuss_ll_notice);
        initNoticeView();
        initHistoryView();
    }

    /**
     * 初始化搜索结果适配器
     */
    private void initAdapter() {
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                // An object without an integer adapter_item_type makes getInt throw; the error is
                // logged and the item is treated as not matching.
                boolean result = false;
                try {
                    result = ((JSONObject) item).getInt("adapter_item_type") == TYPE_DISCUSS;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_synopsis_list) {
                    @Override
                    protected void bindData(int i, final JSONObject item) {
                        // Child views are looked up again on every bind, because the holder stores
                        // no references to them.
                        RelativeLayout rlReward = itemView.findViewById(R.id.discuss_rl_reward);
                        ImageView ivIcon = itemView.findViewById(R.id.discuss_iv_icon);
                        TextView tvTitle = itemView.findViewById(R.id.discuss_tv_title);
                        TextView tvPrice = itemView.findViewById(R.id.discuss_tv_price);
                        TextView tvContent = itemView.findViewById(R.id.discuss_tv_content);
                        TextView tvGood = itemView.findViewById(R.id.discuss_tv_good);
                        TextView tvCollect = itemView.findViewById(R.id.discuss_tv_collect);
                        try {
                            tvTitle.setText(item.getString("title"));
                            tvContent.setText(item.getString("content"));

                            // Counts are read as strings and shown with a suffix, so any value the
                            // server sends is shown as it is.
                            tvGood.setText(item.getString("like_count") + " 赞");
                            tvCollect.setText(item.getString("collect_count") + " 收藏");

                            // A missing imgobjects key or an empty array hides the icon, and only
                            // the first image is shown.
                            JSONArray jsonArray = item.optJSONArray("imgobjects");
                            if (jsonArray == null || jsonArray.length() == 0) {
                                ivIcon.setVisibility(View.GONE);
                            } else {
                                ivIcon.setVisibility(View.VISIBLE);
                                ApiClient.loadImage(ivIcon, jsonArray.getString(0));
                            }
                            // getInt throws when reward is missing or not numeric. The outer catch
                            // then skips the reward area and the row click listener for this bind,
                            // while the title, content, counts and icon are already set.
                            int reward = item.getInt("reward");
                            if (reward > 0) {
                                rlReward.setVisibility(View.VISIBLE);
                                tvPrice.setText("悬赏¥" + MoneyUtil.format(reward));
                                rlReward.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                            } else {
                                // INVISIBLE keeps the reward area's space in the row, so rows with
                                // and without a reward keep the same layout.
                                rlReward.setVisibility(View.INVISIBLE);
                            }
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The detail screen gets the whole item JSON as "result". If
                                    // the id lookup fails, the exception is logged and the
                                    // activity still starts, just without "discuss_id".
                                    Intent intent = new Intent(context, DiscussDetailActivity.class);
                                    intent.putExtra("result", item.toString());
                                    try {
                                        intent.putExtra("discuss_id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    context.startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    /**
     * 初始化热门标签布局
     */
    private void initNoticeView() {
        inflater = LayoutInflater.from(this);
        hotTagLayout = findViewById(R.id.discuss_fl_notice);
        loadHotTags();
    }


    /**
     * 加载热门标签
     */
    private void loadHotTags() {
        // Runs once per screen, from initNoticeView. On a text reply or an error reply the
        // callbacks do nothing, so the tag panel simply stays empty.
        ApiClient.request(this, "discussHotTag", null, true, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                List<JSONObject> contracts = RecordParser.getArrayItems(jsonObject, "tags");
                int length = contracts.size();
                for (int i = 0; i < length; i++) {
                    // Each tag is inflated with attachToRoot false and then added with addView,
                    // one TextView per entry of the "tags" array.
                    TextView textView = (TextView) inflater.inflate(R.layout.lb_it_contract_notice_hot, hotTagLayout, false);
                    try {
                        textView.setText(contracts.get(i).getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The search term is read back from the view's text, so it is exactly what the
                    // tag shows. If "name" is missing, it is whatever text the inflated layout
                    // carries.
                    final String tag = textView.getText().toString();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setText fires the TextWatcher, but the text is not empty, so the
                            // result panel is not switched away. Tag searches are not added to the
                            // history.
                            searchEdit.setText(tag);
                            currentPage = 1;
                            loadSearchResults(true, currentPage, tag);
                        }
                    });
                    hotTagLayout.addView(textView);
                }
            }

            @Override
            public void onText(String s) {

            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }

    /**
     * 历史记录视图
     */
    private void initHistoryView() {
        historyLayout = findViewById(R.id.discuss_ll_history);
        mLvSearchHistory = findViewById(R.id.discuss_lv_history);
        findViewById(R.id.discuss_btn_clear).setOnClickListener(this);
        mLvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword comes from the same list the adapter shows, so position always
                // indexes a visible entry. A history tap does not save again or reorder the
                // history.
                searchEdit.setText(keywords.get(position));
                currentPage = 1;
                loadSearchResults(true, currentPage, keywords.get(position));
            }
        });
        loadHistory();
    }

    /**
     * 显示悬赏金额规则
     */
    private void showRewardRule() {
        // The dialog is built and configured on the first call only; later calls just show the
        // same instance again.
        if (ruleDialog == null) {
            ruleDialog = new ConfirmDialog(this);
            ruleDialog.setTitleText("悬赏金额规则");
            ruleDialog.setMessageText("1.悬赏金是激励大家踊跃发言必备神器\n"
                    + "2.悬赏金将全额发送给您“采纳”的回答者，平台承诺不从中抽取一分钱\n"
                    + "3.如果您在三天之内未指定“采纳”答案，悬赏金将平均分配给最早的两位答题者\n"
                    + "4.如果您在三天之内没有用户解答，悬赏金将原路返回");
            ruleDialog.getCancelButton().setVisibility(View.GONE);
            ruleDialog.setConfirmText("知道了");
            ruleDialog.showDialog();
        } else {
            ruleDialog.showDialog();
        }
    }

    /**
     * 清空历史
     */
    public void clearHistory() {
        preferences = getSharedPreferences("mEtSearchDiscuss", Activity.MODE_PRIVATE);
        // commit writes synchronously, so a loadHistory right after this sees no history.
        preferences.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        keywords.clear();
        searchHistoryAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 加载历史记录
     */
    public void loadHistory() {
        // Rebuilds the in-memory list from preferences. Example: the stored "bar,foo," splits into
        // ["bar","foo"], because split drops trailing empty strings. A keyword that itself
        // contains a comma comes back as separate entries.
        keywords.clear();
        preferences = getSharedPreferences("mEtSearchDiscuss", Activity.MODE_PRIVATE);
        String localkeywords = preferences.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(localkeywords)) {
            List<String> keywordList = new ArrayList<>();
            String[] keywordArr = localkeywords.split(",");
            for (String s : keywordArr) {
                keywordList.add(s);
            }
            keywords.addAll(keywordList);
        }
        // The whole history block is hidden when there are no entries, including the clear button
        // inside it.
        if (keywords.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // The adapter is created once, on the first call from initHistoryView, and wraps the
        // keywords list itself; later calls only notify it.
        if (searchHistoryAdapter == null) {
            searchHistoryAdapter = new ArrayAdapter<String>(this, R.layout.lb_it_contract_notice_history, keywords);
            mLvSearchHistory.setAdapter(searchHistoryAdapter);
        } else {
            searchHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存历史记录
     */
    public void saveHistory() {
        // Reads the box, not the onEditorAction argument; both hold the same text when called from
        // the search action.
        String strSearch = searchEdit.getText().toString();//获取从搜索框输入的值
        // preferences was set by loadHistory during initHistoryView. The check matches whole
        // saved keywords only.
        String keywordStr = preferences.getString(KEY_SEARCH_HISTORY_KEYWORD, "");// 搜索历史
        // Example: stored "foo," and input "bar" gives split ["foo"], which does not contain
        // "bar", so "bar,foo," is stored. Input "fo" is also saved, because only whole entries are
        // compared. The history has no size limit.
        if (!TextUtils.isEmpty(strSearch) && !Arrays.asList(keywordStr.split(",")).contains(strSearch)) {
            // 如果历史记录不存在这个搜索词，则保存
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEY_SEARCH_HISTORY_KEYWORD, strSearch + "," + keywordStr);
            editor.commit();
            // Prepends to the list so the on-screen order matches the stored string, newest first.
            keywords.add(0, strSearch);
        }
        // Notifies even when nothing was added; loadHistory must already have created the adapter.
        searchHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is routed to this listener.
        switch (v.getId()) {
            case R.id.discuss_btn_clear:
                clearHistory();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a search. The method returns true for every action, so
        // other editor actions are consumed too.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // This local name hides the keyword field; the field is only updated inside
            // loadSearchResults.
            String keyword = v.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.show(this, "请输入您要搜索的话题内容");
            } else {
                // 保存搜索历史
                saveHistory();
                currentPage = 1;
                loadSearchResults(true, currentPage, keyword);
            }
        }
        return true;
    }

    /**
     * A failed first page needs no rollback, because currentPage is already 1. A failed later page
     * steps the counter back and stops the load-more spinner.
     */
    private void onLoadFailed(boolean isFirstPage) {
        if (!isFirstPage) {
            currentPage -= 1;
            refreshLayout.finishLoadmore(0);
        }
    }

    /**
     * 搜索结果
     *
     * @param isFirstPage 是否是第一页
     * @param pageNum     页码
     * @param keyword     关键字
     */
    private void loadSearchResults(final boolean isFirstPage, int pageNum, String keyword) {
        if (isFirstPage) {
            // Earlier results are dropped before the request is sent, so a new search never mixes
            // with the previous term's pages.
            discussItems.clear();
        }
        noticeLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // Puts the cursor at the end of the text the box currently holds.
        searchEdit.setSelection(searchEdit.getText().length());
        // Saved before the request, so load-more after a failed first page still reuses this term.
        this.keyword = keyword;
        Map<String, Object> params = new HashMap<>();
        params.put("search", keyword);
        params.put("pageNum", pageNum);
        // Pages hold 20 items; the server's "total" is compared against the accumulated item count
        // to decide whether more pages exist.
        params.put("pageSize", 20);
        params.put("uid", "");

        ApiClient.request(context, "discussionList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    int total = jsonObject.getInt("total");
                    // No match swaps in a placeholder adapter; the real adapter is set again on
                    // the next successful first page.
                    if (total == 0) {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(context, "未搜索到相关话题"));
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        int length = jsonArray.length();
                        // Authors are looked up by each item's uid in the "users" object. A
                        // missing entry throws, is caught, and leaves userInfo as an empty string,
                        // so the item is still listed.
                        JSONObject jsonObjectUsers = jsonObject.getJSONObject("users");
                        // A JSONException from list, users or put aborts the rest of the page and
                        // goes to onLoadFailed. Items added before the failure stay in
                        // discussItems.
                        for (int i = 0; i < length; i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            itemObj.put("adapter_item_name", "互助讨论");
                            itemObj.put("adapter_item_type", TYPE_DISCUSS);
                            try {
                                itemObj.put("userInfo", jsonObjectUsers.getJSONObject(itemObj.getString("uid")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                itemObj.put("userInfo", "");
                            }
                            discussItems.add(itemObj);
                        }
                        adapter.setItems(discussItems);
                        // A first page attaches the adapter, which also replaces any placeholder;
                        // later pages only notify, so the scroll position is kept.
                        if (isFirstPage) {
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Example with total 45: page 1 gives 20 (<45) and load-more stays on,
                        // page 2 gives 40, page 3 gives 45 (>=45), so "没有更多了" shows and load-more
                        // is turned off.
                        if (discussItems.size() >= total) {
                            // 分页完毕
                            if (!isFirstPage) {
                                ToastUtil.show(context, "没有更多了");
                            }
                            // finishLoadmore is called on both paths so the spinner stops whether
                            // or not more pages remain.
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed(isFirstPage);
                }
            }

            @Override
            public void onText(String s) {
                // A text reply or an error reply is treated like a parse failure, and for a later
                // page the page counter is rolled back.
                onLoadFailed(isFirstPage);
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
                onLoadFailed(isFirstPage);
            }
        });
    }
}
