/*
 * Lawyer home screen: a list backed by LawyerAdapter under a header that shows the current city
 * and opens an area picker. On view creation it binds the views, schedules the area-table download
 * and checks the stored token with loginByToken. That reply either gives saved coordinates, which
 * go to getRegion, or starts a location permission request that leads to a single AMap fix, which
 * also goes to getRegion. The network and location callbacks write the shared fields areas,
 * countyId, provinceName and cityName. The handler reads them to build the picker (message 0) and
 * to derive cityId (message 1).
 */
package cn.dorredor.lawpa.ui.lawyer;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.LawyerAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.AccountUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.AreaPickerPopup;
import cn.dorredor.lawpa.view.dialog.GuideDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Listens for clicks on the location header only; every other view id falls through to the default
 * branch.
 */
public class HomeLawyerFragment extends Fragment implements View.OnClickListener {

    private LinearLayout locationLayout;
    private RelativeLayout topLayout;
    private TextView locationText;
    private ImageView dropdownIcon;
    //定位客户端
    private AMapLocationClient locationClient = null;
    //定位参数
    private AMapLocationClientOption locationOption = null;
    /**
     * Area table from getAreas, keyed by area id; each entry's "pid" is read as the id of its
     * parent city. Stays null until the delayed request replies, and both handler cases depend on
     * it.
     */
    private JSONObject areas;
    private AreaPickerPopup areaPopup = null;
    public String provinceName = "";
    public String cityName = "";
    public String cityId = "";
    public String countyId = "";
    /**
     * Lets only the first successful fix overwrite countyId, provinceName and cityName; later
     * fixes still refresh the region through getRegion.
     */
    private boolean firstLocate = true;//首次定位

    private int page = 1;
    private LawyerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ListView adviceListView;

    /**
     * List shared by reference with the adapter, so changes here show after notifyDataSetChanged.
     * Position 0 holds an empty JSONObject placeholder added before any server rows.
     */
    private List<JSONObject> lawyers = new ArrayList<JSONObject>();

    private int listMode;


