/*
 * Lets the lawyer push a paid service into an advice conversation. The advice number comes from
 * the "targetId" extra, and the advice's own service item id comes from the "result" extra's
 * "payadviceInfo". shareApp fetches the lawyer's service item list and shows a fixed subset in a
 * fixed order. Tapping chat (2), phone (3) or private lawyer (10) asks for confirmation, then
 * payService submits an order with that item's price and closes the screen. Tapping any other item
 * opens PayServiceProjectActivity for a result, and a RESULT_OK reply closes this screen too.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.PromptPopup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见支付服务界面
 * <p>
 * API:
 * advice_no 意见编号
 */
public class PayServiceActivity extends BaseActivity {
    private Context context = this;
    private int pageIndex = 1;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ServiceAdapter serviceAdapter;

    private String adviceNo;
    private List<JSONObject> serviceItems;
    private int pageCount;
    /**
     * The advice's own service item id. It stays 0 if the "result" extra does not parse, and it
     * only decides whether the chat item (id 2) is listed.
     */
    private int serviceItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_msg_pay_service);
        // Sent later as "advice_no", both in payService and as an extra to
        // PayServiceProjectActivity.
        adviceNo = getIntent().getStringExtra("targetId");
        try {
            JSONObject result = new JSONObject(getIntent().getStringExtra("result"));
            JSONObject payadviceInfo = result.getJSONObject("payadviceInfo");
            serviceItemId = payadviceInfo.getInt("serviceitemid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initTitleBar runs first so that listView is assigned before the list callback in
        // shareApp calls setAdapter on it.
        initTitleBar();
        shareApp();
    }

    // 初始化列表，点击条目推送对应服务
    private void initTitleBar() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        // Pull-to-refresh and load-more are both off, so the list is loaded once.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes serviceItems directly. When the chat item is absent, row 0 is
                // phone (3) instead of chat (2).
                JSONObject jsonObject = serviceItems.get(position);
                try {
                    // This local shadows the field of the same name. It is the tapped item's id,
                    // not the advice's.
                    int serviceItemId = jsonObject.getInt("serviceitemid");
                    switch (serviceItemId) {
                        // Ids 2, 3 and 10 are ordered directly. Each shows a confirmation popup,
                        // and payService runs only after the user confirms.
                        case 2:
                            new PromptPopup(PayServiceActivity.this, "确认推送图文畅聊服务？", new PromptPopup.PromptConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    payService(position);
                                }
                            }).showPopupWindow();
                            break;
                        case 3:
                            new PromptPopup(PayServiceActivity.this, "确认推送电话咨询服务？", new PromptPopup.PromptConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    payService(position);
                                }
                            }).showPopupWindow();
                            break;
                        case 10:
                            new PromptPopup(PayServiceActivity.this, "确认推送私人律师服务？", new PromptPopup.PromptConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    payService(position);
                                }
                            }).showPopupWindow();
                            break;
                        // All other ids go to the project screen with the item's JSON, the advice
                        // number and request code 1. A display name is added only for 5, 7 and 8.
                        default:
                            Intent intent = new Intent(PayServiceActivity.this, PayServiceProjectActivity.class);
                            intent.putExtra("result", serviceItems.get(position).toString());
                            intent.putExtra("advice_no", adviceNo);
                            if (serviceItemId == 5)
                                intent.putExtra("name", "文书服务");
                            else if (serviceItemId == 7)
                                intent.putExtra("name", "律师函");
                            else if (serviceItemId == 8)
                                intent.putExtra("name", "预约律师");
                            startActivityForResult(intent, 1);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取服务列表
    private void shareApp() {
        // The response is an object keyed by service item id as a string ("2", "3", …), and each
        // value is that item's JSON.
        ApiClient.request(context, "lawyerServiceItemList", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    serviceItems = new ArrayList<>();
                    // Only when the advice's service item id is 9 is chat (2) listed first. The
                    // list is then [2,] 3, 10, 5, 7, 8, giving 6 or 5 rows. If any of these keys
                    // is missing, the JSONException leaves the list without an adapter.
                    if (serviceItemId == 9)
                        serviceItems.add(result.getJSONObject("2"));
                    serviceItems.add(result.getJSONObject("3"));
                    serviceItems.add(result.getJSONObject("10"));
                    serviceItems.add(result.getJSONObject("5"));
                    serviceItems.add(result.getJSONObject("7"));
                    serviceItems.add(result.getJSONObject("8"));
                    ServiceAdapter adapter = new ServiceAdapter(context, serviceItems);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Error and plain-text responses are ignored, leaving the list empty.
            @Override
            public void onJsonError(JSONObject errorData) {

            }

            @Override
            public void onText(String responseData) {

            }
        });
    }

    // 支付服务
    private void payService(int position) {
        // Builds the order from the tapped item. If "price" is "0", "min_price" is sent instead,
        // so price "0" with min_price "50" sends amount "50". The raw string is sent, not the
        // MoneyUtil-formatted one the row displays.
        JSONObject jsonObject = serviceItems.get(position);
        String price = null;
        int serviceitemid;
        try {
            price = jsonObject.getString("price");
            if (price.equals("0")) {
                price = jsonObject.getString("min_price");
            }
            serviceitemid = jsonObject.getInt("serviceitemid");
        } catch (JSONException e) {
            e.printStackTrace();
            // If a field cannot be read, serviceitemid falls back to 0. price keeps whatever was
            // read before the failure, which may still be null.
            serviceitemid = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", adviceNo);
        map.put("serviceitemid", serviceitemid);
        map.put("amount", price);
        ApiClient.request(context, "submitServicePayAdviceOrder", map, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // The screen closes only on a JSON success reply; error and text replies leave it
                // open.
                finish();
            }

            @Override
            public void onJsonError(JSONObject errorData) {

            }

            @Override
            public void onText(String responseData) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the project screen started from the default branch above. Its
        // RESULT_OK means the order was pushed there, so this screen closes as well.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner adapter over serviceItems. Icons, names and whether a price shows depend on each
     * item's serviceitemid.
     */
    public class ServiceAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public ServiceAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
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
            ServiceViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ServiceViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_pay_service, null);
                viewHolder = new ServiceViewHolder();
                viewHolder.iconView = convertView.findViewById(R.id.service_iv_portrait);
                viewHolder.arrowView = convertView.findViewById(R.id.service_iv_forward);
                viewHolder.nameView = convertView.findViewById(R.id.service_tv_name);
                viewHolder.priceView = convertView.findViewById(R.id.service_tv_price);
                // The freshly inflated row's price visibility and arrow background are saved as
                // defaults. bindItem restores them before every bind, so a recycled row that
                // showed a price and a white arrow for 2/3/10 goes back to the layout defaults
                // when reused for 5, 7 or 8.
                viewHolder.priceVisibility = viewHolder.priceView.getVisibility();
                viewHolder.arrowBackground = viewHolder.arrowView.getBackground();
                convertView.setTag(viewHolder);
            }
            bindItem(position, viewHolder);
            return convertView;
        }

        private void bindItem(int position, ServiceViewHolder viewHolder) {
            try {
                JSONObject jsonObject = items.get(position);
                int serviceitemid = jsonObject.getInt("serviceitemid");
                // Same price fallback as payService, but formatted for display. Only the 2, 3 and
                // 10 cases show it.
                String price = MoneyUtil.format(jsonObject.getString("price"));
                if (price.equals("0")) {
                    price = MoneyUtil.format(jsonObject.getString("min_price"));
                }
                viewHolder.priceView.setVisibility(viewHolder.priceVisibility);
                viewHolder.arrowView.setBackgroundDrawable(viewHolder.arrowBackground);
                // Ids 2, 3 and 10 show the price and replace the arrow with a white background.
                // Ids 5, 7 and 8 set only the icon and name, so the restored defaults stay.
                switch (serviceitemid) {
                    case 2:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                        viewHolder.nameView.setText("图文畅聊");
                        viewHolder.priceView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setText("¥" + price);
                        viewHolder.arrowView.setBackgroundResource(R.color.background_white);
                        break;
                    case 3:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                        viewHolder.nameView.setText("电话咨询");
                        viewHolder.priceView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setText("¥" + price);
                        viewHolder.arrowView.setBackgroundResource(R.color.background_white);
                        break;
                    case 5:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                        viewHolder.nameView.setText("文书服务");
                        break;
                    case 7:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                        viewHolder.nameView.setText("律师函");
                        break;
                    case 8:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                        viewHolder.nameView.setText("预约律师");
                        break;
                    case 10:
                        viewHolder.iconView.setBackgroundResource(R.mipmap.lb_user_my_ic_lawyer);
                        viewHolder.nameView.setText("私人律师30天");
                        viewHolder.priceView.setVisibility(View.VISIBLE);
                        viewHolder.priceView.setText("¥" + price);
                        viewHolder.arrowView.setBackgroundResource(R.color.background_white);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Besides the views, this holds the per-row defaults captured at inflation for bindItem to
         * restore.
         */
        class ServiceViewHolder {
            ImageView iconView, arrowView;
            TextView nameView, priceView;
            int priceVisibility;
            Drawable arrowBackground;
        }
    }
}
