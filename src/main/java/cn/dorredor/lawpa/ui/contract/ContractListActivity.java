/*
 * Lists contract templates fetched once when the screen opens, and opens a detail screen for a
 * tapped row. loadContracts fills the contracts list. The adapter reads that list for its count
 * and rows, and the click handler reads it by position. The detail screen receives the row turned
 * back into a JSON string.
 */
package cn.dorredor.lawpa.ui.contract;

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
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 合同模板: the contract templates (contractdocList); a row opens its detail with the row's JSON
 * as "result".
 */
public class ContractListActivity extends BaseActivity {

    /**
     * Shared by the adapter and the click handler; it is refilled on each reply and the adapter is
     * then notified, so list positions match the rows shown.
     */
    private final List<JSONObject> contracts = new ArrayList<>();
    private ContractAdapter adapter;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_contract_list);
        setTitleText("合同模板");
        ListView listView = findViewById(R.id.contract_lv_list);
        adapter = new ContractAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContractListActivity.this, ContractDetailActivity.class);
                // The row travels as a string and is parsed again by ContractDetailActivity.
                intent.putExtra("result", contracts.get(position).toString());
                startActivity(intent);
            }
        });
        loadContracts();
    }

    private void loadContracts() {
        Map<String, Object> params = new HashMap<>();
        // A single request for page 1 with a page size of 100; no further pages are fetched.
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        ApiClient.request(this, "contractdocList", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // Clearing first keeps a repeated load from duplicating rows.
                contracts.clear();
                contracts.addAll(RecordParser.getArrayItems(json, "docList"));
                adapter.notifyDataSetChanged();
                // The empty text is only changed after a JSON reply; it is shown when the reply
                // held no items and hidden otherwise.
                TextView emptyText = findViewById(R.id.contract_tv_empty);
                emptyText.setText("暂无合同模板");
                emptyText.setVisibility(contracts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onText(String text) {
                // A text reply is shown as a toast and the list is left as it was.
                ToastUtil.show(ContractListActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }

    private class ContractAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contracts.size();
        }

        @Override
        public Object getItem(int position) {
            return contracts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the rows carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; all three fields are set on every call, so no text
            // from an earlier row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(ContractListActivity.this).inflate(R.layout.lb_it_contract, parent, false);
            }
            JSONObject contract = contracts.get(position);
            ((TextView) convertView.findViewById(R.id.contract_tv_name)).setText(contract.optString("name"));
            ((TextView) convertView.findViewById(R.id.contract_tv_desc)).setText(contract.optString("desc"));
            ((TextView) convertView.findViewById(R.id.contract_tv_price)).setText("¥" + MoneyUtil.format(contract.optString("price", "0")));
            return convertView;
        }
    }
}
