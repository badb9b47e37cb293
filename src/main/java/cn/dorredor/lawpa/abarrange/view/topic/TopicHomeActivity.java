/*
 * Shows one topic page: it fetches the topic by id from the server, then fills a collapsing header
 * (background image, title, description), a list of articles and a list of subtopic sections, each
 * with its own article links. A TabLayout gets one tab per subtopic, so tab i and section row i
 * refer to the same entry. Choosing a tab scrolls the section list to that row, and scrolling the
 * list moves the tab indicator to the first visible row. The shared userScrolling flag stops these
 * two from driving each other while a tab-started scroll is running. initContent must bind views
 * and listeners in initView before loadTopic, because the network callback writes into those view
 * fields.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.tab.TopLinearSmoothScroller;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawpa.abarrange.model.topic.TopicBean;
import cn.dorredor.lawpa.abarrange.model.topic.Topics;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;

import lib.image.loader.app.ImageLoader;
import com.zhouyou.http.EasyHttp;

import java.lang.reflect.Field;
import java.util.List;

@Route(path = "/lawpa/TopicHomeActivity")
public class TopicHomeActivity extends BaseActivity {

    /**
     * Set by the ARouter injector from the Intent's "id" extra and sent as the "id" request
     * parameter in loadTopic.
     */
    @Autowired
    String topicId;

    private TextView titleBarText; //顶部标题
    private ImageView topicBgImage; //顶部标题图片
    private TextView titleText2;
    private TextView descText;
    private RecyclerView articleRecycler;
    private RecyclerView topicRecycler;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * True from a tab selection until the section list reports SCROLL_STATE_IDLE; while true,
     * onScrolled leaves the tab indicator alone.
     */
    private boolean userScrolling;
    /**
     * Subtopics of the loaded topic; the same list feeds the tabs and the section adapter, which
     * keeps tab positions and adapter positions aligned.
     */
    private List<Topics> topics;



    /**
     * Adds tabs in list order, labelled by subject, so tab index matches the section row index;
     * topics must be non-null.
     */
    private void addTabs(TabLayout tabLayout, List<Topics> topics) {
        for (int i = 0; i < topics.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(topics.get(i).getSubject());
            tabLayout.addTab(tab);
        }

        // Posted so the resize runs after the new tab views are attached; if a tab's text is still
        // unmeasured, adjustTabPadding measures it itself.
        this.tabLayout.post(() -> adjustTabPadding(tabLayout));

    }

    /**
     * Sends a GET with module App, controller Activity, action getInfo and the topic id; on
     * success it fills the header, the article list, the tabs and the section list, in that order.
     */
    private void loadTopic() {
        EasyHttp.get("?").params(new RequestBuilder()
                .setModule("App")
                .setController("Activity")
                .setAction("getInfo")
                .addParam("id", topicId)
                .build())
                        .execute(new ResultCallback<TopicBean>() {
                            @Override
                            public void onSuccess(TopicBean data) {

                                // The callback writes straight into views found in initView, so
                                // those fields must already be bound.
                                ImageLoader.getInstance().displayImage(topicBgImage, data.getTopimage());
                                titleText2.setText(data.getTitle());
                                titleBarText.setText(data.getTitle());
                                descText.setText(data.getDesc());


                                //文章
                                articleRecycler.setAdapter(new CommonAdapter<ArticlesBean>(TopicHomeActivity.this, R.layout.lb_it_topic_home_articles, data.getArticles()) {
                                    // Binds one article row; the click opens SpecialColumnActivity
                                    // with the article id as the "id" extra.
                                    @Override
                                    protected void convert(ViewHolder holder, ArticlesBean bean, int position) {
                                        ImageView ivIcon = holder.getView(R.id.topic_iv_icon);
                                        ImageLoader.getInstance().l(ivIcon, bean.getImgurl(), 4);
                                        holder.setText(R.id.topic_tv_title, bean.getSubject());
                                        holder.setText(R.id.topic_tv_desc, bean.getDesc());
                                        // The divider is hidden only on the last row: with 3
                                        // articles, positions 0 and 1 show it and position 2 (3 -
                                        // 1) hides it.
                                        holder.setVisible(R.id.topic_iv_line, data.getArticles().size() - 1 != position);
                                        holder.itemView.setOnClickListener(view -> {
                                            Intent intent = new Intent(mContext, SpecialColumnActivity.class);
                                            intent.putExtra("id", bean.getId());
                                            mContext.startActivity(intent);
                                        });
                                    }
                                });

                                // Stored before addTabs and the section adapter so both are built
                                // from the same list.
                                topics = data.getTopics();
                                addTabs(tabLayout, topics);


                                // Each section row shows a subtopic and inflates one clickable
                                // line per article into its LinearLayout.
                                topicRecycler.setAdapter(new CommonAdapter<Topics>(TopicHomeActivity.this, R.layout.lb_it_topic_home_articles_v2, topics) {
                                    @Override
                                    protected void convert(ViewHolder holder, Topics bean, int position) {
                                        holder.setText(R.id.topic_tv_title, bean.getSubject());
                                        holder.setText(R.id.topic_tv_desc, bean.getDesc());
                                        LinearLayout llArticles = holder.getView(R.id.topic_ll_articles);
                                        // Rows are recycled, so the article lines from an earlier
                                        // binding must be cleared or they would pile up under the
                                        // new ones.
                                        llArticles.removeAllViews();
                                        List<ArticlesBean> articles = bean.getArticles();
                                        for (int i = 0; i < articles.size(); i++) {
                                            // Inflated with no parent, so the item's XML layout
                                            // params are dropped and addView gives it the
                                            // LinearLayout defaults.
                                            View item = mInflater.inflate(R.layout.lb_it_topic_home_articles_v2_article,null);
                                            TextView topicTvTitle = item.findViewById(R.id.topic_tv_title);
                                            ArticlesBean articlesDate = articles.get(i);
                                            topicTvTitle.setText(articlesDate.getSubject());
                                            llArticles.addView(item);
                                            item.setOnClickListener(v -> {
                                                // Opens the article's detail through the
                                                // "/lawpa/TopicDetailctivity" route, passing its id
                                                // as "id".
                                                RouterUtils.navigate("/lawpa/TopicDetailctivity", "id", articlesDate.getId());
                                            });
                                        }
                                    }
                                });
                            }
                        });
    }



    /**
     * Gives each tab its text width plus 20 px and 15 dp margins on both sides. It reaches
     * TabView's private textView by reflection. If that field is not found, the exception is
     * caught and the remaining tabs keep their default size. The first child of the TabLayout is
     * cast to LinearLayout as the tab strip.
     */
    public static void adjustTabPadding(TabLayout tabLayout) {
        try {
            LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            // Margins are 15 dp converted to px. For example, at density 3 this gives 45 px on
            // each side of every tab.
            int padding = 15;
            int padding1 = DensityUtils.dp2px(tabLayout.getContext() ,padding);

            for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                View tabView = slidingTabStrip.getChildAt(i);
                Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                mTextViewField.setAccessible(true);

                TextView tabTextView = (TextView) mTextViewField.get(tabView);

                // These paddings are raw px (5 top and 5 bottom), not dp, so they do not scale
                // with density.
                tabView.setPadding(0, 5, 0, 5);

                int width = 0;

                width = tabTextView.getWidth() + 20;

                // A width of 0 means the text view has not been laid out yet. measure(0, 0) passes
                // UNSPECIFIED for both dimensions, which yields the text's natural width. For
                // example, 60 px of text gives a tab width of 80.
                if (tabTextView.getWidth() == 0) {
                    tabTextView.measure(0, 0);
                    width = 20 + tabTextView.getMeasuredWidth();
                }

                // Tabs are children of the LinearLayout strip, so their params can be cast to
                // LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = width;
                params.leftMargin = padding1;
                params.rightMargin = padding1;
                tabView.setLayoutParams(params);

                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, sets both layout managers and wires three listeners: app bar offset,
     * section-list scroll and tab selection. It must run before loadTopic.
     */
    private void initView() {
        titleBarText = findViewById(R.id.topic_tv_titlebar);
        topicBgImage = findViewById(R.id.topic_iv_bg);
        titleText2 = findViewById(R.id.topic_tv_title);
        descText = findViewById(R.id.topic_tv_desc);
        articleRecycler = findViewById(R.id.topic_rv_article);
        appBarLayout = findViewById(R.id.topic_abl_Layout);
        toolbar = findViewById(R.id.topic_tb_toolbar);

        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(this);
        articleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleRecycler.setLayoutManager(articleLayoutManager);

        topicRecycler = findViewById(R.id.topic_rv_content);
        // Sends every smoothScrollToPosition on the section list through a TopLinearSmoothScroller
        // instead of the default scroller.
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                TopLinearSmoothScroller topLinearSmoothScroller =
 new TopLinearSmoothScroller(recyclerView.getContext());
                topLinearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(topLinearSmoothScroller);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecycler.setLayoutManager(linearLayoutManager);

        tabLayout = findViewById(R.id.topic_tl_tab);


        // The offset is 0 only when the app bar is fully expanded. Any upward movement, even
        // offset -1, shows the bar title and paints the toolbar gray.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // verticalOffset 代表偏移量
            if (verticalOffset >= 0) {
                //往下滑动
                titleBarText.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(TopicHomeActivity.this, R.color.transparent));
            } else {
                //往上滑动
                titleBarText.setVisibility(View.VISIBLE);
                toolbar.setBackgroundColor(ContextCompat.getColor(TopicHomeActivity.this, R.color.background_gray_ed));
            }
        });


        topicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.i("TopicHome", "[TablayoutWithRecyclerActivity][onScrollStateChanged]==> State : " + newState);

                // Idle marks the end of a tab-started scroll, so later scrolls, including user
                // drags, sync the tabs again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the tab indicator on the first visible section. For example, when row 2
                // reaches the top, tab 2 is highlighted. setScrollPosition only moves the
                // indicator and does not select the tab, so onTabSelected is not triggered from
                // here.
                if (!userScrolling) {
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // lastPosition and count are only logged.
                    int count = linearLayoutManager.getItemCount();

                    tabLayout.setScrollPosition(firstPosition, 0, true);

                    Log.i("TopicHome", "[TablayoutWithRecyclerActivity][onScrollStateChanged]==> " + "" +
                            "" +
                            "firstPosition : " + firstPosition + ",\n" +
                            "lastPosition:" + lastPosition + ",\n" +
                            "all:" + count);
                }
            }
        });




        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("TopicHome", "[TablayoutWithRecyclerActivity][onTabSelected]==>  : =====================点击================");

                // Set before scrolling so that the onScrolled calls caused by this scroll do not
                // move the indicator back through the sections it passes.
                userScrolling = true;

                int position = tab.getPosition();

                // 与第一个 itemView的 top距离
                int topDistance = 0;

                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();


                topicRecycler.smoothScrollToPosition(position);

                // 如果点击的是RecyclerView不可见区域
                if (position > lastPosition) {
                    // 将对应项滚动到屏幕顶部去
                    topicRecycler.smoothScrollToPosition(position);
                } else if (position < firstPosition) {
                    // The target is above the visible rows, so the layout manager's scroller
                    // brings it into view.
                    topicRecycler.smoothScrollToPosition(position);
                } else {
                    // 如果点击的是RecyclerView可见区域，
                    // 获取第一个可见项和点击项之间的距离，然后使用smoothScrollBy()实现平滑移动到顶部
                    int top = topicRecycler.getChildAt(position - firstPosition).getTop() - topDistance;
                    // For a visible target, the row's top offset is scrolled away so it lands at
                    // the list top. getChildAt works on visible children, so with firstPosition 3
                    // and position 5 it reads child 2.
                    topicRecycler.smoothScrollBy(0, top);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again runs the same scroll, bringing its section back to
                // the top.
                onTabSelected(tab);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置Contenview
     */
    @Override
    protected void initContent() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_topic_home);
        initView();
        loadTopic();

    }

    /**
     * 返回
     * @param view .
     */
    public void onClickBack(View view) {
        // Bound to the back button, it behaves like the system back key.
        onBackPressed();
    }




}
