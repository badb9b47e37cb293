/*
 * Shows one of three topic lists, picked by an advice type passed through newInstance. Type 1
 * loads topic news, type 2 loads boutique Q&A entries and type 3 loads topic posts, each filtered
 * by the topic id sent as "cid". onCreateView sets up the RecyclerView, builds one adapter with
 * three row delegates, reads the arguments and fires the matching request. The request's callback
 * fills the shared adapter and attaches it. Each delegate matches only on adviceType, so every row
 * in one fragment uses the same layout, and row clicks open a detail screen with the item's id.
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
import cn.dorredor.lawpa.abarrange.view.adapter.NullDataRecyclerAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;
import cn.dorredor.lawpa.ui.user.home.SpecialDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 话题详情 最新信息等
 */
public class SpecialMsgFragment extends Fragment {

    private String logTag = "SpecialMsgFragment";
    private RecyclerView recyclerView;
    /**
     * One adapter serves all three loaders. It is built in initAdapter and is set on recyclerView
     * only after a successful reply, so the list stays blank until data arrives.
     */
    private OneAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1 and is handed to the loaders. None of them puts this value in its request map,
     * and loadTopicList always sends pageNum 1.
     */
    private int pageNum = 1;

    //话题信息
    private int adviceType;
    /**
     * Both adviceType and topicId are read from the arguments in onCreateView. adviceType picks
     * the loader and, through the delegates, the row layout, and topicId goes out as "cid" in
     * every request.
     */
    private int topicId;


