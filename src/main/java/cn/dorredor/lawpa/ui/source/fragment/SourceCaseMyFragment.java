/*
 * Shows one page-by-page list of the user's case records, requested from the "lawyerCaseList"
 * endpoint and filtered by the case-source type passed in the arguments. onCreateView reads that
 * type, and initView wires the list and the refresh layout and then starts the first load. Each
 * load-more increments pageNum and appends the next page to caseList. The error callbacks roll
 * pageNum back. Tapping a row sends that record, as a JSON string, to one of two activities chosen
 * by the type.
 */
package cn.dorredor.lawpa.ui.source.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CaseListAdapter;
import cn.dorredor.lawpa.adapter.EmptyStateAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.source.ReportConfirmActivity;
import cn.dorredor.lawpa.ui.source.ReportDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceCaseMyFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;   // 列表视图
    private SmartRefreshLayout refreshLayout;   // 刷新控件
    private CaseListAdapter adapter;

    private int caseSource;//案源类型:1为已查看，0为已发布

    /**
     * Replaced by the first page's records, then grown by each later page; onItemClick indexes
     * into it by list position.
     */
    private List<JSONObject> caseList = new ArrayList<>();
    /**
     * One-based page counter: raised before each load-more request and lowered again if it fails,
     * so the next attempt asks for the same page.
     */
    private int pageNum = 1;

    private void initView(View view) {
        listView = view.findViewById(R.id.listview_lv_content);
        listView.setOnItemClickListener(this);
        refreshLayout = view.findViewById(R.id.listview_srl_Layout);
        // Pull-to-refresh is never turned on here; load-more is turned on only after the first
        // page shows that the total exceeds what was received.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                pageNum++;
                loadCases(3, pageNum);
            }
        });
        // The first load always uses page 1, since pageNum has not been changed yet.
        loadCases(1, pageNum);
    }

    public static SourceCaseMyFragment newInstance(int data) {
        SourceCaseMyFragment fragment = new SourceCaseMyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("my_case_source", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取我的案源列表
     *
     * @param mode 加载类型：1为首次加载，3为加载更多
     * @param page 页码
     */
    private void loadCases(final int mode, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", 20);
        map.put("type", caseSource);
        ApiClient.request(getActivity(), "lawyerCaseList", map, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                List<JSONObject> jsonArray = RecordParser.getArrayItems(result, "list");

                // If the total can't be parsed it stays 0, so load-more is never enabled in mode
                // 1, and in mode 3 the count check is always true and load-more is switched off.
                int total = 0;
                try {
                    total = RecordParser.getTotal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty first page installs a placeholder adapter and leaves caseList empty, so
                // onItemClick's size check ignores taps on the placeholder row.
                if (mode == 1) {
                    if (jsonArray.size() == 0) {
                        //列表为空时显示提示
                        if (caseSource == 1) {
                            listView.setAdapter(new EmptyStateAdapter(getActivity(), "\u60a8\u6682\u672a\u67e5\u770b\u6848\u6e90"));
                        } else if (caseSource == 0) {
                            listView.setAdapter(new EmptyStateAdapter(getActivity(), "\u60a8\u6682\u672a\u53d1\u5e03\u6848\u6e90"));
                        }
                        return;
                    }
                    // Example: with a total of 45 and 20 records on the first page, load-more is
                    // enabled; pages 2 and 3 bring the count to 40 and then 45, and at 45 the
                    // toast shows and load-more is disabled.
                    if (total > jsonArray.size()) {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    caseList = jsonArray;
                    adapter = new CaseListAdapter(getActivity(), caseList, 2);
                    listView.setAdapter(adapter);
                } else if (mode == 3) {
                    caseList.addAll(jsonArray);
                    adapter.notifyDataSetChanged();
                    // A delay of 0 ends the load-more footer at once.
                    refreshLayout.finishLoadmore(0);
                    if (adapter.getCount() >= total) {
                        ToastUtil.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86");
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
            }

            @Override
            public void onJsonError(JSONObject error) {
                // Only load-more failures are undone; a failed first load leaves the list as it
                // was.
                if (mode == 3) {
                    pageNum--;
                    refreshLayout.finishLoadmore(0);
                }
            }

            @Override
            public void onText(String errMessage) {
                if (mode == 3) {
                    pageNum--;
                    refreshLayout.finishLoadmore(0);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_listview, container, false);
        // Values other than 0 or 1 leave caseSource at its default of 0.
        int data = getArguments().getInt("my_case_source");
        if (data == 1) {
            caseSource = 1;
        } else if (data == 0) {
            caseSource = 0;
        }
        initView(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (caseList.size() > 0) {
            if (caseSource == 1) {
                // Viewed cases (1) open the detail screen; published cases (0) open the confirm
                // screen with two extra integer flags.
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("result", caseList.get(position).toString());
                startActivity(intent);
            } else if (caseSource == 0) {
                Intent intent = new Intent(getActivity(), ReportConfirmActivity.class);
                intent.putExtra("result", caseList.get(position).toString());
                intent.putExtra("activity_from", 11);
                intent.putExtra("usertype", 2);
                startActivity(intent);
            }
        }
    }
}
