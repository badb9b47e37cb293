/*
 * Shows one lawyer's profile above a paged list of user reviews, and lets the user follow the
 * lawyer, choose one of the lawyer's services and then start, pay for or resume a consultation.
 * Loading runs as a chain. initContent reads the uid extra, then shareApp fetches the profile
 * after a short delay on the main-thread handler. Only that fetch's success callback starts the
 * first review page, which builds the adapter over a list whose first entry is the profile. An
 * item click in the adapter stores serviceCode and servicePrice and reveals the advice and bottom
 * bars, and onClickAdvice later reads those fields to choose the next screen.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.LawyerDetailAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.SendRedPacketPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerDetailActivity extends BaseActivity {

    /**
     * Kept as a field so anonymous listeners and callbacks can pass the activity wherever a
     * Context is needed; onClickSendMind also casts it back to Activity.
     */
    private Context context = this;

    /**
     * Lawyer id from the "uid" extra; it is sent as uid for the profile, and as touid for review
     * pages and advice requests.
     */
    private String lawyerUid;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout adviceLayout;
    private RelativeLayout bottomLayout;

    private TextView followText;
    private TextView serviceNameText;
    private TextView servicePriceText;

    /**
     * Number of rows the list can show: the server's review total plus one for the profile row at
     * the top, so a lawyer with 0 reviews gives 1.
     */
    private int totalCount;

    private ImageView followIcon;

    private LawyerDetailAdapter adviceAdapter;

    /**
     * Profile object from the lawyerInfo call; it stays null until that reply arrives, which is
     * why onClickFollow returns early on null.
     */
    private JSONObject lawyerInfo;
    /**
     * Backing rows for the adapter: index 0 is the profile, followed by the first page of reviews;
     * later pages are added through adviceAdapter.appendData instead.
     */
    private List<JSONObject> lawyerInfoList = new ArrayList<>();

    /**
     * Current review page, counted from 1; it is raised before each load-more request and lowered
     * again if that request gets a non-JSON reply.
     */
    private int pageNum = 1;

    /**
     * Set only by the adapter item click inside loadAdvices; onClickAdvice switches on serviceCode
     * and passes servicePrice on to the order screens.
     */
    private String serviceCode;
    private String servicePrice;

    /**
     * The profile's realname with a fixed suffix added; it is passed to the pay screens and used
     * as the chat title.
     */
    private String lawyerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // The layout must be set before initTitleBar runs, because its findViewById calls look
        // inside it.
        setContentView(R.layout.lb_ac_lawyer_detail);
        setTitleResId(R.string.activity_home_lawyer_detail);
        setOkIcon(R.mipmap.lb_u_ic_share);
        setLineVisible(false);

        Intent intent = getIntent();
        lawyerUid = intent.getStringExtra("uid");

        // Views are bound before the profile request is queued, so the profile callback can
        // already write to followText.
        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        listView = findViewById(R.id.listview_lv_content);

        refreshLayout = findViewById(R.id.listview_srl_Layout);
        // Only pull-up load-more is used on this screen; pull-down refresh is switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageNum++;

                // Pages hold 20 reviews. With 45 reviews totalCount is 46, so 45 is compared:
                // page 2 loads (45 > 20), page 3 loads (45 > 40), and page 4 stops (45 > 60 is
                // false). pageNum is incremented even when nothing is loaded.
                if (totalCount - 1 > (pageNum - 1) * 20) {
                    loadAdvices(3, pageNum);
                } else {
                    // A totalCount of 1 means there are no reviews at all, so a "no reviews yet"
                    // message is shown instead of the "no more" one.
                    if (totalCount == 1) {
                        ToastUtil.show(context, "还没有用户进行评价");
                    } else {
                        ToastUtil.show(context, "没有更多了");
                    }
                    // Loading is finished at once and then switched off, so the list stops
                    // offering further pages after the last one.
                    LawyerDetailActivity.this.refreshLayout.finishLoadmore(0);
                    LawyerDetailActivity.this.refreshLayout.setEnableLoadmore(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            }
        });

        followIcon = findViewById(R.id.lawyerdetail_iv_follow);
        followText = findViewById(R.id.lawyerdetail_tv_follow);
        adviceLayout = findViewById(R.id.lawyerdetail_rl_advice);
        bottomLayout = findViewById(R.id.lawyerdetail_rl_bottom);
        serviceNameText = findViewById(R.id.lawyerdetail_tv_service_name);
        servicePriceText = findViewById(R.id.lawyerdetail_tv_service_price);
    }

    private void shareApp() {
        // The fetch is posted with a 10 ms delay on the activity's handler, so it starts after
        // initContent has returned and all views are bound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", lawyerUid);
                ApiClient.request(context, "lawyerInfo", params, true, new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject jo) {
                        lawyerInfo = jo;
                        // The profile becomes row 0 before any reviews are added, and the +1 in
                        // totalCount accounts for that row.
                        lawyerInfoList.add(lawyerInfo);

                        try {
                            // If realname or focusstatus is missing, the JSONException is only
                            // logged and the follow label stays unset, but the review load below
                            // still runs because it sits outside the try.
                            lawyerName = lawyerInfo.getString("realname") + "律师";

                            if (lawyerInfo.getInt("focusstatus") == 1) {
                                followText.setText("已关注");
                            } else {
                                followText.setText("加关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Passes the field pageNum, which is still 1 here; type 1 marks the first
                        // load, which builds the adapter.
                        loadAdvices(1, pageNum);
                    }

                    @Override
                    public void onString(String json) {
                    }
                });
            }
        }, 10);
    }

    /**
     * Serves both the first page (type 1) and later pages (type 3), asking for 20 reviews for this
     * lawyer each time. The pageNum parameter shadows the field, so the callback must use
     * LawyerDetailActivity.this.pageNum to change the field.
     */
    private void loadAdvices(final int type, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        params.put("touid", lawyerUid);
        ApiClient.request(context, "newList", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jo) {
                List<JSONObject> judgements = RecordParser.getJudgementsWithUserInfo(jo);

                if (type == 1) {
                    try {
                        // Example: a reply with a total of 45 stores 46. If getTotal throws,
                        // totalCount stays 0. The next load-more then compares -1 with 20, fails
                        // that test, and since 0 is not 1 it shows the "no more" message.
                        totalCount = RecordParser.getTotal(jo) + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    lawyerInfoList.addAll(judgements);

                    // The adapter is built only on the first page, over lawyerInfoList, so the
                    // profile row and the reviews share one list.
                    adviceAdapter = new LawyerDetailAdapter(context, lawyerInfoList);
                    listView.setAdapter(adviceAdapter);

                    adviceAdapter.setItemClickListener(new LawyerDetailAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, JSONObject jo, int position) {
                            // The reveal goes through the handler: post queues the runnable, which
                            // then queues message 0, and handleMessage shows both bars whatever
                            // the message is.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            });

                            try {
                                // Price and code are kept in fields so that onClickAdvice acts on
                                // the most recent item clicked.
                                servicePrice = jo.getString("price");
                                String price = MoneyUtil.formatPrice(servicePrice);
                                serviceCode = jo.getString("code");
                                // The unit in the price label depends on the code: 份 for wssh and
                                // lsh, 单 for ajdl, and 次 for the rest. A code not listed here
                                // leaves the previous label text as it was.
                                switch (serviceCode) {
                                    case "twcl":
                                        //图文咨询
                                        servicePriceText.setText("(" + price + "元/次)");
                                        break;

                                    case "dhzx":
                                        //电话咨询
                                        servicePriceText.setText("(" + price + "元/次)");
                                        break;

                                    case "wsdx":
                                        //合同文书
                                        servicePriceText.setText("(" + price + "元/次)");
                                        break;

                                    case "wssh":
                                        //文书审核
                                        servicePriceText.setText("(" + price + "元/份)");
                                        break;

                                    case "yyls":
                                        //约见律师
                                        servicePriceText.setText("(" + price + "元/次)");
                                        break;

                                    case "ajdl":
                                        //案件代理
                                        servicePriceText.setText("(" + price + "元/单)");
                                        break;

                                    case "srls":
                                        servicePriceText.setText("(" + price + "元/次)");
                                        break;

                                    case "lsh":
                                        //律师函
                                        servicePriceText.setText("(" + price + "元/份)");
                                        break;

                                }
                                // The name label is the item name plus whatever the price label
                                // now holds, so this must run after the switch above.
                                serviceNameText.setText(jo.getString("name") + servicePriceText.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (type == 3) {
                    // Later pages are appended to the existing adapter rather than replacing it,
                    // which keeps the profile row and earlier reviews.
                    adviceAdapter.appendData(judgements);

                    LawyerDetailActivity.this.refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onString(String json) {
                // A load-more request gets the same g(0) call on a non-JSON reply as on success,
                // and its page is retried on the next pull. The first load needs none.
                if (type == 3) {
                    LawyerDetailActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                }
            }
        });
    }

    /**
     * Back always returns RESULT_OK with an empty intent, so the calling screen receives OK
     * whatever happened here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so its
     * messages run on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            adviceLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Opens SendRedPacketPopup for this lawyer, using the profile object as loaded so far.
     */
    public void onClickSendMind(View view) {
        SendRedPacketPopup pop = new SendRedPacketPopup((Activity) context, lawyerInfo);
        pop.showPopupWindow();
    }

    /**
     * Toggles following through the focus call. The reply's boolean focusstatus decides the label,
     * while the first label came from an int focusstatus in the profile.
     */
    public void onClickFollow(View view) {
        if (lawyerInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        try {
            // If uid is missing, the exception is only logged and the request goes out without
            // tuid.
            params.put("tuid", lawyerInfo.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.request(context, "focus", params, new JsonListener() {

            @Override
            public void onJson(JSONObject jo) {
                try {
                    if (jo.getBoolean("focusstatus")) {
                        ToastUtil.show(context, "关注成功");
                        followText.setText("已关注");
                    } else {
                        ToastUtil.show(context, "取消关注成功");
                        followText.setText("加关注");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject jo) {
            }

            @Override
            public void onText(String result) {
            }

        });
    }

    /**
     * Maps serviceCode to a service item id: twcl 2, dhzx 3, ajdl 4, wsdx 5, wssh 6, lsh 7, yyls
     * 8, srls 10, and any other code leaves 0. The server then reports a process stage for this
     * lawyer and item, and that stage decides the next screen.
     */
    public void onClickAdvice(View v) {
        int id = 0;
        switch (serviceCode) {
            case "twcl":
                //图文咨询
                id = 2;
                break;

            case "dhzx":
                //电话咨询
                id = 3;
                break;

            case "wsdx":
                //合同文书
                id = 5;
                break;

            case "wssh":
                //文书审核
                id = 6;
                break;

            case "yyls":
                //约见律师
                id = 8;
                break;

            case "ajdl":
                //案件代理
                id = 4;
                break;

            case "srls":
                id = 10;
                break;

            case "lsh":
                //律师函
                id = 7;
                break;

        }

        Map<String, Object> params = new HashMap<>();
        params.put("serviceitemid", id);
        params.put("touid", lawyerUid);

        ApiClient.request(context, "getNotBidAdviceProcess", params, false, new JsonListener() {

            @Override
            public void onJson(JSONObject result) {
                try {
                    int process = result.getInt("process");

                    Intent intent = new Intent();
                    if (process == 0) {//去付款
                        intent.setClass(context, PayAdviceActivity.class);
                        intent.putExtra("touid", lawyerUid);
                        intent.putExtra("lawyer_name", lawyerName);

                        // Stage 0: twcl, dhzx and srls orders are created at once through
                        // requestAdvice, while the other codes open PayAdviceActivity with their
                        // name, id and price. The touid and lawyer_name extras set above only
                        // reach that activity in those other branches.
                        switch (serviceCode) {
                            case "twcl":
                                //图文咨询
                                requestAdvice(2, servicePrice);
                                break;

                            case "dhzx":
                                //电话咨询
                                requestAdvice(3, servicePrice);
                                break;

                            case "wsdx":
                                //合同文书
                                intent.putExtra("advice_type", context.getString(R.string.user_home_wenshudaixie));
                                intent.putExtra("serviceitemid", 5);
                                intent.putExtra("price", servicePrice);
                                context.startActivity(intent);
                                break;

                            case "wssh":
                                //文书审核
                                intent.putExtra("advice_type", context.getString(R.string.user_home_wenshushenhe));
                                intent.putExtra("serviceitemid", 6);
                                intent.putExtra("price", servicePrice);
                                context.startActivity(intent);
                                break;

                            case "yyls":
                                //约见律师
                                intent.putExtra("advice_type", context.getString(R.string.user_home_yuejianlvshi));
                                intent.putExtra("serviceitemid", 8);
                                intent.putExtra("price", servicePrice);
                                context.startActivity(intent);
                                break;

                            case "ajdl":
                                //案件代理
                                intent.putExtra("advice_type", context.getString(R.string.user_home_anjiandaili));
                                intent.putExtra("serviceitemid", 4);
                                intent.putExtra("price", servicePrice);
                                context.startActivity(intent);
                                break;

                            case "lsh":
                                //律师函
                                intent.putExtra("advice_type", context.getString(R.string.user_home_lvshihan));
                                intent.putExtra("serviceitemid", 7);
                                intent.putExtra("price", servicePrice);
                                context.startActivity(intent);
                                break;

                            case "srls":
                                requestAdvice(10, servicePrice);
                                break;

                        }
                    } else if (process == 1) {
                        //无操作
                    } else if (process == 2) {//去支付
                        // Stage 2 reuses the server reply as the order and adds amount and lawyer
                        // name, the same shape requestAdvice passes to PayModeActivity. Stage 1
                        // does nothing.
                        result.put("amount", servicePrice);
                        result.put("lawyer_name", lawyerName);
                        intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", result.toString());
                        context.startActivity(intent);
                    } else if (process == 3) {//跳到聊天窗口
                        // Stage 3 opens the group chat whose id is the advice number, titled with
                        // the lawyer's name.
                        String adviceNo = result.getString("advice_no");
                        RongIM.getInstance().startGroupChat(context, adviceNo, lawyerName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject t) {
            }

            @Override
            public void onText(String result) {
            }

        });
    }

    /**
     * Places an order with no form: every detail field is sent as an empty string, and only the
     * item id, lawyer and amount carry values. On success, the reply plus amount and lawyer name
     * goes to PayModeActivity as a JSON string.
     */
    private void requestAdvice(int serviceitemid, final String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceitemid", serviceitemid);
        params.put("touid", lawyerUid);
        params.put("casetypeid", "");
        params.put("content", "");
        params.put("amount", amount);
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");

        ApiClient.request(context, "requestNotBidAdvice", params, false, new JsonListener() {

            @Override
            public void onJson(JSONObject result) {
                try {
                    result.put("amount", amount);
                    result.put("lawyer_name", lawyerName);

                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", result.toString());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject t) {
            }

            @Override
            public void onText(String result) {
            }

        });
    }


}
