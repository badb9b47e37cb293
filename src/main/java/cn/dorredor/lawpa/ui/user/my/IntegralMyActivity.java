/*
 * Shows the user's point balance and a paged history of point changes, 20 records per page.
 * initContent recolours the title bar and binds the views. shareApp then disables pull-to-refresh,
 * wires load-more and posts the first integralList request. Each reply updates the balance and is
 * kept as text in lastResponse, which onClickMake passes to the earn screen. requestList's mode
 * decides how the list changes: 1 replaces the list and adapter, 2 swaps the contents in place,
 * and 3 appends. The shared pageNum is moved back when a load-more fails.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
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
 * 我的积分
 */
public class IntegralMyActivity extends BaseActivity {
    /**
     * Mode of the first load; modes 2 and 3 are passed as plain literals.
     */
    private static final int MODE_INIT = 1;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private IntegralDetailAdapter adapter = null;
    private List<JSONObject> items = new ArrayList<>();
    private Context context = this;
    private Handler handler = new Handler();
    /**
     * Last page requested. It goes up before each load-more and comes back down if that request
     * fails.
     */
    private int pageNum = 1;
    private TextView pointsView;
    /**
     * Raw text of the most recent integralList reply; null until the first reply arrives.
     */
    private String lastResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_my_integral);
        setTitleResId(R.string.activity_my_integral);

        initTitleBar();

        refreshLayout = findViewById(R.id.integral_srl_Layout);
        listView = findViewById(R.id.integral_lv_content);
        pointsView = findViewById(R.id.integral_tv_points);

        shareApp();
    }

    private void initTitleBar() {
        LinearLayout llBase = findViewById(R.id.base_ll_base);
        ImageView ivBack = findViewById(R.id.base_iv_back);
        TextView tvTitle = findViewById(R.id.base_tv_title);
        ImageView ivLine = findViewById(R.id.base_iv_line);

        llBase.setBackgroundResource(R.color.background_gold);
        ivBack.setBackgroundResource(R.mipmap.lb_ic_back_2);
        tvTitle.setTextColor(getResources().getColor(R.color.font_white));
        ivLine.setBackgroundResource(R.color.background_gold);
    }

    private void shareApp() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request, so after page 1 the next call asks
                // for page 2.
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

        ApiClient.request(context, "integralList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject root) {
                try {
                    // The reply text is saved before any field is read, so even a reply missing
                    // fields is passed on to the earn screen.
                    lastResponse=root.toString();
                    pointsView.setText(root.getString("integral"));
                    List<JSONObject> items = RecordParser.getArrayItems(root, "integrallist");
                    if (mode == MODE_INIT) {
                        // The activity's list becomes the parsed list itself, and the adapter
                        // wraps that same instance, so later addAll calls in mode 3 reach the
                        // adapter.
                        IntegralMyActivity.this.items = items;

                        adapter = new IntegralDetailAdapter(context, IntegralMyActivity.this.items);
                        listView.setAdapter(adapter);
                    } else if (mode == 2) {
                        IntegralMyActivity.this.items.clear();
                        IntegralMyActivity.this.items.addAll(items);
                        adapter.notifyDataSetChanged();

                        refreshLayout.finishRefresh(0);
                    } else if (mode == 3) {
                        IntegralMyActivity.this.items.addAll(items);
                        // Load-more can arrive before any adapter exists, for example after a
                        // failed first load, so the adapter is created here in that case.
                        if (adapter == null) {
                            adapter = new IntegralDetailAdapter(context, IntegralMyActivity.this.items);
                            listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();

                        refreshLayout.finishLoadmore(0);
                        // With 20 records per page and a total of 45, the third page brings the
                        // count to 45, so load-more is switched off and a "no more" toast is
                        // shown.
                        if (adapter.getCount() >= RecordParser.getTotal(root)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject root) {
                // Error replies are handled the same way as plain-text replies.
                onText(null);
            }

            @Override
            public void onText(String text) {
                // An error or plain-text reply still makes the same k(0) or j(0) call that the success path
                // makes for modes 2 and 3.
                if (mode == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (mode == 3) {
                    // Undoes the increment made in onLoadmore, so the next load-more asks for the
                    // same page again.
                    IntegralMyActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                } else {
                    // The first page never arrived, so the next load-more asks for page 1.
                    IntegralMyActivity.this.pageNum = 0;
                }
            }
        });

    }

    /* 点击赚积分 */
    public void onClickMake(View view) {
        Intent intent = new Intent(this, IntegralMakeActivity.class);
        // Passes the last reply text on. IntegralMakeActivity reads its integral field for the
        // total, so the value is null if no reply has arrived yet.
        intent.putExtra("result",lastResponse);
        startActivity(intent);
    }

    /**
     * List rows for history records, reading from the list instance it was given.
     */
    public class IntegralDetailAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public IntegralDetailAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Adds to that shared list and redraws at once, returning the adapter so calls can be
         * chained.
         */
        public IntegralDetailAdapter appendItems(List<JSONObject> items) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IntegralDetailHolder holder;
            // Rows are recycled: a row view is inflated and its holder cached only when there is
            // no convertView to reuse.
            if (convertView != null) {
                holder = (IntegralDetailHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_my_integral_detail, null);
                holder = new IntegralDetailHolder();
                holder.nameView = convertView.findViewById(R.id.integral_tv_name);
                holder.timeView = convertView.findViewById(R.id.integral_tv_time);
                holder.scoreView = convertView.findViewById(R.id.integral_tv_score);
                convertView.setTag(holder);
            }

            bindView(position, holder);
            return convertView;
        }

        private void bindView(int position, IntegralDetailHolder holder) {
            try {
                JSONObject item = items.get(position);

                holder.nameView.setText(item.getString("title"));
                // The ct field is passed through TimeFormatter before it is shown.
                holder.timeView.setText(TimeFormatter.format(item.getString("ct")));

                String scoreStr=item.getString("integral");
                // A value containing a minus sign is a deduction and is shown green as it is. Any
                // other value is shown orange with a plus added, so 5 becomes +5 and -3 stays -3.
                if(scoreStr.contains("-")){
                    holder.scoreView.setTextColor(context.getResources().getColor(R.color.font_green));
                    holder.scoreView.setText(scoreStr);
                }else {
                    holder.scoreView.setTextColor(context.getResources().getColor(R.color.font_orange));
                    holder.scoreView.setText("+"+scoreStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class IntegralDetailHolder {
            TextView nameView;
            TextView timeView;
            TextView scoreView;
        }
    }

}
