/*
 * Shows the service modes a user can pick for a consultation and submits the chosen one.
 * initContent reads the launch extras and then calls initTitleBar, which loads the list from the
 * server into serviceList. ServiceModeAdapter renders that list, and its checkbox listeners write
 * the shared selection state (selectedIndex, serviceItemId, amount, isHide, integral).
 * onClickCommit reads that state to pick the endpoint and the next screen. When opened with
 * activity_from 6, the screen also listens for chat messages and opens a group chat on a matching
 * one; onDestroy removes that listener.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.bean.StringBean;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;
import cn.dorredor.lawpa.ui.user.my.IntegralMakeActivity;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;
import cn.dorredor.lawpa.view.PromptPopup;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务模式
 */
public class ChooseServiceActivity extends BaseActivity {
    private Context context = this;
    /**
     * Launch source from the activity_from extra. A value of 6 hides one service row, starts with
     * nothing selected and listens for chat messages.
     */
    private int activityFrom;
    private String adviceNo;
    /**
     * Whether the privacy box is on. For service 9 it is sent as is_hide 1 or 0, and hide_price is
     * added to the amount only for the row at position 0.
     */
    private boolean isHide;
    /**
     * Row whose main checkbox is drawn checked. The value -1 leaves every row unchecked, since no
     * position equals it.
     */
    private int selectedIndex = 0;
    private JSONObject userInfo;
    private String contactMobile;
    private TextView priceView;
    private LinearLayout noLawyerLayout;
    /**
     * The adapter holds this same list instance, so clearing and refilling it here and calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    private List<JSONObject> serviceList = new ArrayList<>();
    private PromptPopup dialog;
    /**
     * Id of the chosen service. 0 makes onClickCommit refuse to submit, and 9 selects the quick
     * path that spends integral and posts to submitQuickBidAdvice.
     */
    private int serviceItemId = 9;
    /**
     * Amount to pay as a string, rebuilt from the selected row's price, plus hide_price when
     * privacy is on for row 0. It stays "0" until a row's checkbox listener runs.
     */
    private String amount="0";
    /**
     * Integral cost of service 9 and the user's current integral, both filled only when the row
     * with id 9 is bound; onClickCommit compares them.
     */
    private int integral;
    private int userIntegral;
    private ListView listView;
    private ServiceModeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Only the activity_from 6 path registers the Rong listener, so only that path clears it.
        if (activityFrom == 6) {
            RongIM.setOnReceiveMessageListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_home_choose_lawyer);
        setTitleResId(R.string.activity_home_choose_service);
        noLawyerLayout= findViewById(R.id.choose_lawyer_ll_nolawyer);
        priceView = findViewById(R.id.choose_lawyer_tv_price);
        listView = findViewById(R.id.choose_lawyer_lv_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving the selection and redrawing makes getView check the new row, which runs
                // that row's checkbox listener and recomputes serviceItemId and amount.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        try{
            activityFrom=getIntent().getIntExtra("activity_from",0);
            // Nothing is preselected on this path, so serviceItemId 0 keeps onClickCommit refusing
            // until the user picks a row.
            if(activityFrom==6){
                serviceItemId=0;
                selectedIndex=-1;
                noLawyerLayout.setVisibility(View.VISIBLE);
                // The listener calls startLawyerChat when a quick-advice message arrives.
                RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());
                adviceNo=getIntent().getStringExtra("advice_no");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after activityFrom is read, because the list callback uses it to decide whether to
        // drop a row.
        initTitleBar();
    }

