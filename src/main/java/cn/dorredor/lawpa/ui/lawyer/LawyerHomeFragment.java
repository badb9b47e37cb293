/*
 * Shows a lawyer home screen with a list of ranking entries, headed by a blank placeholder row,
 * and a location label that the user can change through an area picker popup. onCreateView wires
 * the views and then starts three requests in order: the first rank page, the area table and a
 * token login. Their callbacks fill the shared fields province, city, cityId and districtCode. The
 * login reply either gives stored coordinates for reverse lookup in loadRegion or leads to a
 * permission request and then a one-shot AMap location fix. The Handler runs two follow-ups:
 * message 0 builds and shows the picker once the area table has arrived, and message 1 derives
 * cityId from districtCode and passes it to UserSession.setToken.
 */
package cn.dorredor.lawpa.ui.lawyer;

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
import cn.dorredor.lawpa.adapter.LawyerHomeAdapter;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.session.UserSession;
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
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerHomeFragment extends Fragment implements View.OnClickListener{
    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView dropdownIcon;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LawyerHomeAdapter adapter;

    /**
     * Area table keyed by district code, parsed from the getAreas reply. It stays null until that
     * reply arrives, and both the picker (message 0) and the cityId lookup (message 1) read it.
     */
    private JSONObject areasJson;
    /**
     * Built by handler message 0 on the first tap once areasJson exists, then reused, so later
     * taps only toggle it.
     */
    private AreaPickerPopup dropdownPopup = null;
    private int tabIndex;

    //AMapLocationClient类为定位接口。
    private AMapLocationClient locationClient = null;
    //AMapLocationClientOption类是AMapLocationClient定位的参数设置类。
    private AMapLocationClientOption locationOption = null;

    /**
     * Set by loadRegion and by the first location fix. Handler message 1 compares it with the four
     * municipality names to decide whether to look up a parent id.
     */
    public String province = "";
    public String city = "";
    // 父级id
    public String cityId = "";
    //区域adCode
    public String districtCode = "";

    /**
     * Lets only the first successful fix overwrite districtCode, province, city and the label.
     * Every successful fix still calls loadRegion.
     */
    private boolean firstLocation = true;
    /**
     * Page counter: refresh resets it to 1 and each load-more increments it before calling
     * loadRankList.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter. Its first element is an empty JSONObject placeholder
     * row, added in initViews and re-added on refresh, and rank entries follow it.
     */
    private List<JSONObject> items = new ArrayList<>();

    public LawyerHomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the AMap client when the fragment is destroyed, and nulls it so startLocation
        // sees that no client is live.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lb_fr_home_lawyer, container, false);
        initViews(root);
        // The area table and login replies can arrive in either order, and both paths post message
        // 1, so cityId is derived whichever comes last.
        loadAreas();
        autoLogin();
        return root;
    }

    /**
     * Logs in with the token saved in preferences, or an empty string if none is saved, and uses
     * the reply to seed districtCode and the location.
     */
    private void autoLogin(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usertoken", (String) PrefsUtil.get(getActivity(), "token", ""));
        ApiClient.request(getActivity(), "loginByToken", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    districtCode = json.getString("countyid");
                    // Message 1 needs both districtCode and areasJson. Sending it here only when
                    // the table is already loaded covers a login reply that arrives second;
                    // loadAreas posts it itself when the table arrives second.
                    if (areasJson != null) {
                        handler.sendEmptyMessage(1);
                    }
                    String lng = json.getString("lng");
                    String lat = json.getString("lat");
                    // When either coordinate is the text "null", coarse and fine location
                    // permissions are requested with code 200, which permissionCallback checks
                    // before starting a fix.
                    if (lng.equals("null") || lat.equals("null")){
                                com.yanzhenjie.permission.AndPermission.with(getActivity()).requestCode(200)
                                        .permission("android.permission.ACCESS_COARSE_LOCATION",
                                                "android.permission.ACCESS_FINE_LOCATION")
                                        .callback(permissionCallback).start();
                    }else{
                        // Coordinates are joined as "lng,lat", the same order the location
                        // listener and the picker use for loadRegion.
                        loadRegion(lng + "," + lat);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String result) {
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    /**
     * Both pull gestures start disabled, so the refresh and load-more listeners set here fire only
     * if something re-enables them. The list first shows only the placeholder row, then the first
     * page is requested as an append (type 3).
     */
    private void initViews(View root) {
        locationLayout = root.findViewById(R.id.home_ll_location);
        locationText = root.findViewById(R.id.home_tv_location);
        dropdownIcon = root.findViewById(R.id.home_iv_dropdown);
        refreshLayout = root.findViewById(R.id.home_srl_Layout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        listView = root.findViewById(R.id.home_lv_advice);

        locationLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh uses type 2, which clears the list and rebuilds it from the placeholder.
                page = 1;
                loadRankList(2, page);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                loadRankList(3, page);
            }
        });

        // Placeholder row that holds the first list slot ahead of the rank entries.
        items.add(new JSONObject());
        adapter = new LawyerHomeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        loadRankList(3, 1);
    }

    // type: 1 直接刷新 2 刷新 3 加载
    private void loadRankList(final int type, int page) {
        ApiClient.request(getActivity(), "ranklist", null, false, new JsonListener() {
                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            // Each reply's data array is copied into a new list before it is
                            // merged into items according to type.
                            JSONArray jsonArray = json.getJSONArray("data");
                            List<JSONObject> list = new ArrayList<JSONObject>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject rank = jsonArray.getJSONObject(i);
                                list.add(rank);
                            }
                            // Type 1 appends a placeholder and the rows to the current items and
                            // binds a new adapter; types 2 and 3 keep the adapter and only notify
                            // it.
                            if (type == 1){
                                items.add(new JSONObject());
                                items.addAll(list);
                                adapter = new LawyerHomeAdapter(getActivity(), items);
                                listView.setAdapter(adapter);
                            }else if (type == 2) {
                                items.clear();
                                items.add(new JSONObject());
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                                // A zero delay ends the refresh animation at once, after the new
                                // data has been handed to the adapter.
                                refreshLayout.finishRefresh(0);
                            }else if (type == 3){
                                // The type 3 call from initViews lands the first page right after
                                // the initial placeholder.
                                items.addAll(list);
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore(0);
                                // getCount() includes the placeholder row, so it is subtracted.
                                // With a total of 20, loading stops once 20 ranks plus the
                                // placeholder are shown.
                                if (adapter.getCount() - 1 >= RecordParser.getTotal(json)){
                                    ToastUtil.show(getActivity(), "没有更多了");
                                    // Disabling load-more stops further page requests once the
                                    // total is reached.
                                    refreshLayout.setEnableLoadmore(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onText(String result) {
                        // A plain-text reply still ends the pull animation that started the
                        // request; type 1 has no animation to end.
                        if (type == 2) {
                            refreshLayout.finishRefresh(0);
                        }else if (type == 3){
                            refreshLayout.finishLoadmore(0);
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The first tap, before the picker exists, posts message 0, which builds and shows the
        // picker only if the area table has loaded; otherwise the tap does nothing. Later taps
        // toggle the popup and show the up arrow when it opens.
        switch (v.getId()) {
            case R.id.home_ll_location:
                if (dropdownPopup != null) {
                    if (dropdownPopup.isShowing()) {
                        dropdownPopup.dismiss();
                    } else {
                        dropdownPopup.showPopupWindow(locationLayout);
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
                break;
        }
    }

    private void loadAreas() {
        // On success the table is parsed and message 1 is posted, so cityId is derived from
        // whatever districtCode is known at that moment. On error the message is shown as a toast.
        ApiClient2.getInstance().requestWithError("getAreas", null, true, new StringListener() {
            @Override
            public void onSuccess(String json) {
                areasJson = RegionParser.parseResultData(json);
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onError(String error) {
                ToastUtil.show(getActivity(), error);
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocation(){
        // Any earlier client is destroyed before a new one is made, so only one listener receives
        // fixes.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // 创建定位客户端
        locationClient = new AMapLocationClient(getActivity());
        // 创建定位参数
        locationOption = createLocationOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Only request code 200, used in autoLogin, starts a fix. A denial leaves the label unchanged.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 200) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
        }
    };

    /**
     * A successful fix stores the city in preferences under "location" and sends the coordinates
     * to loadRegion, whose reply overwrites province and city with the server's names. A failed
     * fix or a null result shows 全国 in the label.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation bdLocation) {
            if (null != bdLocation) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (bdLocation.getErrorCode() == 0){
                    StringBuffer sb = new StringBuffer();
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + bdLocation.getLocationType() + "\n");
                    sb.append("经    度    : " + bdLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + bdLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + bdLocation.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + bdLocation.getProvider() + "\n");

                    sb.append("速    度    : " + bdLocation.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + bdLocation.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + bdLocation.getSatellites() + "\n");
                    sb.append("国    家    : " + bdLocation.getCountry() + "\n");
                    sb.append("省            : " + bdLocation.getProvince() + "\n");
                    sb.append("市            : " + bdLocation.getCity() + "\n");
                    sb.append("城市编码 : " + bdLocation.getCityCode() + "\n");
                    sb.append("区            : " + bdLocation.getDistrict() + "\n");
                    sb.append("区域 码   : " + bdLocation.getAdCode() + "\n");
                    sb.append("地    址    : " + bdLocation.getAddress() + "\n");
                    sb.append("兴趣点    : " + bdLocation.getPoiName() + "\n");

                    PrefsUtil.put(getActivity(), "location", bdLocation.getCity());
                    loadRegion(bdLocation.getLongitude() + "," + bdLocation.getLatitude());

                    sb.append("定位时间: " + TimeFormatter.format(bdLocation.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");

                    if (firstLocation){
                        // districtCode is taken from AMap only here. loadRegion does not change
                        // it.
                        districtCode = bdLocation.getAdCode();
                        province = bdLocation.getProvince();
                        city = bdLocation.getCity();
                        UserSession.setRealName(city);
                        locationText.setText(city);
                        firstLocation = false;
                    }

                }else {
                    //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                    StringBuffer sb = new StringBuffer();
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + bdLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + bdLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + bdLocation.getLocationDetail() + "\n");
                    locationText.setText("全国");
                }
                String locationTime = TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            } else {
                locationText.setText("全国");
            }
        }
    };

    /**
     * 设置定位参数
     */
    private AMapLocationClientOption createLocationOption(){
        // Builds options for a single high-accuracy fix with address lookup, a 30000 ms network
        // timeout, and Wi-Fi and cached results allowed. The protocol setting is a static call, so
        // it is not limited to this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否GPS优先
        mOption.setGpsFirst(false);
        // 设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        // 设置定位间隔，单位毫秒
        mOption.setInterval(2000);
        // 设置是否需要显示地址信息
        mOption.setNeedAddress(true);
        // 设置是否单次定位
        mOption.setOnceLocation(true);
        // 设置单次定位时是否等待获取最新结果
        mOption.setOnceLocationLatest(false);
        // 设置网络请求协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 设置是否开启传感器
        mOption.setSensorEnable(false);
        // 设置扫描wifi
        mOption.setWifiScan(true);
        // 设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /*
    获取逆地址信息
     */
    private void loadRegion(String latlng) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("coordinate", latlng);
        ApiClient.request(getActivity(), "getRegion", params,
                new JsonListener() {
                    @Override
                    public void onJson(JSONObject json) {
                        try {
                            JSONObject provinceObj = json.getJSONObject("province_data");
                            province = provinceObj.getString("name");

                            JSONObject cityObj = json.getJSONObject("city_data");
                            city = cityObj.getString("name");
                            UserSession.setRealName(city);

                            locationText.setText(city);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onText(String result) {
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                    }
                });
    }

    /**
     * Bound to the looper of the thread that created the fragment; message 0 builds the picker and
     * message 1 derives cityId.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Both checks are needed: a repeated message 0 must not build a second popup,
                    // and without the area table there is nothing to show.
                    if (dropdownPopup == null && areasJson != null) {
                        // 创建popup view和监听事件
                        dropdownPopup = new AreaPickerPopup(getActivity(), areasJson, districtCode,
                                new AreaPickerPopup.OnAreaSelectListener() {
                                    @Override
                                    public void onParentSelected(JSONObject object) {
                                    }

                                    @Override
                                    public void onChildSelected(JSONObject object) {
                                        try {
                                            // The current cityId is stored before the picked city
                                            // replaces city. The picked entry's own coordinates
                                            // then go to loadRegion, which sets province and city
                                            // from the server reply.
                                            UserSession.setToken(cityId);
                                            city = object.getString("name");
                                            UserSession.setRealName(city);
                                            locationText.setText(city);
                                            String lng = object.getString("lng");
                                            String lat = object.getString("lat");
                                            loadRegion(lng + "," + lat);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        dropdownPopup.showPopupWindow(locationLayout);
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                        // The dismiss listener restores the down arrow that was swapped in when
                        // the popup opened.
                        dropdownPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropdown);
                            }
                        });
                    }
                    break;
                case 1:
                    try {
                        // For provinces other than the four municipalities, districtCode keys into
                        // areasJson and that entry's pid becomes cityId; an entry holding pid "3"
                        // gives cityId "3". For the municipalities, cityId keeps its previous
                        // value.
                        if (!province.equals("北京市") && !province.equals("上海市") && !province.equals("天津市") && !province.equals("重庆市")){// 非直辖市
                            JSONObject object = areasJson.getJSONObject(districtCode);
                            cityId = object.getString("pid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // cityId is passed on even when the lookup was skipped or threw, so in those
                    // cases the previous value is stored again.
                    UserSession.setToken(cityId);
                    break;
            }
        }
    };
}
