/*
 * Shows one consultation order to a lawyer. The "advice_no" from the launching intent keys an
 * "orderInfo" request, whose reply then triggers an "adviceActionList" request, and the two are
 * merged into one timeline with the order itself first. The order's status code decides which
 * bottom buttons show and what they do: accept or refuse through "agreeNotBidAdvice", or open a
 * RongIM group chat. The orderInfo field is shared by this load chain and by onBackPressed, which
 * returns it to the caller.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.OrderDetailAdapter2;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerOrderDetailActivity extends BaseActivity {

    private Context context = this;

    private SmartRefreshLayout refreshLayout;
    private RelativeLayout bottomLayout;
    private RecyclerView trackList;
    private TextView operateButton;
    private TextView refuseButton;
    private Handler handler = new Handler();
    /**
     * Set from the order's "username" on each load and read when the operate button opens the
     * group chat, where it becomes the chat title.
     */
    private String username;

    private OrderDetailAdapter2 adapter;
    /**
     * Holds the raw "orderInfo" reply after each order load, then is narrowed to its inner
     * "orderInfo" object with a "statusname" once the action list arrives. It stays null, and no
     * result is returned, until an order load succeeds.
     */
    private JSONObject orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_my_order_detail);
        setTitleResId(R.string.activity_home_my_order_detail);
        operateButton = findViewById(R.id.detail_tv_operate);
        refuseButton = findViewById(R.id.detail_tv_refuse);
        bottomLayout = findViewById(R.id.detail_rl_bottom);
        refreshLayout = findViewById(R.id.detail_srl_Layout);
        trackList = findViewById(R.id.detail_rv_track);
        initTitleBar();
    }

    private void initTitleBar() {
        // Read once and captured by both the refresh listener and the delayed first load; every
        // request on this screen is keyed by it.
        final String adviceNo = getIntent().getStringExtra("advice_no");
        
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadOrderInfo(adviceNo);
                // The spinner is closed right after the request is issued, without waiting for its
                // reply, so it never shows whether the reload worked.
                LawyerOrderDetailActivity.this.refreshLayout.finishRefresh(0);
            }
        });
        // 延迟刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrderInfo(adviceNo);
            }
        }, 10);
    }

    // 读取订单信息
    private void loadOrderInfo(final String adviceNo) {
        // First step of the load chain: the reply is stored in orderInfo and passed on to
        // showOrderActions. onString does nothing, so only a JSON reply changes the screen.
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        ApiClient.request(context, "orderInfo", params, false, new JsonStringListener() {
            @Override
            public void onString(String content) {
            }
            @Override
            public void onJsonData(JSONObject json) {
                orderInfo = json;
                showOrderActions(adviceNo, json);
            }
        });
    }

    // 显示订单环节
    private void showOrderActions(final String adviceNo, final JSONObject detail) {
        final List<JSONObject> items = new ArrayList<JSONObject>(); // 所有环节
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        ApiClient.request(this.context, "adviceActionList", params, false,
            new JsonStringListener() {
                @Override
                public void onString(String content) {
                }
                @Override
                public void onJsonData(JSONObject json) {
                    items.add(detail); // 第一个环节是原始订单

                    // If "actionList" is missing or malformed, the error is logged and the
                    // timeline holds only what was added before it, which is at least the order
                    // itself.
                    try {
                        JSONArray actions = json.getJSONArray("actionList");
                        int length = actions.length();
                        for (int i = 0; i < length; ++i) {
                            items.add(actions.getJSONObject(i));
                        }
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 更新状态名称
                    try {
                        // The field is narrowed before the index is read. With no actions, items
                        // has one element and get(1) throws, so the caller still gets the inner
                        // object but without "statusname". With two actions, items has three
                        // elements and the first action's "notes" becomes the status name.
                        orderInfo = orderInfo.getJSONObject("orderInfo");
                        JSONObject jsonObject = items.get(1);
                        String action_name = jsonObject.getString("notes");
                        orderInfo.putOpt("statusname", action_name);
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    // A new adapter is set on each load, so a reload replaces the whole timeline
                    // instead of updating it.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    adapter = new OrderDetailAdapter2(context, items);
                    trackList.setLayoutManager(layoutManager);
                    trackList.setAdapter(adapter);

                    try {
                        JSONObject orderInfo = detail.getJSONObject("orderInfo");
                        // Status comes from the detail passed in, not from the narrowed field. It
                        // is final so the listeners below act on the status of the load that bound
                        // them.
                        final String status = orderInfo.getString("status");
                        username = orderInfo.getString("username");
                        // Statuses -1, 2 and 40 hide both buttons, 1 shows refuse and agree, and
                        // 10, 20, 25 and 30 show only the operate button with a label for the next
                        // step. Any other value leaves both buttons as the previous load set them.
                        if (status.equals("-1")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setVisibility(View.GONE);
                        } else if (status.equals("1")) {
                            refuseButton.setText("拒绝");
                            refuseButton.setVisibility(View.VISIBLE);
                            operateButton.setText("同意");
                            operateButton.setVisibility(View.VISIBLE);

                        } else if (status.equals("2")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setVisibility(View.GONE);
                        } else if (status.equals("10")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setText("开始服务");
                            operateButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("20")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setText("继续服务");
                            operateButton.setVisibility(View.VISIBLE);
                            // For 20 and 25 the status name returned to the caller is forced to
                            // the in-progress label, replacing the action note set above.
                            LawyerOrderDetailActivity.this.orderInfo.putOpt("statusname", "咨询进行中");
                        } else if (status.equals("25")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setText("结束申请");
                            operateButton.setVisibility(View.VISIBLE);
                            LawyerOrderDetailActivity.this.orderInfo.putOpt("statusname", "咨询进行中");
                        } else if (status.equals("30")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setText("查看记录");
                            operateButton.setVisibility(View.VISIBLE);
                        } else if (status.equals("40")) {
                            refuseButton.setVisibility(View.GONE);
                            operateButton.setVisibility(View.GONE);
                        }
                        // Both listeners are replaced on every load. Statuses 10, 20, 25 and 30
                        // open the chat, the same ones that show a service label, while status 1
                        // sends action 1 to accept.
                        operateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (status.equals("10") || status.equals("20") ||
                                    status.equals("25") || status.equals("30")) {
                                    RongIM.getInstance().startGroupChat(context, adviceNo, username);
                                } else if (status.equals("1")) { // 同意
                                    submitAction(adviceNo, 1);
                                }
                            }
                        });

                        // Refuse acts only in status 1, the one status that shows it, and sends
                        // action 0.
                        refuseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (status.equals("1")) { // 拒绝
                                    submitAction(adviceNo, 0);
                                }
                            }
                        });

                        // Reached only when "orderInfo", "status" and "username" were all read;
                        // otherwise the exception skips it and the bar stays as it was.
                        bottomLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    // 同意或拒绝订单
    private void submitAction(final String adviceNo, int action) {
        // Action is 1 to accept or 0 to refuse. A successful reply restarts the whole load chain,
        // so the timeline and buttons match the new status; a failed submit leaves the screen as
        // it was.
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", adviceNo);
        params.put("action", action);
        ApiClient.request(context, "agreeNotBidAdvice", params,
            new JsonStringListener() {
                @Override
                public void onString(String content) {
                }
                @Override
                public void onJsonData(JSONObject json) {
                    loadOrderInfo(adviceNo);
                }
            });
    }

    @Override
    public void onBackPressed() {
        if (orderInfo != null) {
            // The order goes back as JSON text under "myOrderDetail". After a complete load this
            // is the inner order object with its "statusname", not the raw reply.
            Intent intent = new Intent(this, LawyerOrderActivity.class);
            intent.putExtra("myOrderDetail", orderInfo.toString());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

}
