/*
 * Lists the user's cases from "userCaseList", 20 per page. Pull-to-refresh is off, and load-more
 * is switched on only when the server's total is larger than the first page. loadCases runs in
 * mode 1 to build the first page and its adapter, and in mode 3 to append a page. The pageNum
 * field tracks the last page requested. Tapping a row opens the pay screen or the detail screen
 * depending on the case status. Back returns to MainUserActivity when the screen was opened with
 * activity_from 10.
 */
package cn.dorredor.lawpa.ui.source;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CaseListAdapter;
import cn.dorredor.lawpa.adapter.EmptyStateAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的案源页面
 */
public class MyCaseUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context = this;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Starts at 1 and is raised before each load-more request. A failed load-more steps it back.
     */
    private int pageNum = 1;
    private List<JSONObject> caseList;
    private CaseListAdapter adapter;

    /**
     * mode 1 replaces the list and mode 3 appends to it. onJson does nothing for any other mode.
     * Errors in mode 1 are ignored, which leaves the list without even the empty-state view. The
     * pageNum parameter shadows the field, so the error paths reach the field through
     * MyCaseUserActivity.this.
     */
    private void loadCases(final int mode, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);

        ApiClient.request(context, "userCaseList",
                params, true, new JsonListener() {
                    @Override
                    public void onText(String errReason) {
                        if (mode == 3) {
                            MyCaseUserActivity.this.pageNum--;
                            refreshLayout.finishLoadmore(0);
                        }
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        List<JSONObject> caseItems = RecordParser.getArrayItems(json, "list");
                        // If RecordParser.getTotal throws, the total stays 0. The first page then
                        // never enables load-more, and a later append would at once report that
                        // nothing is left.
                        int allItemsNum = 0;
                        try {
                            allItemsNum = RecordParser.getTotal(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mode == 1) {
                            // An empty first page installs EmptyStateAdapter and returns before
                            // caseList is set. caseList stays null, which the null check in
                            // onItemClick relies on.
                            if (caseItems.size() == 0) {
                                listView.setAdapter(new EmptyStateAdapter(context,
                                        "暂无案源"));
                                return;
                            }
                            // For example, a total of 45 with 20 rows on the first page enables
                            // load-more. A total of 15 leaves it disabled, as initView set it.
                            if (allItemsNum > caseItems.size()) {
                                refreshLayout.setEnableLoadmore(true);
                            }

                            caseList = caseItems;
                            adapter = new CaseListAdapter(context,
                                    caseList, 1);
                            listView.setAdapter(adapter);
                        } else if (mode == 3) {
                            // Mode 3 assumes mode 1 has already set caseList and adapter. That
                            // holds because load-more is only enabled on the mode 1 path that
                            // creates them.
                            caseList.addAll(caseItems);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadmore(0);

                            // With a total of 45, page 2 brings the count to 40, which is below
                            // 45, so load-more stays on. Page 3 adds 5, reaching 45, which shows
                            // "没有更多了" and turns load-more off.
                            if (adapter.getCount() >= allItemsNum) {
                                ToastUtil.show(context, "没有更多了");
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject json) {
                        if (mode == 3) {
                            MyCaseUserActivity.this.pageNum--;
                            refreshLayout.finishLoadmore(0);
                        }
                    }
                });
    }

    private void initView() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request; a failed request steps it back, so the same page
                // is asked for again.
                pageNum++;
                loadCases(3, pageNum);
            }
        });

        // The first page is requested through the handler 10 ms later with mode 1, so it runs
        // after initContent has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCases(1, pageNum);
            }
        }, 10);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleText(R.string.activity_my_case_source_user);

        initView();
    }

    // ============================== 事件响应 ==============================
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // caseList is null when the first page was empty or has not loaded. The list position is
        // then used directly as an index into caseList.
        if (caseList != null && caseList.size() > 0) {
            int status = 0;
            try {
                status = caseList.get(i).getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(context, ReportDetailActivity.class);
            // Status 4 opens the pay screen. Any other status, or a missing one read as 0, opens
            // ReportDetailActivity. Both get the case JSON, activity_from 10 and usertype 1.
            if (status == 4) {
                intent.setClass(context, PayModeActivity.class);
            } else {
                intent.setClass(context, ReportDetailActivity.class);
            }

            intent.putExtra("result", caseList.get(i).toString());
            intent.putExtra("activity_from", 10);
            intent.putExtra("usertype", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with activity_from 10, this starts MainUserActivity with
        // FLAG_ACTIVITY_CLEAR_TOP before the normal back handling finishes this screen. If
        // MainUserActivity is already in the task, the activities above it are cleared.
        if (getIntent().getIntExtra("activity_from", 0) == 10) {
            Intent intent = new Intent(this, MainUserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    // ============================== 生命周期 ==============================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ============================== Handler ==============================
    private Handler handler = new Handler() {
    };
}
