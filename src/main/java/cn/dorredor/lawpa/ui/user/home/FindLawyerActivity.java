/*
 * Shows a searchable, filterable list of lawyers, loaded page by page, under a drop-down menu with
 * three tabs for region, case type and sort order. Search, menu picks and load-more all end in
 * loadLawyers, which uses the shared filter fields (areaId, caseTypeId, keyword, orderBy, pageNum)
 * and one of three request kinds: 1 replaces the list with a new adapter, 2 refills the current
 * list, 3 appends the next page. The region and case-type menus are filled later: loadMenuData
 * fetches their data and posts a message to the handler, which binds each menu's two columns on
 * the main thread. A serial number lets replies to older replace requests be dropped, so the list
 * follows the most recent filter.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CenterNameAdapter;
import cn.dorredor.lawpa.adapter.CenterStringAdapter;
import cn.dorredor.lawpa.adapter.JsonNameAdapter;
import cn.dorredor.lawpa.adapter.LawyerAdapter;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找律师页面，列表支持上拉加载更多
 */
@Route(path = "/lawpa/FindLawyerActivity")
public class FindLawyerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private RefreshLayout refreshLayout;
    private EditText searchEditText;

    /**
     * The activity itself, used as the Context for adapters and requests, including inside
     * anonymous callbacks.
     */
    private Context context = this;
    private String[] filterTitles = {"全国", "擅长案件", "筛选"};
    private String[] sortTitles = {"默认", "答复数", "执业年限"};

    private DropDownMenu dropDownMenu; // 封装的下拉菜单
    /**
     * Only lawyers starts as a list; areas, subAreas, caseTypes and subCaseTypes stay null until
     * the menu data arrives in loadMenuData.
     */
    private List<JSONObject> areas, subAreas, caseTypes, subCaseTypes, lawyers = new ArrayList<JSONObject>(); // 数据源

    private JSONObject areaData; // 区域数据，用于首次获取数据及选择区域后重新构造子区域数组
    /**
     * Every drop-down ListView gets an empty header view, so its click positions are one past the
     * data index; lawyerListView has no header.
     */
    private ListView areaListView, subAreaListView, caseTypeListView, subCaseTypeListView, lawyerListView, sortListView; // Ui列表
    private LawyerAdapter lawyerAdapter = null;
    private List<View> menuViews = new ArrayList<View>(); // 用于Ui列表的绑定

    /**
     * areaId starts as "0" and caseTypeId as 0, the values of the first load; a search sets areaId
     * to "" instead.
     */
    private int areaIndex, caseTypeId, sortIndex;
    private int pageNum = 1; // 当前页码，用于上拉加载时发送请求使用
    /**
     * Raised by each type-1 or type-2 request; type-3 requests reuse the current value.
     */
    private int listSerial; // 最近一次替换列表的请求（类型1、2）的序号
    private String areaId = "0", orderBy = "", keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard is kept hidden when the page first opens, even though the search field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        // Only states -1 and 2 are handled: -1 sends the user to the main user screen without
        // setting a layout, 2 builds the page; any other state leaves no content view and all
        // views null.
        switch (StateHolder.getInstance().getState()) {
            case -1:
                openHomeTab();
                break;
            case 2:
                setContentView(R.layout.user_lb_ac_home_findlawyer);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                initViews();
                break;
        }
    }

    /**
     * Opens MainUserActivity with key_home_action 9 and no transition animation; this activity is
     * not finished here.
     */
    protected void openHomeTab() {
        Intent intent = new Intent(this, MainUserActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Only empties the field; the keyword used by loadLawyers keeps its last value until the next
     * search action.
     */
    public void onClickClear(View view) {
        searchEditText.setText("");
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A search drops every filter: area, case type and sort go back to defaults, the page to
        // 1, and a type-1 request replaces the adapter.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = view.getText().toString();
            pageNum = 1;
            areaId = "";
            caseTypeId = 0;
            orderBy = "";
            loadLawyers(1, areaId, caseTypeId, keyword, "", pageNum);
        }
        // True is returned for every action, including non-search ones, so the editor never
        // handles them itself.
        return true;
    }

    private void initViews() {
        dropDownMenu = findViewById(R.id.consult_ddm_dropDownMenu);
        searchEditText = findViewById(R.id.bar_et_search);
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.bar_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initDropDownMenu also starts the first lawyer load and the fetch of menu data.
        initDropDownMenu();
    }

    /**
     * 构建DropDownMenu控件
     */
    private void initDropDownMenu() {
        // 创建下拉菜单视图1,创建ListView
        View areaTabView = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout area_ll_dropdown = areaTabView.findViewById(R.id.double_column_ll_dropdown);
        areaListView = areaTabView.findViewById(R.id.double_column_lv_dropdown);
        // The empty ViewStub header takes position 0, so each click handler below subtracts 1 to
        // reach the data index.
        areaListView.addHeaderView(new ViewStub(this));
        subAreaListView = areaTabView.findViewById(R.id.double_column_lv_dropdown_sub);
        subAreaListView.addHeaderView(new ViewStub(this));

        // 创建下拉菜单视图2,创建ListView
        View caseTabView = LayoutInflater.from(this).inflate(R.layout.lb_lv_dropdown_double_column, null);
        LinearLayout casetype_ll_dropdown = caseTabView.findViewById(R.id.double_column_ll_dropdown);
        caseTypeListView = caseTabView.findViewById(R.id.double_column_lv_dropdown);
        caseTypeListView.addHeaderView(new ViewStub(this));
        subCaseTypeListView = caseTabView.findViewById(R.id.double_column_lv_dropdown_sub);
        subCaseTypeListView.addHeaderView(new ViewStub(this));

        // 下拉排列方式
        View sortTabView = LayoutInflater.from(this).inflate(R.layout.lb_lv_drop_sort, null);
        sortListView = sortTabView.findViewById(R.id.dorpsort_lv_sort);
        sortListView.addHeaderView(new ViewStub(this));
        final CenterStringAdapter sortAdapter = new CenterStringAdapter(this, Arrays.asList(sortTitles));
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 1 to 3 map to the sort titles in order; for example, tapping the
                // second title gives position 2, highlighted index 1 and orderBy "reply_count".
                sortAdapter.setSelectedPosition(position - 1);
                dropDownMenu.closeMenu();
                if (position == 1) {
                    orderBy = "";
                } else if (position == 2) {
                    orderBy = "reply_count";
                } else if (position == 3) {
                    orderBy = "practicedate";
                }
                // A sort change restarts at page 1 and refills the current list through a type-2
                // request.
                pageNum = 1;
                loadLawyers(2, areaId, caseTypeId, keyword, orderBy, pageNum); // 刷新执行
            }
        });

        // 设置数据
        menuViews.add(area_ll_dropdown);
        menuViews.add(casetype_ll_dropdown);
        menuViews.add(sortListView);
        // 自定义菜单高度
        View tmpView = sortAdapter.getView(0, null, areaListView);
        tmpView.measure(0, 0);
        int popH = tmpView.getMeasuredHeight() + areaListView.getDividerHeight();
        dropDownMenu.setPopupMenuViewsHeight(popH * 7);

        // initRefreshList runs here as an argument, so the first lawyer request is sent before
        // loadMenuData starts.
        dropDownMenu.setDropDownMenu(Arrays.asList(filterTitles), menuViews, initRefreshList());
        loadMenuData();
    }

    /**
     * 初始化刷新内容列表
     */
    private View initRefreshList() {
        View lawyerView = getLayoutInflater().inflate(R.layout.lb_vi_list_refresh, null);
        refreshLayout = lawyerView.findViewById(R.id.refresh_srl_Layout);
        lawyerListView = lawyerView.findViewById(R.id.refresh_lv_content);
        lawyerListView.setOnItemClickListener(this);

        // Pull-down refresh is off; only pull-up load-more is used, and it stays on until a page
        // reply shows that every record is loaded.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // pageNum is raised before the request; a failed reply lowers it again, so the
                // same page is asked for next time.
                pageNum++;
                loadLawyers(3, areaId, caseTypeId, keyword, orderBy, pageNum); // 加载
            }
        });
        // First load: type 1 with area "0", case type 0, no keyword or order, page 1.
        loadLawyers(1, "0", 0, "", "", pageNum);
        // Returned as the content view shown below the menu tabs.
        return (View) refreshLayout;
    }

    /**
     * Created while the activity is built on the main thread, so its messages run there; 0 binds
     * the case-type menu and 1 binds the region menu.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                bindCaseTypeMenu();
            } else if (msg.what == 1) {
                bindAreaMenu();
            }
        }
    };

    /**
     * 加载请求菜单数据
     */
    private void loadMenuData() {
        // The background thread only schedules two runnables on the handler; both requests start
        // from the handler's thread after 100 ms, and their results come back as messages 1 and 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 匹配区域
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are ignored, so after a failed request the region menu is never
                        // bound.
                        ApiClient2.getInstance().requestWithError("getAreas", null, false, new StringListener() {
                            @Override
                            public void onError(String error) {
                                // 异常
                            }

                            @Override
                            public void onSuccess(String response) {
                                // areaData keeps the whole tree, so later region clicks can
                                // rebuild the child column without another request.
                                areaData = RegionParser.parseResultData(response); // 区域数据，用于首次获取数据及选择区域后重新构造子区域数组
                                areas = RegionParser.getTopLevelRegionsWithAll(areaData);

                                try {
                                    // The first column starts on its first entry, so the second
                                    // column opens with that entry's children.
                                    subAreas = RegionParser.getChildRegionsWithAll(areaData, areas.get(0).getString("id") + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }
                }, 100);


                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.requestData(context, "caseTypes", null, false, new JsonStringListener() {
                            @Override
                            public void onJsonData(JSONObject json) {
                                // The case-type list and the children of its first entry become
                                // the two starting columns; message 0 then binds them.
                                caseTypes = RegionParser.getLists(json, true);
                                subCaseTypes = RegionParser.getChildren(caseTypes.get(0));
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onString(String src) {
                            }
                        });
                    }
                }, 100);
            }
        }).start();
    }

    /**
     * 绑定区域菜单
     */
    private void bindAreaMenu() {
        final JsonNameAdapter areaAdapter = new JsonNameAdapter(context, areas);
        areaListView.setAdapter(areaAdapter);

        final CenterNameAdapter subAreaAdapter = new CenterNameAdapter(context, subAreas);
        subAreaListView.setAdapter(subAreaAdapter);
        // The same list object given to subAreaAdapter; clicks refill it in place rather than
        // replacing it, so the adapter keeps the list it was built with.
        final List<JSONObject> subAreaItems = subAreas;

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing a top-level region only changes the second column; the lawyer list
                // reloads only when a child is picked.
                areaIndex = position - 1;
                areaAdapter.setSelectedPosition(areaIndex);

                subAreaItems.clear();
                List<JSONObject> itemTmp = null;
                try {
                    itemTmp = RegionParser.getChildRegionsWithAll(areaData, areas.get(areaIndex).getInt("id") + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subAreaItems.addAll(itemTmp);
                subAreaAdapter.notifyDataSetChanged();
                // After the refill, the second column's highlight goes back to its first entry.
                subAreaAdapter.setSelectedPosition(0);
            }
        });
        subAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int subIndex = position - 1;
                JSONObject jsonObject = subAreaItems.get(subIndex);
                subAreaAdapter.setSelectedPosition(subIndex);
                try {
                    // The chosen child's id becomes the area filter and is stored under "area_id"
                    // in preferences, and a type-2 request reloads page 1.
                    areaId = jsonObject.getString("id");
                    PrefsUtil.putString(context, "area_id", areaId);
                    pageNum = 1;
                    loadLawyers(2, areaId, caseTypeId, keyword, orderBy, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The first tab's title shows the chosen child's name.
                    dropDownMenu.setTabText(jsonObject.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.closeMenu();
            }
        });
    }

    /**
     * 绑定案件类型
     */
    private void bindCaseTypeMenu() {
        final JsonNameAdapter caseTypeAdapter = new JsonNameAdapter(this, caseTypes);
        caseTypeListView.setAdapter(caseTypeAdapter);

        final CenterNameAdapter subCaseTypeAdapter = new CenterNameAdapter(this, subCaseTypes);
        subCaseTypeListView.setAdapter(subCaseTypeAdapter);

        caseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // As with regions, choosing a case type only refills the child column in place; no
                // lawyers are reloaded.
                int newPosition = position - 1;
                caseTypeAdapter.setSelectedPosition(newPosition);
                subCaseTypes.clear();
                List<JSONObject> itemTmp = RegionParser.getChildren(caseTypes.get(newPosition));
                subCaseTypes.addAll(itemTmp);
                subCaseTypeAdapter.notifyDataSetChanged();
                subCaseTypeAdapter.setSelectedPosition(0);
            }
        });
        subCaseTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int newPosition = position - 1;
                final JSONObject jsonObject = subCaseTypes.get(newPosition);
                subCaseTypeAdapter.setSelectedPosition(newPosition);
                try {
                    // The id is read as a string and parsed to an int, so it must hold a decimal
                    // integer.
                    caseTypeId = Integer.parseInt(jsonObject.getString("id"));
                    pageNum = 1;
                    loadLawyers(2, areaId, caseTypeId, keyword, orderBy, pageNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dropDownMenu.closeMenu();
            }
        });
    }

    /**
     * 点击事件，传递律师ID跳转至详细页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // lawyerListView has no header view, so position is the index into lawyers as it is.
        JSONObject lawyer = lawyers.get(position);
        Intent intent = new Intent(this, LawyerDetailActivity.class);
        try {
            // The lawyer's uid goes to the detail page; if it is missing, the page still opens
            // without it.
            intent.putExtra("uid", lawyer.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * 加载律师列表
     */
    private void loadLawyers(final int actionType, String areaid, int casetypeid, String search, String orderby, int pageNum) {
        // The filters come in as arguments, though callers pass the matching fields; pageSize is
        // fixed at 20 for every request.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("areaid", areaid);
        param.put("casetypeid", casetypeid);
        param.put("search", search);
        param.put("orderby", orderby);
        param.put("pageNum", pageNum);
        param.put("pageSize", 20);
        // Types 1 and 2 take a new serial, while type 3 shares the current one. For example, a
        // search gets serial 4 and a sort change then gets 5; if the search reply arrives last, 4
        // != 5 and it is dropped.
        final int serial = actionType == 3 ? listSerial : ++listSerial;

        ApiClient.request(context, "lawyerList", param, false, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // A reply that a later list request has replaced is dropped.
                if (actionType != 3 && serial != listSerial) {
                    return;
                }
                try {
                    List<JSONObject> newItems = RecordParser.getLawyers(json);
                    if (actionType == 1) {
                        // Type 1 swaps in a new list and a new adapter, so the lawyers field and
                        // the adapter start on the same list.
                        lawyers = newItems;
                        lawyerAdapter = new LawyerAdapter(context, lawyers);
                        lawyerListView.setAdapter(lawyerAdapter);
                        refreshLayout.setEnableLoadmore(true);
                    } else if (actionType == 2) {
                        // Type 2 changes the current list in place; an adapter is made only if no
                        // type-1 reply has set one yet.
                        lawyers.clear();
                        lawyers.addAll(newItems);
                        if (lawyerAdapter == null) {
                            lawyerAdapter = new LawyerAdapter(context, lawyers);
                            lawyerListView.setAdapter(lawyerAdapter);
                        }
                        lawyerAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(0);
                        refreshLayout.setEnableLoadmore(true);
                    } else if (actionType == 3) {
                        // Type 3 appends. When the adapter count reaches the reported total,
                        // load-more is turned off: a total of 45 with pages of 20, 20 and 5 gives
                        // 45 >= 45 after page 3.
                        lawyers.addAll(newItems);
                        lawyerAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                        if (lawyerAdapter.getCount() >= RecordParser.getTotal(json)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject errorJson) {
                // A type-1 failure changes nothing, type 2 stops the refresh indicator, and type 3
                // rolls back the page raised in onLoadmore so a retry asks for the same page.
                if (actionType == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (actionType == 3) {
                    // The outer field is named in full because the pageNum parameter hides it.
                    FindLawyerActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onText(String src) {
                // A plain-text reply is handled as an error with no error body.
                onJsonError(null);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // On each touch-down the keyboard is hidden when KeyboardUtil.shouldHideKeyboard decides
        // so for the focused view, and the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (KeyboardUtil.shouldHideKeyboard(currentFocus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            handled = true;
        } else {
            handled = onTouchEvent(ev);
        }
        return handled;
    }
}
