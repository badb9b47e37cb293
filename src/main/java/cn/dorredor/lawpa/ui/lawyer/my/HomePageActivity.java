/*
 * Shows the lawyer's home page: a first row with the lawyer's own info, then pages of 20 records,
 * with pull-up to load more. shareApp fetches the info after a 10 ms delay, caches it in
 * preferences and puts it first in items. Only then does it request page 1, so the info row always
 * comes before the records. total is the server count plus one for that row. pageNum is raised
 * before each further request and lowered again if onString fires for that append.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.LawyerInfoAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取律师信息并显示
 */
public class HomePageActivity extends BaseActivity {

    private Context context = this;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LawyerInfoAdapter adapter;
    /**
     * Shared list: the info object goes in first, then the page 1 records, and the adapter is
     * built over it.
     */
    private List<JSONObject> items = new ArrayList<>();
    private int total;

    private int pageNum = 1;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_homepage);
        setOkIcon(R.mipmap.lb_u_ic_share);
        setLineVisible(false);
        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        listView = findViewById(R.id.listview_lv_content);
        refreshLayout = findViewById(R.id.listview_srl_Layout);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum is raised before the check, so it names the page about to be requested.
                // With 45 records (total 46), pull 1 makes pageNum 2 and 45 > 20 loads page 2.
                // Pull 2 makes it 3 and 45 > 40 loads page 3. Pull 3 makes it 4, 45 > 60 fails and
                // the no-more toast shows.
                pageNum++;
                // total counts the info row (see +1 below), so it is taken off before comparing
                // with the records already loaded.
                if (total - 1 > 20 * (pageNum - 1)) {
                    loadNews(3, pageNum);
                } else if (total == 1) {
                    ToastUtil.show(context, "还没有用户对您进行评价");
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    ToastUtil.show(context, "没有更多了");
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });
    }

    private void shareApp() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> paras = new HashMap<>();
                // The same UserSession value is sent as uid and used in the cache key below.
                paras.put("uid", UserSession.getUserType());
                ApiClient.request(context, "lawyerInfo", paras, false, new JsonStringListener() {
                    @Override
                    public void onString(String result) {
                    }

                    @Override
                    public void onJsonData(JSONObject root) {
                        // Caches the raw info JSON under a key suffixed with that value.
                        PrefsUtil.putString(context, "personal_info" +UserSession.getUserType(), root.toString());
                        items.add(root);
                        // Page 1 is requested only after the info row is in items.
                        loadNews(1, pageNum);
                    }
                });
            }
        }, 10);
    }

    // mode 1 loads the first page into a new adapter, mode 3 appends the next page
    private void loadNews(final int mode, int pageNum) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("pageNum", pageNum);
        paras.put("pageSize", 20);
        ApiClient.request(context, "newList", paras, false, new JsonStringListener() {
            @Override
            public void onString(String result) {
                if (mode == 3) {
                    // Undoes the raise made in the load-more listener, so a later pull asks for
                    // the same page again.
                    HomePageActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onJsonData(JSONObject root) {
                List<JSONObject> data = RecordParser.getJudgementsWithUserInfo(root);

                if (mode == 1) {
                    try {
                        // Only the first response sets total; the added 1 counts the info row.
                        total = RecordParser.getTotal(root) + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.addAll(data);
                    adapter = new LawyerInfoAdapter(context, items);
                    listView.setAdapter(adapter);
                } else if (mode == 3) {
                    // Later pages go through the adapter's addItems rather than into items here.
                    adapter.addItems(data);
                    refreshLayout.finishLoadmore(0);
                }
            }
        });
    }
}
