/*
 * Lists the user's coupons from one couponList page and, in picker mode, returns the tapped one.
 * initContent reads the coupon in use, binds the adapter to the shared coupons list and loads it.
 * loadCoupons replaces that list on each reply. Whether taps return a result depends only on
 * getCallingActivity, so a plain startActivity opens a list where taps do nothing.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的红包: the user's coupons (couponList). Opened by the pay screen for a result ("uid" the
 * order's lawyer, "card_no" the coupon in use), it lists the coupons usable for that order and
 * returns the picked one as "result" (its JSON: card_no, amount, name).
 */
public class RedPacketListActivity extends BaseActivity {

    /**
     * Rows in reply order; both the adapter and the click handler index into this list by
     * position.
     */
    private final List<JSONObject> coupons = new ArrayList<>();
    private CouponAdapter adapter;
    /**
     * The card_no of the coupon in use. When it is not passed it stays null, and no row is ticked
     * because equals(null) is false.
     */
    private String cardNo;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_red_packet_list);
        setTitleText("我的红包");
        cardNo = getIntent().getStringExtra("card_no");
        ListView listView = findViewById(R.id.redpacket_lv_list);
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        // getCallingActivity is non-null only when the screen was started for a result, so only
        // then is the tap handler attached.
        if (getCallingActivity() != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    // The whole coupon JSON goes back, and the screen closes right after the
                    // result is set.
                    data.putExtra("result", coupons.get(position).toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
        loadCoupons();
    }

    private void loadCoupons() {
        Map<String, Object> params = new HashMap<>();
        String uid = getIntent().getStringExtra("uid");
        // Without a uid, the touid filter is left out of the request.
        if (uid != null) {
            params.put("touid", uid);
        }
        // Only the first page, holding up to 100 coupons, is requested; coupons beyond that never
        // appear.
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        ApiClient.request(this, "couponList", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                coupons.clear();
                coupons.addAll(RecordParser.getArrayItems(json, "list"));
                adapter.notifyDataSetChanged();
                TextView emptyText = findViewById(R.id.redpacket_tv_empty);
                emptyText.setText("暂无可用红包");
                emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onText(String text) {
                // A text reply only shows a toast; the current list stays as it is.
                ToastUtil.show(RedPacketListActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    private class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(RedPacketListActivity.this).inflate(R.layout.lb_it_red_packet, parent, false);
            }
            JSONObject coupon = coupons.get(position);
            ((TextView) convertView.findViewById(R.id.redpacket_tv_amount)).setText("¥" + MoneyUtil.formatAmount(coupon.optString("amount", "0")));
            ((TextView) convertView.findViewById(R.id.redpacket_tv_name)).setText(coupon.optString("name"));
            // Coupons without et show no expiry line.
            String et = coupon.optString("et");
            ((TextView) convertView.findViewById(R.id.redpacket_tv_time)).setText(et.isEmpty() ? "" : "有效期至" + TimeFormatter.formatDate(et));
            // The tick marks the row whose card_no equals the passed one. For example, passing
            // "A1" ticks only the row with card_no "A1". Visibility is set for every row because
            // rows are recycled.
            convertView.findViewById(R.id.redpacket_tv_check).setVisibility(
                    coupon.optString("card_no").equals(cardNo) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
