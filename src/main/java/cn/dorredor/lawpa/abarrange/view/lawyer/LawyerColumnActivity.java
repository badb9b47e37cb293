/*
 * Shows one module of a lawyer's page as a list that grows as it is scrolled. initContent reads
 * the SimpleBean from the "data" extra, sets up the RecyclerView and asks for page 1. loadPage
 * picks its request from the bean's type: type 3 asks BoutiqueQaList by touid, and any other type
 * asks articleList by uid and type. It appends the reply's rows to items and records the total,
 * and ColumnAdapter binds those rows using the same type. The loading flag, page and total are
 * shared between the scroll listener and the reply callbacks, so only one request is out at a
 * time.
 */
package cn.dorredor.lawpa.abarrange.view.lawyer;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.base.SimpleBean;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full list of one module of a lawyer's page, opened through ARouter with "data" = SimpleBean
 * (activityTitle, touid = the lawyer, type 1 articles / 2 cases / 3 Q&A answers). Pages of 20 are
 * added as the list is scrolled to its end; a row opens the article or the Q&A.
 */
@Route(path = "/lawpa/LawyerColumnActivity")
public class LawyerColumnActivity extends BaseActivity {

    /**
     * Only types 2 and 3 change the request, the icon and the screen a row opens; any other type,
     * such as 1, takes the article path with its icon hidden.
     */
    private static final int TYPE_CASE = 2;
    private static final int TYPE_QA = 3;
    private static final int PAGE_SIZE = 20;

    private final List<JSONObject> items = new ArrayList<>();
    private SimpleBean bean;
    private ColumnAdapter adapter;
    /**
     * The last page that arrived. It moves forward only in a successful reply, so a failed request
     * is retried as the same next page on the next scroll to the end.
     */
    private int page = 1;
    /**
     * The row count the server reports. It starts at 0, so no further page is asked for until the
     * first reply sets it.
     */
    private int total;
    /**
     * True while a request is out, which keeps repeated scroll events from sending the same page
     * twice.
     */
    private boolean loading;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_lawyer_column);
        bean = JSON.parseObject(getIntent().getStringExtra("data"), SimpleBean.class);
        setTitleText(bean.getActivityTitle());
        RecyclerView recyclerView = findViewById(R.id.column_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ColumnAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Loads the next page only when nothing is in flight, rows are still missing and
                // the list can't scroll further down. With a total of 45, pages 1, 2 and 3 bring
                // 20, 40 and 45 rows, after which 45 < 45 fails and loading stops.
                if (!loading && items.size() < total && !view.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
    }

    private void loadPage(final int pageNum) {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", PAGE_SIZE);
        String action;
        if (bean.getType() == TYPE_QA) {
            action = "BoutiqueQaList";
            params.put("touid", bean.getTouid());
        } else {
            action = "articleList";
            params.put("uid", bean.getTouid());
            params.put("type", bean.getType());
        }
        ApiClient.request(this, action, params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // Cleared in every callback, including both failure ones, so the next scroll to
                // the end can retry.
                loading = false;
                page = pageNum;
                try {
                    // If the total can't be read, the old total stays and the rows below are still
                    // added.
                    total = RecordParser.getTotal(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.addAll(RecordParser.getArrayItems(json, bean.getType() == TYPE_QA ? "list" : "articles"));
                adapter.notifyDataSetChanged();
                // The empty label is shown only while no page has brought any row.
                findViewById(R.id.column_tv_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onText(String text) {
                loading = false;
            }

            @Override
            public void onJsonError(JSONObject json) {
                loading = false;
            }
        });
    }

    private class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LawyerColumnActivity.this)
                    .inflate(R.layout.lb_it_lawyer_detail_cloumn_case, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject item = items.get(position);
            View view = holder.itemView;
            ImageView icon = view.findViewById(R.id.lawyer_iv_icon);
            TextView title = view.findViewById(R.id.lawyer_tv_title);
            TextView desc = view.findViewById(R.id.lawyer_tv_desc);
            // Only the last row hides its divider. notifyDataSetChanged rebinds every row after a
            // page arrives, so the former last row gets its divider back.
            view.findViewById(R.id.lawyer_iv_line).setVisibility(position < items.size() - 1 ? View.VISIBLE : View.GONE);
            if (bean.getType() == TYPE_QA) {
                icon.setImageResource(R.mipmap.lb_ic_lawyer_zxjd);
                title.setText(item.optString("issue"));
                JSONObject solve = item.optJSONObject("lawyer_solve");
                desc.setText(solve == null ? "" : solve.optString("answer"));
            } else {
                if (bean.getType() == TYPE_CASE) {
                    icon.setImageResource(R.mipmap.lb_ic_lawyer_ssal);
                } else {
                    icon.setVisibility(View.GONE);
                }
                title.setText(item.optString("subject"));
                desc.setText(item.optString("introduce"));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LawyerColumnActivity.this,
                            bean.getType() == TYPE_QA ? AdviceQualityActivity.class : SpecialColumnActivity.class);
                    intent.putExtra("id", item.optString("id"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
