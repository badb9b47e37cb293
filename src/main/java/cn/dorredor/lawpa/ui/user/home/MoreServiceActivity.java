/*
 * Lists the service items passed as a JSON object in the "service" extra, and opens the payment
 * form for the item tapped. initTitleBar turns the object's integer keys into a numerically sorted
 * list and drops its last two entries. It then hands that same list to both ServiceAdapter and the
 * click listener, so a row position is also the list index. ServiceAdapter recycles rows through a
 * ViewHolder and picks each row's icon and intro line from the item's code.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreServiceActivity extends BaseActivity {

    private Context context = this;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private int pageNum = 1;

    private ServiceAdapter serviceAdapter;

    private int unusedCount;

    private List<JSONObject> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_home_more_service);

        initTitleBar();
    }

    private void initTitleBar() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);
        refreshLayout.setEnableRefresh(false);
        // Both pulls are off, because every row comes from the intent and there is nothing more to
        // page in.
        refreshLayout.setEnableLoadmore(false);
        listView = findViewById(R.id.listview_lv_content);

        Intent intent = getIntent();
        String service = intent.getStringExtra("service");

        try {
            JSONObject jo = new JSONObject(service);

            // JSONObject gives no defined key order, so the keys are collected and sorted as
            // numbers before the list is built.
            Iterator iterator = jo.keys();
            final List<JSONObject> services = new ArrayList<>();
            List<Integer> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                // Every key must be an integer string; the + "" turns the Object from the raw
                // iterator into a String for parsing.
                int key = Integer.parseInt(iterator.next() + "");
                keys.add(key);
            }

            // Numeric sort: keys "9", "10" and "2" become 2, 9, 10, whereas string order would put
            // "10" before both "2" and "9".
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                services.add(jo.getJSONObject("" + keys.get(i)));
            }

            // 不显示排序后的最后两项服务
            services.remove(services.size() - 1);
            // Expects at least two services in the extra; each remove takes whichever item is last
            // at that moment.
            services.remove(services.size() - 1);

            ServiceAdapter adapter = new ServiceAdapter(context, services);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    try {
                        // services here is the final local list, the same one the adapter shows,
                        // so position picks out the tapped item.
                        JSONObject jo = services.get(position);

                        Intent intent = new Intent();
                        intent.setClass(context, PayAdviceActivity.class);
                        // The pay form receives the trimmed name, the item's serviceitemid, and
                        // its min_price as the price.
                        intent.putExtra("advice_type", jo.getString("name").trim());
                        intent.putExtra("serviceitemid", jo.getInt("serviceitemid"));
                        intent.putExtra("price", jo.getString("min_price"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the already sorted and trimmed list; getItemId simply returns the position.
     */
    public class ServiceAdapter extends BaseAdapter {

        private Context context;
        private List<JSONObject> services;

        public ServiceAdapter(Context context, List<JSONObject> services) {
            this.context = context;
            this.services = services;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int i) {
            return services.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row carries its holder in the tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder viewHolder = null;
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                // Inflated with a null parent, so the list does not apply the item root's layout
                // params.
                view = LayoutInflater.from(context).inflate(R.layout.lb_u_it_home_more_service, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = view.findViewById(R.id.service_iv_portrait);
                viewHolder.nameText = view.findViewById(R.id.service_tv_name);
                viewHolder.introText = view.findViewById(R.id.service_tv_introduce);

                view.setTag(viewHolder);
            }

            bindView(position, viewHolder);

            return view;
        }

        /**
         * Sets the name, icon and intro on every call, because each holder is reused across
         * positions.
         */
        private void bindView(int position, ViewHolder holder) {
            try {
                JSONObject jo = services.get(position);
                holder.nameText.setText(jo.getString("name").trim());

                // Codes not listed here, such as srls, get no icon and an empty intro, so a
                // recycled row shows nothing from its earlier item.
                switch (jo.getString("code")) {
                    case "dhzx":
                        //电话咨询
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_call);
                        holder.introText.setText("24小时，随心畅聊");
                        break;

                    case "twcl":
                        //图文咨询
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_chat);
                        holder.introText.setText("快速咨询，高效解答");
                        break;

                    case "ajdl":
                        //案件代理
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_anjiandaili);
                        holder.introText.setText("官司缠身万难不怕，名律大壮保驾护航");
                        break;

                    case "wsdx":
                        //合同文书
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_webshudaixie);
                        holder.introText.setText("合同文书律师起草，法律效力稳妥保障");
                        break;

                    case "wssh":
                        //文书审核
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_wenshushenhe);
                        holder.introText.setText("句句细看字字严查，繁琐条款从此无忧");
                        break;

                    case "lsh":
                        //律师函
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_lvshihan);
                        holder.introText.setText("律师书函为你去烦，不打官司也能消灾");
                        break;

                    case "yyls":
                        //约见律师
                        holder.icon.setBackgroundResource(R.mipmap.lb_u_home_ic_yuejianlvshi);
                        holder.introText.setText("约见律师畅所欲言，律师替你出谋划策");
                        break;

                    default:
                        holder.icon.setBackgroundResource(0);
                        holder.introText.setText("");
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            ImageView icon;
            TextView nameText;
            TextView introText;
        }
    }

    private Handler handler = new Handler() {
    };
}
