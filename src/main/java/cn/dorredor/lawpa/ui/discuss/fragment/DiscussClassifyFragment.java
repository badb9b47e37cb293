/*
 * Shows discussion categories as a RecyclerView list headed by a banner, paged in from the
 * "classify" request. onCreateView runs initViews, initAdapter and initData in that order, since
 * initData hands the adapter to the view and the response handler drives the refresh layout. Every
 * row is a JSONObject in dataList whose adapter_item_type picks its delegate: a banner placeholder
 * first, then category rows, then an optional end marker. Pulling up bumps pageNum and appends the
 * next page to the same list; once the category rows reach the reported total, the end marker is
 * added and loading more is switched off.
 */
package cn.dorredor.lawpa.ui.discuss.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.discuss.DiscussListActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussClassifyFragment extends Fragment {
    private String TAG = "SpecialMsgFragment";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Built by initAdapter before initData attaches it; after each change to dataList it is handed
     * that list through setItems, followed by a full notify.
     */
    private OneAdapter adapter;
    private ConfirmDialog loadingDialog;
    private List<String> bannerUrls;
    private List<String> bannerNames;
    private List<JSONObject> bannerItems;

    private String code;
    private String uid;

    /**
     * Values stored under adapter_item_type in each row; the end-marker row uses -1 instead.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_CATALOG = 2;
    public DiscussClassifyFragment() {
        // Required empty public constructor
    }

    /**
     * Page last requested; starts at 1, is advanced by each load-more pull and is reset to 1 by
     * onRefresh.
     */
    private int pageNum = 1;

    /**
     * Rows shown by the adapter: index 0 is the banner placeholder from initData, followed by
     * category rows in arrival order and, at the end, possibly one end marker.
     */
    private List<JSONObject> dataList = new ArrayList<>();

    /**
     * 讨论区-分类列表
     * @param isRefreshing      true-swipe header / false-swipe footer
     */
    private void loadClassifyPage(final boolean isRefreshing, final int pageNum) {
        // Request parameters: a fixed page size of 20, empty search and uid strings, and the page
        // number passed in.
        Map<String, Object> map = new HashMap<>();
        map.put("search", "");
        map.put("pageNum", pageNum);
        map.put("pageSize", 20);
        map.put("uid", "");

        ApiClient.request(getActivity(), "classify", map, false, new JsonListener() {
            @Override
            public void onText(String message) {
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    // A response lacking list, total or users throws here or in the next lines and
                    // jumps to the outer catch before any row is added, so the list stays as it
                    // was.
                    JSONArray jsonArray_list = jsonObject.getJSONArray("list");
                    int total = jsonObject.getInt("total");

                    int len = jsonArray_list.length();
                    // users maps each uid, as a string key, to that user's info object; each row
                    // looks up its author here.
                    JSONObject usersInfoJsonObj = jsonObject.getJSONObject("users");       // uid 对应的用户信息
                    for (int i = 0; i < len; i++) {
                        JSONObject item = jsonArray_list.getJSONObject(i);
                        // Tags each row so the catalog delegate matches it; the name is not
                        // displayed for these rows.
                        item.put("adapter_item_name", "互助讨论");
                        item.put("adapter_item_type", TYPE_CATALOG);

                        // A uid with no entry in "users" gets an empty string. In bindData, that
                        // row's username and portrait are then cleared.
                        try {
                            item.put("userInfo", usersInfoJsonObj.getJSONObject(item.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item.put("userInfo", "");
                        }

                        // Rows are appended, so on load-more the earlier pages stay in place above
                        // the new one.
                        dataList.add(item);
                    }

                    // The minus one discounts the banner row. With total 45: after page 1 the size
                    // is 21 and 20 < 45, so load-more stays on; after page 3 the size is 46 and 45
                    // >= 45, so the end marker is added. With total 0 the marker appears right
                    // after the first response.
                    if (dataList.size() - 1 >= total) {
                        JSONObject object = new JSONObject();
                        object.put("adapter_item_type", -1);
                        object.put("adapter_item_name", "没有更多了");

                        dataList.add(object);

                        // finishLoadmore is called in both branches so a pending pull-up ends;
                        // only the enable flag differs.
                        refreshLayout.finishLoadmore(0);        // 结束加载
                        refreshLayout.setEnableLoadmore(false);      // 关闭上拉加载
                    }else{
                        refreshLayout.finishLoadmore(0);        // 结束加载
                        refreshLayout.setEnableLoadmore(true);      // 正常上拉加载
                    }

                    // A full data-set change rebinds every visible row, including the banner row,
                    // whose binding sends its own request.
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {
            }
        });
    }

    private void initData() {
        // The banner row carries no data beyond its tags; its delegate fetches the banner contents
        // when the row is bound.
        dataList.add(buildItem(new JSONObject(), "轮播图", TYPE_BANNER));

        adapter.setItems(dataList);
        // Setting the adapter here means a refresh re-attaches it after dataList has been cleared
        // and re-seeded.
        recyclerView.setAdapter(adapter);

        // Requests the page held in pageNum, which onRefresh resets to 1 before calling initData.
        loadClassifyPage(true, pageNum);
    }

    private void initAdapter() {
        AdapterItemDelegate bannerItem = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    // getInt throws on a row without adapter_item_type; the catch turns that into
                    // no match, the same pattern the other delegates use.
                    int adapterType = ((JSONObject)item).getInt("adapter_item_type");

                    if (adapterType == TYPE_BANNER) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_banner) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        final Banner banner = itemView.findViewById(R.id.discuss_ba_banner);
                        // Runs on every bind of this row, so scrolling the banner back into view
                        // or a full notify sends the request again.
                        ApiClient.request(getActivity(), "discussionBanner", null, true, new JsonListener() {
                            @Override
                            public void onText(String s) {

                            }

                            @Override
                            public void onJson(JSONObject myData) {
                                try {
                                    int result = myData.getInt("result");
                                    String msg = myData.getString("msg");

                                    // result 0 only shows the server's msg; values other than 0
                                    // and 1 leave the banner untouched.
                                    if (result == 0) {
                                        ToastUtil.show(getActivity(), msg);
                                    }else if(result == 1){
                                        // Fresh lists on each successful response keep bannerUrls,
                                        // bannerNames and bannerItems aligned by index, entry i of
                                        // each coming from the same data element.
                                        bannerUrls = new ArrayList<>();
                                        bannerNames = new ArrayList<>();
                                        bannerItems = new ArrayList<>();

                                        JSONArray jsonArray = myData.getJSONArray("data");
                                        int len = jsonArray.length();
                                        // An empty data array hides the banner view instead of
                                        // calling setupBanner with nothing.
                                        if (len > 0){
                                            banner.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < len; i++) {
                                                // A data element lacking url or name throws here,
                                                // leaving the lists partly filled and setupBanner
                                                // uncalled.
                                                JSONObject object = (JSONObject) jsonArray.get(i);
                                                bannerItems.add(object);
                                                bannerUrls.add(object.getString("url"));
                                                bannerNames.add(object.getString("name"));
                                            }
                                            setupBanner(banner);
                                        }else{
                                            banner.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onJsonError(JSONObject jsonObject) {

                            }
                        });
                    }
                };
            }
        };
        AdapterItemDelegate catalog = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int adapterType = ((JSONObject)item).getInt("adapter_item_type");

                    if (adapterType == TYPE_CATALOG) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_catalog_list) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        ImageView iv_portrait = itemView.findViewById(R.id.discuss_iv_portrait);
                        TextView tv_title = itemView.findViewById(R.id.discuss_tv_title);
                        TextView tv_content = itemView.findViewById(R.id.discuss_tv_content);
                        TextView tv_user_count = itemView.findViewById(R.id.discuss_tv_user_count);
                        TextView tv_pay_count = itemView.findViewById(R.id.discuss_tv_pay_count);
                        TextView tv_name = itemView.findViewById(R.id.discuss_tv_username);
                        TextView tv_user_content = itemView.findViewById(R.id.discuss_tv_user_content);

                        // A listener is set on each bind so the click carries the row currently
                        // bound to this recycled view.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), DiscussListActivity.class);
                                // The whole row is passed as its JSON text under "result",
                                // including the added userInfo and adapter tags.
                                intent.putExtra("result", item.toString());
                                getActivity().startActivity(intent);
                            }
                        });

                        // The getters below throw on a missing key, and the catch then skips every
                        // field after it in this row.
                        try {
                            tv_title.setText(item.getString("subject"));
                            tv_content.setText(item.getString("introducer"));
                            tv_user_count.setText(item.getString("user_count") +" 人参与此话题");
                            // A zero hides the count line; for example 3 shows "包含3 个付费求助".
                            int pay_count = item.getInt("pay_count");
                            if (pay_count == 0) {
                                tv_pay_count.setVisibility(View.GONE);
                            }else {
                                tv_pay_count.setVisibility(View.VISIBLE);
                                tv_pay_count.setText("包含" + pay_count + " 个付费求助");
                            }
                            // optJSONObject yields null when userInfo is the empty string put in
                            // by loadClassifyPage for unknown uids, so name and portrait are
                            // cleared rather than left from a recycled row.
                            JSONObject userInfoJsonObj = item.optJSONObject("userInfo");
                            if (userInfoJsonObj != null) {
                                tv_name.setText(userInfoJsonObj.getString("username"));
                                ApiClient.loadImage(iv_portrait, userInfoJsonObj.getString("avatarobject"));
                            } else {
                                tv_name.setText("");
                                iv_portrait.setImageDrawable(null);
                            }
                            tv_user_content.setText(item.getString("content"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };

        AdapterItemDelegate ftFragment = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_special2_msg_jxyf) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                    }
                };
            }
        };

        AdapterItemDelegate listFinal = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    // Matches only the end marker that loadClassifyPage appends once the rows
                    // reach the reported total.
                    if (((JSONObject)item).getInt("adapter_item_type") == -1) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_list_final) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        TextView final_tv = itemView.findViewById(R.id.discuss_tv_content);
                        try {
                            // Shows the marker's adapter_item_name, the "没有更多了" text set when it
                            // was built.
                            final_tv.setText(item.getString("adapter_item_name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };


        // Each delegate checks adapter_item_type, so banner (1), category (2) and end-marker (-1)
        // rows each match a distinct delegate.
        adapter = new OneAdapter(bannerItem, catalog, ftFragment, listFinal);
    }

    private static final String ARG_PARAM1 = "code";
    private static final String ARG_PARAM2 = "uid";


    /**
     * custom：创建实例
     */
    public static DiscussClassifyFragment newInstance() {
        // Created without an arguments bundle, unlike newInstanceWithArgs.
        DiscussClassifyFragment fragment = new DiscussClassifyFragment();
        return fragment;
    }


    /**
     * simple:有参数构造,多参数Fragment
     */
    public static DiscussClassifyFragment newInstanceWithArgs(String code, String uid) {
        // Arguments go through setArguments so the framework restores them when it recreates the
        // fragment; code and uid are stored under the "code" and "uid" keys.
        DiscussClassifyFragment fragment = new DiscussClassifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, code);
        args.putString(ARG_PARAM2, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.lb_ac_refresh_recycler, container, false);

        getArguments();

        // Order matters: initData sets the adapter on recyclerView and loads rows that drive
        // refreshLayout, so initViews and initAdapter must run first.
        initViews(view);
        initAdapter();
        initData();

        return view;
    }

    /**
     * Writes the tags into the given object and returns that same object, so a caller can build
     * and add in one expression; a put failure is only logged and the object comes back untagged.
     */
    private JSONObject buildItem(JSONObject item, String name, int type) {
        try {
            item.put("adapter_item_name", name);
            item.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_rv_content);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Fixed height: screen height minus 147 dp minus the status bar; for example on a 1920 px
        // screen at density 3 with a 72 px status bar that is 1920 - 441 - 72 = 1407 px.
        params.height = DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 147.0F) - DensityUtils.getStatusBarHeight(getActivity());
        recyclerView.setLayoutParams(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.recycler_srl_Layout);
        // Pull-down refresh is off; load-more starts off and is switched on by the first response
        // when more rows remain.
        refreshLayout.setEnableRefresh(false);      // 取消顶部刷新
        refreshLayout.setEnableLoadmore(false);      // 取消底部加载

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The field is advanced before the request, so successive pulls ask for pages 2, 3
                // and so on.
                pageNum++;
                loadClassifyPage(false, pageNum);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新，pageNum变为1后，加载第一页数据
                pageNum = 1;
                // Clearing drops the old banner placeholder too; initData adds a new one at index
                // 0, re-attaches the adapter and requests page 1.
                dataList.clear();
                initData();
            }
        });
    }

    private void setupBanner(final Banner banner) {
    }
}
