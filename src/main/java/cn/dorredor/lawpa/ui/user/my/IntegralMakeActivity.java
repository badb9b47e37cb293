/*
 * Shows the user's point total and the ways to earn points, including a one-tap daily sign-in row.
 * initContent recolours the title bar, binds the total and list views with a row click handler,
 * then fills the total and requests integralRules. The total comes from a fresh integralList call
 * when the activity_from extra is 7. Otherwise it is read from the JSON text the caller passed in
 * the result extra. The rules are ordered by their numeric keys and shown through the inner
 * adapter. Its sign-in button posts submitIntegral and writes the new total back into the shared
 * totalView.
 */
package cn.dorredor.lawpa.ui.user.my;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralMakeActivity extends BaseActivity {
    private ListView listView;
    /**
     * Rules in ascending key order, built from the integralRules reply. The adapter uses this same
     * list, so a row position here is the position shown on screen.
     */
    private List<JSONObject> items;
    /**
     * Launch source read from the activity_from extra. The value 7 selects a live total fetch and
     * a RESULT_OK result on back.
     */
    private int activityFrom=0;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_my_integral_make);
        setTitleResId(R.string.activity_my_integral_make);

        initTitleBar();
        shareApp();
        forceLogout();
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
        totalView = findViewById(R.id.integral_tv_score_total);
        listView = findViewById(R.id.integral_tv_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // is_get is read before the branch. If the field is missing, isGet stays 0, which
                // the fourth-row branch treats as not yet earned.
                JSONObject item=items.get(position);
                int isGet = 0;
                try {
                    isGet = item.getInt("is_get");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows are matched by position, not by rule id. The third row opens the invite
                // screen, the fourth shows a toast chosen by is_get, and other rows do nothing on
                // click.
                if(position==2){
                    Intent intent=new Intent(IntegralMakeActivity.this,IntegralInviteActivity.class);
                    startActivity(intent);
                }else if (position==3){
                    if(isGet==1){
                        ToastUtil.show(IntegralMakeActivity.this,"您已成功获取积分");
                    }else {
                        ToastUtil.show(IntegralMakeActivity.this,"微信搜索示例公众号并登陆可获取积分");
                    }
                }
            }
        });
    }

    private void forceLogout() {

        // Defaults to 0 when the extra is absent, which takes the else branch.
        activityFrom =getIntent().getIntExtra("activity_from",0);
        if(activityFrom==7){
            loadIntegral();
        }else {
            // Expects the text of an integralList reply, as IntegralMyActivity passes it, and
            // shows its integral field as the total.
            String result = getIntent().getStringExtra("result");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String  total=jsonObject.getString("integral");
                totalView.setText(total);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*请求ListView的积分规则*/
        ApiClient.request(this, "integralRules", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject root) {
                try {
                    // The reply is an object keyed by numeric strings, and JSONObject does not
                    // promise any key order. The keys are therefore parsed and sorted as integers:
                    // keys "10", "2" and "1" give 1, 2, 10, not the string order 1, 10, 2.
                    Iterator<String> iterator=root.keys();
                    IntegralMakeActivity.this.items=new ArrayList<>();
                    List<Integer> integers=new ArrayList<>();
                    while (iterator.hasNext()){
                        integers.add(Integer.parseInt(iterator.next()));
                    }
                    Collections.sort(integers);
                    for(int i=0;i<integers.size();i++){
                        // Each value is looked up again by its sorted key turned back into a
                        // string, so items ends in ascending key order.
                        IntegralMakeActivity.this.items.add(root.getJSONObject(integers.get(i)+""));
                    }
                    // A new adapter is made for each reply and shares the items list, so the click
                    // handler and the rows agree on positions.
                    IntegralAdapter adapter=new IntegralAdapter(IntegralMakeActivity.this,IntegralMakeActivity.this.items);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject root) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /**
     * Asks for page 1 with a page size of 1, because only the top-level integral total is read
     * from the reply.
     */
    private void loadIntegral(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 1);
        ApiClient.request(this, "integralList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject root) {
                try {
                    String  total=root.getString("integral");
                    totalView.setText(total);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onJsonError(JSONObject root) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened with activity_from 7, the caller receives RESULT_OK with an empty intent
        // before the screen closes.
        if(activityFrom==7){
            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Shows one rule per row, reading from the same list instance it was given.
     */
    public class IntegralAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> items;

        public IntegralAdapter(Context context, List<JSONObject> items) {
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
            IntegralMakeHolder holder;
            // Rows are recycled. A view is inflated only when convertView is null, and its child
            // views are cached in a holder stored as the view's tag.
            if (convertView != null) {
                holder = (IntegralMakeHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_u_it_my_integral_make, null);
                holder = new IntegralMakeHolder();
                holder.nameView = convertView.findViewById(R.id.integral_tv_name);
                holder.signView = convertView.findViewById(R.id.integral_tv_sign);
                holder.scoreView = convertView.findViewById(R.id.integral_tv_score);
                holder.forwardView = convertView.findViewById(R.id.integral_iv_forward);
                // Keeps the arrow's layout background so bindView can put it back on a recycled
                // row that another rule switched to the selected icon.
                holder.forwardBackground = holder.forwardView.getBackground();
                convertView.setTag(holder);
            }

            bindView(position, holder);
            return convertView;
        }

        private void bindView(int position, IntegralMakeHolder holder) {
            try {
                JSONObject item = items.get(position);

                holder.nameView.setText(item.getString("title"));
                holder.scoreView.setText("+"+item.getString("integral"));
                int isGet=item.getInt("is_get");
                // Visibility and the arrow background are reset first because a recycled row may
                // still show the state of a different rule.
                holder.signView.setVisibility(View.GONE);
                holder.forwardView.setVisibility(View.VISIBLE);
                holder.scoreView.setVisibility(View.VISIBLE);
                holder.forwardView.setBackgroundDrawable(holder.forwardBackground);
                // Rule id 1 is the sign-in row: the arrow and score are hidden and the sign button
                // is shown. If is_get is 1, the button takes the unclickable background and the
                // signed-in label. Otherwise it gets a click listener that submits the sign-in.
                if(item.getInt("id")==1){
                    holder.signView.setVisibility(View.VISIBLE);
                    holder.forwardView.setVisibility(View.GONE);
                    holder.scoreView.setVisibility(View.GONE);
                    if(isGet==1){
                        holder.signView.setBackgroundResource(R.drawable.lb_btn_fillet_unclickable);
                        holder.signView.setText("已签到");
                    }else {
                        holder.signView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitSignIn(context,holder.signView);
                            }
                        });
                    }
                }else if (item.getInt("id") == 2) {
                    // Rule id 2 always shows the selected icon, while rule id 4 shows it only once
                    // is_get is 1.
                    holder.forwardView.setBackgroundResource(R.mipmap.lb_ic_select);
                } else if (item.getInt("id") == 4){
                    if(isGet==1){
                        holder.forwardView.setBackgroundResource(R.mipmap.lb_ic_select);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts submitIntegral with no parameters. On success the button gets the signed-in label
         * and background and stops taking clicks. The reply's allintegral field replaces the total
         * in the activity's totalView. Error and plain-text replies change nothing.
         */
        void submitSignIn(final Context context, final TextView signView) {
            ApiClient.request(context, "submitIntegral", null,false, new JsonListener() {
                @Override
                public void onJson(JSONObject root) {
                    ToastUtil.show(context, "签到成功");
                    signView.setClickable(false);
                    signView.setText("已签到");
                    signView.setBackgroundResource(R.drawable.lb_btn_fillet_unclickable);
                    try {
                        totalView.setText(root.getString("allintegral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onJsonError(JSONObject root) {

                }

                @Override
                public void onText(String text) {

                }
            });
        }


        /**
         * Cached child views of one row, plus the arrow's layout background used to reset recycled
         * rows.
         */
        class IntegralMakeHolder {
            TextView nameView;
            TextView signView;
            TextView scoreView;
            ImageView forwardView;
            Drawable forwardBackground;
        }
    }
}
