/*
 * Drives the home tab: a paged list of free advice with two empty placeholder rows on top, and a
 * location row whose label follows the current region. Creating the view loads the area table and
 * logs in by saved token. Login either returns coordinates, which go to getRegion, or starts a
 * permission request followed by one AMap location fix, which also goes to getRegion. The handler
 * builds the area picker once area data exists and works out parentId from countyId. Advice loads
 * 20 per page; pageNum is shared by refresh, load-more and the rollback on failure.
 */
package cn.dorredor.lawpa.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.HomeAdapter;
import cn.dorredor.lawpa.callback.ActionCallback;
import cn.dorredor.lawpa.callback.DismissCallback;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.home.AdviceFreeDetailActivity;
import cn.dorredor.lawpa.view.AreaPickerPopup;

import razerdp.basepopup.BasePopupWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, DismissCallback {

    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView dropdownIcon;
    private SmartRefreshLayout refreshLayout; //刷新控件
    private ListView adviceListView; //免费建议列表
    private HomeAdapter adapter; //列表适配器
    /**
     * Index into items of the row that was opened. It counts the two placeholders, so the first
     * advice is index 2.
     */
    private int clickedPosition; //点击的条目

    private AMapLocationClient locationClient = null; //声明AMapLocationClient类对象
    private AMapLocationClientOption locationOption = null; //声明AMapLocationClientOption对象获取定位参数

    private AreaPickerPopup areaPopup = null; //地区选择框弹窗
    /**
     * Area table keyed by area id, where each entry carries a "pid". It stays null until getAreas
     * succeeds, and the popup is not built before then.
     */
    private JSONObject areaData; //地区数据
    private String province = ""; //省份
    private String city = ""; //城市
    /**
     * The "pid" of countyId's area. It keeps its previous value for the four municipalities
     * checked in handler case 1.
     */
    private String parentId = ""; //父地区ID
    /**
     * Key into areaData and the popup's preselected area. It is "0" until login or the first
     * location fix sets it.
     */
    private String countyId = "0"; //当前地区ID

    /**
     * Only the first successful fix sets countyId, province and city. Later fixes only resend
     * coordinates to getRegion.
     */
    private boolean firstLocate = true;
    /**
     * Last page requested. Refresh resets it to 1, and load-more raises it before its request.
     */
    private int pageNum = 1; //加载页数

    /**
     * List shared with the adapter. The first two entries are empty placeholder objects, so advice
     * starts at index 2.
     */
    private List<JSONObject> items = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 builds and shows the area popup; what 1 resolves parentId after area data
            // arrives.
            switch (msg.what) {
                case 0:
                    // The popup is built only once, after the area data has arrived. Later clicks
                    // on the location row toggle it in onClick.
                    if (areaPopup == null && areaData != null) {
                        areaPopup = new AreaPickerPopup(getActivity(), areaData, countyId, new AreaPickerPopup.OnAreaSelectListener() {
                            @Override
                            public void onParentSelected(JSONObject area) {

                            }

                            @Override
                            public void onChildSelected(JSONObject area) {
                                try {
                                    // Stores the current parentId, which case 1 derived from
                                    // countyId, not from the area just picked.
                                    UserSession.setToken(parentId);
                                    city = area.getString("name");
                                    UserSession.setRealName(city);
                                    locationText.setText(city);
                                    String lng = area.getString("lng");
                                    String lat = area.getString("lat");
                                    // Coordinates are sent as "lng,lat", e.g. "116.4,39.9".
                                    String coordinate = lng + "," + lat;
                                    // The getRegion reply may overwrite the city and label set
                                    // just above.
                                    fetchRegion(coordinate);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        areaPopup.showPopupWindow(locationLayout);
                        // The arrow points up while the popup is open and is set back to down by
                        // the dismiss listener.
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                        areaPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropdown);
                            }
                        });
                    }
                    break;
                case 1:
                    try {
                        // For these four municipalities the lookup is skipped and parentId keeps
                        // its previous value.
                        if (!province.equals("北京市") && !province.equals("上海市") && !province.equals("天津市")
                                && !province.equals("重庆市")) {
                            // Throws if countyId is not a key, e.g. "0" before login. The
                            // exception is printed and parentId is left as it was.
                            JSONObject parentObj = areaData.getJSONObject(countyId);
                            parentId = parentObj.getString("pid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the lookup failed, so it may store the older or empty
                    // parentId.
                    UserSession.setToken(parentId);
                    break;
                default:
                    break;
            }
        }
    };

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only request code 200, used by autoLogin, starts locating. Denial does nothing, so
            // the label keeps its current text.
            if (requestCode == 200) {
                startLocation(); //权限都授予了，就开始定位
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    // Each successful fix saves its city under the "location" preference.
                    PrefsUtil.put(getActivity(), "location", location.getCity());

                    // Every successful fix sends its coordinates to getRegion, not only the first.
                    String coordinate = location.getLongitude() + "," + location.getLatitude(); //当前坐标
                    fetchRegion(coordinate);

                    sb.append("定位时间: " + TimeFormatter.format(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");

                    if (firstLocate) {
                        // The fix's area code becomes countyId, the key used for areaData lookups.
                        countyId = location.getAdCode();
                        province = location.getProvince(); //定位到的省份
                        city = location.getCity(); //定位到的城市
                        UserSession.setRealName(city);
                        locationText.setText(city);
                        firstLocate = false;
                    }
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");

                    // On a failed fix, or no location at all, the label falls back to the
                    // nationwide text.
                    locationText.setText("全国");
                }
                sb.append("回调时间: " + TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
            } else {
                locationText.setText("全国");
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning from the detail screen reloads from the first page with type 2. That replaces
        // the list after the two placeholders.
        AdviceFreeDetailActivity.setBackListener(new ActionCallback() {
            @Override
            public void onAction() {
                pageNum = 1;
                loadAdvice(2, pageNum);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_u_fr_home, container, false);
        initViews(view);
        loadAreas();

        // Registers for onDismiss from the main user activity, which refreshes the list.
        MainUserActivity.setSharedListener(this);
        autoLogin(); //自动登录

        return view;
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Uses the saved token, or "" when none has been saved.
        String token = (String) PrefsUtil.get(getActivity(), "token", "");
        Map<String, Object> params = new HashMap<>();
        params.put("usertoken", token);
        ApiClient.request(getActivity(), "loginByToken", params, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    countyId = result.getString("countyid");
                    String lng = result.getString("lng");
                    String lat = result.getString("lat");
                    // org.json returns the text "null" for a JSON null, so a missing coordinate on
                    // the server takes the locating branch.
                    if (lng.equals("null") || lat.equals("null")) { //坐标为null时，进行定位
                        // Request code 200 is the one permissionCallback checks before starting
                        // location.
                        AndPermission.with(getActivity()).requestCode(200).permission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                .callback(permissionCallback).start();
                    } else {
                        String coordinate = lng + "," + lat; //当前坐标
                        fetchRegion(coordinate);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject errorResult) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    private void initViews(View view) {
        locationLayout = view.findViewById(R.id.home_ll_location);
        locationText = view.findViewById(R.id.home_tv_location);
        dropdownIcon = view.findViewById(R.id.home_iv_dropdown);
        refreshLayout = view.findViewById(R.id.home_srl_Layout);
        adviceListView = view.findViewById(R.id.home_lv_advice);

        // Clicks on the location row go to onClick, which shows or hides the area popup.
        locationLayout.setOnClickListener(this);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadAdvice(2, pageNum);
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page number advances before the request and is rolled back if the
                // request fails.
                pageNum += 1;
                loadAdvice(3, pageNum);
            }
        });

        //列表头部的两个占位条目
        items.add(new JSONObject());
        items.add(new JSONObject());
        adapter = new HomeAdapter(getActivity(), items);
        adviceListView.setAdapter(adapter);

        // The first page is loaded as type 3, which appends after the placeholders without
        // clearing. It also runs the end-of-list check, and since pageNum is 1, a failure rolls
        // nothing back.
        loadAdvice(3, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK updates a row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // ListView only has child views for visible rows, so the child index is the position
            // minus the first visible one, e.g. 7 - 5 = 2.
            int firstItemPosition = adviceListView.getFirstVisiblePosition();
            // Rows scrolled above the screen are skipped. For a row below it, getChildAt returns
            // null, and the resulting exception is caught below.
            if (clickedPosition - firstItemPosition >= 0) {
                try {
                    View convertView = adviceListView.getChildAt(clickedPosition - firstItemPosition);
                    TextView numberText = convertView.findViewById(R.id.advice_tv_number);
                    TextView stateText = convertView.findViewById(R.id.advice_tv_state);
                    TextView timeText = convertView.findViewById(R.id.advice_tv_time);

                    // The returned advice arrives as a JSON string in "adviceDetail".
                    String detail = data.getStringExtra("adviceDetail");
                    JSONObject result = new JSONObject(detail);
                    numberText.setText(result.getString("reply_count") + getActivity().getResources().getString(R.string.home_reply));
                    // "ct" is parsed as a long timestamp before formatting.
                    timeText.setText(TimeFormatter.format(Long.parseLong(result.getString("ct"))));

                    // A nonzero selected scheme id shows the red adopted badge; zero hides the
                    // badge.
                    if (result.getInt("bid_selectschemeid") != 0) { //采纳
                        stateText.setText(R.string.home_adopt);
                        stateText.setTextColor(getActivity().getResources().getColor(R.color.font_red_c1));
                        stateText.setBackgroundResource(R.mipmap.lb_home_bg_frame_red);
                        stateText.setVisibility(View.VISIBLE);
                    } else {
                        stateText.setVisibility(View.GONE);
                    }

                    // Replacing the list entry keeps the change when the row is recycled or the
                    // list is redrawn.
                    items.set(clickedPosition, result);
                    adapter.setAdviceList(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 免费建议列表
     *
     * @param type 类型，1 重新设置适配器，2 刷新，3 上拉加载
     */
    private void loadAdvice(final int type, final int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("is_hide", 1);
        params.put("is_touid", 1);
        params.put("pageNum", pageNum);
        // With 20 per page, page n covers advice 20(n-1)+1 to 20n.
        params.put("pageSize", 20);
        ApiClient.request(getActivity(), "quickList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    // This local list shadows the field; HomeFragment.this.items is the list the
                    // adapter shows.
                    List<JSONObject> items = RecordParser.getPayAdvicesWithInfo(result);
                    // Type 1 appends two more placeholders without clearing and then sets a new
                    // adapter.
                    if (type == 1) {
                        HomeFragment.this.items.add(new JSONObject());
                        HomeFragment.this.items.add(new JSONObject());
                        HomeFragment.this.items.addAll(items);
                        adapter = new HomeAdapter(getActivity(), HomeFragment.this.items);
                        adviceListView.setAdapter(adapter);
                    } else if (type == 2) {
                        // A refresh rebuilds the list as two placeholders plus page 1.
                        HomeFragment.this.items.clear();
                        HomeFragment.this.items.add(new JSONObject());
                        HomeFragment.this.items.add(new JSONObject());
                        HomeFragment.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(0);
                        // Load-more is re-enabled because an earlier end-of-list check may have
                        // turned it off.
                        refreshLayout.setEnableLoadmore(true);
                    } else if (type == 3) {
                        // Load-more appends the page to whatever is already listed.
                        HomeFragment.this.items.addAll(items);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);

                        // The two placeholders are left out of the count, so a total of 21 stops
                        // after page 2 (21 ≥ 21). A total of 40 stops after page 2 (40 ≥ 40).
                        if (adapter.getCount() - 2 >= RecordParser.getTotal(result)) {
                            ToastUtil.show(getActivity(), "没有更多了");
                            refreshLayout.setEnableLoadmore(false); //不能再次加载了
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject errorResult) {
                // A failed or non-JSON response only stops the spinner and, for load-more, rolls
                // back the page.
                finishLoad(type, pageNum);
            }

            @Override
            public void onText(String text) {
                finishLoad(type, pageNum);
            }
        });
    }

    /**
     * Rolls back only if page > 1 and pageNum still equals page, so a later refresh or load-more
     * is not undone. For example, page 3 failing while pageNum is 3 sets pageNum to 2, but nothing
     * happens if a refresh has already reset it to 1.
     */
    private void finishLoad(int type, int page) {
        if (type == 2) {
            refreshLayout.finishRefresh(0);
        } else if (type == 3) {
            refreshLayout.finishLoadmore(0);
            if (page > 1 && pageNum == page) {
                pageNum = page - 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll_location:
                if (areaPopup != null) {
                    if (areaPopup.isShowing()) {
                        areaPopup.dismiss();
                    } else {
                        areaPopup.showPopupWindow(locationLayout);
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                    }
                } else {
                    // Before the popup exists, a click asks the handler to build it. If the area
                    // data has not arrived yet, nothing is shown.
                    handler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * 加载地区数据
     */
    private void loadAreas() {
        ApiClient2.getInstance().requestWithError("getAreas", null, true, new StringListener() {
            @Override
            public void onSuccess(String result) {
                // New area data triggers message 1 so parentId is recomputed from countyId.
                areaData = RegionParser.parseResultData(result);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getActivity(), message);
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // A new client is made on each call, and onDestroy stops whichever one was made last.
        locationClient = new AMapLocationClient(getActivity());
        locationOption = createLocationOption(); //初始化定位参数
        locationClient.setLocationOption(locationOption); //设置定位参数
        locationClient.setLocationListener(locationListener); //设置定位监听
        locationClient.startLocation(); //启动定位
    }

    /**
     * 获取地址
     */
    private void fetchRegion(String coordinate) {
        Map<String, Object> params = new HashMap<>();
        params.put("coordinate", coordinate);
        ApiClient.request(getActivity(), "getRegion", params, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    JSONObject provinceData = result.getJSONObject("province_data");
                    province = provinceData.getString("name");
                    JSONObject cityData = result.getJSONObject("city_data");
                    city = cityData.getString("name");
                    // The city name may be null or the text "null", e.g. for a municipality-level
                    // area. The district name is then used instead.
                    if (city == null || city.equals("null")) {
                        JSONObject districtData = result.getJSONObject("district_data");
                        city = districtData.getString("name");
                    }
                    UserSession.setRealName(city);
                    locationText.setText(city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject errorResult) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * 初始化定位参数
     */
    private AMapLocationClientOption createLocationOption() {
        // Configures one high-accuracy fix with address fields, a 30-second network timeout and no
        // GPS priority.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否GPS优先
        option.setGpsFirst(false);

        //设置网络请求超时时间为30秒
        option.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        option.setInterval(2000);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否只定位一次
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        //设置定位请求协议 HTTP或者HTTPS
        option.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        option.setSensorEnable(false);
        //设置是否开启WiFi扫描
        option.setWifiScan(true);
        //设置是否开启定位缓存机制
        option.setLocationCacheEnable(true);
        return option;
    }

    @Override
    public void onDestroy() {
        // The client exists only after location permission was granted, hence the null check.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Reloads the list from the first page, the same as pull-to-refresh.
        pageNum = 1;
        loadAdvice(2, pageNum);
    }
}
