/*
 * Drives a home screen with a collapsing header, service lists and a lawyer list, and tracks the
 * user's area as a location label. onCreate creates the HomePresenter. onCreateView then binds the
 * views, starts the presenter's loading and restores the saved area. It also fetches the area
 * tree. The presenter fills the screen through the HomeView callbacks (showHomePages,
 * showTopBanner, showServiceGrid, showRecommendList). A coordinate from either the area picker or
 * an AMap location fix goes through requestRegion, which turns it into province, city and district
 * data held in userBean and shown in the header. The status bar colour follows the app bar's
 * collapse state, which is kept in appBarState.
 */
package cn.dorredor.lawpa.abarrange.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.areas.LocationBean;
import cn.dorredor.lawpa.abarrange.model.common.CommonApiResult;
import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.home.NavBean;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.model.user.UserBean;
import cn.dorredor.lawpa.abarrange.view.adapter.HomePageAdapter;
import cn.dorredor.lawpa.abarrange.view.home.contract.HomeView;
import cn.dorredor.lawpa.abarrange.view.home.presenter.HomePresenter;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.base.listener.AppBarOffsetListener;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.view.LoadingDialog;
import cn.dorredor.lawpa.view.AreaPickerPopup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.yanzhenjie.permission.PermissionListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import lib.image.loader.app.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends ImmersionFragment implements HomeView {

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout headerLayout;
    private LinearLayout locationLayout;
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    private ImageView topBackground;
    private TextView locationText;
    private TextView copywritingText;
    private RecyclerView hotServiceList;
    private RecyclerView recommendList;
    private RecyclerView serviceBarList;
    private RecyclerView lawyerList;
    private Toolbar toolbar;
    private RelativeLayout titleBar;
    private HomePresenter presenter;
    private HomePageAdapter adapter;
    /**
     * Area tree parsed by loadAreas; it stays null until that request succeeds, and the picker
     * cannot be built before then.
     */
    private JSONObject areasJson;
    /**
     * Starts as IDLE, so onVisible applies the expanded style until the app bar reports a state.
     */
    private AppBarOffsetListener.AppBarState appBarState = AppBarOffsetListener.AppBarState.IDLE;
    private UserBean userBean;
    /**
     * Area id handed to the picker as its starting selection; it holds the county id, or the
     * province id when the county id is "0".
     */
    private String currentAreaId = "0";

    /**
     * Built lazily on the first location tap that finds areasJson loaded, then reused for every
     * later tap.
     */
    private AreaPickerPopup locationPicker = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Created with the no-argument constructor, so messages run on the thread that creates the
     * fragment, which is where the views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0: 首次打开地区选择弹窗(需要地区数据已加载)
            if (0 == msg.what) {
                // Only the first build happens here; once the popup exists, the click listener in
                // bindViews toggles it directly. If areasJson is still null the message is
                // dropped, so the tap has no visible effect.
                if (locationPicker == null) {
                    if (areasJson != null) {
                        locationPicker = new AreaPickerPopup(getActivity(), areasJson, currentAreaId, new AreaPickerPopup.OnAreaSelectListener() {

                            @Override
                            public void onChildSelected(JSONObject object) {
                                try {
                                    // The chosen area's own lng/lat are sent as a "lng,lat"
                                    // string, the same shape the AMap path builds. A missing key
                                    // raises JSONException, which is only printed, so no lookup
                                    // happens.
                                    String longitude = object.getString("lng");
                                    String latitude = object.getString("lat");
                                    // refresh is true here, so after the lookup the lawyer section
                                    // of the adapter is cleared and redrawn for the new area.
                                    requestRegion(longitude + "," + latitude, true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onParentSelected(JSONObject object) {
                            }
                        });
                        locationPicker.showPopupWindow();
                    }
                }
            }
        }
    };


    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // An error code of 0 marks a successful fix; failed fixes are ignored with no
                // message to the user.
                if (location.getErrorCode() == 0) {
                    String longitude = String.valueOf(location.getLongitude());
                    String latitude = String.valueOf(location.getLatitude());
                    // refresh is false, so an automatic fix updates the label and area data but
                    // leaves the lawyer list as it is.
                    requestRegion(longitude + "," + latitude, false);
                }
            }
        }
    };

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            //同意申请权限的回调
            if (requestCode == 200) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            //拒绝申请权限的回调
        }
    };

    /**
     * Builds the AMap options for startLocation: a single high-accuracy fix
     * (setOnceLocation(true)) with address data, a 30000 ms network timeout, Wi-Fi scanning and
     * the location cache enabled.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // setLocationProtocol is a static call, so the HTTP protocol applies to every AMap client
        // in the process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * Reads the stored user. The label is only shown when neither coordinate is the literal string
     * "null". The area id is computed either way.
     */
    private void restoreUserArea() {
        userBean = UserManager.getInstance().getUser();
        if (null != userBean) {
            if (!userBean.getLng().equals("null") && !userBean.getLat().equals("null")) {
                showLocationText(userBean);
            }
            currentAreaId = userBean.getCountyid();
            // Example: countyid "0" with provinceid "X" leaves currentAreaId as "X"; any other
            // countyid is used as it is.
            if (currentAreaId.trim().equals("0")) {
                currentAreaId = userBean.getProvinceid();
            }
        }

    }

    /**
     * 初始化沉浸式状态栏
     *
     * @param idle true 为顶部完全折叠时的样式,false 为展开或滑动中的样式
     */
    private void setStatusBarStyle(boolean idle) {
        if (idle) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.background_gray_62)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .init();
        }
    }

    /**
     * 监听主页顶部滑动状态
     */
    private void setupAppBarListener() {
        // AppBarOffsetListener reports one of three states. Expanded and in-between both hide the
        // toolbar and use the black bar style, while only the collapsed state shows the toolbar
        // and the gray style.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Stored so that onVisible() can reapply the style for the last known state.
                appBarState = state;
                if (state == AppBarState.EXPANDED) {
                    // 完全展开
                    toolbar.setVisibility(View.GONE);
                    setStatusBarStyle(false);
                } else if (state == AppBarState.COLLAPSED) {
                    //完全折叠
                    toolbar.setVisibility(View.VISIBLE);
                    setStatusBarStyle(true);
                } else {
                    //中间过度
                    toolbar.setVisibility(View.GONE);
                    setStatusBarStyle(false);
                }

            }

        });
    }


    private void loadAreas() {

        // Cached under the key "get_areas", the same key that onSuccess removes when parsing
        // fails. A bad response therefore is not kept for the next call.
        EasyHttp.get("?")
                .params(new RequestBuilder().setModule("App").setController("system").setAction("getAreas").build())
                .cacheMode(CacheMode.FIRSTREMOTE)
                .cacheTime(-1L)
                .cacheKey("get_areas")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failure leaves areasJson null, so later location taps cannot build the
                        // picker until a later load succeeds.
                        ToastUtil.show(getActivity(), e.getMessage());
                    }

                    @Override
                    public void onSuccess(String s) {
                        // RegionParser returns null when the response cannot be parsed; that null
                        // is the only signal used for the failure branch.
                        areasJson = RegionParser.parseResultData(s);
                        if (areasJson == null) {
                            // 解析失败时清除缓存,下次重新请求
                            EasyHttp.removeCache("get_areas");
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    //绑定控件
    private void bindViews(View view) {
        // Must run before setupAppBarListener and restoreUserArea, since both use views assigned
        // here.
        coordinatorLayout = view.findViewById(R.id.home_cl_layout);
        appBarLayout = view.findViewById(R.id.home_abl_layout);
        collapsingToolbar = view.findViewById(R.id.home_ctl_layout);
        topBackground = view.findViewById(R.id.home_iv_top_bg);
        locationLayout = view.findViewById(R.id.home_ll_location);
        locationText = view.findViewById(R.id.home_tv_location);
        copywritingText = view.findViewById(R.id.home_tv_copywriting);
        searchLayout = view.findViewById(R.id.bar_ll_search);
        hotServiceList = view.findViewById(R.id.home_rv_service_hot);
        recommendList = view.findViewById(R.id.home_rv_service_recommend);
        toolbar = view.findViewById(R.id.home_tb_toolbar);
        titleBar = view.findViewById(R.id.home_rl_titlebar);
        serviceBarList = view.findViewById(R.id.home_rv_service_bar);
        searchIcon = view.findViewById(R.id.home_iv_search);
        lawyerList = view.findViewById(R.id.lawyer_rv_layout);
        // The lawyer list gets its vertical layout here; its adapter is only attached later, in
        // showHomePages.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lawyerList.setLayoutManager(layoutManager);

        // Toggles an existing picker. Without one, message 0 asks the handler to build it, which
        // only succeeds once areasJson is loaded.
        locationLayout.setOnClickListener(v -> {
            if (locationPicker != null) {
                if (locationPicker.isShowing()) {
                    locationPicker.dismiss();
                } else {
                    locationPicker.showPopupWindow();
                }
            } else {
                handler.sendEmptyMessage(0);
            }
        });

        // The search bar and the search icon open the same screen.
        searchLayout.setOnClickListener((v) -> {
            RouterUtils.navigate("/lawpa/ArticleSearchActivity");
        });

        searchIcon.setOnClickListener((v) -> {
            RouterUtils.navigate("/lawpa/ArticleSearchActivity");
        });
    }

    /**
     * The prefixes are tested in order on the province id, which must be non-null. Example:
     * "110..." shows the county name, "710..." shows the province name and anything else shows the
     * city name.
     */
    private void showLocationText(UserBean userBean) {
        String provinceId = userBean.getProvinceid();
        // 直辖市及港澳显示区县,710 开头显示省名,其余显示城市名
        if (provinceId.startsWith("110") || provinceId.startsWith("120")
                || provinceId.startsWith("310") || provinceId.startsWith("500")
                || provinceId.startsWith("810") || provinceId.startsWith("820")) {
            locationText.setText(userBean.getCountyname());
        } else if (provinceId.startsWith("710")) {
            locationText.setText(userBean.getProvincename());
        } else {
            locationText.setText(userBean.getCityname());
        }
    }

    /**
     * A new client is created on every call; the listener receives the result and passes it to
     * requestRegion.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(getActivity());

        locationOption = createLocationOption();
        // 设置定位监听
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * coordinate is "longitude,latitude", for example longitude 116.4 and latitude 39.9 give
     * "116.4,39.9". refresh decides whether the lawyer section is reset after the label changes.
     */
    private void requestRegion(final String coordinate, boolean refresh) {

        EasyHttp.post("?m=App&c=m=app&c=Map&a=getRegion")
                .params(new RequestBuilder().put("coordinate",
                        coordinate)
                        .buildBody())
                .execute(new CallBackProxy<CommonApiResult<LocationBean>, LocationBean>(new ProgressDialogCallBack<LocationBean>(createRegionDialogProvider(), true, true) {
            @Override
            public void onError(ApiException e) {
                // super.onError runs first so the progress dialog from ProgressDialogCallBack is
                // handled before the toast.
                super.onError(e);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(LocationBean location) {
                // The province, city and district objects are read without null checks, so the
                // response is expected to contain all three.
                String province = location.getProvince_data().getName();
                String city = location.getCity_data().getName();
                String district = location.getDistrict_data().getName();
                String provinceId = location.getProvince_data().getId();
                String cityId = location.getCity_data().getId();
                String disId = location.getDistrict_data().getId();
                // Without a stored user, a new bean is built and currentAreaId is recomputed with
                // the same county-then-province rule as restoreUserArea. This bean is not saved
                // through UserManager.
                if (userBean == null) {
                    userBean = new UserBean();
                    userBean.setProvincename(province);
                    userBean.setProvinceid(provinceId);
                    userBean.setCityname(city);
                    userBean.setCityid(cityId);
                    userBean.setCountyname(district);
                    userBean.setCountyid(disId);
                    currentAreaId = userBean.getCountyid();
                    if (currentAreaId.trim().equals("0")) {
                        currentAreaId = userBean.getProvinceid();
                    }
                } else {
                    userBean.setProvincename(province);
                    userBean.setProvinceid(provinceId);
                    userBean.setCityname(city);
                    userBean.setCityid(cityId);
                    userBean.setCountyname(district);
                    userBean.setCountyid(disId);
                    UserManager.getInstance().saveUser(userBean);
                }
                showLocationText(userBean);
                if (refresh && adapter != null) {
                    adapter.clearLawyers();
                    // Index 4 is taken as the lawyer section of HomePageAdapter. Reordering the
                    // adapter's sections means changing this index. Skipped until showHomePages has
                    // created the adapter.
                    adapter.notifyItemChanged(4);
                }

            }
        }) {
            // 匿名子类用于保留泛型类型,供响应解析使用
        });
    }


    /**
     * Supplies ProgressDialogCallBack with a loading dialog built from the current activity.
     */
    protected IProgressDialog createRegionDialogProvider() {
        return new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                return LoadingDialog.createLoadingDialog(getActivity());
            }
        };
    }

    @Override
    public void initImmersionBar() {
        // Starts with the expanded-state style, matching the initial IDLE appBarState.
        setStatusBarStyle(false);
    }

    @Override
    public void showHomePages(List<IHomeModel> models) {
        // The first call creates the adapter and attaches it to lawyerList, and later calls append
        // through addData. requestRegion depends on adapter becoming non-null here.
        if (adapter == null) {
            adapter = new HomePageAdapter(getContext(), models);
            lawyerList.setAdapter(adapter);
        } else {
            adapter.addData(models);
        }
    }

    @Override
    public void showTopBanner(NavBean b) {
        copywritingText.setText(b.getName());
        ImageLoader.getInstance()
                .displayImage(topBackground, b.getUrl());
    }


    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (appBarState == AppBarOffsetListener.AppBarState.COLLAPSED) {
            setStatusBarStyle(true);
        } else {
            setStatusBarStyle(false);
        }
    }

    /**
     * The same list feeds two views: a three-column grid with name, description and optional tag,
     * and a horizontal row of icons only. Both send "ajdl" items to CaseAgencyActivity and all
     * others to AdviceWriteActivity.
     */
    @Override
    public void showServiceGrid(List<HomeServiceBean> s) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        hotServiceList.setLayoutManager(manager);

        hotServiceList.setAdapter(new CommonAdapter<HomeServiceBean>(getContext(), R.layout.lb_it_home_v2_service_base, s) {
            @Override
            protected void convert(ViewHolder holder, HomeServiceBean s, int position) {
                ImageView imageView = holder.getView(R.id.home_iv_icon);
                ImageLoader.getInstance()
                        .displayImage(imageView, s.getUrl());
                holder.setText(R.id.home_tv_name, s.getName());
                holder.setText(R.id.home_tv_desc, s.getParams());
                TextView hot = holder.getView(R.id.home_tv_hot);
                String extend = s.getExtend();
                // An empty extend string hides the tag. Setting visibility in both branches
                // matters because recycled rows keep the previous item's state. A null extend
                // would throw here.
                if (extend.equals("")) {
                    hot.setVisibility(View.GONE);
                } else {
                    hot.setText(extend);
                    hot.setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener((v) -> {
                    if (s.getCode().equals("ajdl")) {
                        RouterUtils.navigateWithBean("/lawpa/CaseAgencyActivity", s);
                    } else {
                        RouterUtils.navigateWithBean("/lawpa/AdviceWriteActivity", s);
                    }

                });
            }
        });


        // A second layout manager is needed because a LayoutManager can belong to only one
        // RecyclerView.
        LinearLayoutManager managerV2 = new LinearLayoutManager(getContext());
        managerV2.setOrientation(LinearLayoutManager.HORIZONTAL);
        serviceBarList.setLayoutManager(managerV2);
        serviceBarList.setAdapter(new CommonAdapter<HomeServiceBean>(getContext(), R.layout.lb_it_v2_img_icon, s) {
            @Override
            protected void convert(ViewHolder holder, HomeServiceBean s, int position) {
                ImageView icon = holder.getView(R.id.img_iv_icon);
                ImageLoader.getInstance()
                        .displayImage(icon, s.getUrl());
                holder.itemView.setOnClickListener((v) -> {
                    if (s.getCode().equals("ajdl")) {
                        RouterUtils.navigateWithBean("/lawpa/CaseAgencyActivity", s);
                    } else {
                        RouterUtils.navigateWithBean("/lawpa/AdviceWriteActivity", s);
                    }
                });
            }
        });
    }

    @Override
    public void showRecommendList(List<HomeServiceBean> s) {
        // Four-column grid. "htmb" items open ContractListActivity directly with an activity_from
        // extra of 14, and every other code routes to ServiceDescActivity with the bean.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recommendList.setLayoutManager(manager);
        recommendList.setAdapter(new CommonAdapter<HomeServiceBean>(getContext(), R.layout.lb_it_home_v2_service_upgrade, s) {
            @Override
            protected void convert(ViewHolder holder, HomeServiceBean s, int position) {
                ImageView icon = holder.getView(R.id.service_iv_icon);
                ImageLoader.getInstance()
                        .displayImage(icon, s.getUrl());
                holder.setText(R.id.service_tv_name, s.getName());
                holder.itemView.setOnClickListener(v -> {
                    if (s.getCode().equals("htmb")) {
                        Intent intent = new Intent(getActivity(), ContractListActivity.class);
                        intent.putExtra("activity_from", 14);
                        startActivity(intent);
                    } else
                        RouterUtils.navigateWithBean("/lawpa/ServiceDescActivity", s);
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the black status bar before any view exists. The presenter is created here so
        // that onCreateView can call loadData on it.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();

        presenter = new HomePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_fr_homepage, container, false);
        // The order matters: views are bound first, then the app bar listener, then data loads.
        // restoreUserArea needs locationText, and loadAreas fills areasJson for later picker taps.
        bindViews(view);
        setupAppBarListener();
        presenter.loadData();
        restoreUserArea();
        loadAreas();
        return view;
    }

}
