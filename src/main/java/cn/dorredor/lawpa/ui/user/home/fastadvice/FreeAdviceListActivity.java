/*
 * Lists the user's own free advice questions 20 at a time from "getMyFreeadviceList", with pull-up
 * to load the next page. initContent sets up the views and a single row delegate, then loads page
 * 1. Each reply is appended to the adapter, and load-more is turned on or off by comparing the
 * item count with the server total. pageNum is shared: the load-more listener increments it before
 * requesting, and both failure callbacks undo that for a failed load-more. Tapping a row routes to
 * a reply screen or a waiting screen depending on whether any replies exist.
 */
package cn.dorredor.lawpa.ui.user.home.fastadvice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.free.Info;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the unchecked warnings from using OneAdapter and OneViewHolder as raw types.
 */
@SuppressWarnings("unchecked")
public class FreeAdviceListActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private List<JSONObject> adviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * 1-based number of the last page requested. It is rolled back when a load-more fails.
     */
    private int pageNum = 1;
    private OneAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the window's soft input mode to pan, before super.onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setTitleText(getString(R.string.my_advice));
        setContentView(R.layout.lb_ac_refresh_recycler);
        initView();
        setupAdapter();
        // The first load is marked as a refresh, so reaching the end on page 1 shows no "no more"
        // toast.
        loadPage(pageNum, true);
    }

    /**
     * Loads one page and appends it. isRefresh only affects the end-of-list toast and whether a
     * failure rolls pageNum back.
     */
    private void loadPage(int page, final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        // Example with a total of 45: page 1 brings 20 items (20 < 45, load-more stays on), page 2
        // brings 40, and page 3 reaches 45 ≥ 45, which disables load-more and shows the toast.
        params.put("pageSize", 20);
        ApiClient.request(this, "getMyFreeadviceList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                int total = 0;
                try {
                    // If the total cannot be read it stays 0, so any non-empty page counts as the
                    // last one and load-more is switched off.
                    total = RecordParser.getTotal(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<JSONObject> list = RecordParser.getArrayItems(jsonObject, "list");

                // An empty page with nothing shown yet swaps the list adapter for a placeholder
                // with a "no free advice" message. It returns before the refresh-layout calls below.
                if (list.size() == 0 && adapter.getItemCount() == 0) {
                    recyclerView.setAdapter(new NullDataRecyclerAdapter(FreeAdviceListActivity.this, "暂无免费咨询"));
                    return;
                }


                adapter.addItems(list);
                adapter.notifyDataSetChanged();
                // Ends the load-more animation with no delay, whether or not more pages remain.
                refreshLayout.finishLoadmore(0);
                if (adapter.getItemCount() >= total) {
                    if (!isRefresh) {
                        ToastUtil.show(FreeAdviceListActivity.this, "没有更多了");
                    }
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
                // A failed load-more undoes the increment from onLoadmore, so the next pull asks
                // for the same page again. A failed first load leaves pageNum at 1.
                if (!isRefresh) {
                    pageNum -= 1;
                }
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onText(String info) {
                if (!isRefresh) {
                    pageNum -= 1;
                }
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    private void setupAdapter() {
        // The only delegate, so it matches every item and every row uses the order layout.
        AdapterItemDelegate orderDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int viewType, Object item) {
                return true;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_home_my_order) {
                    @Override
                    protected void bindData(int position, final JSONObject data) {

                        TextView serviceType = itemView.findViewById(R.id.order_tv_service_type); //服务类别
                        TextView orderDate = itemView.findViewById(R.id.order_tv_date);         //订单时间
                        TextView orderContent = itemView.findViewById(R.id.order_tv_content);    //订单内容
                        TextView name = itemView.findViewById(R.id.order_tv_username);
                        TextView state = itemView.findViewById(R.id.order_tv_state);             //订单状态
                        TextView currentState = itemView.findViewById(R.id.order_tv_current_state);//当前状态
                        TextView leaveMsg = itemView.findViewById(R.id.order_tv_leaveMsg);         //留言
                        TextView leftBtn = itemView.findViewById(R.id.order_tv_leftbtn);         //按钮
                        TextView rightBtn = itemView.findViewById(R.id.order_tv_rightbtn);       //按钮
                        TextView tvOrderFrom = itemView.findViewById(R.id.order_tv_orderfrom);       //订单来源
                        LinearLayout orderFromLayout = itemView.findViewById(R.id.order_ll_orderfrom);       //订单来源

                        // Holders are recycled: fields are cleared and the click listener removed
                        // first, so a row that fails to bind shows no stale text or action.
                        orderFromLayout.setVisibility(View.GONE);
                        currentState.setText("");
                        orderDate.setText("");
                        orderContent.setText("");
                        itemView.setOnClickListener(null);


                        try {
                            serviceType.setText("免费问");
                            state.setText("案件类型：");
                            currentState.setText(data.getString("casetypename"));
                            // "ct" must be a numeric string of milliseconds. If it is not, the
                            // outer catch stops binding and the rest of the row stays empty.
                            orderDate.setText(TimeFormatter.format(Long.parseLong(data.getString("ct"))));
                            String requirement = data.getString("requirement");
                            // With org.json, a JSON null read through getString comes back as the
                            // text "null", so that text is shown as empty.
                            if (requirement == null || requirement.equals("null")) {
                                orderContent.setText("");
                            } else orderContent.setText(requirement);

                            rightBtn.setText("查看详情");
                            rightBtn.setVisibility(View.VISIBLE);
                            // With at least one reply it opens AdviceReplyActivity, passing the
                            // advice number, time, text and case type. Otherwise it opens
                            // AdviceWaitActivity with only the advice number. A missing key logs
                            // the error and navigates nowhere.
                            itemView.setOnClickListener(v -> {
                                try {
                                    int reply_count = data.getInt("reply_count");
                                    if (reply_count > 0) {
                                        Info info = new Info();
                                        info.setAdvice_no(data.getString("advice_no"));
                                        info.setCt(data.getString("ct"));
                                        info.setRequirement(data.getString("requirement"));
                                        info.setCasetypename(data.getString("casetypename"));
                                        info.setActivityName(FreeAdviceListActivity.class.getSimpleName());
                                        RouterUtils.navigate("/lawpa/AdviceReplyActivity", info);
                                    } else {
                                        SimpleBean info = new SimpleBean();
                                        info.setAdvice_no(data.getString("advice_no"));
                                        info.setActivityName(FreeAdviceListActivity.class.getSimpleName());
                                        RouterUtils.navigate("/lawpa/AdviceWaitActivity", info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };


        // The adapter starts with the empty adviceList. Pages are added later through addItems in
        // loadPage.
        adapter = new OneAdapter(orderDelegate);
        adapter.setItems(adviceList);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        //RecyclerView+SmartRefreshLayout
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // load the next page when the list is pulled up
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request. The error callbacks in loadPage decrement it
                // again if this load fails.
                pageNum += 1;
                loadPage(pageNum, false);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // When started with activity_from 6, back also brings up MainUserActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance in the
        // task. Any other value, including the default 0, gives a plain back.
        if (getIntent().getIntExtra("activity_from", 0) == 6) {
            Intent intent = new Intent(this, MainUserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
