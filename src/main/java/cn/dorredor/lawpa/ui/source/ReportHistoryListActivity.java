/*
 * Lists the actions recorded on one advice. initContent binds the adapter to an empty list and
 * asks adviceActionList for the passed advice_no. On a JSON reply it replaces the shared actions
 * list and notifies the adapter, which reads that same list. The empty label is set only once a
 * reply has arrived.
 */
package cn.dorredor.lawpa.ui.source;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 历史记录: what has happened on the case's advice ("advice_no"), from adviceActionList.
 */
public class ReportHistoryListActivity extends BaseActivity {

    /**
     * Backing list for HistoryAdapter; it is cleared and refilled as a whole on each reply, always
     * together with notifyDataSetChanged.
     */
    private final List<JSONObject> actions = new ArrayList<>();
    private HistoryAdapter adapter;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_report_history);
        setTitleText("历史记录");
        adapter = new HistoryAdapter();
        ((ListView) findViewById(R.id.history_lv_list)).setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", getIntent().getStringExtra("advice_no"));
        ApiClient.request(this, "adviceActionList", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // Clearing first keeps a repeated reply from doubling the rows.
                actions.clear();
                actions.addAll(RecordParser.getArrayItems(json, "actionList"));
                adapter.notifyDataSetChanged();
                TextView emptyText = findViewById(R.id.history_tv_empty);
                emptyText.setText("暂无记录");
                // For example, zero actions shows 暂无记录, while three actions hide the label.
                emptyText.setVisibility(actions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onText(String text) {
                // A text reply only shows a toast; the list and the empty label keep their state.
                ToastUtil.show(ReportHistoryListActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and both texts are set on every call so no old values
            // remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReportHistoryListActivity.this).inflate(R.layout.lb_it_report_history, parent, false);
            }
            JSONObject action = actions.get(position);
            // A missing ct leaves the time blank instead of formatting an empty string.
            String ct = action.optString("ct");
            ((TextView) convertView.findViewById(R.id.history_tv_time)).setText(ct.isEmpty() ? "" : TimeFormatter.format(ct));
            ((TextView) convertView.findViewById(R.id.history_tv_notes)).setText(action.optString("notes"));
            return convertView;
        }
    }
}
