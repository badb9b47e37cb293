/*
 * Builds a themed "special topic" page: a collapsing header, four section tabs and one
 * RecyclerView whose rows come from a chain of requests run one after another (topics, news, a
 * fixed Q&A block, lawyers, services). Every row is a JSONObject in the shared items list, tagged
 * through makeItem with a display name and a row type, and the adapter reads that same list.
 * tabPositions records where each tab's section starts, and the tab and scroll listeners use it to
 * keep the list and tab strip in step. Choosing a service row updates the price bar, and
 * onClickCommit passes that choice on to PayAdviceActivity.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.SpecialTopicAdapter;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.user.MainUserActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特别专题
 */
public class SpecialTopicActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SpecialTopicAdapter adapter;

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ImageView backgroundImage;
    private TabLayout tabLayout;

    private TextView priceText;
    private TextView nameText;

    /**
     * Taken from the "id" of the launching topic JSON; it selects the colour theme and is sent as
     * "cid" with every request, so it stays 0 if that JSON cannot be parsed.
     */
    private int topicCateId;

    /**
     * Parsed from the "result" extra; it is also reused as the data of the contract row, which
     * makes it gain the adapter tag keys.
     */
    private JSONObject topicInfo;// 专题分类
    /**
     * Shared, in order, with the adapter; rows are only ever appended, so indices recorded in
     * tabPositions stay valid.
     */
    private List<JSONObject> items = new ArrayList<>();

    /**
     * Row types written under "adapter_item_type" and passed to the adapter with each row.
     */
    public static final int TYPE_TOPIC = 1;         // 专题
    public static final int TYPE_HEADER = 2;        // 标题
    public static final int TYPE_NEWS = 3;          // 新闻
    public static final int TYPE_LAWYER = 4;
    public static final int TYPE_QA = 5;            // 专业解答
    public static final int TYPE_SERVICE = 6;       // 专业服务
    public static final int TYPE_CONTRACT = 7;      // 合同分类

    // 特别专题分类ID
    public static final int CATE_FAMILY = 1;        // 家庭关系
    public static final int CATE_BORROWING = 2;     // 借贷关系
    public static final int CATE_LABOUR = 3;        // 劳动关系

    /**
     * Null until the services response holds at least one entry; onClickCommit does nothing while
     * it is null.
     */
    private JSONObject selectedService; // 选择的服务

    private void setupContent() {
        applyTheme();

        // Tabs exist before any data arrives, so tapping a tab whose section has not been recorded
        // yet makes tabPositions.get throw; the catch below swallows it and the tap has no effect.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Set only while the scroll listener selects a tab, so selecting a tab from
                // scrolling does not jump the list back to the section start.
                if (selectingFromScroll) {
                    return;
                }
                try {
                    scrollToTab(layoutManager, tabPositions.get(tab.getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                // A tab is selected only when the first visible row is exactly a recorded section
                // start; scrolling inside a section leaves the current tab as it is.
                int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
                for (int i = 0; i < tabPositions.size(); i++)
                {
                    if (firstVisibleItemPosition == tabPositions.get(i)){
                        // select() calls onTabSelected before returning, so the flag must be
                        // raised around that call and lowered right after.
                        selectingFromScroll = true;
                        tabLayout.getTabAt(i).select();
                        selectingFromScroll = false;
                    }
                }
            }
        });

        // The adapter gets the live items list, so later appends only need notifyDataSetChanged.
        adapter = new SpecialTopicAdapter(this, items, topicCateId);
        recyclerView.setAdapter(adapter);

        loadTopics();
    }

    private void loadTopics() {
        // Record the section start before its header is added, so tab 0 scrolls to the
        // header. Tab i scrolls to tabPositions[i], and positions are added as each step of
        // the load chain starts, whether or not its request succeeds.
        tabPositions.add(items.size());
        Map<String, Object> params = new HashMap<>();
        params.put("cid", topicCateId);
        ApiClient.request(this, "topicList", params, false, new JsonListener() {
            @Override
            public void onText(String errInfo) {
                // Each failure path still calls the next loader, so one failed request never stops
                // the rest of the page from loading.
                loadNews();
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {

                    JSONArray topics = jsonObject.getJSONArray("list");
                    int length = topics.length();
                    // The header is added only when the list has entries, so an empty section
                    // shows no title but its tab position is still recorded.
                    if (length > 0) {
                        items.add(makeItem(new JSONObject(), "专题", TYPE_HEADER));
                    }
                    JSONObject lawyers = jsonObject.getJSONObject("lawyers");

                    for (int i = 0; i < length; i++) {
                        JSONObject topic = topics.getJSONObject(i);
                        topic.put("adapter_item_name", "专题");
                        topic.put("adapter_item_type", TYPE_TOPIC);
                        try {
                            // Each topic is joined to its author by looking up its "uid" in the
                            // "lawyers" map; if no match is found, an empty "topic" value is
                            // stored and the row is still added.
                            topic.putOpt("userInfo", lawyers.getJSONObject(topic.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            topic.putOpt("topic", "");
                        }
                        items.add(topic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                loadNews();
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
                loadNews();
            }
        });
    }

    /**
     * Records no tab position, so news rows follow the topics within the first tab's section.
     */
    private void loadNews() {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", topicCateId);
        ApiClient.request(this, "topicNewsList", params, false, new JsonListener() {
            @Override
            public void onText(String errInfo) {
                loadQa();
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    JSONArray news = jsonObject.getJSONArray("list");
                    int length = news.length();
                    if (length > 0) {
                        items.add(makeItem(new JSONObject(), "新闻", TYPE_HEADER));
                    }
                    JSONObject lawyers = jsonObject.getJSONObject("lawyers");
                    for (int i = 0; i < length; i++) {
                        JSONObject news_item = news.getJSONObject(i);
                        news_item.put("adapter_item_name", "新闻");
                        news_item.put("adapter_item_type", TYPE_NEWS);
                        try {
                            news_item.putOpt("userInfo", lawyers.getJSONObject(news_item.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            news_item.putOpt("topic", "");
                        }
                        items.add(news_item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();

                loadQa();
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
                loadQa();
            }
        });
    }

    /**
     * Adds a header and one Q&A row locally without a request, then moves straight on, so this
     * section is always present.
     */
    private void loadQa() {
        tabPositions.add(items.size());

        items.add(makeItem(new JSONObject(), "专业问题 专业解答", TYPE_HEADER));
        items.add(makeItem(new JSONObject(), "专业问题 专业解答", TYPE_QA));

        loadLawyers();
    }

    private void loadLawyers() {
        tabPositions.add(items.size());

        Map<String, Object> params = new HashMap<>();
        params.put("cid", topicCateId);
        ApiClient.request(this, "topicLawyers", params, false, new JsonListener() {
            @Override
            public void onText(String errInfo) {
                loadServices();
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                // The lawyer list is taken from the response by RecordParser; each entry is tagged
                // in place by makeItem.
                List<JSONObject> list = RecordParser.getLawyers(jsonObject);
                if (list.size() > 0) {
                    items.add(makeItem(new JSONObject(), "名律风采", TYPE_HEADER));
                }
                for (JSONObject lawyer : list) {
                    items.add(makeItem(lawyer, "名律风采", TYPE_LAWYER));
                }
                adapter.notifyDataSetChanged();

                loadServices();
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
                loadServices();
            }
        });
    }

    /**
     * Last step of the chain: on a text or JSON error nothing more is added, so the contract rows
     * and the service click listener are only set up after a successful response.
     */
    private void loadServices() {
        tabPositions.add(items.size());
        Map<String, Object> params = new HashMap<>();
        params.put("cid", topicCateId);
        ApiClient.request(this, "topicServices", params, false, new JsonListener() {
            @Override
            public void onText(String errInfo) {
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    JSONArray services = jsonObject.getJSONArray("list");
                    for (int i = 0; i < services.length(); i++) {
                        JSONObject service = services.getJSONObject(i);
                        // The first service becomes the default choice, so the price bar shows a
                        // value and onClickCommit can proceed without a tap.
                        if (i == 0){
                            selectedService = service;//默认选第一项
                            priceText.setText(MoneyUtil.format(service.getString("price")));
                            nameText.setText("(" + service.getString("title") + ")");
                        }
                        service.put("adapter_item_name", "专业服务");
                        service.put("adapter_item_type", TYPE_SERVICE);
                        // Service rows get no header row of their own, so the tab for this section
                        // scrolls straight to the first service.
                        items.add(service);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                items.add(makeItem(new JSONObject(), "相关合同", TYPE_HEADER));
                // The contract row carries the whole topic JSON, so the adapter has the topic data
                // available for it.
                items.add(makeItem(topicInfo, "相关合同", TYPE_CONTRACT));
                adapter.notifyDataSetChanged();
                // The click listener updates the same three things as the default choice above:
                // the stored service, the formatted price and the bracketed title.
                adapter.setOnServiceClickListener(new SpecialTopicAdapter.OnServiceClickListener() {
                    @Override
                    public void onServiceClick(JSONObject service, int position) {
                        try {
                            selectedService = service;
                            priceText.setText(MoneyUtil.format(service.getString("price")));
                            nameText.setText("(" + service.getString("title") + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
            }
        });
    }

    private void applyTheme() {
        // Four titles, matching the four positions that loadTopics, loadQa, loadLawyers and
        // loadServices add to tabPositions, in that order.
        String[] titles = {"常见问题", "服务特色", "名律风采", "专业服务"};
        for (int i = 0; i < titles.length; i++) {
            addTab(tabLayout, titles[i]);
        }

        // Only ids 1, 2 and 3 pick colours and a background; any other id keeps the layout's
        // defaults.
        switch (topicCateId) {
            case CATE_FAMILY:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.font_yellow_ce));
                tabLayout.setTabTextColors(getResources().getColor(R.color.font_gray_66), getResources().getColor(R.color.font_yellow_ce));
                backgroundImage.setBackgroundResource(R.mipmap.lb_u_bg_special_family);
                collapsingToolbar.setContentScrim(getResources().getDrawable(R.color.background_yellow_ce));
                break;
            case CATE_BORROWING:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.font_blue_58));
                tabLayout.setTabTextColors(getResources().getColor(R.color.font_gray_66), getResources().getColor(R.color.font_blue_58));
                backgroundImage.setBackgroundResource(R.mipmap.lb_u_bg_special_borrowing);
                collapsingToolbar.setContentScrim(getResources().getDrawable(R.color.background_blue_58));
                break;
            case CATE_LABOUR:
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.font_green_5d));
                tabLayout.setTabTextColors(getResources().getColor(R.color.font_gray_66), getResources().getColor(R.color.font_green_5d));
                backgroundImage.setBackgroundResource(R.mipmap.lb_u_bg_special_labour);
                collapsingToolbar.setContentScrim(getResources().getDrawable(R.color.background_green_5d));
                break;
        }
    }

    /**
     * Section start index for each tab, in tab order; filled as the load chain runs.
     */
    private List<Integer> tabPositions = new ArrayList<>();
    private boolean selectingFromScroll;

    /**
     * Writes the two tag keys into the given object and returns that same object, so the caller's
     * JSON is changed in place and no copy is made.
     */
    private JSONObject makeItem(JSONObject item, String name, int type) {
        try {
            item.put("adapter_item_name", name);
            item.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 滚动到指定的条目位置
     */
    private void scrollToTab(LinearLayoutManager manager, int n) {
        // Puts row n at the top with no offset; it also turns on stacking from the end on the
        // layout manager.
        manager.scrollToPositionWithOffset(n, 0);
        manager.setStackFromEnd(true);
    }

    /**
     * Must run before setupContent, which uses the tab layout, header views and layout manager
     * looked up here.
     */
    private void initView() {
        recyclerView = findViewById(R.id.specail_rv_data);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        collapsingToolbar = findViewById(R.id.specail_ctb_toolbar);
        toolbar = findViewById(R.id.specail_tb_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        backgroundImage = findViewById(R.id.specail_iv_bg);
        tabLayout = findViewById(R.id.specail_tl_tab);

        priceText = findViewById(R.id.specail_tv_price);
        nameText = findViewById(R.id.specail_tv_name);
    }

    private void addTab(TabLayout tabLayout, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tabLayout.addTab(tab);
    }

    /**
     * 打开首页
     */
    protected void openHome() {

        // Reopens the user home screen with a fixed "key_home_action" value; passing 0 to
        // overridePendingTransition turns off the transition animation.
        Intent intent = new Intent(this, MainUserActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);

        overridePendingTransition(0, 0);
    }

    @Override
    public Resources getResources() {
        // Whenever the system font scale is not 1, the configuration is reset to its defaults, so
        // text here is always drawn at the standard size; for example, a scale of 1.3 ends up as
        // 1.0.
        Resources rs = super.getResources();
        if (rs.getConfiguration().fontScale != 1f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            rs.updateConfiguration(configuration, rs.getDisplayMetrics());
        }
        return rs;
    }

    public void onClickCommit(View view) {
        // Does nothing until a service has been chosen, which needs a successful services response
        // with at least one entry.
        if (selectedService == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(this, PayAdviceActivity.class);
            // Any missing key ("title", "serviceitemid" or "price") throws, and the catch skips
            // opening the payment screen.
            intent.putExtra("advice_type", selectedService.getString("title"));
            intent.putExtra("serviceitemid", selectedService.getInt("serviceitemid"));
            intent.putExtra("topic_cate_id", topicCateId);
            intent.putExtra("result", selectedService.toString());
            intent.putExtra("price", selectedService.getString("price"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls getResources again so that a font scale change made while the screen is open is
        // reset at once.
        if (newConfig.fontScale != 1) {
            getResources();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the mode is set before
        // super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        // State -1 sends the user home, and 2 builds the page; any other value matches neither
        // case, so no content view is set and no data is loaded.
        int serviceType = StateHolder.getInstance().getState();
        switch (serviceType) {
            case -1:
                openHome();
                break;

            case 2:
                setContentView(R.layout.lb_u_ac_special_topic);
                ActivityStack.getInstance().addActivity(this);

                // Locked to portrait, so a rotation does not recreate the screen and repeat the
                // load chain.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                String result = getIntent().getStringExtra("result");
                try {
                    topicInfo = new JSONObject(result);
                    topicCateId = topicInfo.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                initView();

                setupContent();

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every menu item, not only the up button, which finishes the screen.
        return true;
    }
}
