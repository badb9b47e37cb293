/*
 * Lists the user's advice entries 20 at a time and opens a detail screen for a tapped entry.
 * initContent binds the list and registers the activity as its item click listener. initTitleBar
 * then disables pull-to-refresh, wires load-more and posts the first getMyFreeadviceList request.
 * RecordParser.attachUserInfoToList turns each reply into row objects, which are shown through
 * MyAdviceAdapter. The mode and pageNum handling follows the same rules as the points history
 * screen.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.MyAdviceAdapter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceFreeDetailActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdviceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int MODE_INIT = 1;

    private RefreshLayout refreshLayout;
    private ListView listView;
    private MyAdviceAdapter adapter = null;
    private List<JSONObject> items = new ArrayList<>();
    private Context context = this;
    private Handler handler = new Handler();

    /**
     * Last page requested. It goes up before each load-more and comes back down if that request
     * fails.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_advicelist);

        refreshLayout = findViewById(R.id.listview_srl_Layout);
        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);

        // initTitleBar sets up load-more and the first request, so it has to run after
        // refreshLayout and listView are bound.
        initTitleBar();
    }

    private void initTitleBar() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;

                requestList(3, pageNum);
            }
        });

        // The first request is posted 10 ms later on the main thread, so it runs after initContent
        // has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestList(MODE_INIT, pageNum);
            }
        }, 10);
    }

    private void requestList(final int mode, int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);

        ApiClient.request(context, "getMyFreeadviceList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject root) {
                try {
                    List<JSONObject> items = RecordParser.attachUserInfoToList(root, "freeAdviceList");
                    if (mode == MODE_INIT) {
                        // The activity's list becomes the parsed list and the adapter wraps that
                        // same instance, so the click handler and the rows share positions.
                        MyAdviceActivity.this.items = items;
                        adapter = new MyAdviceAdapter(context, MyAdviceActivity.this.items);
                        listView.setAdapter(adapter);

                    } else if (mode == 2) {
                        MyAdviceActivity.this.items.clear();
                        MyAdviceActivity.this.items.addAll(items);
                        adapter.notifyDataSetChanged();

                        refreshLayout.finishRefresh(0);
                    } else if (mode == 3) {
                        MyAdviceActivity.this.items.addAll(items);
                        // A newly made adapter skips notifyDataSetChanged because setAdapter
                        // already draws the list.
                        if (adapter == null) {
                            adapter = new MyAdviceAdapter(context, MyAdviceActivity.this.items);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        refreshLayout.finishLoadmore(0);
                        // With 20 records per page and a total of 30, the second page reaches 30,
                        // so load-more is switched off and a "no more" toast is shown.
                        if (adapter.getCount() >= RecordParser.getTotal(root)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed load-more reply still ends the loading indicator, but in this
                    // path pageNum stays advanced.
                    if (mode == 3) {
                        refreshLayout.finishLoadmore(0);
                    }
                }
            }

            @Override
            public void onJsonError(JSONObject root) {
                onText(null);
            }

            @Override
            public void onText(String text) {
                // An error or plain-text reply still makes the same k(0) or j(0) call as a successful one.
                if (mode == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (mode == 3) {
                    // Undoes the increment made in onLoadmore, so the next load-more asks for the
                    // same page again.
                    MyAdviceActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                } else {
                    // The first page never arrived, so the next load-more asks for page 1.
                    MyAdviceActivity.this.pageNum = 0;
                }
            }
        });
    }

    /* ListView的Item点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the activity's list, which the adapter also shows, so the position matches the
        // tapped row.
        JSONObject item = items.get(position);

        Intent intent = new Intent(this, AdviceFreeDetailActivity.class);
        // The detail screen receives the whole row as JSON text, plus advice_no_from set to 2.
        intent.putExtra("result",item.toString());
        intent.putExtra("advice_no_from",2);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
