/*
 * Shows one kind of consultation list, either boutique (type 1) or quick (type 2), in a
 * RecyclerView fed by a single server request. newInstance stores the type in the arguments;
 * onCreateView builds the views and the two-delegate adapter, reads the type, then starts the
 * matching load. The reply either fills the adapter or swaps in an empty-state adapter, and then
 * notifies the static Callback. In boutique rows, tapping the like or collect icon sends a request
 * whose reply updates that row's icon and count.
 */
package cn.dorredor.lawpa.ui.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdviceFragment extends Fragment {

    /**
     * Log tag; nothing in this class reads it.
     */
    private String TAG = "HomeAdviceFragment";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private OneAdapter adapter;

    /**
     * Starts at 1 and is handed to the first load call in onCreateView.
     */
    private int page = 1; // 分页参数

    /**
     * Set in onCreateView before any row is bound; both delegates read it at match time to pick
     * the row layout.
     */
    private int adviceType;

    /**
     * Stores the type under "home_advice_type", the key onCreateView reads. onCreateView needs
     * these arguments, because it calls getInt on the result of getArguments().
     */
    public static HomeAdviceFragment newInstance(int adviceType) {
        HomeAdviceFragment fragment = new HomeAdviceFragment();
        Bundle args = new Bundle();
        args.putInt("home_advice_type", adviceType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.lb_ac_refresh_recycler, container, false);

        Bundle bundle = getArguments();

        // Views and adapter must exist before a load starts, since the network callbacks write to
        // recyclerView, refreshLayout and adapter.
        initViews(view);
        initAdapter();

        // Only 1 and 2 start a request; any other value leaves the list empty and the Callback is
        // not notified.
        adviceType = bundle.getInt("home_advice_type");
        if (adviceType == 1) { // 精品咨询
            loadBoutiqueList(1, page);
        } else if (adviceType == 2) { // 快速咨询
            loadQuickList(1, page);
        }

        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化刷新控件的开关状态
        refreshLayout = view.findViewById(R.id.recycler_srl_Layout);
        // Both gestures start disabled. This class never enables them, and it only disables load
        // more again in the append branch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
    }

    private void initAdapter() {
        // Adapter built with one delegate per list type. It is attached to the RecyclerView only
        // after a non-empty reply.
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int pos, Object item) {
                // The test ignores pos and item, so while adviceType is 1 every row uses this
                // boutique layout.
                return adviceType == 1; // 精品咨询
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Boutique row: the question, a strip of lawyer portraits, the solving lawyer's
                // answer, and like and collect controls.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_advice_quailty) {
                    @Override
                    protected void bindData(int position, final JSONObject data) {
                        TextView questionView = itemView.findViewById(R.id.home_tv_question);
                        TextView answerView = itemView.findViewById(R.id.home_tv_answer);
                        LinearLayout portraitView = itemView.findViewById(R.id.home_ll_portrait);

                        final ImageView goodIcon = itemView.findViewById(R.id.home_iv_good);
                        final TextView goodCount = itemView.findViewById(R.id.home_tv_good_count);
                        final ImageView collectIcon = itemView.findViewById(R.id.home_iv_collect);
                        final TextView collectCount = itemView.findViewById(R.id.home_tv_collect_count);

                        try {
                            String query = data.getString("issue");
                            // Caps the question at 28 characters. A 30-character issue shows its
                            // first 28 characters plus "...", giving 31 characters; 28 or fewer
                            // are shown unchanged.
                            query = query.length() > 28 ? query.substring(0, 28) + "..." : query;
                            questionView.setText(query);

                            JSONObject lawyers = data.getJSONObject("lawyers"); // 律师列表
                            Iterator<String> iterator = lawyers.keys();
                            // Holders are reused, so the previous binding's portraits are cleared
                            // first; otherwise each rebind would add more.
                            portraitView.removeAllViews();
                            while (iterator.hasNext()) {
                                // Inflates one portrait view per entry in "lawyers", so the strip
                                // shows as many portraits as the object has keys.
                                JSONObject lawyer = lawyers.getJSONObject(iterator.next());
                                String avatar = lawyer.getString("avatarobject");

                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                // Inflating with a null parent drops the XML root's layout params;
                                // addView then applies LinearLayout defaults.
                                View layout = inflater.inflate(R.layout.lb_u_it_home_2_advice_quality_lawyer, null);
                                ImageView portraitIcon = layout.findViewById(R.id.lawyer_iv_portrait);
                                ApiClient.loadImage(portraitIcon, avatar);
                                portraitView.addView(layout);
                            }

                            JSONObject lawyerSolve = data.getJSONObject("lawyer_solve"); // 最终解决律师信息
                            String answer = lawyerSolve.getString("answer");
                            String lawyerId = lawyerSolve.getString("uid");

                            // The "lawyers" object is keyed by lawyer uid, so the solving lawyer's
                            // uid must be one of its keys. If it or any other field is missing,
                            // the JSONException skips the rest of this binding and the catch
                            // clears the row's answer, counts, icons and click listeners.
                            JSONObject lawyer = lawyers.getJSONObject(lawyerId);
                            String name = lawyer.getString("realname");

                            // Caps the answer at 48 characters the same way, so 50 characters
                            // become 48 plus "...". The lawyer's name and suffix are then
                            // prefixed.
                            answer = answer.length() > 48 ? answer.substring(0, 48) + "..." : answer;
                            name = name + "律师";
                            answerView.setText(name + "：" + answer);

                            // getBoolean throws JSONException if the key is absent, which sends
                            // control to the catch.
                            Boolean isFavour = lawyerSolve.getBoolean("is_favour");
                            if (isFavour) {// 已经点赞了
                                goodIcon.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                            } else {
                                goodIcon.setBackgroundResource(R.mipmap.lb_ic_good_no);
                            }
                            goodCount.setText(lawyerSolve.getString("favour"));
                            if (data.getBoolean("is_collect")) {
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                            } else {
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_no);
                            }
                            collectCount.setText(data.getString("collection"));

                            // Likes target the solving answer's id from "lawyer_solve". Collecting
                            // and the detail screen use the record's own id, read below.
                            final String adviceId = lawyerSolve.getString("id");
                            goodIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The reply from toggleFavour writes into the icon and count
                                    // captured here.
                                    toggleFavour(goodIcon, goodCount, adviceId);
                                }
                            });

                            final String advice = data.getString("id");
                            collectIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleCollect(collectIcon, collectCount, advice);
                                }
                            });


                            // The whole row opens the detail screen with the record id.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AdviceQualityActivity.class);
                                    intent.putExtra("id", advice);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Anything set before the failure, such as the question text and any
                            // portraits already added, stays as bound.
                            goodIcon.setOnClickListener(null);
                            collectIcon.setOnClickListener(null);
                            itemView.setOnClickListener(null);
                            goodIcon.setBackgroundResource(R.mipmap.lb_ic_good_no);
                            collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_no);
                            goodCount.setText("");
                            collectCount.setText("");
                            answerView.setText("");
                        }
                    }
                };
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int pos, Object item) {
                return adviceType == 2; // 快速咨询
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Quick row: the asker's avatar, name, VIP mark, time, province, city, request
                // text and case type.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_advice) {
                    @Override
                    protected void bindData(int position, JSONObject data) {
                        ImageView portraitView = itemView.findViewById(R.id.home_iv_portrait);
                        ImageView vipView = itemView.findViewById(R.id.home_iv_vip);
                        TextView nameView = itemView.findViewById(R.id.home_tv_username);
                        TextView timeView = itemView.findViewById(R.id.home_tv_time);
                        TextView proView = itemView.findViewById(R.id.home_tv_province);
                        TextView cityView = itemView.findViewById(R.id.home_tv_city);
                        TextView queryView = itemView.findViewById(R.id.home_tv_content);
                        TextView typeView = itemView.findViewById(R.id.home_tv_casetype);

                        try {
                            JSONObject userinfo = data.getJSONObject("userinfo");
                            String portrait = userinfo.getString("avatarobject");
                            final JSONObject lawyerinfo = data.getJSONObject("lawyerinfo");

                            ApiClient.loadImage(portraitView, portrait);
                            nameView.setText(NameFormatter.format(userinfo.getString("username")));
                            // "ct" arrives as a string and is parsed to a long before
                            // TimeFormatter formats it.
                            timeView.setText(TimeFormatter.format(Long.parseLong(data.getString("ct"))));
                            proView.setText(data.getString("provincename"));
                            cityView.setText(data.getString("cityname"));
                            queryView.setText(data.getString("requirement"));
                            typeView.setText(data.getString("casetypename"));

                            // groupid 1 shows the VIP mark. Otherwise the mark is set to GONE, so
                            // a reused row does not keep a badge from an earlier binding.
                            if (userinfo.getInt("groupid") == 1) { // 显示VIP标识
                                vipView.setVisibility(View.VISIBLE);
                            } else {
                                vipView.setVisibility(View.GONE);
                            }

                            // lawyerinfo is captured here, and its uid is read only when the row
                            // is tapped.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), LawyerInfoActivity.class);
                                    try {
                                        // If uid is missing, the exception is printed and the
                                        // activity still starts, without the "uid" extra.
                                        intent.putExtra("uid", lawyerinfo.getString("uid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            // Unlike the boutique row, nothing is reset here. Fields after the
                            // failing key keep whatever an earlier binding set on the reused
                            // views.
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }


    /**
     * loadType 1 replaces the list and 3 appends to it. The request always sends pageNum 1,
     * pageSize 20 and version "v2".
     */
    private void loadBoutiqueList(final int loadType, int page) { // 加载精品咨询列表
        Map<String, Object> map = new HashMap<>(); // 参数列表
        map.put("pageNum", 1);
        map.put("pageSize", 20);
        map.put("version", "v2");

        ApiClient.requestList(getActivity(), "BoutiqueQaList", map, false, new JsonListener() { // 获取精品咨询列表
            @Override
            public void onJson(JSONObject result) {
                // Rows are the items of the reply's "list" array.
                List<JSONObject> dataList = RecordParser.getArrayItems(result, "list");
                int totalCount = 0;
                try {
                    // totalCount stays 0 if the total can't be read. An append then always meets
                    // the end-of-list test and turns load more off.
                    totalCount = RecordParser.getTotal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (loadType == 1) { // 加载
                    // An empty first load swaps in a placeholder adapter and returns early, so the
                    // Callback gets no onSuccess in this case.
                    if (dataList.size() == 0) { // 给出空提示页面
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(getActivity(), "未能获取信息"));
                        return;
                    } else {
                        int count = dataList.size();
                        // Items are set before the adapter is attached, so the first layout pass
                        // already sees the rows.
                        adapter.setItems(dataList);
                        recyclerView.setAdapter(adapter);
                    }
                } else if (loadType == 3) { // 加载更多，追加
                    adapter.addItems(dataList);
                    adapter.notifyDataSetChanged();

                    // Ends the load-more indicator with no delay.
                    refreshLayout.finishLoadmore(0);

                    // With a total of 45, a list of 40 rows keeps load more as it is; once the
                    // list reaches 60 rows, which is at least 45, the user sees "no more" and load
                    // more is turned off.
                    if (adapter.getItemCount() >= totalCount) {
                        ToastUtil.show(getActivity(), "没有更多了");
                        refreshLayout.setEnableLoadmore(false);
                    }
                }

                // The Callback is static, so every instance of this fragment reports to the same
                // listener.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onText(String msg) {
                // A text reply maps to onError, while a JSON error reply maps to onFinish below.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Same flow as loadBoutiqueList, but with pageSize 10, the flags is_hide and is_touid both set
     * to 1, and the plain request call.
     */
    private void loadQuickList(final int loadType, int pageNum) {
        Map<String, Object> map = new HashMap<>(); // 参数列表
        map.put("is_hide", 1);
        map.put("is_touid", 1);
        map.put("pageNum", 1);
        map.put("pageSize", 10);

        ApiClient.request(getActivity(), "quickList", map, false, new JsonListener() { // 加载快速咨询列表
            @Override
            public void onJson(JSONObject result) {
                // Rows come from RecordParser.getPayAdvicesWithInfo rather than directly from a
                // "list" key.
                List<JSONObject> dataList = RecordParser.getPayAdvicesWithInfo(result);
                int totalCount = 0;
                try {
                    totalCount = RecordParser.getTotal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (loadType == 1) { // 加载
                    if (dataList.size() == 0) { // 给出空提示页面
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(getActivity(), "未能获取信息"));
                        return;
                    } else {
                        int count = dataList.size();
                        adapter.setItems(dataList);
                        recyclerView.setAdapter(adapter);
                    }
                } else if (loadType == 3) { // 加载更多，追加
                    adapter.addItems(dataList);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore(0);

                    // Uses the same end-of-list test as the boutique list: once the row count
                    // reaches the server total, load more is turned off.
                    if (adapter.getItemCount() >= totalCount) {
                        ToastUtil.show(getActivity(), "没有更多了");
                        refreshLayout.setEnableLoadmore(false);
                    }
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onText(String msg) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * On success this always shows the liked icon and the server's "count"; it never switches back
     * to the unliked icon. Error and text replies leave the row unchanged.
     */
    private void toggleFavour(final ImageView iconView, final TextView countView, String id) {
        Map<String, Object> map = new HashMap<>(); // 参数列表
        map.put("id", id);

        ApiClient.request(getActivity(), "favour", map, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                iconView.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                try {
                    String count = result.getString("count");
                    countView.setText(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }

    /**
     * Mirrors toggleFavour for the collect endpoint: success shows the collected icon and the
     * returned count.
     */
    private void toggleCollect(final ImageView iconView, final TextView countView, String id) {
        Map<String, Object> map = new HashMap<>(); // 参数列表
        map.put("id", id);

        ApiClient.request(getActivity(), "collect", map, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                iconView.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                try {
                    String count = result.getString("count");
                    countView.setText(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }


    /**
     * Held statically until replaced, so it outlives any single fragment instance; passing null to
     * setCallback stops all notifications.
     */
    private static Callback callback;

    /**
     * Outcome hooks for both loaders: onSuccess after a non-empty first load or any append,
     * onError on a text reply, and onFinish on a JSON error reply.
     */
    public interface Callback {
        void onSuccess();

        void onError();

        void onFinish();
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
