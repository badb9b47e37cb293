/*
 * Shows one topic: a header with its subject, author, description and time, a four-column grid of
 * catalog entries, and three pager pages, all built from one response. initContent inflates the
 * layout, looks up views in initView, then calls loadTopicDetail, whose success callback fills
 * every part at once. The injected topicId is sent as the request parameter. It is also copied
 * into a catalog when that catalog is tapped, before the catalog is routed to
 * TopicContentActivity, which reads its topic_id and title.
 */
package cn.dorredor.lawpa.abarrange.view.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.topic.Catalog;
import cn.dorredor.lawpa.abarrange.model.topic.TopicDetailBean;
import cn.dorredor.lawpa.abarrange.model.topic.Topics;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.abarrange.view.topic.fragment.TopicDetailFragment;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.MyViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.zhouyou.http.EasyHttp;

import lib.image.loader.app.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/lawpa/TopicDetailctivity")
public class TopicDetailctivity extends BaseActivity {
    /**
     * No name is given, so the injector reads the "id" extra. The value is null when that extra is
     * absent, and it is sent as the request's id parameter.
     */
    @Autowired
    String topicId;
    private List<Topics> topics;
    private TitleFragmentPagerAdapter pagerAdapter;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_topic_detail);
        setTitleText("科普文章");
        initView();
        loadTopicDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadTopicDetail() {
        // ResultCallback is typed to TopicDetailBean, so onSuccess gets the parsed bean rather
        // than raw JSON.
        EasyHttp.get("?").params(new RequestBuilder()
                .setModule("App")
                .setController("Activity")
                .setAction("topicArticle")
                .addParam("id", topicId)
                .build())
                .execute(new ResultCallback<TopicDetailBean>() {
                    @Override
                    public void onSuccess(TopicDetailBean topicDetailBean) {
                        titleView.setText(topicDetailBean.getSubject());
                        // An author uid of 0 means no linked lawyer, and the tag, forward icon and
                        // click-through are left as the layout defines them. When a lawyer is
                        // linked, tapping the info row routes to the lawyer detail path with the
                        // bean's uid.
                        if (topicDetailBean.getAuthor().getUid() != 0){
                            authorTag.setText(topicDetailBean.getAuthor().getTitle());
                            forwardIcon.setVisibility(View.VISIBLE);
                            infoLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RouterUtils.navigate("/lawpa/LawyerDetailActivity","uid" , topicDetailBean.getUid());
                                        }
                                    });
                        }
                        authorName.setText(topicDetailBean.getAuthor().getRealname());
                        ImageLoader.getInstance().e(authorPortrait,topicDetailBean.getAuthor().getAvatarobject());
                        descView.setText(topicDetailBean.getDesc());
                        // The ut value is formatted by TimeFormatter and shown with an edit-time
                        // label in releaseTimeView.
                        releaseTimeView.setText("编辑时间：" + TimeFormatter.format(topicDetailBean.getUt()));
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(TopicDetailctivity.this, 4);
                        catalogRecycler.setLayoutManager(gridLayoutManager);
                        // Each grid cell shows the icon and name of one entry from the response's
                        // catalog list.
                        catalogRecycler.setAdapter(new CommonAdapter<Catalog>(TopicDetailctivity.this, R.layout.lb_it_service_advice_by_case_case, topicDetailBean.getCatalog()) {
                            @Override
                            protected void convert(ViewHolder holder, Catalog catalog, int position) {
                                ImageView serviceIcon = holder.getView(R.id.service_iv_icon);
                                ImageLoader.getInstance().displayImage(serviceIcon, catalog.getIcon());
                                holder.setText(R.id.service_tv_name, catalog.getName());
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // topic_id and title are set on the catalog at tap time
                                        // because TopicContentActivity reads both: the id for its
                                        // request and the title for its title bar.
                                        catalog.setTopic_id(topicId);
                                        catalog.setTitle(topicDetailBean.getSubject());
                                        RouterUtils.navigateWithData("/lawpa/TopicContentActivity", catalog);
                                    }
                                });
                            }
                        });
                        // The three fragments get indexes 0, 1 and 2 and pair by position with the
                        // three titles given to the adapter.
                        List<Fragment> fragments = new ArrayList<>();
                        fragments.add(TopicDetailFragment.newInstance(topicDetailBean, 0));
                        fragments.add(TopicDetailFragment.newInstance(topicDetailBean, 1));
                        fragments.add(TopicDetailFragment.newInstance(topicDetailBean, 2));
                        pagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                                new String[]{"推荐律师","公开问题","科普文章"});
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setOffscreenPageLimit(0); //请求超出缓存的页面数量，缓存机制
                        viewPager.setCurrentItem(0);
                        //TabLayout 关联 Viewpager
                        tabLayout.setupWithViewPager(viewPager);
                        tabLayout.post(() -> fixTabWidthsByText(tabLayout));
                    }
                });
    }

    /**
     * Sizes each tab from its title: 20px plus the title view's current width, with 38dp margins
     * on each side. A title 100px wide gives a 120px tab. Uses the same reflection on textView as
     * fixTabWidths.
     */
    public static void fixTabWidthsByText(TabLayout tabLayout) {
        try {
            // 获取 Tab 容器（LinearLayout）
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

            int pdLeftAndRight = DensityUtils.dp2px(tabLayout.getContext(),38);
            // 遍历所有 Tab 并设置宽度
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);

                // 反射获取 textView（Tab 的标题 TextView）
                Field textViewField = tabView.getClass().getDeclaredField("textView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(tabView);
                // 设置 Tab 的内边距
                tabView.setPadding(0, 5, 0, 5);
                // 计算标题的理想宽度（包括左右内边距）
                int idealWidth = 20 + textView.getWidth();
                // A width of 0 means the title has not been laid out yet. measure(0, 0) passes
                // UNSPECIFIED specs, so the view reports its natural text width. Example: a
                // measured width of 90px gives a 110px tab.
                if (textView.getWidth() == 0) {
                    // 如果 getWidth() 返回 0，手动计算文本宽度
                    textView.measure(0, 0);
                    idealWidth = 20 + textView.getMeasuredWidth();
                }
                // 设置 Tab 的宽度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                layoutParams.width = idealWidth;
                layoutParams.leftMargin = pdLeftAndRight;
                layoutParams.rightMargin = pdLeftAndRight;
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

    private TextView titleView;
    private TextView authorName;
    private TextView authorTag;
    private ImageView forwardIcon;
    private ImageView authorPortrait;
    private TextView releaseTimeView;
    private TextView editTimeView;
    private TextView descView;
    private RecyclerView catalogRecycler;
    private RecyclerView lawyerRecycler;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private LinearLayout infoLayout;
    /**
     * Looks up views only. It must run after setContentView and before the response arrives, since
     * onSuccess writes through these fields.
     */
    private void initView() {
        titleView = findViewById(R.id.topic_tv_title);
        infoLayout = findViewById(R.id.topic_ll_info);
        authorPortrait = findViewById(R.id.topic_iv_portrait);
        authorName = findViewById(R.id.topic_tv_lawyer_name);
        authorTag = findViewById(R.id.topic_tv_lawyer_tag);
        forwardIcon = findViewById(R.id.topic_iv_forward);
        releaseTimeView = findViewById(R.id.topic_tv_time_release);
        editTimeView = findViewById(R.id.topic_tv_time_edit);
        descView = findViewById(R.id.topic_tv_desc);
        catalogRecycler = findViewById(R.id.topic_rv_catalog);
        tabLayout = findViewById(R.id.topic_tl_tab);
        viewPager = findViewById(R.id.topic_vp_content);
    }

    /**
     * Its public (View) signature is the form an android:onClick attribute requires; it only
     * delegates to onBackPressed.
     */
    public void onClickBack(View view) {
        onBackPressed();
    }
}
