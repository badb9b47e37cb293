/*
 * Lists consultation questions from "quickList", 20 per page, with pull-to-refresh and load-more.
 * The first onResume loads page 1 into a new adapter. Each later onResume, each pull-down, and
 * each IM text message whose extra action is "l_quickdetail" reloads page 1 in place. The action
 * code passed to loadList (1 for the first load, 2 for a refresh, 3 for load-more) decides how the
 * result is merged and which refresh-layout state is closed. All these paths share pageNum. The IM
 * listener is registered in initContent and cleared in onDestroy.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.AdviceAdapter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yyydjk.library.DropDownMenu;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private ListView popupListView1;
    private ListView popupListView2;
    private ListView popupListView3;

    private DropDownMenu filterMenu;

    private String[] filterTitles = {"案件类型", "智能排序"};
    private List<View> popupViews = new ArrayList<>();
    private String[] sortTitles = {"发布时间", "参与人数"};

    private AdviceAdapter adapter;
    private int caseType;
    private int sortType;
    private List<JSONObject> items = new ArrayList<>();
    private JSONObject selectedItem;
    private Context context = this;
    /**
     * Last page requested. Load-more raises it before the request, a refresh sets it back to 1,
     * and a failed request adjusts it in onString.
     */
    private int pageNum = 1;
    private String keyword = "";

    private boolean firstLoad = true;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there. The IM
     * listener posts to it instead of touching the list directly. The message contents are
     * ignored, and every message reloads page 1.
     */
    private Handler refreshHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pageNum = 1;
            loadList(2, caseType, keyword, pageNum);
        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        // The content view must be set before initTitleBar, because that method looks up the
        // refresh layout and list inside it.
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_home_question_answer);
        initTitleBar();
        // Registered on RongIM itself rather than on a view, so it stays active until onDestroy
        // sets it back to null.
        RongIM.setOnReceiveMessageListener(new MessageReceiver());
    }

    @Override protected void onResume() {
        super.onResume();
        // Only the first resume takes action 1 and builds the adapter. Every later resume, for
        // example after returning from a detail screen, refreshes page 1 in place.
        if (firstLoad) {
            firstLoad = false;
            loadList(1, caseType, keyword, pageNum);
        } else {
            pageNum = 1;
            loadList(2, caseType, keyword, pageNum);
        }
    }

    /**
     * Looks up the list and refresh layout and routes pull-down to a page-1 reload and load-more
     * to the next page. initContent ignores the returned view.
     */
    private View initTitleBar() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        listView = findViewById(R.id.listview_lv_content);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                loadList(2, caseType, keyword, pageNum);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request. If the request fails, onString lowers it
                // again so that the same page is asked for next time.
                pageNum++;
                loadList(3, caseType, keyword, pageNum);
            }
        });

        return (View) refreshLayout;
    }

    private void loadList(final int action, int caseType, String keyword, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        ApiClient.post(context, "quickList", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                try {
                    List<JSONObject> list = RecordParser.getPayAdvicesWithInfo(jsonObject);
                    if (action == 1) {
                        // The first load keeps the parsed list itself as items and gives it to a
                        // new adapter.
                        items = list;
                        adapter = new AdviceAdapter(context, items);
                        listView.setAdapter(adapter);
                    } else if (action == 2) {
                        // A refresh empties and refills the existing list rather than replacing
                        // it, so the adapter keeps the same list object it was given.
                        items.clear();
                        items.addAll(list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdviceAdapter(context, items);
                            listView.setAdapter(adapter);
                        }
                        refreshLayout.finishRefresh(0);
                        // Re-enabled because an earlier load-more may have disabled it after
                        // reaching the end.
                        refreshLayout.setEnableLoadmore(true);
                    } else if (action == 3) {
                        items.addAll(list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AdviceAdapter(context, items);
                            listView.setAdapter(adapter);
                        }
                        refreshLayout.finishLoadmore(0);
                        // The list stops paging once it holds every row the server reports. For
                        // example, with a total of 45, the third page brings the count to 45, so
                        // the toast shows and load-more is disabled.
                        if (adapter.getCount() >= RecordParser.getTotal(jsonObject)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        // Any other action code replaces the rows in place and leaves the refresh
                        // layout untouched.
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onString(String error) {
                // A failed refresh only closes the pull-down indicator, and the rows already shown
                // stay.
                if (action == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (action == 3) {
                    // Undoes the increment from the load-more listener. For example, if page 3
                    // fails, pageNum returns to 2, and the next pull asks for page 3 again.
                    pageNum--;
                    refreshLayout.finishLoadmore(0);
                } else if (action == 1) {
                    // The first page never arrived, so the next load-more asks for page 1.
                    pageNum = 0;
                }
            }
        });
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        // Clears the global IM listener and drops any queued reload, so no message reaches this
        // activity after it is destroyed.
        RongIM.setOnReceiveMessageListener(null);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //============================================================================================
    //                                        MessageReceiver
    //============================================================================================

    private class MessageReceiver implements RongIMClient.OnReceiveMessageListener {

        @Override public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            try {
                // The cast and the JSON parsing throw for non-text content or for extras without
                // an action. The catch below absorbs these, so such messages are ignored.
                TextMessage textMessage = (TextMessage) message.getContent();
                JSONObject extra = new JSONObject(textMessage.getExtra());
                String action = extra.getString("action");
                if (action.equals("l_quickdetail")) {
                    refreshHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
