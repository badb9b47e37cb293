/*
 * Builds a discussion screen: a four-column grid of case types loaded by a "casetypeList" request,
 * release and search buttons, and two HelpListFragment tabs in a ViewPager linked to a TabLayout.
 * onAttach requires the host to be MainUserActivity. onCreate reads optional uid and position
 * arguments and styles the status bar. onCreateView inflates the layout and runs initView. The
 * status bar styling is applied again whenever the fragment is shown or hidden. setCurrentPage
 * switches tabs, but only after the view exists.
 */
package cn.dorredor.lawpa.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.home.service.AdviceByCaseBean;
import cn.dorredor.lawpa.abarrange.model.home.service.CaseTypeBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.ui.discuss.DiscussReleaseActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussSearchActivity;
import cn.dorredor.lawpa.ui.discuss.fragment.HelpListFragment;
import cn.dorredor.lawpa.view.MyViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.zhouyou.http.EasyHttp;

import lib.image.loader.app.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DiscussFragment extends Fragment implements View.OnClickListener {

    /**
     * 发布求助
     */
    private LinearLayout releaseButton;
    /**
     * 搜索入口
     */
    private LinearLayout searchButton;

    /**
     * 最新、热门分类
     */
    private TabLayout tabLayout;
    /**
     * 最新、热门内容
     */
    private MyViewPager viewPager;
    /**
     * 最新 热门 TAB
     */
    private TitleFragmentPagerAdapter pagerAdapter;
    /**
     * fragment 管理器
     */
    private FragmentManager fragmentManager;
    /**
     * 默认显示的页
     */
    private int currentPosition;

    private String uid;

    private void initView(View view) {

        //案件类型部分的数据
        RecyclerView recyclerView = view.findViewById(R.id.service_rv_case);
        // Four cells per row; the adapter is attached only once the request succeeds.
        GridLayoutManager layoutManager_case = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager_case);

        //默认的服务类型分类
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .setModule("App")
                        .setController("system")
                        .setAction("casetypeList").build())
                .execute(new ResultCallback<AdviceByCaseBean>() {
                    @Override
                    public void onSuccess(AdviceByCaseBean value) {
                        // Each success installs a new adapter over the returned case types, and
                        // each cell shows that type's icon and name.
                        recyclerView.setAdapter(new CommonAdapter<CaseTypeBean>(getActivity(), R.layout.lb_it_service_advice_by_case_case, value.getCasetypes()) {

                            @Override
                            protected void convert(ViewHolder holder, CaseTypeBean _caseType, int position) {
                                ImageView iconImage = holder.getView(R.id.service_iv_icon);
                                ImageLoader.getInstance().displayImage(iconImage, _caseType.getIcon());

                                holder.setText(R.id.service_tv_name, _caseType.getName());

                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tapped CaseTypeBean travels as the route payload, so
                                        // the special-list screen gets the whole item rather than
                                        // just an id.
                                        RouterUtils.navigate("/lawpa/SpecialListActivity", _caseType);
                                    }
                                });
                            }
                        });
                    }
                });

        //头部的tabLayout
        AppBarLayout appBarLayout = view.findViewById(R.id.discuss_appbar);

        releaseButton = view.findViewById(R.id.discuss_ll_release);
        releaseButton.setOnClickListener(this);
        searchButton = view.findViewById(R.id.discuss_ll_search);
        searchButton.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.discuss_tl_tab);
        viewPager = view.findViewById(R.id.discuss_vp_content);

        List<Fragment> sList = new ArrayList<>();
        // Both pages share the same AppBarLayout and differ only in their first argument; their
        // order must match the order of the two title strings below.
        sList.add(HelpListFragment.newInstanceWithAppBar(1, 0, appBarLayout));
        sList.add(HelpListFragment.newInstanceWithAppBar(2, 0, appBarLayout));

        // The nested tab pages are managed by this fragment's child manager, so they follow
        // this fragment's view lifecycle.
        pagerAdapter = new TitleFragmentPagerAdapter(getChildFragmentManager(), sList, new String[]{"\u6700\u65b0", "\u70ed\u95e8"});
        viewPager.setAdapter(pagerAdapter);

        // With two pages, an off-screen limit of 1 keeps both tab fragments alive while either one
        // is shown.
        viewPager.setOffscreenPageLimit(1);
        // currentPosition is 0 unless the arguments gave a position, and it is set before
        // setupWithViewPager so the selected tab follows the pager.
        viewPager.setCurrentItem(currentPosition);
        tabLayout.setupWithViewPager(viewPager);
        // Posting delays the width change until after setupWithViewPager has added the tab views
        // to the strip.
        tabLayout.post(() -> {
            //反射修改属性，让每个tab平分宽度
            Field field = null;
            try {
                // getDeclaredField searches only the runtime class itself. If "slidingTabIndicator" isn't
                // found there, the exception is caught and the tabs keep their default widths.
                field = tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                field.setAccessible(true);
                LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    tabView.setPadding(0, 0, 0, 0);
                    // Zero width with weight 1 splits the strip evenly; with two tabs, each takes
                    // half of it.
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    mParams.setMargins(0, 0, 0, 0);
                    tabView.setLayoutParams(mParams);
                    tabView.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not MainUserActivity.
        fragmentManager = ((MainUserActivity) context).getSupportFragmentManager();
    }

    public static DiscussFragment newInstance() {
        return new DiscussFragment();
    }

    /**
     * Without these arguments (newInstance), uid stays null and the first tab is shown.
     */
    public static DiscussFragment newInstanceWithArgs(String uid, int position) {
        DiscussFragment fragment = new DiscussFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discuss_ll_release:
                startActivity(new Intent(getActivity(), DiscussReleaseActivity.class));
                break;
            case R.id.discuss_ll_search:
                startActivity(new Intent(getActivity(), DiscussSearchActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, so the null check covers newInstance, which sets none.
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("uid");
            currentPosition = args.getInt("position");
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.background_gray_ed)
                .init();   //设置状态栏样式
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_fr_discuss_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches apply the same styling, so any change in visibility resets the status bar
        // to dark font on the gray background.
        if (!hidden) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_ed)
                    .init();   //设置状态栏样式
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_ed)
                    .init();   //设置状态栏样式
        }
    }

    /**
     * viewPager is assigned only in initView, so calling this before onCreateView throws
     * NullPointerException; currentPage must be 0 or 1 for the two tabs.
     */
    public void setCurrentPage(int currentPage) {

        viewPager.setCurrentItem(currentPage);
    }
}
