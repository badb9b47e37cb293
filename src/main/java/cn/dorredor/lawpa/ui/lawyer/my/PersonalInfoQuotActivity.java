/*
 * Lists a lawyer's service items from the "lawyerServiceItemList" response and lets each be
 * switched on with a price or switched off. Tapping a checked row submits status 0 with price 0.
 * Tapping an unchecked row opens QuotePricePopup, and a price other than -1 submits status 1 with
 * that price. After a successful submit, the item JSON is updated in place, the tapped row's
 * checkbox is set, and the adapter is refreshed from the shared items list. Pressing back sets
 * result code 10 before finishing.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.QuotePricePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-个人信息-报价
 */

public class PersonalInfoQuotActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final String className = PersonalInfoQuotActivity.class.getName();
    private QuotAdapter adapter;
    private Context context = this;
    private Handler handler = new Handler();
    /**
     * Shared by the activity and the adapter: onItemClick indexes into it by row position, so it
     * must hold the same rows, in the same order, as the adapter shows.
     */
    private List<JSONObject> items = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_quot_listview);
        shareApp();
        listView = findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);
        // Runs the list request on the main thread 10 ms after initContent returns, rather than
        // inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTitleBar();
            }
        }, 10);
    }

    /**
     * 请求报价列表数据
     */
    private void initTitleBar() {
        ApiClient.request(context, "lawyerServiceItemList", null,
                false, new JsonListener() {
                    @Override
                    public void onJson(JSONObject jsonObject) {
                        try {
                            // The response is an object whose keys are integer strings. Each key
                            // is parsed and sorted numerically, so keys "10", "2", "1" give rows
                            // in the order 1, 2, 10, where a string sort would give 1, 10, 2. A
                            // non-numeric key throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            Iterator<String> iterator = jsonObject.keys();
                            List<JSONObject> list = new ArrayList<>();
                            List<Integer> key = new ArrayList<>();
                            while (iterator.hasNext()) {
                                key.add(Integer.parseInt(iterator.next()));
                            }
                            Collections.sort(key);
                            for (int i = 0; i < key.size(); i++) {
                                // The lookup uses the parsed number turned back into text, so a
                                // key such as "01" is looked up as "1" and throws JSONException.
                                list.add(jsonObject.getJSONObject("" + key.get(i)));
                            }
                            // Drops the second-to-last entry after sorting. With keys 1 to 8, the
                            // object under key 7 is removed. With fewer than two entries, the
                            // index is negative and remove throws IndexOutOfBoundsException.
                            list.remove(list.size() - 2);
                            // The activity and the adapter now hold this same list instance, so
                            // later items.set calls are seen by the adapter.
                            items = list;
                            // The first response creates the adapter, and any later response swaps
                            // its list through replaceItems.
                            if (adapter == null) {
                                adapter = new QuotAdapter(context, list);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.replaceItems(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject jsonObject) {

                    }

                    @Override
                    public void onText(String text) {

                    }
                });
    }

    /**
     * 提交服务项目与价格
     * status 为 1：打开服务
     * status 为 0：关闭服务
     */
    private void submitServicePrice(final JSONObject item, final int status, final int price,
                                    final CheckBox checkBox, final int position) {
        // If "serviceitemid" or "name" is missing, the exception is only logged, and the request
        // is still sent without the missing entries.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("serviceitemid", item.getString("serviceitemid"));
            map.put("serviceitemname", item.getString("name"));
            map.put("status", status);
            // The price is passed to MoneyUtil.yuanToFen as a string. For a close request it is 0.
            map.put("price", MoneyUtil.yuanToFen("" + price));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.request(context, "submitLawyerServicePrice", map, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    // The item is updated only after the server replies, so its stored status and
                    // price match what was submitted. bindView reads "status" with getString,
                    // which on Android's org.json turns the stored int 1 into "1", so its
                    // equals("1") test still matches.
                    item.put("status", status);
                    // The stored price goes through the same conversion as the request, and
                    // bindView later formats it with MoneyUtil.format.
                    item.put("price", MoneyUtil.yuanToFen("" + price));
                    if (status == 1) {
                        ToastUtil.show(context,"已打开"+item.getString("name")+"服务");
                        // The tapped row's checkbox is set at once. The adapter refresh below also
                        // rebinds it from the updated item.
                        checkBox.setChecked(true);
                    } else {
                        ToastUtil.show(context,"已关闭"+item.getString("name")+"服务");
                        checkBox.setChecked(false);
                    }
                    // item is already the object at this position, so set leaves the list contents
                    // as they were and serves only to keep them in step.
                    items.set(position, item);
                    // The adapter normally exists here, because a row can only be tapped once one
                    // is set. The null branch builds one from items just in case.
                    if (adapter == null) {
                        adapter = new QuotAdapter(context, items);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.replaceItems(items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * 设置标题
     */
    private void shareApp() {
        setTitleResId(R.string.activity_my_personal_info_quot);
    }

    @Override
    public void onClickOk(View view) {

    }

    /**
     * 服务打开与关闭
     * 如果checkBox默认为选中，则提交成功后处于关闭服务状态
     * 如果checkBox默认为未选中，则表示处于关闭服务，此时弹出报价对话框，
     * 提交报价后处于打开服务状态。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The row's checked state was set by bindView from the item's status, so it decides
        // whether this tap closes or opens the service.
        final CheckBox checkBox = view.findViewById(R.id.quot_cb_check);
        final JSONObject item = items.get(position);
        boolean isChecked = checkBox.isChecked();
        if (isChecked) {
            // Closing sends status 0 and price 0, and no popup is shown.
            submitServicePrice(item, 0, 0, checkBox, position);
        } else {
            new QuotePricePopup(PersonalInfoQuotActivity.this, item, new QuotePricePopup.QuoteListener() {
                @Override
                public void onQuoteSubmitted(final int price) {
                    // A price of -1 is treated as no quote. Nothing is submitted, and the checkbox
                    // stays unchecked.
                    if (price == -1) {

                    } else {
                        submitServicePrice(item, 1, price, checkBox, position);
                    }
                }
            }).showPopupWindow();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the result code and an Intent naming PersonalInfoActivity are returned. The caller
        // gets them only when leaving through back.
        setResult(10, new Intent(this, PersonalInfoActivity.class));
        super.onBackPressed();
    }

    /**
     * Binds each row from its JSON item. The "code" picks the icon and the price unit, and
     * "status" "1" shows the price and checks the box.
     */
    class QuotAdapter extends BaseAdapter {
        Context context;
        List<JSONObject> items;
        TextView stateText;
        boolean checkedFlag;
        boolean reloaded;
        boolean loadedFlag;
        boolean changedFlag;
        boolean hasOpenService;
        int openCount = 0;

        public QuotAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Resets openCount, swaps in the new list and triggers a rebind of the visible rows.
         * openCount then counts bindView calls on open rows since this reset.
         */
        public QuotAdapter replaceItems(List<JSONObject> items) {
            openCount = 0;
            this.items = items;
            notifyDataSetChanged();
            this.reloaded=true;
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
            ViewHolder viewHolder;
            // Reuses the recycled row and its ViewHolder tag, so the findViewById lookups run only
            // once per inflated view.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Inflating with a null parent means any layout params on the item layout's root
                // view are ignored.
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_quot, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.quot_iv_icon);
                viewHolder.nameText = convertView.findViewById(R.id.quot_tv_name);
                viewHolder.stateText = convertView.findViewById(R.id.quot_tv_state);
                viewHolder.descText = convertView.findViewById(R.id.quot_tv_describe);
                viewHolder.checkBox = convertView.findViewById(R.id.quot_cb_check);
                convertView.setTag(viewHolder);
            }
            bindView(position, viewHolder);
            return convertView;
        }

        private void bindView(int position, ViewHolder holder) {
            try {
                JSONObject item = items.get(position);
                holder.nameText.setText(item.getString("name").trim());
                holder.descText.setText(item.getString("desc"));
                // Codes get the unit "元/次", except "ajdl", which uses "元/单", and "wssh" and "lsh",
                // which use "元/份". A code not listed in the switch leaves the icon, checkbox and
                // state text as the reused view last showed them.
                String code = item.getString("code");//设置图标
                // Only the exact string "1" counts as open. Any other value shows "已关闭" with the
                // box unchecked.
                String status = item.getString("status");
                // The price is formatted before status is checked, so a missing "price" key throws
                // even for a closed item, and the rest of the row is skipped.
                String price = MoneyUtil.format(item.getString("price"));
                if (status.equals("1")) {
                    openCount++;
                }
                switch (code) {
                    case "dhzx":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_dianhuazixun);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/次");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "twcl":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_tuwenchangliao);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/次");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "ajdl":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_anjiandaili);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/单");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "wsdx":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_wenshudaixie);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/次");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "wssh":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_wenshushenhe);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/份");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "lsh":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_lvshihan);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/份");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "yyls":
                        holder.icon.setBackgroundResource(R.mipmap.lb_my_ic_yuejianlvshi);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/次");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                    case "srls":
                        holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                        if (status.equals("1")) {
                            this.hasOpenService = true;
                            holder.checkBox.setChecked(true);
                            holder.stateText.setText(price + "元/次");
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.stateText.setText("已关闭");
                        }
                        break;
                }
                // Keeps the state TextView of the most recently bound row only.
                this.stateText = holder.stateText;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView icon;
            TextView nameText;
            TextView stateText;
            TextView descText;
            CheckBox checkBox;
        }
    }
}
