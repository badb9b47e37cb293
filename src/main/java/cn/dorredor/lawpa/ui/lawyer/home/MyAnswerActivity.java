/*
 * Lists reply records from "getMyReplyList" in pages of 20 behind a pull-to-refresh and load-more
 * layout. One loader serves three modes that share the answers list and the pageNum counter: 1 for
 * the first load, 2 for refresh and 3 for load-more. Tapping a row records its position and opens
 * ConsultAnswerDetailActivity with request code 1. An OK result carrying "answerDetail" replaces
 * that record and patches only its on-screen row.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.MyAnswerAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private MyAnswerAdapter adapter = null;
    /**
     * Adopted from the first page in mode 1, then cleared or appended to in place by modes 2 and
     * 3.
     */
    private List<JSONObject> answers = new ArrayList<JSONObject>();
    /**
     * Next page to request; load-more raises it before the request and lowers it again if that
     * request fails.
     */
    private int pageNum = 1;
    private Context context = this;
    private Handler handler = new Handler();
    /**
     * Used by onActivityResult both as the index into answers and, minus the first visible
     * position, as the child view index.
     */
    private int selectedPosition; // 点击的回答位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_my);
        setTitleResId(R.string.activity_home_my_answer);
        refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
        listView = findViewById(R.id.findlawyer_lv_content);
        listView.setOnItemClickListener(this);
        initTitleBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Stored before the "advice_no" lookup, so a record without one still moves the
            // selection even though no screen opens.
            selectedPosition = position;
                Intent intent = new Intent(context, ConsultAnswerDetailActivity.class);
                intent.putExtra("advice_no", answers.get(position).getString("advice_no"));
                intent.putExtra("isMyAnswer", true);
                startActivityForResult(intent, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTitleBar() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                // Load-more is re-enabled before the request, undoing an earlier end-of-list stop
                // whether or not this refresh succeeds.
                refreshLayout.setEnableLoadmore(true);
                loadAnswers(2, pageNum);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                ++pageNum;
                loadAnswers(3, pageNum);
            }
        });
        // 延迟刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mode 1 is the first load and creates the adapter; modes 2 and 3 create it when
                // it does not exist yet.
                loadAnswers(1, pageNum);
            }
        }, 10);
    }

    // 读取我的回答
    private void loadAnswers(final int mode, int pageNum) {
        // pageNum here is the parameter, which shadows the field; the failure branch changes the
        // field through MyAnswerActivity.this.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        ApiClient.request(context, "getMyReplyList", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                try {
                    // A JSONException while parsing "freeAdviceList" skips every mode branch, and
                    // in modes 2 and 3 it also leaves the refresh or load-more indicator open.
                    List<JSONObject> list = RecordParser.attachUserInfoToList(json, "freeAdviceList");
                    if (mode == 1) {
                        answers = list;
                        adapter = new MyAnswerAdapter(context, answers);
                        listView.setAdapter(adapter);
                    } else if (mode == 2) {
                        // Refilled in place so the list the adapter was built over stays the same
                        // object.
                        answers.clear();
                        answers.addAll(list);
                        notifyAnswersChanged();
                        refreshLayout.finishRefresh(0);
                    } else if (mode == 3) {
                        answers.addAll(list);
                        notifyAnswersChanged();
                        refreshLayout.finishLoadmore(0);
                        // With a total of 45, the first load shows 20 and two load-mores bring 40
                        // and then 45. The second load-more meets 45 >= 45, shows the no-more
                        // toast and turns load-more off until the next refresh.
                        if (adapter.getCount() >= RecordParser.getTotal(json)) {
                            ToastUtil.show(context, "没有更多了");
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onString(String content) {
                // On failure the list is left unchanged; the matching layout call for that mode
                // is made and the page is set back.
                if (mode == 2) {
                    refreshLayout.finishRefresh(0);
                } else if (mode == 3) {
                    MyAnswerActivity.this.pageNum--;
                    refreshLayout.finishLoadmore(0);
                } else if (mode == 1) {
                    // The first page never arrived, so the next load-more asks for page 1.
                    MyAnswerActivity.this.pageNum = 0;
                }
            }
        });
    }

    /**
     * Modes 2 and 3 use this. It builds the adapter when mode 1 never did, such as after a failed
     * first load, and otherwise only notifies.
     */
    private void notifyAnswersChanged() {
        if (adapter == null) {
            adapter = new MyAnswerAdapter(context, answers);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) return;
        if (resultCode != RESULT_OK) return;

        // 只显示可见区域
        int first = listView.getFirstVisiblePosition();
        // A row scrolled above or below the window has no child view, so neither the view nor the
        // data is updated.
        if (selectedPosition - first < 0 || selectedPosition - first >= listView.getChildCount()) return;

        // 仅仅显示被修改的项目
        View item = listView.getChildAt(selectedPosition - first);
        // With rows 5 to 12 on screen and row 7 tapped, child 2 is the row patched here.
        TextView numberView = item.findViewById(R.id.answer_tv_number);
        TextView replyView = item.findViewById(R.id.answer_tv_reply);

        // 更新数据源
        try {
            // The detail screen returns the whole updated record as JSON text; an unparsable value
            // ends the update in the catch.
            String answerDetail = data.getStringExtra("answerDetail");
            JSONObject answer = new JSONObject(answerDetail);
            String replyCount = answer.getString("reply_count");
            // The count is shown before "schemes" is read, so if that is missing the row shows the
            // new count but the stored record is not replaced.
            numberView.setText(replyCount + context.getResources().getString(R.string.home_reply));

            // 获取我的回答内容
            JSONObject schemes = answer.getJSONObject("schemes");
            JSONArray schemesList = schemes.getJSONArray("schemesList");
            for (int i = 0, len = schemesList.length(); i < len; ++i) {
                JSONObject answerItem = schemesList.getJSONObject(i);
                String uid = answerItem.getString("uid");
                // Only the first scheme whose uid equals UserSession.getUserType() supplies the
                // shown reply and the record's "reply_content". With no match the row keeps its
                // old reply text.
                if (UserSession.getUserType().equals(uid)) {
                    replyView.setText(answerItem.getString("content"));
                    answer.putOpt("reply_content", answerItem.getString("content"));
                    break;
                }
            }
            // The returned record replaces the tapped one before the list is handed to the adapter
            // again.
            answers.set(selectedPosition, answer);
            adapter.setData(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