    /**
     * Requests "BoutiqueQaList" for the topic. type 1 replaces the list and type 3 appends a
     * further page; any other type parses the reply and changes nothing.
     */
    private void loadBoutiqueList(int type, int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", topicId);
        ApiClient.request(getActivity(), "BoutiqueQaList", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // RecordParser reads the "list" array into objects. If getTotal throws, totalPage
                // stays 0.
                List<JSONObject> data = RecordParser.getArrayItems(result, "list");
                int totalPage = 0;
                try {
                    totalPage = RecordParser.getTotal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On the first load, an empty reply swaps in a NullDataRecyclerAdapter placeholder
                // instead of the real adapter, and returns before the adapter is attached.
                if (type == 1) {
                    if (data.size() == 0) {
                        recyclerView.setAdapter(new NullDataRecyclerAdapter(getActivity(), "未能获取信息"));
                        return;
                    }
                    int dataSize = data.size();
                    adapter.setItems(data);
                    recyclerView.setAdapter(adapter);
                } else if (type == 3) {
                    adapter.addItems(data);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadmore(0);
                    int size = adapter.getItemCount();
                    if (size >= totalPage) {
                        ToastUtil.show(getActivity(), "没有更多了");
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
            }

            // Error replies and plain-text replies are ignored, leaving the list as it was.
            @Override
            public void onJsonError(JSONObject result) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }

    /**
     * Requests "topicList" for the topic. The reply holds a "list" of posts and a "lawyers" object
     * keyed by uid. Each post is joined with its poster's info under "userInfo" before the list
     * replaces the adapter contents.
     */
    private void loadTopicList(int type, int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", 1);
        map.put("cid", topicId);
        ApiClient.request(getActivity(), "topicList", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    List<JSONObject> data = new ArrayList<>();
                    JSONArray list = result.getJSONArray("list");
                    int count = list.length();
                    JSONObject lawyers = result.getJSONObject("lawyers");
                    for (int i = 0; i < count; i++) {
                        JSONObject item = list.getJSONObject(i);
                        // If an item has no "uid" or no matching lawyer entry, it gets an empty
                        // "topic" value instead and is still added, so one bad entry does not drop
                        // the row.
                        try {
                            JSONObject userInfo = lawyers.getJSONObject(item.getString("uid"));
                            item.putOpt("userInfo", userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item.putOpt("topic", "");
                        }
                        data.add(item);
                    }
                    adapter.setItems(data);
                    recyclerView.setAdapter(adapter);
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
     * Requests "topicNewsList" for the topic and copies every "list" entry as-is into the adapter.
     * A reply without "list" leaves the adapter unattached.
     */
    private void loadTopicNewsList(int type, int pageNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", topicId);
        ApiClient.request(getActivity(), "topicNewsList", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    List<JSONObject> data = new ArrayList<>();
                    JSONArray list = result.getJSONArray("list");
                    int count = list.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject item = list.getJSONObject(i);
                        data.add(item);
                    }
                    adapter.setItems(data);
                    recyclerView.setAdapter(adapter);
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
     * Registers three delegates, one per advice type, each with its own row layout and click
     * target. OneAdapter picks a delegate per row by calling matches.
     */
    private void initAdapter() {
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                // matches ignores position and item and reads the field when rows bind. For that
                // reason, adviceType being assigned after initAdapter in onCreateView still takes
                // effect.
                return adviceType == 1;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_special2_msg_shrd) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        TextView special_tv_title = itemView.findViewById(R.id.specail_tv_title);
                        TextView special_tv_from = itemView.findViewById(R.id.specail_tv_from);
                        TextView specail_tv_time = itemView.findViewById(R.id.specail_tv_time);
                        ImageView specail_iv_icon = itemView.findViewById(R.id.specail_iv_icon);
                        try {
                            // News row: avatar, subject, "ct" as a long timestamp, and source. A
                            // missing key throws and skips every later setter and the click
                            // listener for that row.
                            ApiClient.loadImage(specail_iv_icon, item.getString("avatarobject"));
                            special_tv_title.setText(item.getString("subject"));
                            specail_tv_time.setText(TimeFormatter.format(item.getLong("ct")));
                            special_tv_from.setText(item.getString("from"));
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), SpecialDetailActivity.class);
                                    // Passes the whole item as JSON text with type 2 (the type-3
                                    // delegate sends 1). If "id" is missing, the activity still
                                    // starts, without an "id" extra.
                                    intent.putExtra("result", item.toString());
                                    intent.putExtra("type", 2);
                                    try {
                                        intent.putExtra("id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                return adviceType == 2;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_special2_msg_gzyn) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        TextView special_tv_question = itemView.findViewById(R.id.special_tv_question);
                        LinearLayout special_ll_portrait = itemView.findViewById(R.id.special_ll_portrait);
                        TextView specail_tv_time = itemView.findViewById(R.id.specail_tv_time);
                        try {
                            String issue = item.getString("issue");
                            // Issues longer than 28 characters are cut and get "..." appended. For
                            // example, a 30-character issue becomes its first 28 characters plus
                            // "...", 31 in all, while exactly 28 stays unchanged.
                            issue = issue.length() > 28 ? issue.substring(0, 28) + "..." : issue;
                            special_tv_question.setText(issue);
                            // Unlike the news row, "ct" is read here as a string and formatted
                            // with formatDate.
                            specail_tv_time.setText(TimeFormatter.formatDate(item.getString("ct")));
                            JSONObject lawyers = item.getJSONObject("lawyers");
                            Iterator it = lawyers.keys();
                            // Holders are recycled, so the previous row's avatars are cleared
                            // first. Otherwise portraits would pile up across binds.
                            special_ll_portrait.removeAllViews();
                            while (it.hasNext()) {
                                // Adds one inflated portrait view per key in the item's "lawyers"
                                // object, in that object's key order. A lawyer entry without
                                // "avatarobject" aborts the loop and the rest of the bind.
                                String url = lawyers.getJSONObject((String) it.next()).getString("avatarobject");
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View layout = inflater.inflate(R.layout.lb_u_it_home_2_advice_quality_lawyer, null);
                                ApiClient.loadAvatar((ImageView) layout.findViewById(R.id.lawyer_iv_portrait), url);
                                special_ll_portrait.addView(layout);
                            }
                            // The id is read once here and captured by the listener, so a missing
                            // id skips the click handler altogether.
                            String id = item.getString("id");
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), AdviceQualityActivity.class);
                                    intent.putExtra("id", id);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                return adviceType == 3;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_special2_msg_jxyf) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        ImageView specail_iv_top = itemView.findViewById(R.id.specail_iv_top);
                        TextView specail_tv_title = itemView.findViewById(R.id.specail_tv_title);
                        TextView specail_tv_content = itemView.findViewById(R.id.specail_tv_content);
                        TextView special_tv_see = itemView.findViewById(R.id.specail_tv_see);
                        // Only rows 0 to 3 get a rank badge. Later positions have their background
                        // cleared here.
                        if (position == 0) {
                            specail_iv_top.setBackgroundResource(R.mipmap.lb_ic_special2_top_1);
                        } else if (position == 1) {
                            specail_iv_top.setBackgroundResource(R.mipmap.lb_ic_special2_top_2);
                        } else if (position == 2) {
                            specail_iv_top.setBackgroundResource(R.mipmap.lb_ic_special2_top_3);
                        } else if (position == 3) {
                            specail_iv_top.setBackgroundResource(R.mipmap.lb_ic_special2_top_4);
                        } else {
                            specail_iv_top.setBackgroundResource(0);
                        }
                        try {
                            specail_tv_title.setText(item.getString("subject"));
                            specail_tv_content.setText(item.getString("body"));
                            // Only the "see" view is made clickable on these rows, not the whole
                            // row. It opens the detail screen with type 1.
                            special_tv_see.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), SpecialDetailActivity.class);
                                    intent.putExtra("result", item.toString());
                                    intent.putExtra("type", 1);
                                    try {
                                        intent.putExtra("id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    /**
     * Sets up a vertical LinearLayoutManager on the list and finds the SmartRefreshLayout around
     * it.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.recycler_srl_Layout);
        // Pull-to-refresh and load-more both start off. Nothing in this class turns refresh on,
        // and load-more is only ever disabled again, so the type 3 branch of loadBoutiqueList has
        // no gesture to trigger it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * Stores the two ints under the keys onCreateView reads back. This is the way to create the
     * fragment with its required arguments.
     */
    public static SpecialMsgFragment newInstance(int adviceType, int topicId) {
        SpecialMsgFragment fragment = new SpecialMsgFragment();
        Bundle args = new Bundle();
        args.putInt("home_advice_type", adviceType);
        args.putInt("topic_id", topicId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this constructor and restores the arguments saved by
     * newInstance.
     */
    public SpecialMsgFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_ac_refresh_recycler, container, false);
        // getArguments is null when the fragment was built without newInstance's arguments, and
        // the getInt calls below would then throw.
        Bundle bundle = getArguments();
        // initView and initAdapter run before any request, because the callbacks use recyclerView,
        // refreshLayout and adapter.
        initView(view);
        initAdapter();
        adviceType = bundle.getInt("home_advice_type");
        topicId = bundle.getInt("topic_id");
        // Type 1 loads news, type 2 boutique Q&A and type 3 topic posts. All three load as the
        // first page, and any other value leaves the list empty.
        if (adviceType == 1) {
            loadTopicNewsList(1, pageNum);
        } else if (adviceType == 2) {
            loadBoutiqueList(1, pageNum);
        } else if (adviceType == 3) {
            loadTopicList(1, pageNum);
        }
        return view;
    }


}
