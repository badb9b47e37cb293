/*
 * Shows the lawyer's red packet records from "LawyerMindflowerList" in pages of 20, with load-more
 * enabled and pull-to-refresh disabled. The first page is requested 10 ms after setup and builds
 * the adapter. Each load-more asks for pageNum + 1 and appends the result. Every response updates
 * pageNum and totalCount, which the load-more listener uses to decide whether to request again or
 * to stop and disable load-more.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 - 红包
 */

public class RedPacketActivity extends BaseActivity {
    private Context context = this;
    private RedPacketAdapter adapter;
    private Handler handler = new Handler() {
    };
    private ListView listView;
    /**
     * Holds only the latest page. The first page's list becomes the adapter's backing list, and
     * later pages are appended to it.
     */
    private List<JSONObject> packets;
    /**
     * Pages start at 1. pageNum holds the page most recently loaded.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Total record count from the last response. It stays 0 until a response arrives, so a
     * load-more before then only ends the pull.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_red);
        initTitleBar();
    }

    private void initTitleBar() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        // Only load-more is active, so the first page is loaded once and never reloaded here.
        refreshLayout.setEnableRefresh(false);
        listView = findViewById(R.id.listview_lv_content);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The next page is asked for, and pageNum only advances once that page arrives.
                int nextPage = pageNum + 1;
                if (adapter == null) {
                    RedPacketActivity.this.refreshLayout.finishLoadmore(0);
                    return;
                }
                // With totalCount 45 and pageNum 2, nextPage is 3 and 40 < 45, so page 3 is
                // requested. Next time, nextPage is 4 and 60 >= 45, so loading stops. With
                // totalCount 40 after page 2, 40 > 40 is false, so loading stops.
                if (totalCount > (nextPage - 1) * 20) {
                    loadRedPackets(3, nextPage);
                } else {
                    ToastUtil.show(context, "没有更多了");
                    RedPacketActivity.this.refreshLayout.finishLoadmore(0);
                    // Nothing in this class turns load-more back on, so once disabled it stays off
                    // for this screen.
                    RedPacketActivity.this.refreshLayout.setEnableLoadmore(false);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Method 1 is the first load, which creates the adapter. Method 3 appends a page
                // to it.
                loadRedPackets(1, pageNum);
            }
        }, 10);
    }

    /**
     * 加载红包列表
     */
    private void loadRedPackets(final int method, final int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        // Must stay equal to the 20 used in the load-more check, or pages would be skipped or
        // requested past the end.
        map.put("pageSize", 20);
        ApiClient.request(context, "LawyerMindflowerList", map, false, new JsonStringListener() {

            @Override
            public void onJsonData(JSONObject jsonObject) {
                packets = RecordParser.attachUserInfoToList(jsonObject, "mindflowerList");
                // The parameter shadows the field, so the field is named explicitly. pageNum
                // advances only when a page arrives.
                RedPacketActivity.this.pageNum = pageNum;
                try {
                    // If the total cannot be read, totalCount keeps its previous value.
                    totalCount = RecordParser.getTotal(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Any method other than 1 or 3 stores the page and counts without touching the
                // list.
                if (method == 1) {
                    adapter = new RedPacketAdapter(context, packets);
                    listView.setAdapter(adapter);
                } else if (method == 3) {
                    // Appends onto the first page's list instance, which the adapter holds.
                    adapter.addPackets(packets);
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onString(String text) {
                // On a non-JSON reply, only a load-more call gets refreshLayout.finishLoadmore(0). The first
                // load does nothing.
                if (method == 3) {
                    refreshLayout.finishLoadmore(0);
                }
            }
        });
    }

    public class RedPacketAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> packets;

        public RedPacketAdapter(Context context, List<JSONObject> packets) {
            this.context = context;
            this.packets = packets;
        }

        public RedPacketAdapter addPackets(List<JSONObject> packets) {
            // Adds into the list passed at construction, so that list must be mutable.
            this.packets.addAll(packets);
            notifyDataSetChanged();
            return this;
        }

        @Override
        public int getCount() {
            return packets.size();
        }

        @Override
        public Object getItem(int position) {
            return packets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_redpacket, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = convertView.findViewById(R.id.redpacket_iv_portrait);
                viewHolder.userName = convertView.findViewById(R.id.redpacket_tv_username);
                viewHolder.time = convertView.findViewById(R.id.redpacket_tv_time);
                viewHolder.price = convertView.findViewById(R.id.redpacket_tv_price);
                convertView.setTag(viewHolder);
            }
            bindView(position, viewHolder);
            return convertView;
        }

        private void bindView(int position, ViewHolder holder) {
            try {
                JSONObject jsonObject = packets.get(position);
                // Each record must carry a "userinfo" object. A missing key throws JSONException,
                // and the row keeps what the reused view last showed.
                JSONObject userInfo = jsonObject.getJSONObject("userinfo");

                // 用户头像
                ApiClient.loadImage(holder.avatar, userInfo.getString("avatarobject"));
                //用户名
                holder.userName.setText(userInfo.getString("username"));
                // 时间
                holder.time.setText(TimeFormatter.format(Long.parseLong(jsonObject.getString("ct"))));
                // 红包金额
                holder.price.setText(MoneyUtil.formatPrice(jsonObject.getString("mindflowernum")));

            } catch (JSONException ex) {
                // A non-numeric "ct" throws NumberFormatException, which this handler does not
                // catch.
                ex.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView avatar;//头像
            TextView userName;// 用户名
            TextView time;//时间
            TextView price;//总计
        }
    }
}
