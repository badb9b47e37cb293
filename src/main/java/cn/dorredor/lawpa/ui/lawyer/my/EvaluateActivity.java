/*
 * Lists the reviews users left for the lawyer, 20 per page, in a list that can only be pulled up
 * to load more. A delayed first call loads page 1 into a new EvaluateAdapter. Each later pull
 * compares total with the pages already shown and asks for the next page, which is appended to the
 * same adapter. The fields total and pageNum are shared between the load-more listener and the
 * request callbacks. pageNum moves forward only after an appended page has been received, and each
 * row is bound from one review JSON object through a ViewHolder.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价管理
 */
public class EvaluateActivity extends BaseActivity {
    private Context context = this;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private EvaluateAdapter adapter;

    /**
     * Holds only the most recent page returned; the adapter keeps the first page's list object and
     * appends later pages into it.
     */
    private List<JSONObject> evaluations;
    /**
     * Record count reported by the server, refreshed on every response; it stays 0 until a
     * response parses, so a pull before then ends load-more.
     */
    private int total;
    /**
     * Page number last loaded. It is raised only when an appended page arrives.
     */
    private int pageNum = 1;
    /**
     * Anonymous subclass with no overrides; it is used only to delay the first load.
     */
    private Handler handler = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_evaluate);
        initTitleBar();
    }

    private void initTitleBar() {
        refreshLayout = findViewById(R.id.listview_srl_Layout);

        // Pull-to-refresh is off, so the only way to load again is pulling up for the next page.
        refreshLayout.setEnableRefresh(false);
        listView = findViewById(R.id.listview_lv_content);

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum pages of 20 are already shown; pageNum is raised once the next page
                // arrives. With total 45: pull 1 asks page 2, as 45 > 20; pull 2 asks page 3, as
                // 45 > 40; pull 3 finds 45 > 60 false, so a toast shows.
                if (total > 20 * pageNum) {
                    loadEvaluations(3, pageNum + 1);
                } else {
                    ToastUtil.show(context, "没有更多了");
                    refreshLayout.finishLoadmore(0);
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });

        // The first page is requested 10 ms after setup rather than inline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEvaluations(1, pageNum);
            }
        }, 10);
    }

    // mode 1 loads the first page into a new adapter, mode 3 appends the next page
    private void loadEvaluations(final int mode, final int pageNum) {
        // The pageNum parameter shadows the field, and the field is set from it only once mode 3
        // data arrives. The page size of 20 must match the 20 used in the load-more check, or
        // pages would be skipped or requested twice.
        Map<String, Object> paras = new HashMap<>();
        paras.put("pageNum", pageNum);
        paras.put("pageSize", 20);
        ApiClient.request(context, "lawyerJudgementList", paras, false, new JsonStringListener() {
            @Override
            public void onString(String result) {
                // For an append, the load-more spinner is stopped here as well as in onJsonData.
                if (mode == 3) {
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onJsonData(JSONObject root) {
                // Replaces the field with this page's records only.
                evaluations = RecordParser.attachUserInfoToList(root, "judgementList");
                // This toast also runs when an appended page comes back empty, not only for the
                // first page.
                if (evaluations.size() == 0) {
                    ToastUtil.show(context, "还没有用户对您评价");
                }
                try {
                    // If the total cannot be read, the previous value is kept.
                    total = RecordParser.getTotal(root);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mode == 1) {

                    // The adapter holds this list object itself, so later appendItems calls grow
                    // it.
                    adapter = new EvaluateAdapter(context, evaluations);
                    listView.setAdapter(adapter);
                } else if (mode == 3) {
                    adapter.appendItems(evaluations);
                    // Only now is the field advanced, so the next pull asks for the page after
                    // this one.
                    EvaluateActivity.this.pageNum = pageNum;
                    refreshLayout.finishLoadmore(0);
                }
            }
        });

    }

    /**
     * Adapter over review JSON objects; it keeps the list it is given rather than copying it.
     */
    public class EvaluateAdapter extends BaseAdapter {
        private List<JSONObject> items;
        private Context context;

        public EvaluateAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Adds the new records after the existing ones and redraws; returns itself for chaining.
         */
        public EvaluateAdapter appendItems(List<JSONObject> newItems) {
            items.addAll(newItems);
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
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so the view lookups below
            // run once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_evaluate, null);
                holder = new ViewHolder();
                holder.timeText = convertView.findViewById(R.id.evaluate_tv_time);
                holder.orderTypeText = convertView.findViewById(R.id.evaluate_tv_order_type);
                holder.usernameText = convertView.findViewById(R.id.evaluate_tv_username);
                holder.contentText = convertView.findViewById(R.id.evaluate_tv_evaluate);
                holder.professionalBar = convertView.findViewById(R.id.evaluate_rb_professional);
                holder.responseBar = convertView.findViewById(R.id.evaluate_rb_response);
                holder.serviceBar = convertView.findViewById(R.id.evaluate_rb_service);
                convertView.setTag(holder);
            }
            bindItem(i, holder);
            return convertView;
        }

        /**
         * Fills a row from the fields ct, serviceitemname, userinfo.username, content, prodegree,
         * responsespeed and attitude. The three ratings arrive as strings and are parsed to
         * floats. A missing key throws JSONException, which stops binding at that field, so a
         * recycled row can keep earlier values in the fields after it.
         */
        private void bindItem(int i, ViewHolder holder) {
            try {
                JSONObject judgement = items.get(i);
                String time = judgement.getString("ct");
                holder.timeText.setText(TimeFormatter.format(time));
                holder.orderTypeText.setText(judgement.getString("serviceitemname"));
                JSONObject userInfo = judgement.getJSONObject("userinfo");
                holder.usernameText.setText(userInfo.getString("username"));
                holder.contentText.setText(judgement.getString("content"));
                float professionalDegree = Float.parseFloat(judgement.getString("prodegree"));
                float responseSpeed = Float.parseFloat(judgement.getString("responsespeed"));
                float attitude = Float.parseFloat(judgement.getString("attitude"));
                // prodegree feeds the professional bar, responsespeed the response bar and
                // attitude the service bar.
                holder.professionalBar.setRating(professionalDegree);
                holder.responseBar.setRating(responseSpeed);
                holder.serviceBar.setRating(attitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            TextView timeText;
            TextView orderTypeText;
            TextView usernameText;
            TextView contentText;

            MaterialRatingBar professionalBar;
            MaterialRatingBar responseBar;
            MaterialRatingBar serviceBar;
        }
    }
}
