/*
 * Shows a paged list of balance log entries. newInstance stores an argument that onCreateView maps
 * to the request type: 0 becomes 1, and 1 becomes 0. initViews then resets paging and asks for
 * page 1. loadBalanceLog posts to "userBalanceLog" for 20 rows at a time, attaches each row's
 * sender data from the response's user map, and appends the rows to the items list that the
 * adapter reads. The first call builds the adapter; later load-more calls only notify it.
 * Pull-to-refresh is turned off, so paging only moves forward until total is reached.
 */
package cn.dorredor.lawpa.ui.lawyer.balancedetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;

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

public class BalanceDetailFragment extends Fragment {
    private ListView listView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Request filter sent as "type". It is set only when the argument is 0 or 1; any other
     * argument leaves it at its default of 0.
     */
    private int type;
    /**
     * The adapter is given this same list object, so rows appended here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<JSONObject> items = new ArrayList<>();
    private BalanceDetailAdapter adapter;

    /**
     * Row count the server reported in the last response. The load-more listener compares it with
     * the pages already requested.
     */
    private int total;
    /**
     * Number of the last page requested. The load-more listener increments it before it checks
     * total.
     */
    private int pageNum = 1;

    public static BalanceDetailFragment newInstance(int type) {
        BalanceDetailFragment fragment = new BalanceDetailFragment();
        Bundle arg = new Bundle();
        arg.putInt("balance_detail", type);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);
        // Expects the arguments that newInstance sets under "balance_detail". A fragment built
        // without them has no Bundle to read.
        int temp = getArguments().getInt("balance_detail");
        if (temp == 0) {
            type = 1;
        } else if (temp == 1) {
            type = 0;
        }
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.listview_lv_content);
        refreshLayout = view.findViewById(R.id.listview_srl_Layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced first, then the rows already requested, (pageNum - 1) * 20,
                // are compared with total. For example, with total 45: page 2 loads because 45 >
                // 20, page 3 loads because 45 > 40, and page 4 stops because 45 > 60 fails.
                pageNum++;
                if (total > (pageNum - 1) * 20) {
                    loadBalanceLog(3, pageNum);
                } else {
                    ToastUtil.show(getActivity(), "没有更多了");
                    // Closes the load-more spinner with no delay and disables further load-more,
                    // so the toast is not shown again.
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });
        // The fields outlive the view, so onCreateView can run again on the same instance.
        // Resetting the page and clearing the old rows keeps the first load from duplicating rows.
        pageNum = 1;
        items.clear();
        loadBalanceLog(1, pageNum);
    }

    /**
     * The action code is 1 for the first load, which builds the adapter, or 3 for load-more, which
     * notifies the adapter and closes the spinner.
     */
    private void loadBalanceLog(final int action, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        params.put("type", type);
        ApiClient.post(getActivity(), "userBalanceLog", params, true, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jsonResult) {
                try {
                    // A response without an integer total skips everything below, including the
                    // adapter update.
                    total = jsonResult.getInt("total");
                    List<JSONObject> temp_items = new ArrayList<>();
                    // If parsing fails partway, the loop stops, but the rows already built are
                    // still appended and the adapter is still updated.
                    try {
                        JSONArray itemList = jsonResult.getJSONArray("userbalancelogList");
                        JSONObject userList = jsonResult.getJSONObject("userList");
                        int length = itemList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = itemList.getJSONObject(i);
                            // Looks up the sender's entry in userList, keyed by the row's fromuid,
                            // and stores it as "userinfo", where bindOrderItem reads the avatar.
                            // If fromuid has no entry, the loop ends here.
                            item.putOpt("userinfo", userList.getJSONObject(item.getString("fromuid")));
                            temp_items.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    items.addAll(temp_items);
                    if (action == 1) {
                        // When total fits in one page of 20 (for example, 15), there is nothing to
                        // page through, so load-more is disabled at once.
                        if (total <= 20) {
                            refreshLayout.setEnableLoadmore(false);
                        }
                        adapter = new BalanceDetailAdapter(getActivity(), items);
                        listView.setAdapter(adapter);
                    } else if (action == 3) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onString(String s) {
            }
        });
    }

    /**
     * Reads rows from the list passed to its constructor. In this fragment, that list is the
     * fragment's own items.
     */
    public class BalanceDetailAdapter extends BaseAdapter {

        private List<JSONObject> items;
        private Context context;

        public BalanceDetailAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Appends to the list the adapter holds. When it is the fragment's items, the fragment's
         * list grows as well.
         */
        public BalanceDetailAdapter addItems(List<JSONObject> items) {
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
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderHolder orderHolder;
            // A recycled row already carries its holder in its tag, so the findViewById lookups
            // run only once per inflated row.
            if (convertView != null) {
                orderHolder = (OrderHolder) convertView.getTag();
            } else {
                // Inflated with a null parent, so the layout is built without parent layout
                // params.
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_balance_detail_order, null);
                orderHolder = new OrderHolder();
                orderHolder.avatar = convertView.findViewById(R.id.order_iv_portrait);
                orderHolder.titleText = convertView.findViewById(R.id.order_tv_name);
                orderHolder.timeText = convertView.findViewById(R.id.order_tv_time);
                orderHolder.priceText = convertView.findViewById(R.id.order_tv_price);
                convertView.setTag(orderHolder);
            }
            bindOrderItem(position, orderHolder);
            return convertView;
        }

        private void bindOrderItem(int position, OrderHolder orderHolder) {
            try {
                JSONObject item = items.get(position);
                JSONObject user = item.getJSONObject("userinfo");
                // A missing field ends binding at that point. The fields after it keep what the
                // recycled view last showed.
                ApiClient.loadImage(orderHolder.avatar, user.getString("avatarobject"));
                orderHolder.titleText.setText(item.getString("title"));
                orderHolder.timeText.setText(TimeFormatter.format(item.getString("ct")));
                int itemType = item.getInt("type");
                // Types 1, 2 and 3 show the formatted amount unchanged in one color. Every other
                // type gets a "+" prefix and a second color. For example, type 4 with amount "50"
                // shows "+" followed by formatAmount("50").
                if (itemType == 1 || itemType == 2 || itemType == 3) {
                    orderHolder.priceText.setText(MoneyUtil.formatAmount(item.getString("amount")));
                    orderHolder.priceText.setTextColor(Color.parseColor("#3BD149"));
                } else {
                    orderHolder.priceText.setText("+" + MoneyUtil.formatAmount(item.getString("amount")));
                    orderHolder.priceText.setTextColor(Color.parseColor("#FF5C30"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void bindSummaryItem(int position, SummaryHolder summaryHolder) {
            try {
                JSONObject item = items.get(position);
                summaryHolder.balanceText.setText(MoneyUtil.formatAmount(item.getString("balance")));
                summaryHolder.profitText.setText(MoneyUtil.formatAmount(item.getString("profit_amount")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class SummaryHolder {
            TextView balanceText, profitText;
        }

        /**
         * Holds the four views of an order row so that getView can bind them without searching the
         * layout again.
         */
        class OrderHolder {
            ImageView avatar;
            TextView titleText, timeText, priceText;
        }
    }
}