    public HomeLawyerFragment() {

    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Callbacks use it to defer picker creation and the cityId lookup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The picker is built once, and only after areas has arrived; a click before
                    // that sends message 0 but nothing appears until a later click.
                    if (areaPopup == null && areas != null) {
                        // countyId is passed as its value at this moment, so changes made to the
                        // field after this point do not reach the existing popup.
                        areaPopup = new AreaPickerPopup(getActivity(), areas, countyId, new AreaPickerPopup.OnAreaSelectListener() {
                            @Override
                            public void onChildSelected(JSONObject areaObj) {
                                try {
                                    cityName = areaObj.getString("name");
                                    locationText.setText(cityName);

                                    String lng = areaObj.getString("lng");
                                    String lat = areaObj.getString("lat");

                                    // The picked area's coordinates are joined as "lng,lat", e.g.
                                    // "116.4" and "39.9" give "116.4,39.9". The getRegion reply
                                    // then overwrites provinceName, cityName and the label again.
                                    loadRegionByCoordinate(lng + "," + lat);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onParentSelected(JSONObject areaObj) {

                            }
                        });
                        // The first showing anchors to topLayout; later toggles in onClick anchor
                        // to locationLayout.
                        areaPopup.showPopupWindow(topLayout);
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
                        // For the four municipalities cityId is left as it is. Otherwise it
                        // becomes the pid of the county entry. If countyId is still "" or absent
                        // from areas, getJSONObject throws, the exception is caught, and cityId
                        // keeps its old value. provinceName starts as "", so a lookup runs even
                        // before any province is known.
                        if (!provinceName.equals("北京市") &&
                                !provinceName.equals("上海市") &&
                                !provinceName.equals("天津市") &&
                                !provinceName.equals("重庆市")) {
                            JSONObject area = areas.getJSONObject(countyId);
                            cityId = area.getString("pid");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> map = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_fr_home_lawyer, container, false);

        initViews(view);
        loadAreas();
        verifyLogin();
        return view;
    }

    /**
     * Request code 200 matches the request made in verifyLogin. A denial does nothing, so the
     * label stays as laid out in the layout file.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 200) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };

    /**
     * Sends the stored token, or "" when none is saved, and uses the reply to seed location state
     * and the "nofree" preference.
     */
    private void verifyLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("usertoken", PrefsUtil.get(getActivity(), "token", ""));
        ApiClient.request(getActivity(), "loginByToken", map, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                try {
                    countyId = data.getString("countyid");
                    // Whichever of this reply and getAreas arrives second gets the cityId lookup:
                    // if areas is already here it runs now, otherwise the getAreas reply sends
                    // message 1 itself.
                    if (areas != null) {
                        handler.sendEmptyMessage(1);
                    }
                    String lng = data.getString("lng");
                    String lat = data.getString("lat");
                    // getString turns a JSON null into the text "null", so missing coordinates are
                    // detected by string comparison. In that case the device location is requested
                    // instead.
                    if (lng.equals("null") || lat.equals("null")) {
                        AndPermission.with(getActivity())
                                .requestCode(200)
                                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .callback(permissionListener).start();
                    } else {
                        loadRegionByCoordinate(lng + "," + lat);
                    }

                    // A missing "nofree" throws JSONException here; that only skips this write,
                    // because the earlier steps have already run.
                    PrefsUtil.put(getActivity(), "nofree", data.getInt("nofree"));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the guide check runs even when parsing the reply failed part
                // way through.
                showGuideIfFirst();
            }

            @Override
            public void onJsonError(JSONObject data) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }

    private void loadAreas() {
        // The areas request is sent 300 ms later on the main looper. When it replies, message 1
        // derives cityId from countyId; if loginByToken replies later, it sends message 1 again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiClient2.getInstance().requestWithError("getAreas", null, true, new StringListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        areas = RegionParser.parseResultData(jsonStr);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(getActivity(), msg);
                    }
                });
            }
        }, 300);
    }

    private void initViews(View view) {
        locationLayout = view.findViewById(R.id.home_ll_location);
        topLayout = view.findViewById(R.id.home_rl_top);
        locationText = view.findViewById(R.id.home_tv_location);
        dropdownIcon = view.findViewById(R.id.home_iv_dropdown);

        refreshLayout = view.findViewById(R.id.home_srl_Layout);
        // With both refresh and load-more disabled, the pull gestures never start a reload from
        // this screen.
        refreshLayout.setEnableLoadmore(false);//禁止加载更多
        refreshLayout.setEnableRefresh(false);
        adviceListView = view.findViewById(R.id.home_lv_advice);


        locationLayout.setOnClickListener(this);

        // Adds the placeholder row before the adapter is created, so the list never starts empty.
        lawyers.add(new JSONObject());

        adapter = new LawyerAdapter(getActivity(), lawyers);
        adviceListView.setAdapter(adapter);
    }

    /**
     * mode 1 appends a placeholder and the rows to the current list and binds a new adapter. mode
     * 2 replaces the whole list, keeping one placeholder in front. mode 3 appends rows and ends
     * the load-more animation.
     */
    private void loadRankList(final int mode, int page) {
        ApiClient.request(getActivity(), "ranklist", null,false, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                try {
                    JSONArray data_arr = data.getJSONArray("data");
                    List<JSONObject> arr_list = new ArrayList<>();
                    for (int i = 0; i < data_arr.length(); i++) {
                        JSONObject obj = data_arr.getJSONObject(i);

                        arr_list.add(obj);
                    }

                    if (mode == 1) {
                        lawyers.add(new JSONObject());
                        lawyers.addAll(arr_list);
                        adapter = new LawyerAdapter(getActivity(), lawyers);
                        adviceListView.setAdapter(adapter);

                    } else if (mode == 2) {
                        lawyers.clear();
                        lawyers.add(new JSONObject());
                        lawyers.addAll(arr_list);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(0);
                    } else if (mode == 3) {//加载更多
                        lawyers.addAll(arr_list);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                        // Paging stops once the adapter reports as many items as the total in the
                        // reply. For example, a count of 20 against a total of 20 shows the toast
                        // and disables load-more.
                        if (adapter.getCount() >= RecordParser.getTotal(data)) {
                            ToastUtil.show(getActivity(), "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }

            @Override
            public void onText(String msg) {
                // Text replies end the matching refresh or load-more animation, so the spinner
                // does not keep running after a failed request.
                if (mode == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (mode == 3) {
                    refreshLayout.finishLoadmore(0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // When the picker exists, the header toggles it; otherwise message 0 tries to build and
        // show it.
        switch (view.getId()) {
            case R.id.home_ll_location:
                if (areaPopup != null) {
                    if (areaPopup.isShowing()) {
                        areaPopup.dismiss();
                    } else {
                        areaPopup.showPopupWindow(locationLayout);
                        dropdownIcon.setBackgroundResource(R.mipmap.lb_u_ic_dropup);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // Pausing on stop and resuming on start, together with onHiddenChanged, keeps the
            // adapter's own work tied to whether the fragment is visible.
            adapter.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide fragment transactions, which do not call onStart or onStop.
        if (adapter != null) {
            if (hidden) {
                adapter.pause();
            } else {
                adapter.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the AMap client and clears the field, so a destroyed fragment holds no location
        // client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void showGuideIfFirst() {
        // The flag key is the class name plus the user key, so each account sees the guide once.
        // It defaults to true when no value is stored yet.
        Boolean isFirst = (Boolean)PrefsUtil.get(getActivity(), HomeLawyerFragment.class.getName() + AccountUtil.getUserKey(getActivity()), true);
        if (isFirst) {
            adviceListView.smoothScrollToPosition(adviceListView.getBottom());

            // The flag is written before the dialog is shown, so the guide does not appear again
            // even if this showing is interrupted.
            PrefsUtil.put(getActivity(), HomeLawyerFragment.class.getName() + AccountUtil.getUserKey(getActivity()), false);
            GuideDialog dialog = new GuideDialog(getActivity());
            dialog.showPopupWindow();
        }
    }

    /**
     * Called only after the permission request succeeds. Each call creates a new client,
     * configured for a single fix by createLocationOption.
     */
    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity());
        locationOption = createLocationOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location and a non-zero error code both set the label to the nationwide text;
            // a success both saves the city and resolves the region.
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

                    // The city from the fix is stored under "location" on every successful
                    // callback, whatever the value of firstLocate.
                    PrefsUtil.put(getActivity(), "location", location.getCity());

                    // Longitude comes first, matching the "lng,lat" order used by the other
                    // callers of loadRegionByCoordinate.
                    loadRegionByCoordinate(location.getLongitude() + "," + location.getLatitude());
                    //定位完成的时间
                    sb.append("定位时间: " + TimeFormatter.format(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");

                    if (firstLocate) {
                        // The adcode becomes countyId only on the first fix. The getRegion reply
                        // requested above may later replace provinceName, cityName and the label.
                        countyId = location.getAdCode();//获取区域编码
                        provinceName = location.getProvince();
                        cityName = location.getCity();
                        locationText.setText(cityName);

                        firstLocate = false;
                    }
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    locationText.setText("全国");
                }
                sb.append("回调时间: " + TimeFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
            } else {
                locationText.setText("全国");
            }
        }
    };

    /**
     * Builds the options for a single high-accuracy fix that returns address details, with a 30000
     * ms HTTP timeout and no sensor use.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否GPS优先
        option.setGpsFirst(false);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否只定位一次
        option.setOnceLocation(true);
        //设置是否强制刷新WIFI
        option.setWifiScan(true);
        //单位是毫秒
        option.setHttpTimeOut(30000);
        //设置发送定位请求的时间间隔
        option.setInterval(2000);

        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否开启定位缓存机制
        option.setLocationCacheEnable(true);
        //设置是否返回最新的定位信息
        option.setOnceLocationLatest(false);
        //设置是否使用传感器
        option.setSensorEnable(false);
        return option;
    }


    /**
     * Takes a "lng,lat" string and asks getRegion for the matching administrative areas.
     */
    private void loadRegionByCoordinate(String coordinate) {
        Map<String, Object> map = new HashMap<>();
        map.put("coordinate", coordinate);
        ApiClient.request(getActivity(), "getRegion", map, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                try {
                    // The raw reply goes to the adapter before any field is parsed, so the adapter
                    // gets it even if the parsing below throws.
                    adapter.setRegionData(data.toString());
                    JSONObject province_data = data.getJSONObject("province_data");
                    provinceName = province_data.getString("name");

                    JSONObject city_data = data.getJSONObject("city_data");
                    cityName = city_data.getString("name");
                    // The id is read without being kept; if it is missing, the JSONException skips
                    // the district fallback and leaves the label unchanged.
                    city_data.getString("id");

                    // A JSON null city name arrives as the text "null". In that case the district
                    // name is used instead, as with a county-level area that has no city.
                    if (cityName == null || cityName.equals("null")) {
                        JSONObject district_data = data.getJSONObject("district_data");
                        cityName = district_data.getString("name");
                        district_data.getString("id");
                    }

                    // The label changes only when a real name was found; provinceName may already
                    // have been updated even if a later step threw.
                    if (!cityName.equals("null"))
                        locationText.setText(cityName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }
}
