/*
 * Builds two CollectListFragment pages, one per collection type, and hands them with their titles
 * to a pager. It then ties the tab bar to that pager so tabs and pages stay in step.
 */
package cn.dorredor.lawpa.ui.user.my;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.fragment.CollectListFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: the collected Q&A and the collected articles, one tab each.
 */
public class CollectListActivity extends BaseActivity {

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_collect_list);
        setTitleText("我的收藏");
        List<Fragment> fragments = new ArrayList<>();
        // The fragment order must match the titles array: index 0 is shown as 问答 and index 1 as
        // 文章.
        fragments.add(CollectListFragment.newInstance(CollectListFragment.TYPE_MY_COLLECT));
        fragments.add(CollectListFragment.newInstance(CollectListFragment.TYPE_ARTICLE_COLLECT));
        ViewPager viewPager = findViewById(R.id.collect_vp_content);
        viewPager.setAdapter(new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                new String[]{"问答", "文章"}));
        ((TabLayout) findViewById(R.id.collect_tl_tab)).setupWithViewPager(viewPager);
    }
}
