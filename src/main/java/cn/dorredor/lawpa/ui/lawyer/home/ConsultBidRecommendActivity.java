/*
 * Shows a paged list of consultations to bid on, filtered by an area and a service item.
 * initContent takes the starting area code from the intent and, 10 ms later, builds a two-tab
 * drop-down menu whose content is the pull-to-refresh list; building that list requests page 1.
 * 100 ms after that, the area data is fetched, its parse picks the top-level and child rows
 * matching the area code, and message 1 makes the handler fill the two area columns. Every list
 * request goes through loadBidList, whose type argument (1 first load, 2 refresh, 3 load more, any
 * other a filter reload) decides how the returned rows are merged. Tapping a row opens the detail
 * screen, and its result patches that row in place.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CenterNameAdapter;
import cn.dorredor.lawpa.adapter.CenterStringAdapter;
import cn.dorredor.lawpa.adapter.ConsultBidAdapter;
import cn.dorredor.lawpa.adapter.JsonNameAdapter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommended consultations to bid on, filtered by area and service type.
 */
public class ConsultBidRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for the detail screen; onActivityResult patches a row only for results carrying
     * it with RESULT_OK.
     */
    static private final
    int REQUEST_CODE_BID_DETAIL = 1;


    /**
     * Adapter over bidList; a type 1 load replaces it with a new one, so later code must reach it
     * through this field.
     */
    private ConsultBidAdapter bidListAdapter;

    private RefreshLayout refreshLayout;
    private DropDownMenu dropDownMenu;
    private ListView firstColumnListView;
    private ListView secondColumnListView;
    private ListView sortListView;
    private ListView contentListView;
    private Context context = this;
    /**
     * Labels for the area tab and the service-item tab; the first is replaced by the intent's
     * current_city_name when that is not empty.
     */
    private String[] tabTitles = {"全国", "服务类别"};
    private List<View> popupViews = new ArrayList<>();
    /**
     * Service-item menu rows; index 0 sends serviceItemId 0 and every other index is sent as index
     * plus one.
     */
    private String[] serviceItemNames = new String[]{"全部", "图文畅聊", "电话咨询", "案件代理", "文书代写", "文书审核", "律师函", "预约律师"};

    /**
     * Rows shown by bidListAdapter; a type 1 load reassigns this field, while the other load types
     * clear or append in place.
     */
    private List<JSONObject> bidList = new ArrayList<>();
    /**
     * Area code sent as areaid; it starts from the intent, is compared with "0" when the area data
     * loads, and is replaced by a second-column pick.
     */
    private String areaId;
    private int serviceItemId;
    /**
     * Page that the next request names; reset to 1 on refresh or filter change and rolled back in
     * onString when a load fails.
     */
    private int pageNum = 1;
    /**
     * List position of the last opened row, read in onActivityResult to find the row to patch.
     */
    private int clickedPosition;
    private List<JSONObject> cityList;
    /**
     * Rows for the second area column; forceLogout hands this same list object to its adapter, and
     * the first-column click refills it in place.
     */
    private List<JSONObject> districtList;
    /**
     * Area data from getAreas, looked up by area id; each entry read here has a pid field naming
     * its parent.
     */
    private JSONObject areaTree;
    /**
     * Indexes of the area rows matched to areaId, 0 when nothing matches; they do not count the
     * header stub, so list selection adds one.
     */
    private int selectedCityIndex;
    private int selectedDistrictIndex;

    /**
     * Created on the main thread in a field initializer, so handleMessage runs there; message 1 is
     * sent only after cityList and districtList are set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                forceLogout();
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_consult);
        setTitleResId(R.string.activity_home_question_bid_recommend);
        // May be "0", which the getAreas callback treats as no specific area.
        areaId = getIntent().getStringExtra("current_city_adcode");
        dropDownMenu = findViewById(R.id.consult_ddm_dropDownMenu);
        // initTitleBar runs 10 ms later, after initContent has returned; it needs dropDownMenu,
        // which is found just above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTitleBar();
            }
        }, 10l);


    }

    private void initTitleBar() {
        // The two area columns sit in one layout that forms the first tab's popup.
        View doublelistview = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout doublelinearlayout = doublelistview.findViewById(R.id.double_column_ll_dropdown);
        firstColumnListView = doublelistview.findViewById(R.id.double_column_lv_dropdown);
        // Each popup list gets a ViewStub header, so adapter row 0 is list position 1; the click
        // handlers subtract one and setSelection adds one.
        firstColumnListView.addHeaderView(new ViewStub(ConsultBidRecommendActivity.this));
        secondColumnListView = doublelistview.findViewById(R.id.double_column_lv_dropdown_sub);
        secondColumnListView.addHeaderView(new ViewStub(ConsultBidRecommendActivity.this));
        View linearlayout2 = LayoutInflater.from(this).inflate(R.layout.lb_lv_drop_sort, null);
        sortListView = linearlayout2.findViewById(R.id.dorpsort_lv_sort);
        sortListView.addHeaderView(new ViewStub(ConsultBidRecommendActivity.this));
        final CenterStringAdapter sortAdapter = new CenterStringAdapter(this, Arrays.asList(serviceItemNames));
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drop the header offset. Example: the row for serviceItemNames[2] arrives as 3,
                // becomes 2, and is sent as serviceItemId 3; the first text row sends 0.
                position--;
                sortAdapter.setSelectedPosition(position);
                if (position == 0) {
                    serviceItemId = 0;
                } else {
                    serviceItemId = position + 1;
                }
                // A filter change always restarts from page 1. Type 4 replaces the rows and
                // turns load more back on.
                pageNum = 1;
                loadBidList(4, areaId, serviceItemId, pageNum);
                dropDownMenu.closeMenu();
            }
        });
        // Popup order matches tabTitles: area columns first, service items second.
        popupViews.add(doublelinearlayout);
        popupViews.add(sortListView);

        // The popup height is seven rows of the service-item list. Example: a measured row of 40
        // px plus a 1 px divider gives 287 px.
        View itemView = sortAdapter.getView(0, null, firstColumnListView);
        itemView.measure(0, 0);
        int itemHeight = itemView.getMeasuredHeight();
        itemHeight += firstColumnListView.getDividerHeight();
        dropDownMenu.setPopupMenuViewsHeight(itemHeight * 7);
        String tempareaName = getIntent().getStringExtra("current_city_name");
        // current_city_name must be present because equals is called on it; an empty name keeps
        // the default first title.
        if (!tempareaName.equals("")) {
            tabTitles[0] = tempareaName;
        }
        //init context view
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), popupViews, createRefreshView());
        // Starts the delayed area fetch that fills the first tab's columns.
        shareApp();

    }

    private void shareApp() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches the area data; onError does nothing, so on failure the area columns are
                // never given adapters.
                ApiClient2.getInstance().requestWithError("getAreas", null, false, new StringListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            areaTree = RegionParser.parseResultData(result);
                            cityList = RegionParser.getTopLevelRegionsWithAll(areaTree);
                            // With areaId "0" the first top-level row and its children are used,
                            // and both selected indexes stay 0.
                            if (!areaId.equals("0")) {
                                String cityId, provinceId;
                                // for these area codes the top-level region is two levels up
                                if (areaId.startsWith("110") || areaId.startsWith("120") || areaId.startsWith("310") || areaId.startsWith("500")) {
                                    // Two pid steps: the parent of the area's parent is the id
                                    // searched for in cityList.
                                    cityId = areaTree.getJSONObject(areaId).getString("pid");
                                    provinceId = areaTree.getJSONObject(cityId).getString("pid");
                                } else {
                                    // One pid step: the area's parent is searched for in cityList
                                    // directly, so cityId and provinceId are the same.
                                    cityId = areaTree.getJSONObject(areaId).getString("pid");
                                    provinceId = cityId;
                                }
                                JSONObject tempCity;
                                int citySize = cityList.size();
                                selectedCityIndex = 0;   //init the first city.
                                for (int i = 0; i < citySize; i++) {
                                    tempCity = cityList.get(i);
                                    if (tempCity.getString("id").equals(provinceId)) {  //find the matched city id.
                                        selectedCityIndex = i;
                                        break;
                                    }
                                }
                                // The children of the matched top-level row fill the second
                                // column, and areaId itself is searched for among them.
                                districtList = RegionParser.getChildRegionsWithAll(areaTree, cityList.get(selectedCityIndex).getString("id") + "");
                                int districtSize = districtList.size();
                                selectedDistrictIndex = 0;
                                JSONObject tempdistrict;
                                for (int i = 0; i < districtSize; i++) {
                                    tempdistrict = districtList.get(i);
                                    if (tempdistrict.getString("id").equals(areaId)) {  //find the matched area id.
                                        selectedDistrictIndex = i;
                                        break;
                                    }
                                }

                            } else {
                                districtList = RegionParser.getChildRegionsWithAll(areaTree, cityList.get(0).getString("id") + "");
                            }
                            // Reached only when parsing succeeds; a JSONException skips the
                            // message and leaves the columns empty.
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
        }, 100l);
    }


    /**
     * Runs on the main thread for message 1. It wires the two area columns: their adapters, their
     * preselected rows, and the clicks that reload the children or apply an area.
     */
    private void forceLogout() {

        final JsonNameAdapter mprovinceAdaper = new JsonNameAdapter(context, cityList);
        mprovinceAdaper.setSelectedPosition(selectedCityIndex);
        firstColumnListView.setAdapter(mprovinceAdaper);
        firstColumnListView.setSelection(selectedCityIndex + 1);   //point to the matched option.
        final CenterNameAdapter mcityAdaper = new CenterNameAdapter(context, districtList);
        mcityAdaper.setSelectedPosition(selectedDistrictIndex);
        secondColumnListView.setAdapter(mcityAdaper);
        secondColumnListView.setSelection(selectedDistrictIndex + 1);
        // This is the same list object as districtList and mcityAdaper's data, so the first-column
        // click clears and refills it in place before notifyDataSetChanged.
        final List<JSONObject> finalCityList = districtList;
        firstColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                position--;
                mprovinceAdaper.setSelectedPosition(position);
                finalCityList.clear();
                List < JSONObject > temCityList = null;
                try {
                    // Children of the picked top-level row. The second column's highlight resets
                    // to row 0, but areaId does not change until a second-column pick.
                    temCityList = RegionParser.getChildRegionsWithAll(areaTree, cityList.get(position).getInt("id") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finalCityList.addAll(temCityList);
                mcityAdaper.notifyDataSetChanged();
                mcityAdaper.setSelectedPosition(0);
            }
        });

        secondColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                position--;
                JSONObject obj = finalCityList.get(position);
                mcityAdaper.setSelectedPosition(position);
                try {
                    // The picked area is stored under area_id in prefs and becomes the filter; the
                    // page resets and type 4 replaces the rows.
                    areaId = obj.getString("id");
                    PrefsUtil.put(context, "area_id", areaId);
                    pageNum = 1;
                    loadBidList(4, areaId, serviceItemId, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The tab text shows the picked area's name.
                    dropDownMenu.setTabText(obj.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.closeMenu();
            }
        });

    }

    /**
     * Creates the refreshable list shown under the drop-down menu.
     */
    private View createRefreshView() {
        View view = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);
        refreshLayout = view.findViewById(R.id.refresh_srl_Layout);
        contentListView = view.findViewById(R.id.refresh_lv_content);
        contentListView.setOnItemClickListener(this);
        bidListAdapter = new ConsultBidAdapter(context, bidList);
        contentListView.setAdapter(bidListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {   //pull refesh
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull refresh restarts at page 1 as type 2, which replaces the rows and ends the
                // refresh animation.
                pageNum = 1;
                loadBidList(2, areaId, serviceItemId, pageNum);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {     // load more
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page advances before the request, and onString moves it back if the load
                // fails.
                pageNum++;
                loadBidList(3, areaId, serviceItemId, pageNum);
            }
        });

        // The first page is requested as soon as this view is built. Type 1 replaces the
        // empty bidListAdapter set above with one holding the first page.
        loadBidList(1, areaId, serviceItemId, pageNum);
        return (View) refreshLayout;
    }


    /**
     * The click event of the list.
     */
    @Override
    public void onItemClick(AdapterView <?> adapterView, View view, int position, long l) {
        // The content list has no header, so the position indexes bidList directly; the row goes
        // to the detail screen as a JSON string.
        clickedPosition = position;
        Intent intent = new Intent(context, ConsultBidDetailActivity.class);
        intent.putExtra("bid_jsonobject_item", bidList.get(position).toString());
        startActivityForResult(intent, REQUEST_CODE_BID_DETAIL);
    }

    /**
     * load the data
     */
    private void loadBidList(final int type, String areaId, int serviceItemId, int pageNum) {
        // The arguments are a snapshot of the filter and page. areaId and pageNum shadow the
        // fields, so the callbacks change the page field through ConsultBidRecommendActivity.this.
        // Each page holds twenty rows.
        Map < String, Object > params = new HashMap <>();
        params.put("areaid", areaId);
        params.put("serviceitemid", serviceItemId);
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        ApiClient.request(context, "getRecommendList", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                try {
                    // Rows come from the payAdviceList array, with user info attached by
                    // RecordParser.
                    List < JSONObject > sourceList = RecordParser.attachUserInfoToList(jsonObject, "payAdviceList");
                    if (type == 1) {
                        // Type 1 makes the returned list the new bidList and binds it to a fresh
                        // adapter, without touching refreshLayout.
                        bidList = sourceList;
                        bidListAdapter = new ConsultBidAdapter(context, bidList);
                        contentListView.setAdapter(bidListAdapter);
                    } else if (type == 2) {
                        bidList.clear();
                        bidList.addAll(sourceList);
                        bidListAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(0);
                        refreshLayout.setEnableLoadmore(true);
                    } else if (type == 3) {
                        bidList.addAll(sourceList);
                        bidListAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                        // Load more stops once the adapter holds the server total. Example: a
                        // total of 45 at 20 per page gives 20, 40, then 45 rows, so the third page
                        // shows the no-more toast and turns load more off.
                        if (bidListAdapter.getCount() >= RecordParser.getTotal(jsonObject)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {   // reload after a filter change
                        // Any type other than 1 to 3, here 4, replaces the rows in place.
                        bidList.clear();
                        bidList.addAll(sourceList);
                        bidListAdapter.notifyDataSetChanged();
                        refreshLayout.setEnableLoadmore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String result) {
                // Types 2 and 3 end the refresh or load here as on the JSON path. Types 1 and 4
                // make no refreshLayout call.
                if (type == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (type == 3) {
                    refreshLayout.finishLoadmore(0);
                    // The failed page is given back, so the next load more asks for it again.
                    ConsultBidRecommendActivity.this.pageNum--;
                } else if (type == 1) {
                    // The first page never arrived, so the next load-more asks for page 1.
                    ConsultBidRecommendActivity.this.pageNum = 0;
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BID_DETAIL && resultCode == RESULT_OK) {
            int cur = contentListView.getFirstVisiblePosition();
            // A row scrolled above the top or below the bottom has no child and is not patched.
            if (clickedPosition - cur >= 0 && clickedPosition - cur < contentListView.getChildCount()) {
                View view = contentListView.getChildAt(clickedPosition - cur);
                TextView tv_bidcount = view.findViewById(R.id.bid_tv_number);
                try {
                    // The detail screen returns the updated row as JSON under bidDetail. Its
                    // bid_count plus the home_bid string becomes the row's count text, and the row
                    // replaces bidList's entry.
                    String jsonstring = data.getStringExtra("bidDetail");
                    JSONObject tempBidDetail = new JSONObject(jsonstring);
                    tv_bidcount.setText(tempBidDetail.getString("bid_count") + context.getResources().getString(R.string.home_bid));
                    bidList.set(clickedPosition, tempBidDetail);
                    bidListAdapter.setData(bidList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
