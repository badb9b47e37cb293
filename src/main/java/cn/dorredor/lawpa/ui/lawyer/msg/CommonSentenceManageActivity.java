/*
 * Shows the lawyer's saved phrases, received as JSON in the "result" extra, opens any one for
 * editing, and deletes the picked ones through the delUserPhrase request. The text of the title
 * bar's ok view doubles as the screen's mode: while it shows the lb_delete label a tap opens the
 * editor, and pressing it moves the adapter to mode 3 and the label to lb_select, after which taps
 * toggle checkboxes. Selection lives in SentenceAdapter's static checked-state map keyed by list
 * position. Every change to sentences is written back into resultJson under "data", and
 * onBackPressed hands that JSON back to the caller.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.SentenceAdapter;
import cn.dorredor.lawpa.database.DatabaseUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceManageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private Context context = this;
    private org.xutils.DbManager database = DatabaseUtil.getDb("localdata.db");

    private EditText contentEdit;
    private LinearLayout sendLayout;
    private ListView listView;
    private TextView modeText;
    private Button deleteButton;

    /**
     * Backing list shared with the adapter; its positions are the keys of SentenceAdapter's
     * checked-state map and the index that clickedPosition points into.
     */
    private List<JSONObject> sentences = new ArrayList<JSONObject>();
    private SentenceAdapter adapter;

    /**
     * Running count of picked rows, set to the full size on select-all and moved by one on each
     * checkbox toggle.
     */
    private int selectCount;
    /**
     * Row sent to the editor, kept so onActivityResult knows which entry to replace; it holds only
     * one pending edit at a time.
     */
    private int clickedPosition;
    /**
     * Parsed "result" extra; its "data" array is replaced after each edit or delete so the caller
     * gets the current list back.
     */
    private JSONObject resultJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden for the edit field when the
        // window first appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_msg_common_sentence);
        setTitleResId(R.string.activity_msg_commom_sentence_manage);
        setOkTextResId(R.string.lb_delete);
        shareApp();
        forceLogout();
    }

    private void shareApp() {
        listView = findViewById(R.id.sentence_lv_list);
        contentEdit = findViewById(R.id.sentence_et_content);
        sendLayout = findViewById(R.id.sentence_ll_send);
        deleteButton = findViewById(R.id.sentence_btn_delete);
        // The base class's ok view; its current text is read as the screen's mode by onClickOk and
        // onItemClick.
        modeText = super.getOkView();
        // This screen only manages phrases, so the send bar is kept out of view.
        sendLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
    }

    private void forceLogout() {
        try {
            // The extra must be a JSON object holding a "data" array; if parsing fails the list
            // stays empty and adapter stays null.
            resultJson = new JSONObject(getIntent().getStringExtra("result"));
            JSONArray jsonArray = resultJson.getJSONArray("data");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                sentences.add(jsonArray.getJSONObject(i));
            }
            // Starts in adapter mode 2; onClickOk later switches to mode 3 for picking rows.
            adapter = new SentenceAdapter(context, sentences, 2);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickOk(View v) {
        super.onClickOk(v);
        // The label's text picks the action, compared with literal strings, so a case runs only
        // while the shown label reads exactly that text.
        switch (modeText.getText().toString()) {
            case "删除":
                // First press: switch the adapter to its picking mode, relabel the button and
                // reveal the delete button, which leads to onClickDelete.
                adapter.refreshWithMode(context, sentences, 3);
                super.setOkTextResId(R.string.lb_select);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case "全选":
                // Marks every position true in the shared map; with 4 phrases, keys 0 to 3 become
                // true and selectCount becomes 4.
                for (int i = 0; i < sentences.size(); i++) {
                    SentenceAdapter.getCheckedStates().put(i, true);
                }
                selectCount = sentences.size();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (modeText.getText().toString().equals(getString(R.string.lb_delete))) {
            clickedPosition = position;
            JSONObject object = sentences.get(position);
            Intent intent = new Intent(context,
                    CommonSentenceAddOrUpdateActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("object_entity", object.toString());
            // Request code 1 is the one onActivityResult answers; the row travels to the editor as
            // JSON with type 1.
            startActivityForResult(intent, 1);
        } else if (modeText.getText().toString().equals(getString(R.string.lb_select))) {
            // The row's checkbox and its map entry are flipped together so a redraw by the adapter
            // shows the same state.
            CheckBox selectBox = (CheckBox) view
                    .findViewById(R.id.sentence_cb_select);
            if (selectBox.isChecked()) {
                SentenceAdapter.getCheckedStates().put(position, false);
                selectBox.setChecked(false);
                selectCount += 1;
            } else {
                selectCount -= 1;
                SentenceAdapter.getCheckedStates().put(position, true);
                selectBox.setChecked(true);

            }
        }
    }

    public void onClickDelete(View v) {
        HashMap<Integer, Boolean> isSelected = SentenceAdapter
                .getCheckedStates();
        String selectedStr = "";
        // The copy holds the same JSONObject instances, so the "is_select" flag put below also
        // lands on the entries in sentences.
        List<JSONObject> copyOfSentences = new ArrayList<>();
        // A copy-on-write list lets the success callback remove items while looping over it with
        // for-each, since its iterator walks a snapshot.
        List<JSONObject> result = new CopyOnWriteArrayList<>();
        copyOfSentences.addAll(sentences);
        Iterator iterator = isSelected.entrySet().iterator();
        // Mark each entry with its selection state and collect the selected ids as "id1,id2,..."
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int key = (int) entry.getKey();
            boolean value = (boolean) entry.getValue();
            Log.d("AAAAAAAAAAAAAAA", "Key = " + key + ", Value = " + value);
            JSONObject object = copyOfSentences.get((Integer) entry.getKey());
            try {
                object.put("is_select", value);
                result.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (value) {
                try {
                    selectedStr += object.getInt("id") + ",";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // No row picked means no request is sent.
        if (selectedStr.equals("")) {
            return;
        }
        // Drops the trailing comma, so "8,9," is sent as "8,9".
        deleteSentences(selectedStr.substring(0, selectedStr.length() - 1), result);
    }

    /**
     * On a JSON reply, drops the flagged entries from list, makes the rest the new sentences,
     * refreshes the adapter and rewrites resultJson's "data". The checked-state map is then
     * rebuilt as all false from position 0, because removal shifts positions and old keys would
     * point at the wrong rows.
     */
    public void deleteSentences(String selectedStr, final List<JSONObject> list) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", selectedStr);
        ApiClient.requestJson(context, "delUserPhrase", params, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                for (JSONObject object : list) {
                    try {
                        if (object.getBoolean("is_select")) {
                            list.remove(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sentences.clear();
                sentences.addAll(list);
                adapter.refresh(context, sentences);
                JSONArray jsonArray = new JSONArray(sentences);
                try {
                    resultJson.put("data", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SentenceAdapter.getCheckedStates().clear();
                for (int i = 0; i < sentences.size(); i++) {
                    SentenceAdapter.getCheckedStates().put(i, false);
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }

            @Override
            public void onText(String data) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned edit replaces the entry at clickedPosition and is copied into resultJson so
        // the caller sees it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject object = new JSONObject(data
                            .getStringExtra("object_entity"));
                    sentences.set(clickedPosition, object);
                    adapter.refresh(context, sentences);
                    JSONArray jsonArrar = new JSONArray(sentences);
                    try {
                        resultJson.put("data", jsonArrar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads all phrases from userPhrase into the same list; it builds an adapter in mode 1 only
     * if none exists, otherwise it just redraws the existing one.
     */
    public void initTitleBar() {
        ApiClient.requestJson(context, "userPhrase", null, new JsonListener() {


            @Override
            public void onJson(JSONObject data) {
                try {
                    sentences.clear();
                    JSONArray jsonArray = data.getJSONArray("data");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        sentences.add(jsonArray.getJSONObject(i));
                    }
                    if (adapter == null) {
                        adapter = new SentenceAdapter(context, sentences, 1);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onJsonError(JSONObject data) {

            }

            @Override
            public void onText(String data) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hands back resultJson, the phrases as last edited or deleted, as the "result" extra with
        // RESULT_OK; this relies on resultJson having been parsed from the incoming extra.
        Intent intent = new Intent(context, CommonSentenceActivity.class);
        intent.putExtra("result", resultJson.toString());
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }
}
