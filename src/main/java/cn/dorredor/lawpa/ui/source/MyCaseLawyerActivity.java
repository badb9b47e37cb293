/*
 * Shows two SourceCaseMyFragment pages in a ViewPager linked to a TabLayout. Page 0 is built with
 * argument 1 and titled "我查看的案源", page 1 with argument 0 and titled "我发布的案源". initContent binds
 * tabLayout and viewPager before initView uses them. After the tabs are built, a posted task
 * reaches TabLayout's private tab strip by reflection and makes the tabs equal-width with wide
 * side margins.
 */
package cn.dorredor.lawpa.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.source.fragment.SourceCaseMyFragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的案源页面（律师）
 */
public class MyCaseLawyerActivity extends BaseActivity {
    private Context context = this;
    private ViewPager viewPager;
    private TabLayout tabLayout = null;

    private void initView() {
        // The fragment order must match the title array passed to the adapter. Titles are paired
        // with fragments by index, so swapping one list without the other mislabels the pages.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SourceCaseMyFragment.newInstance(1));
        fragments.add(SourceCaseMyFragment.newInstance(0));

        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                new String[]{"我查看的案源", "我发布的案源"});
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page and takes the titles from the
        // adapter. The posted task below therefore finds two tab views.
        tabLayout.setupWithViewPager(viewPager);

        // Posted so the tab views exist before being resized. The private field slidingTabIndicator is read
        // by reflection. If that field is absent, the exception is swallowed and the tabs keep
        // their default layout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mTabStrip = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    mTabStrip.setAccessible(true);
                    LinearLayout mTabsLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);
                    for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                        View tabView = mTabsLinearLayout.getChildAt(i);
                        tabView.setPadding(0, 0, 0, 0);
                        // A width of 0 with weight 1 splits the strip evenly among the tabs.
                        // setMargins takes pixels, so the 100 on each side does not scale with
                        // screen density.
                        LinearLayout.LayoutParams params = new LinearLayout
                                .LayoutParams(0,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(100, 0, 100, 0);
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_tab_layout);
        setTitleText(R.string.activity_my_case_source);

        tabLayout = findViewById(R.id.layout_tl_tab);
        viewPager = findViewById(R.id.layout_vp_content);

        initView();
    }

    // ============================== 生命周期 ==============================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }
}
