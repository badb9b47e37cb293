/*
 * Shows the paragraphs of one topic article as a vertical list with a matching tab strip, and
 * keeps the two in step. The injected catalog supplies the title, the topic id to request and the
 * code of the paragraph to open on. initContent sets the layout, wires views and listeners in
 * initView, then starts loadArticle. Its callback adds one tab and one list row per paragraph in
 * the same order, and later selects the matching tab. Selecting a tab scrolls the list, and
 * scrolling the list moves the tab indicator; the shared tabScrollLocked flag stops the indicator
 * from fighting a scroll that a tab started.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.tab.TopLinearSmoothScroller;
import cn.dorredor.lawpa.abarrange.model.topic.Catalog;
import cn.dorredor.lawpa.abarrange.model.topic.ContentBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendBean;
import cn.dorredor.lawpa.abarrange.model.topic.Topics;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.RecycleViewDivider;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.zhouyou.http.EasyHttp;
import com.zzhoujay.richtext.RichText;

import lib.image.loader.app.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/lawpa/TopicContentActivity")
public class TopicContentActivity extends BaseActivity {
    /**
     * Filled by the generated injector from the "data" extra. initContent and loadArticle read it
     * with no null check, so it must be set before initContent runs.
     */
    @Autowired(name = "data")
    Catalog catalog;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView subtitleView;
    private TextView summaryView;
    private ImageView headerImage;
    private TabLayout tabLayout;
    private RecyclerView contentRecycler;

    private RecyclerView topicRecycler;

    private List<Topics> topics;
    /**
     * Position of the paragraph whose code equals catalog's code. It stays 0 when none matches, so
     * the first tab ends up selected.
     */
    private int selectedTabIndex;
    /**
     * True from a tab selection until the list next settles idle; while it is set, onScrolled
     * leaves the tab indicator alone.
     */
    private boolean tabScrollLocked;

    @Override
    protected void initContent() {
        // Order matters here. The layout must be inflated before initView looks up views, and
        // initView must run before loadArticle because the response callback writes into tabLayout
        // and contentRecycler.
        setContentView(R.layout.lb_ac_topic_content);
        setTitleText(catalog.getTitle());
        initView();
        loadArticle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadArticle() {
        // The response is taken as a raw string and parsed by hand with org.json. Each paragraph's
        // content changes shape with its code: an object for "zx" and an HTML string otherwise.
        EasyHttp.get("?").params(new RequestBuilder()
                .setModule("App")
                .setController("Activity")
                .setAction("articleInfo")
                .addParam("id", catalog.getTopic_id())
                .build())
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Any JSONException, from a missing key or a wrong type, is printed and
                        // ends the parse. Tabs already added by then stay in the strip.
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // msg is read before result is checked, so a response without msg
                            // fails the parse even when result is 1.
                            String msg = json.getString("msg");
                            if (result == 1) {
                                JSONObject data = json.getJSONObject("data");
                                JSONArray paragraph = data.getJSONArray("paragraph");
                                List<JSONObject> datas = new ArrayList<>();
                                // Each paragraph adds its list item and its tab in the same
                                // iteration, so tab i matches row i, which onTabSelected relies
                                // on. Example: paragraphs with codes a, b, c and catalog code b
                                // give three tabs and selectedTabIndex 1.
                                for (int i = 0; i < paragraph.length(); i++) {
                                    JSONObject o = paragraph.getJSONObject(i);
                                    datas.add(o);
                                    TabLayout.Tab tab = tabLayout.newTab();
                                    tab.setText(o.getString("name"));
                                    tabLayout.addTab(tab);
                                    if (o.getString("code").equals(catalog.getCode())) {
                                        selectedTabIndex = i;
                                    }
                                }
                                // Paragraphs with code "zx" hold an object with a lawyer list,
                                // shown in a nested list. All others hold text, handed to RichText and
                                // shown in the text view.
                                contentRecycler.setAdapter(new CommonAdapter<JSONObject>(TopicContentActivity.this, R.layout.lb_it_topic_content, datas) {
                                    @Override
                                    protected void convert(ViewHolder holder, JSONObject jsonObject, int position) {
                                        // Rows are recycled, so each bind sets the visibility of
                                        // both the text view and the nested list; only one of them
                                        // shows per row.
                                        try {
                                            String code = jsonObject.getString("code");
                                            TextView textView = holder.getView(R.id.topic_tv_content);
                                            RecyclerView recyclerView = holder.getView(R.id.topic_rv_content);
                                            holder.setText(R.id.topic_tv_title, jsonObject.getString("name"));
                                            if (code.equals("zx")) {
                                                textView.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TopicContentActivity.this);
                                                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                                // The nested list's view is reused across binds.
                                                // Checking the decoration count keeps the 10dp
                                                // divider from being stacked again on every bind.
                                                if (recyclerView.getItemDecorationCount() == 0) {
                                                    recyclerView.addItemDecoration(new RecycleViewDivider(TopicContentActivity.this, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(TopicContentActivity.this, 10), getResources().getColor(R.color.background_gray_f6)));
                                                }
                                                recyclerView.setLayoutManager(linearLayoutManager);
                                                // The content object is turned back into a string
                                                // and parsed with Gson into ContentBean, whose list
                                                // feeds the lawyer rows.
                                                String s = jsonObject.getJSONObject("content").toString();
                                                ContentBean contentBean = new Gson().fromJson(s, ContentBean.class);
                                                recyclerView.setAdapter(new CommonAdapter<LawyerRecommendBean>(TopicContentActivity.this, R.layout.lb_it_lawyer_list, contentBean.getList()) {
                                                    @Override
                                                    protected void convert(ViewHolder holder, LawyerRecommendBean recommendLawyer, int position) {
                                                        ImageLoader.getInstance().e(holder.getView(R.id.home_iv_portrait), recommendLawyer.getAvatarobject());
                                                        holder.setVisible(R.id.home_ll_label, recommendLawyer.getActive() == 1);
                                                        holder.setText(R.id.home_tv_name, recommendLawyer.getRealname() + "律师");
                                                        holder.setText(R.id.home_tv_tag, recommendLawyer.getTitle());
                                                        // The tag is hidden when the title is empty or only
                                                        // whitespace.
                                                        holder.setVisible(R.id.home_tv_tag, !recommendLawyer.getTitle().trim().equals(""));
                                                        holder.setText(R.id.home_tv_info, recommendLawyer.getProvincename() + " " + recommendLawyer.getCityname() + "丨" + recommendLawyer.getWorkplace());
                                                        holder.setText(R.id.home_tv_price, recommendLawyer.getMinPrice() / 100 + "");
                                                        holder.setText(R.id.home_tv_advice_number, recommendLawyer.getInquiries() + "人咨询");
                                                        LinearLayout ll_case = holder.getView(R.id.home_ll_casetype);
                                                        // The case-type container is cleared first because
                                                        // the row view may be reused; without this, tags
                                                        // from an earlier lawyer would pile up.
                                                        ll_case.removeAllViews();
                                                        try {
                                                            for (int i = 0; i < recommendLawyer.getAtcasetypes().size(); i++) {
                                                                // Only the first three case types (indexes 0 to 2)
                                                                // get a tag, so a lawyer with five shows three. The
                                                                // loop still walks the whole list.
                                                                if (i <= 2) {
                                                                    View view = getLayoutInflater().inflate(R.layout.lb_it_tag_casetype, null);
                                                                    TextView tvName = view.findViewById(R.id.tag);
                                                                    tvName.setText(recommendLawyer.getAtcasetypes().get(i).getName());
                                                                    ll_case.addView(view);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            // Any failure while building tags, such as a null
                                                            // case-type list, is printed and the rest of the row
                                                            // stays bound.
                                                            e.printStackTrace();
                                                        }

                                                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(TopicContentActivity.this, LawyerInfoActivity.class);
                                                                intent.putExtra("uid", recommendLawyer.getUid());
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                textView.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                RichText
                                                        .fromHtml(jsonObject.getString("content"))
                                                        .bind(TopicContentActivity.this)
                                                        .into(textView);
                                            }
                                        } catch (JSONException e) {
                                            // A missing name, code or content key skips the rest
                                            // of that row's binding and leaves the row partly
                                            // filled.
                                            e.printStackTrace();
                                        }


                                    }
                                });
                                // Posted so that fixTabWidths runs after the newly added tabs are
                                // attached and laid out.
                                tabLayout.post(() -> fixTabWidths(tabLayout));
                                // Selection waits 100ms, after the adapter and width fix are
                                // queued. select() fires onTabSelected, which scrolls the list to
                                // the matching row. When the index is the tab already selected
                                // (the first tab added is selected automatically), only
                                // onTabReselected fires, and it does nothing.
                                tabLayout.postDelayed(() -> {
                                    TabLayout.Tab selectedTab = tabLayout.getTabAt(selectedTabIndex);
                                    if (selectedTab != null) {
                                        selectedTab.select();
                                    }
                                }, 100);
                            } else {
                                ToastUtil.show(TopicContentActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Gives every tab a fixed 60dp width with 7dp margins on each side. It reaches into the
     * TabLayout's first child and the private textView field by reflection. If the field is
     * missing, the loop stops at the first tab and only logs.
     */
    public static void fixTabWidths(TabLayout tabLayout) {
        try {
            // 获取 Tab 容器（LinearLayout）
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

            int pdLeftAndRight = DensityUtils.dp2px(tabLayout.getContext(),7);
            // 遍历所有 Tab 并设置宽度
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);

                // 反射获取 textView（Tab 的标题 TextView）
                Field textViewField = tabView.getClass().getDeclaredField("textView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(tabView);
                // 设置 Tab 的内边距
                tabView.setPadding(15, 2, 15, 2);
                // 计算标题的理想宽度（包括左右内边距）
                int idealWidth = 20 + textView.getWidth();
                if (idealWidth == 0) {
                    // 如果 getWidth() 返回 0，手动计算文本宽度
                    textView.measure(0, 0);
                    idealWidth = textView.getMeasuredWidth();
                }
                // 设置 Tab 的宽度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                layoutParams.width = DensityUtils.dp2px(tabLayout.getContext(),60);
                layoutParams.leftMargin = pdLeftAndRight;
                layoutParams.rightMargin = pdLeftAndRight;
                // setLayoutParams requests a new layout pass so the changed width and margins take
                // effect.
                tabView.setLayoutParams(layoutParams);
                // 刷新 Tab
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tabLayout = findViewById(R.id.topic_tl_tab);
        contentRecycler = findViewById(R.id.topic_rv_content);
        // This layout manager overrides smoothScrollToPosition, so every scroll that onTabSelected
        // requests runs through TopLinearSmoothScroller instead of the default scroller.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(linearLayoutManager);
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clearing the lock only at idle keeps it set through the whole tab-driven
                // animation, including its last frames.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tabScrollLocked = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!tabScrollLocked) {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                    // The indicator follows the first visible row: with rows 2 to 4 on screen it
                    // moves to tab 2. setScrollPosition only moves the indicator and does not
                    // select the tab, so onTabSelected does not fire and no new scroll starts.
                    tabLayout.setScrollPosition(firstVisibleItemPosition, 0, true);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The lock is set before scrolling starts, so onScrolled events from this scroll
                // do not drag the indicator through the rows in between.
                tabScrollLocked = true;
                int clickPosition = tab.getPosition();
                //获取第一个可见item的位置
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                //获取当前页面最后一个可见item的位置
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                contentRecycler.smoothScrollToPosition(clickPosition);//使用recycleView的api
                // A row off screen is reached with the smooth scroller. A row already on screen is
                // scrolled by its top offset so it lands at the top. Example: first visible row is
                // 3 and tab 5 is tapped; child index 2 has top 400px, so the list scrolls down
                // 400px.
                if (clickPosition > lastVisibleItemPosition) {
                    //滑动到指定位置
                    contentRecycler.smoothScrollToPosition(clickPosition);
                } else if (clickPosition < firstVisibleItemPosition) {
                    contentRecycler.smoothScrollToPosition(clickPosition);
                } else {
                    int top = contentRecycler.getChildAt(clickPosition - firstVisibleItemPosition).getTop();//获取选中位置到recyclerView顶部的距离
                    contentRecycler.smoothScrollBy(0, top);//因为已经滑动到可见，所以相对距离就好。
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does nothing, so the list is not scrolled
            // back to that row.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with this activity after super.onDestroy(), matching the RichText calls made with it
        // when binding text rows.
        RichText.clear(this);
    }
}
