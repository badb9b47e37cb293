/*
 * Shows the user's followed lawyers in a paged list that can be pulled to refresh. The first load
 * runs after a short delay, and pull-to-refresh and load-more also go through loadLawyers.
 * loadLawyers asks 'userfocusList' for 20 rows per page and, by mode, replaces, refills or appends
 * to the shared lawyers list behind the adapter. pageNum is shared state: refresh resets it to 1,
 * load-more steps it up and a failed load-more steps it back. Tapping a row opens that lawyer's
 * detail screen, and an OK result from it reloads from the first page.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.LawyerAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLawyerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LawyerAdapter adapter = null;
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Backs the adapter. A mode 1 load swaps in the parsed list itself, while modes 2 and 3 change
     * this list in place and then call notifyDataSetChanged.
     */
    private List<JSONObject> lawyers = new ArrayList<>();
    private Context context = this;
    /**
     * Last page requested; starts at 1 and is kept in step by the refresh, load-more and error
     * callbacks.
     */
    private int pageNum = 1;
    private Handler handler = new Handler();

    private final static int REQUEST_CODE_DETAIL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_lawyerlist);

        refreshLayout = findViewById(R.id.listview_srl_Layout);
        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);

        initTitleBar();
    }

    private void initTitleBar() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                // Re-enabled here because a load-more that reached the total turns it off.
                refreshLayout.setEnableLoadmore(true);
                loadLawyers(2, pageNum);
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                pageNum++;
                loadLawyers(3, pageNum);
            }
        });

        // The first page is requested 10 ms after setup as mode 1, which never touches the refresh
        // or load-more animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLawyers(1, pageNum);
            }
        }, 10);
    }

    // mode: 1 initial load, 2 pull to refresh, 3 load more
    private void loadLawyers(final int mode, int pageNum){
        // The pageNum parameter shadows the field, so the callbacks below write
        // MyLawyerActivity.this.pageNum to change the shared page.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        ApiClient.request(context, "userfocusList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject obj) {
                try {
                    List<JSONObject> lawyerList = RecordParser.getFocusList(obj);
                    // Modes 2 and 3 use adapter, and create it first if no mode 1 load has set it.
                    if(mode != 1 && adapter == null){
                        adapter = new LawyerAdapter(context, lawyers);
                        listView.setAdapter(adapter);
                    }
                    if(mode == 1){
                        // Mode 1 takes the parsed list itself and wraps it in a new adapter, so
                        // any earlier rows are dropped.
                        lawyers = lawyerList;

                        adapter = new LawyerAdapter(context, lawyers);
                        listView.setAdapter(adapter);

                    }else if(mode == 2){
                        lawyers.clear();
                        lawyers.addAll(lawyerList);
                        adapter.notifyDataSetChanged();
                        // A delay of 0 stops the refresh animation at once.
                        refreshLayout.finishRefresh(0);

                    }else if (mode == 3){
                        lawyers.addAll(lawyerList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);

                        // Example: with a total of 45, the count goes 20, 40, then 45, so only the
                        // third page meets the total, shows the no-more toast and turns load-more
                        // off.
                        if(adapter.getCount()>=RecordParser.getTotal(obj)){
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure leaves the list as it was, and in modes 2 and 3 the finish
                    // call inside the try is skipped.
                    e.printStackTrace();
                }
            }
            @Override
            public void onJsonError(JSONObject arg0) {
                onText(null);
            }
            @Override
            public void onText(String str) {
                // On an error or text reply the list is left unchanged, but the same refreshLayout call as
                // on success is still made for modes 2 and 3, and a failed page is stepped back.
                if(mode == 2){
                    refreshLayout.finishRefresh(0);
                }else if (mode == 3){
                    MyLawyerActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                }else if (adapter == null){
                    // The first page never arrived, so the next load-more asks for page 1.
                    MyLawyerActivity.this.pageNum = 0;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes lawyers directly, which lines up because every adapter here is built on
        // this same list.
        JSONObject obj = lawyers.get(position);
        Intent intent = new Intent(this, LawyerDetailActivity.class);
        try {
            // If the row has no uid, the trace is printed and the detail screen still opens
            // without the extra.
            intent.putExtra("uid", obj.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK){
            // Mode 1 rebuilds the list and adapter from the first page.
            pageNum = 1;
            // Load-more is turned back on because an earlier load may have switched it off.
            refreshLayout.setEnableLoadmore(true);
            loadLawyers(1, pageNum);
        }
    }
}
