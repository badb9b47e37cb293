/*
 * Shows the lawyer's orders as a paged list that loads more at the bottom, with pull-to-refresh
 * turned off. The intent's order_from value is the request name for every page load, is passed to
 * OrderAdapter, and is forwarded to the search screen opened by the title bar's OK button. The
 * first page is requested through a 10 ms post, and later pages append until the server total is
 * reached. Tapping an order opens its detail screen by advice_no, and a RESULT_OK result rewrites
 * that row's status text and action buttons and replaces the stored order.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.OrderAdapter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the lawyer's orders.
 */

public class LawyerOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RefreshLayout refreshLayout;
    private LinearLayout searchBar;
    private ListView orderListView;
    private Context context = this;
    /**
     * Rows shown by orderAdapter; a type 1 load reassigns this field, and a load more appends to
     * it in place.
     */
    private List<JSONObject> orderList = new ArrayList<>();
    /**
     * Null until the first successful load creates it.
     */
    private OrderAdapter orderAdapter = null;
    private Handler handler = new Handler();
    /**
     * Last page requested; load more advances it first, and onString rolls it back on failure.
     */
    private int pageNum = 1;
    /**
     * Request name for ApiClient, taken from the order_from extra; it is also passed to
     * OrderAdapter and to the search screen.
     */
    private String orderFrom;
    /**
     * Position of the last opened order, used to find and patch its row.
     */
    private int clickedPosition;
    /**
     * Request code for the order detail screen.
     */
    static private final
    int REQUEST_CODE_ORDER_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_my);
        refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
        orderListView = findViewById(R.id.findlawyer_lv_content);
        orderListView.setOnItemClickListener(this);
        setTitleResId(R.string.activity_home_my_order);
        // The title bar's OK button shows a search icon and opens the search screen in onClickOk.
        setOkIcon(R.mipmap.lb_ic_search);
        orderFrom = getIntent().getStringExtra("order_from");
        shareApp();
    }

    private void initTitleBar() {
        searchBar = findViewById(R.id.bar_ll_search);
        searchBar.setVisibility(View.VISIBLE);
    }

    private void shareApp() {
        // Only load more is active on this list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {    //when move down to the end.
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request so the request names the page it asks for; a failed
                // load moves it back.
                pageNum = pageNum + 1;
                loadOrders(3, pageNum);
            }
        }); //pull the bottom then load more.
        // The first page loads 10 ms after initContent returns, as type 1. That call creates
        // orderAdapter; a load more (type 3) creates it if that call failed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrders(1, pageNum);
            }
        }, 10l);
    }

    private void loadOrders(final int type, int pageNum) {
        Map < String, Object > params = new HashMap <>();
        // Twenty orders per page, and the page is the only parameter sent.
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        // orderFrom is used as the request name, so which list is fetched follows the intent
        // extra.
        ApiClient.request(context, orderFrom, params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                try {
                    // Orders come back with lawyer info attached by RecordParser.
                    List < JSONObject > sourceList = RecordParser.getOrdersWithLawyerInfo(jsonObject);
                    if (type == 1) {
                        // Type 1 makes the returned list the new orderList and binds a new adapter
                        // to it.
                        orderList = sourceList;
                        orderAdapter = new OrderAdapter(context, orderList,orderFrom);
                        orderListView.setAdapter(orderAdapter);
                    } else if (type == 2) {
                        orderList.clear();
                        orderList.addAll(sourceList);
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh(0);
                    } else if (type == 3) {
                        orderList.addAll(sourceList);
                        if (orderAdapter == null) {
                            orderAdapter = new OrderAdapter(context, orderList,orderFrom);
                            orderListView.setAdapter(orderAdapter);
                        }
                        orderAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                        // Example: a total of 25 at 20 per page; page 2 brings the count to 25, so
                        // the no-more toast shows and load more is turned off.
                        if (orderAdapter.getCount() >= RecordParser.getTotal(jsonObject)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String result) {
                if (type == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (type == 3) {
                    refreshLayout.finishLoadmore(0);
                    // The failed page is given back, so the next load more asks for it again.
                    LawyerOrderActivity.this.pageNum = LawyerOrderActivity.this.pageNum - 1;
                } else if (type == 1) {
                    // The first page never arrived, so the next load-more asks for page 1.
                    LawyerOrderActivity.this.pageNum = 0;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
        // orderListView has no header, so the position indexes orderList directly.
        clickedPosition = position;
        try {
            Intent intent = new Intent(context, LawyerOrderDetailActivity.class);
            // Only the order's advice_no is passed; a row without it throws JSONException and
            // nothing opens.
            intent.putExtra("advice_no", orderList.get(position).getString("advice_no"));
            startActivityForResult(intent, REQUEST_CODE_ORDER_DETAIL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ORDER_DETAIL && resultCode == RESULT_OK) {
            // Child index among the visible rows. For example, position 12 with the first visible
            // row at 9 gives child 3. Rows above the top or below the bottom are not patched.
            int cur = orderListView.getFirstVisiblePosition();
            if (clickedPosition - cur >= 0 && clickedPosition - cur < orderListView.getChildCount()) {
                View view = orderListView.getChildAt(clickedPosition - cur);
                TextView tv_orderstate = view.findViewById(R.id.order_tv_current_state);
                TextView btn_leftAction = view.findViewById(R.id.order_tv_leftbtn);
                TextView btn_rightAction = view.findViewById(R.id.order_tv_rightbtn);
                try {
                    // The detail screen returns the updated order as JSON under myOrderDetail, and
                    // its statusname becomes the row's state text.
                    String jsonstring = data.getStringExtra("myOrderDetail");
                    JSONObject tempOrderDetail = new JSONObject(jsonstring);
                    String currentStatus = tempOrderDetail.getString("status");
                    tv_orderstate.setText(tempOrderDetail.getString("statusname"));
                    // The status code sets the two buttons: -1, 2 and 40 hide both; 1 shows both
                    // with two labels; 10, 20, 25 and 30 show only the right one with a label for
                    // that status. Any other code leaves the buttons as they were.
                    if (currentStatus.equals("-1")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setVisibility(View.GONE);
                    } else if (currentStatus.equals("1")) {
                        btn_leftAction.setText("拒绝");
                        btn_leftAction.setVisibility(View.VISIBLE);
                        btn_rightAction.setText("同意");
                        btn_rightAction.setVisibility(View.VISIBLE);
                    } else if (currentStatus.equals("2")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setVisibility(View.GONE);
                    } else if (currentStatus.equals("10")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setText("开始服务");
                        btn_rightAction.setVisibility(View.VISIBLE);
                    } else if (currentStatus.equals("20")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setText("继续服务");
                        btn_rightAction.setVisibility(View.VISIBLE);
                    } else if (currentStatus.equals("25")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setText("结束申请");
                        btn_rightAction.setVisibility(View.VISIBLE);
                    } else if (currentStatus.equals("30")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setText("查看记录");
                        btn_rightAction.setVisibility(View.VISIBLE);
                    } else if (currentStatus.equals("40")) {
                        btn_leftAction.setVisibility(View.GONE);
                        btn_rightAction.setVisibility(View.GONE);
                    }
                    // The stored order is replaced and handed to the adapter through setItems.
                    orderList.set(clickedPosition, tempOrderDetail);
                    orderAdapter.setItems(orderList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClickOk(View view) {
        super.onClickOk(view);
        // The search screen receives the same order_from value.
        Intent intent = new Intent(LawyerOrderActivity.this, lawyerOrderSearchActivity.class);
        intent.putExtra("order_from",orderFrom);
        startActivity(intent);
    }
}
