/*
 * Shows balance history as two tabs, today and past, each a BalanceDetailFragment paged by a
 * ViewPager that is linked to a TabLayout. The "balance_detail" intent extra decides which tab
 * opens. The class also has list paging code: shareApp wires a load-more handler, loadBalanceLogs
 * fetches "userBalanceLog" pages of 20 into orderList, and BalanceAdapter shows them. A load with
 * bid 1 creates the adapter and a load with bid 3 refreshes it. A bid-1 load must therefore run
 * before any bid-3 load, otherwise the adapter is still null.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.FragmentTabsAdapter;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.balancedetail.BalanceDetailFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetailActivity extends BaseActivity {

    private Context context = this;
    /**
     * The next page to fetch. The load-more handler increments it before it checks and requests.
     */
    private int pageNum = 1;

    /**
     * Holds the server's "total" plus one, not a page count. The load-more check compares it with
     * the number of rows already requested.
     */
    private int totalPages;
    private Handler handler = new Handler();
    /**
     * Accumulates the rows of every loaded page. BalanceAdapter keeps a reference to this same
     * list, so appending here and notifying the adapter shows the new rows.
     */
    private List<JSONObject> orderList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private BalanceAdapter adapter;

    private ViewPager viewPager;
    private TabLayout tabLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_balance_detail);

        setTitleResId(R.string.activity_my_balance_detail);
        tabLayout = findViewById(R.id.detail_tl_tab);
        viewPager = findViewById(R.id.detail_vp_order);
        // Runs after both views are found, because it configures them at once.
        initTitleBar();
    }

    private void initTitleBar() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(BalanceDetailFragment.newInstance(0));
        fragmentList.add(BalanceDetailFragment.newInstance(1));

        // The title order must match the fragment order: index 0 is today, index 1 is history.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragmentList,
                new String[]{"今日收支记录", "历史收支记录"});

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Defaults to 0. Any value other than 1 leaves the ViewPager on the first tab.
        int index = getIntent().getIntExtra("balance_detail", 0);
        if (index == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    private void shareApp() {
        listView = findViewById(R.id.listview_lv_content);
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        // Only load-more is enabled. Pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;
                // With a total of 45, totalPages is 46. The check passes for pageNum 2 (46 > 20)
                // and 3 (46 > 40) but fails at 4 (46 > 60).
                if (totalPages > (pageNum - 1) * 20) {
                    loadBalanceLogs(3, pageNum);
                } else {
                    ToastUtil.show(context, "没有更多了");
                    // Ends the loading indicator at once and disables load-more, so no further
                    // requests start.
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });
    }

    private void loadBalanceLogs(final int bid, final int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        // The page size of 20 must match the 20 used in the load-more check.
        params.put("pageSize", 20);
        JsonStringListener listener = new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                try {
                    // If "total" is missing, the outer catch skips the rest, so no rows are added
                    // and the loading indicator is not finished.
                    totalPages = json.getInt("total") + 1;
                    List<JSONObject> jsonList = new ArrayList<>();
                    // A missing or malformed list is caught here, so the page adds nothing but the
                    // adapter update still runs.
                    try {
                        JSONArray array = json.getJSONArray("userbalancelogList");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            jsonList.add(array.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    orderList.addAll(jsonList);
                    // bid 1 builds and attaches the adapter. bid 3 refreshes the existing adapter
                    // and ends the load-more indicator. Any other bid only appends to orderList.
                    if (bid == 1) {
                        adapter = new BalanceAdapter(context, orderList);
                        listView.setAdapter(adapter);
                    } else if (bid == 3) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onString(String error) {
            }
        };
        ApiClient.post(context, "userBalanceLog", params, true, listener);
    }

    /**
     * Row 0 uses a header layout and every later row uses an order layout. Both read items at
     * their own position, so the first item must carry "balance" and "profit_amount", and later
     * items must carry "order_no", "ct" and "amount". A new view is inflated on every call.
     */
    public class BalanceAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> items;

        public BalanceAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Appends to the list the adapter was given, which is orderList when it is built in
         * loadBalanceLogs, and refreshes the list at once.
         */
        public BalanceAdapter addItems(List<JSONObject> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.lb_it_my_balance_detail_top, null);
                TopHolder holder = new TopHolder();
                holder.balanceText = view.findViewById(R.id.balance_tv_balance);
                holder.accumulateText = view.findViewById(R.id.balance_tv_money_accumulate);
                view.setTag(holder);
                bindTopItem(position, holder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.lb_it_my_balance_detail_order, null);
                OrderHolder holder = new OrderHolder();
                holder.nameText = view.findViewById(R.id.order_tv_name);
                holder.timeText = view.findViewById(R.id.order_tv_time);
                holder.priceText = view.findViewById(R.id.order_tv_price);
                view.setTag(holder);
                bindOrderItem(position, holder);
            }
            return view;
        }

        private void bindOrderItem(int position, OrderHolder holder) {
            try {
                JSONObject obj = items.get(position);
                holder.nameText.setText(obj.getString("order_no"));
                // The "ct" value is passed to TimeFormatter as a string.
                holder.timeText.setText(TimeFormatter.format(obj.getString("ct")));
                holder.priceText.setText(MoneyUtil.format(obj.getString("amount")));
            } catch (JSONException e) {
                // A missing key leaves the remaining fields of that row as inflated.
                e.printStackTrace();
            }
        }

        private void bindTopItem(int position, TopHolder holder) {
            try {
                JSONObject obj = items.get(position);
                holder.balanceText.setText(MoneyUtil.format(obj.getString("balance")));
                holder.accumulateText.setText(MoneyUtil.format(obj.getString("profit_amount")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class TopHolder{
            TextView balanceText;
            TextView accumulateText;
        }

        class OrderHolder {
            TextView nameText;
            TextView timeText;
            TextView priceText;
        }
    }
}