    /**
     * Posts pushLawyerCount for the advice. Only when the server answers with JSON does it open
     * the group chat whose id is that advice number and close this screen; errors and plain-text
     * replies leave the screen open.
     */
    private void startLawyerChat(final String groupId) {
        /*会话开启*/
        Map<String, Object> map = new HashMap<>();
        map.put("advice_no", groupId);
        ApiClient.post(context, "pushLawyerCount", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                RongIM.getInstance().startGroupChat(context, groupId, "");
                finish();
            }

            @Override
            public void onJsonError(JSONObject json) {
            }

            @Override
            public void onText(String text) {

            }
        });
    }

    private void initTitleBar() {
        // Loads the user info and service list, both at start and again after a successful
        // integral-earning result, so the counts shown refresh.
        ApiClient.post(context, "selectServiceList", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    userInfo = json.getJSONObject("info");
                    // The mobile is later sent as contactway on submission.
                    contactMobile = userInfo.getString("mobile");
                    JSONArray array = json.getJSONArray("list");
                    serviceList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject info=array.getJSONObject(i);
                        serviceList.add(info);
                    }
                    // Server order is reversed for display. With activity_from 6, the first entry
                    // after the reversal is also dropped, so [a, b, c] becomes b, a. An empty list
                    // then throws on remove, and the catch logs it before any adapter is set.
                    Collections.reverse(serviceList);
                    if(activityFrom==6){
                        serviceList.remove(0);
                    }
                    // The adapter is created once and keeps a reference to serviceList, so later
                    // loads only need a refresh.
                    if (adapter == null) {
                        adapter = new ServiceModeAdapter(context, serviceList, priceView);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject json) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * 提交咨询
     */
    public void onClickCommit(View view) {
        // Three outcomes: no service chosen, quick service with too little integral, or
        // submission.
        if(serviceItemId==0){
            ToastUtil.show(context, getString(R.string.user_home_fast_advice_serviceitemid_tips));
        }else if(serviceItemId==9&&userIntegral<integral){
            dialog = new PromptPopup((Activity) context, new StringBean(getString(R.string.user_home_fast_advice_integral_tips), "知道了", "去赚积分"), new PromptPopup.PromptConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(context, IntegralMakeActivity.class);
                    intent.putExtra("activity_from", 7);
                    // Request code 1 is matched in onActivityResult, which reloads the list on
                    // RESULT_OK so the new integral total is shown and compared.
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                }
            });
            dialog.showPopupWindow();
        }else {
            Map<String, Object> map = new HashMap<>();
            map.put("casetypeid", getIntent().getStringExtra("casetypeid"));
            map.put("content", getIntent().getStringExtra("advice_content"));
            map.put("serviceitemid", serviceItemId);
            map.put("amount", amount);
            map.put("contactway", contactMobile);
            String url;
            // Only service 9 sends integral and is_hide and uses the quick endpoint; every other
            // id goes to submitBidAdvice.
            if (serviceItemId == 9) {
                map.put("integral", integral);
                if (isHide) {
                    map.put("is_hide", 1);
                } else {
                    map.put("is_hide", 0);
                }
                url = "submitQuickBidAdvice";
            } else {
                url = "submitBidAdvice";
            }
            ApiClient.post(context, url, map, new JsonListener() {
                @Override
                public void onJson(JSONObject json) {
                    try {
                        Intent intent = new Intent();
                        // getInt also accepts a numeric string, so re-putting the value stores
                        // amount as an int in the JSON forwarded below. A missing or non-numeric
                        // amount throws, and no screen opens.
                        json.put("amount", json.getInt("amount"));
                        if (serviceItemId == 9) {
                            // For service 9, a zero amount leads to waiting for a lawyer, while a
                            // non-zero amount goes to payment flagged as quick advice.
                            if (json.getInt("amount") == 0) {
                                intent.setClass(context, WaitLawyerActivity.class);
                            } else {
                                intent.setClass(context, PayModeActivity.class);
                                intent.putExtra("is_quick_advice", true);
                            }
                        } else {
                            intent.setClass(context, PayModeActivity.class);
                        }
                        // The whole response is passed on as a string under result.
                        intent.putExtra("result", json.toString());
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onJsonError(JSONObject json) {

                }

                @Override
                public void onText(String text) {

                }
            });
        }
    }

    /**
     * An inner class, because it reads and writes the activity's selection fields directly.
     */
    public class ServiceModeAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;
        private TextView priceView;

        public ServiceModeAdapter(Context context, List<JSONObject> items, TextView priceView) {
            this.context = context;
            this.items = items;
            this.priceView = priceView;
        }

        /**
         * Appends to the held list, which is serviceList itself when built by initTitleBar,
         * refreshes, and returns itself for chaining.
         */
        public ServiceModeAdapter addServices(List<JSONObject> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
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
            // Position doubles as the id; rows carry no stable id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ServiceModeViewHolder holder;
            // Recycled rows already carry their holder in the tag, so the view lookups run only
            // when a row is first inflated.
            if (convertView != null) {
                holder = (ServiceModeViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_service_mode, null);
                holder = new ServiceModeViewHolder();
                holder.backgroundLayout=convertView.findViewById(R.id.servicemode_rl_background);
                holder.nameView = convertView.findViewById(R.id.servicemode_tv_name);
                holder.priceView = convertView.findViewById(R.id.servicemode_tv_price);
                holder.unitView = convertView.findViewById(R.id.servicemode_tv_unit);
                holder.rmbSymbolView = convertView.findViewById(R.id.servicemode_tv_rmb_symbol);
                holder.describeView = convertView.findViewById(R.id.servicemode_tv_describe);
                holder.introduceView = convertView.findViewById(R.id.servicemode_tv_introduce);
                holder.privacyView=convertView.findViewById(R.id.servicemode_tv_privacy);
                holder.privacyIntroduceView=convertView.findViewById(R.id.servicemode_tv_privacy_introduce);
                holder.privacyLayout = convertView.findViewById(R.id.servicemode_rl_privacy);
                holder.privacyCheckBox = convertView.findViewById(R.id.servicemode_cb_privacy);
                holder.checkBox = convertView.findViewById(R.id.servicemode_cb_check);
                holder.lineView=convertView.findViewById(R.id.servicemode_iv_line);
                convertView.setTag(holder);
            }
            // Binding installs the checkbox listener before setChecked, so a state change below
            // runs it. For example, with selectedIndex 1, row 1 turning checked recomputes amount
            // from items.get(1).
            bindItem(position, holder);
            if (selectedIndex == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ServiceModeViewHolder {
            RelativeLayout backgroundLayout;
            TextView nameView;
            TextView priceView;
            TextView unitView;
            TextView rmbSymbolView;
            TextView describeView;
            TextView introduceView;
            TextView privacyView;
            TextView privacyIntroduceView;
            CheckBox checkBox;
            CheckBox privacyCheckBox;
            ImageView lineView;
            RelativeLayout privacyLayout;
        }

        /**
         * Fills a row by its id: 9 shows the integral cost and privacy fee, 3 gets the gold
         * styling and 2 the gray styling. Other ids get only name and price. A missing key stops
         * the filling at that point, and the listeners are still attached.
         */
        private void bindItem(final int position, final ServiceModeViewHolder holder) {
            final JSONObject item = items.get(position);
            try {
                int itemId = item.getInt("id");
                holder.nameView.setText(item.getString("name"));
                String price= MoneyUtil.format(item.getString("price"));
                holder.priceView.setText(price);
                if (itemId==9) {
                    holder.backgroundLayout.setBackgroundColor(Color.WHITE);
                    integral = item.getInt("integral");
                    // Re-reads the user's integral from the latest loaded info each time this row
                    // is bound.
                    userIntegral = userInfo.getInt("integral");
                    // limitround is halved with integer division: 10 shows 5 and 7 shows 3.
                    holder.describeView.setText("限" + item.getInt("limitround") / 2 + "次对话");
                    holder.introduceView.setText("消耗" + integral + "积分 (现有" + userIntegral + "积分)");
                    holder.privacyIntroduceView.setText("(隐私发布需要支付" + MoneyUtil.format(item.getString("hide_price")) + "元)");
                } else if(itemId==3){
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.lb_u_home_bg_gold);
                    holder.nameView.setTextColor(Color.WHITE);
                    holder.priceView.setTextColor(Color.WHITE);
                    holder.unitView.setTextColor(Color.WHITE);
                    holder.rmbSymbolView.setTextColor(Color.WHITE);
                    holder.describeView.setTextColor(Color.WHITE);
                    holder.introduceView.setTextColor(Color.WHITE);
                    holder.privacyView.setTextColor(Color.WHITE);
                    holder.privacyIntroduceView.setTextColor(Color.WHITE);
                    holder.lineView.setVisibility(View.GONE);
                    holder.privacyCheckBox.setVisibility(View.GONE);

                    holder.privacyView.setText("默认隐私发布");
                    holder.privacyIntroduceView.setText("(只有您和接单律师能看到咨询内容)");
                    holder.describeView.setText("快速沟通 高效解答");
                    holder.introduceView.setText("多位律师给出解决方案，选择一位心仪律师进行电话咨询");
                } else if(itemId==2){
                    holder.backgroundLayout.setBackgroundResource(R.mipmap.lb_u_home_bg_gray);
                    holder.privacyIntroduceView.setTextColor(context.getResources().getColor(R.color.font_gray_99));
                    holder.lineView.setVisibility(View.GONE);
                    holder.privacyCheckBox.setVisibility(View.GONE);
                    holder.privacyView.setText("默认隐私发布");
                    holder.privacyIntroduceView.setText("(只有您和接单律师能看到咨询内容)");
                    holder.describeView.setText("24小时 随心畅聊");
                    holder.introduceView.setText("多位律师给出解决方案，选择一位心仪律师进行图文畅聊");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reads items.get(selectedIndex), not this row's item, so it depends on selectedIndex
            // having been set first by a row click or the privacy toggle. For example, price 30
            // and hide_price 10 with privacy on at row 0 give amount "40". A failing key is logged
            // and the previous amount is kept.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        JSONObject object = null;
                        try {
                            object = items.get(selectedIndex);
                            serviceItemId = object.getInt("id");
                            int price = object.getInt("price");
                            int hidePrice = object.getInt("hide_price");
                            if (selectedIndex == 0&&isHide) {
                                amount = price + hidePrice + "";
                                priceView.setText(MoneyUtil.format(amount));
                            } else {
                                amount = price + "";
                                priceView.setText(MoneyUtil.format(amount));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Tapping anywhere in the privacy area toggles the box, which triggers the listener
            // below.
            holder.privacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.privacyCheckBox.isChecked()){
                        holder.privacyCheckBox.setChecked(false);
                    }else{
                        holder.privacyCheckBox.setChecked(true);
                    }
                }
            });
            // Toggling privacy also selects this row, then recomputes the amount from this row's
            // own item; the fee is added only at position 0.
            holder.privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isHide=isChecked;
                    selectedIndex=position;
                    // Refreshing makes getView re-check the rows for the new selection.
                    adapter.notifyDataSetChanged();
                    try {
                        serviceItemId = item.getInt("id");
                        int price = item.getInt("price");
                        int hidePrice = item.getInt("hide_price");
                        if (position == 0&&isHide) {
                            amount = price + hidePrice + "";
                            priceView.setText(MoneyUtil.format(amount));
                        } else {
                            amount = price + "";
                            priceView.setText(MoneyUtil.format(amount));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if(activityFrom==6){
            // On the activity_from 6 path, the order list is opened before this screen finishes.
            Intent intent=new Intent(context,UserOrderActivity.class);
            intent.putExtra("activity_from",7);
            intent.putExtra("order_from","userOrderList");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the integral-earning screen started with request code 1 triggers a reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initTitleBar();
        }
    }

    /**
     * Registered only on the activity_from 6 path.
     */
    private class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{
        @Override
        public boolean onReceived(Message message, int i) {
            try{
                // Content that is not a CAdviceInfoMessage fails the cast and is caught by the
                // outer catch; bad JSON in extra is caught by the inner one.
                String extra=((CAdviceInfoMessage)message.getContent()).getExtra();
                try{
                    JSONObject object = new JSONObject(extra);
                    String serviceitemname = object.getString("serviceitemname");
                    // Only this serviceitemname starts the chat, using the advice number from the
                    // launch intent.
                    if (serviceitemname.equals("快速咨询")) {
                        startLawyerChat(adviceNo);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }
}
