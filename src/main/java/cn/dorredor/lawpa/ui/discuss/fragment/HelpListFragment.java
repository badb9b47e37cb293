/*
 * Shows a paged, sortable list of help-discussion posts in a RecyclerView inside a
 * SmartRefreshLayout, fetched 20 at a time from the "discussionList" call. A factory method stores
 * the sort type and category in arguments. onCreateView reads them, then builds the views, the
 * adapter and the first request, in that order. Each response row is tagged with an item type,
 * joined to its poster from the response's user map and appended to the shared items list the
 * adapter renders. A serial counter drops replies to requests made before a refresh or sort
 * change.
 */
package cn.dorredor.lawpa.ui.discuss.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.common.view.custom.RoundCornerImageView;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.discuss.DiscussDetailActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the check listener for all three sort buttons itself, so one onCheckedChanged handles
 * both the restyling and the reload for each of them.
 */
public class HelpListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private String TAG = "SpecialMsgFragment";

    /**
     * One-based index of the last page requested. Load-more raises it before asking, and a failed
     * load-more lowers it back.
     */
    private int pageNum = 1;

    /**
     * Bumped on every refresh and sort change. Each request captures the value it started with,
     * and its response is ignored if the counter has moved on since. This way a slow reply for an
     * old sort cannot append into the new list.
     */
    private int requestSerial;

    /**
     * Kept so onDestroyView can detach exactly the listener this view added to the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * Single list instance handed to the adapter through setItems. It is cleared in place on
     * refresh and sort change and appended to by each page response. Once every post is loaded, an
     * end marker of type -1 is added.
     */
    private List<JSONObject> items = new ArrayList<>();

    private OneAdapter adapter;

    private RelativeLayout sortLayout;

    private RadioGroup sortGroup;

    private RadioButton hotButton;

    private RadioButton newestButton;

    private RadioButton rewardButton;

    /**
     * Values sent as the request's type field. onCheckedChanged writes the matching literals 1, 2
     * and 3 for the newest, hot and reward buttons.
     */
    public static final int SORT_NEWEST = 1;

    public static final int SORT_HOT = 2;

    public static final int SORT_REWARD = 3;

    /**
     * Starts as SORT_NEWEST and is replaced by the type argument when one is given.
     */
    private int sortType = 1;

    /**
     * Category sent as cid. A value of 0, the default when no argument is set, keeps the sort bar
     * visible; any other value hides it.
     */
    private int categoryId;

    /**
     * Header height in dp that is subtracted from the screen height when sizing the list; set in
     * initViews.
     */
    private int headerOffset;

    /**
     * Static, so it is shared by every instance: the last newInstanceWithAppBar call decides which
     * bar any instance attaches its offset listener to in initViews.
     */
    private static AppBarLayout appBar;

    public HelpListFragment() {

    }

    /**
     * Without arguments, sortType stays SORT_NEWEST and categoryId stays 0, so the sort bar is
     * shown.
     */
    public static HelpListFragment newInstance(){
        return new HelpListFragment();
    }

    /**
     * type becomes the initial sort and cid the category. Both are read back from the arguments in
     * onCreateView rather than kept in fields here.
     */
    public static HelpListFragment newInstanceWithArgs(int type,int cid){
        HelpListFragment fragment = new HelpListFragment();
        Bundle  args = new Bundle();
        args.putInt("type",type);
        args.putInt("cid",cid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the same arguments as newInstanceWithArgs, plus the app bar whose offset gates
     * pull-to-refresh. The bar goes into the static field, not into the arguments bundle.
     */
    public static HelpListFragment newInstanceWithAppBar(int type, int cid, AppBarLayout abar){
        HelpListFragment fragment = new HelpListFragment();
        Bundle  args = new Bundle();
        args.putInt("type",type);
        args.putInt("cid",cid);
        fragment.setArguments(args);
        appBar = abar;
        return fragment;
    }

    /**
     * Values of the adapter_item_type tag each row carries. The adapter delegates match on them,
     * and -1 marks the end-of-list row.
     */
    public static final int TYPE_BANNER = 1;

    public static final int TYPE_SYNOPSIS = 2;

    /**
     * Filled in parallel by the banner response: index i of stringList, nameList and
     * jsonObjectList all come from the same entry of its data array.
     */
    private List<String> stringList;

    private List<String> nameList;

    private List<JSONObject> jsonObjectList;

    /**
     * Requests one page and, on success, appends it to items. The pageNum parameter is the page
     * asked for, not the field. On failure it is passed to finishListRequest, so the field is
     * rolled back only if it still names that page.
     */
    private void loadList(int pageNum, final int sortType){
        Map<String,Object> maps = new HashMap<>();
        maps.put("search","");
        maps.put("pageNum",pageNum);
        maps.put("pageSize",20);
        maps.put("uid","");
        maps.put("cid",categoryId);
        maps.put("type",sortType);
        // Captured before the call so the callbacks can tell whether a refresh or sort change
        // happened while this request was in flight.
        final int serial = requestSerial;
        ApiClient.request(getActivity(), "discussionList", maps, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                if(serial != requestSerial){
                    return;
                }
                try{
                    JSONArray array = result.getJSONArray("list");
                    int total = result.getInt("total");
                    int length = array.length();
                    // users maps each poster's uid to their profile. If the response has no users
                    // object, this throws and the whole page is treated as failed.
                    JSONObject user = result.getJSONObject("users");
                    for(int i = 0; i < length; i++){
                        JSONObject item = array.getJSONObject(i);
                        item.put("adapter_item_name", "互助讨论");
                        item.put("adapter_item_type",TYPE_SYNOPSIS);
                        // A post whose uid is missing from users gets an empty string as userInfo.
                        // optJSONObject later reads that as null, so the row shows a blank name
                        // and no avatar instead of the page failing.
                        try {
                            JSONObject j= user.getJSONObject(item.getString("uid"));
                            item.put("userInfo",j);
                        } catch (JSONException j) {
                            j.printStackTrace();
                            item.put("userInfo","");
                        }
                        items.add(item);
                    }
                    // items already holds every earlier page, so comparing its size with total
                    // tells whether more remain. With total 45: page 1 gives 20 and page 2 gives
                    // 40, both below 45, so load-more stays on. Page 3 brings 45, so the end row
                    // is appended and load-more is switched off.
                    if(items.size() >= total){
                        JSONObject final_ = new JSONObject();
                        final_.put("adapter_item_type",-1);
                        final_.put("adapter_item_name","没有更多了");
                        items.add(final_);
                        refreshLayout.finishLoadmore(0);
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.finishLoadmore(0);
                        refreshLayout.setEnableLoadmore(true);
                    }
                    // The whole list is redrawn. Both spinners are stopped because this reply may
                    // answer either a refresh or a load-more.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(0);
                } catch (JSONException j){
                    j.printStackTrace();
                    finishListRequest(pageNum);
                }
            }

            @Override
            public void onText(String reason) {
                // Only a request that is still current may stop the spinners or roll back the page
                // count.
                if(serial == requestSerial){
                    finishListRequest(pageNum);
                }
            }

            @Override
            public void onJsonError(JSONObject result) {
                if(serial == requestSerial){
                    finishListRequest(pageNum);
                }
            }
        });

    }

    /**
     * Stops both spinners and undoes a load-more's page increase. Page 1 is never lowered, and the
     * field changes only while it still equals the failed page. For example, if load-more raised
     * it to 3 and page 3 fails, it goes back to 2.
     */
    private void finishListRequest(int failedPage){
        refreshLayout.finishLoadmore(0);
        refreshLayout.finishRefresh(0);
        if(failedPage > 1 && pageNum == failedPage){
            pageNum = failedPage - 1;
        }
    }

    /**
     * Builds the adapter from delegates that choose rows by the adapter_item_type tag set in
     * loadList. A row whose JSON lacks the tag throws inside matches and is refused by that
     * delegate.
     */
    private void initAdapter(){
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    if(((JSONObject)item).getInt("adapter_item_type") == TYPE_BANNER){
                        return true;
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                OneViewHolder holder = new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_banner) {

                    @Override
                    protected void bindData(int position, JSONObject item) {
                        Banner banner = itemView.findViewById(R.id.discuss_ba_banner);
                        // The banner content is fetched each time this row is bound, not once per
                        // list. A result of 0 shows the server's msg as a toast. A result of 1
                        // rebuilds the three banner lists from data and shows the banner only when
                        // data has entries. Any other result leaves the banner as it was.
                        ApiClient.request(getActivity(), "discussionBanner", null, true, new JsonListener() {
                            @Override
                            public void onJson(JSONObject result) {
                                try {
                                    int i = result.getInt("result");
                                    String msg = result.getString("msg");
                                    if(i == 0){
                                        ToastUtil.show(getActivity(), msg);
                                    } else if(i == 1){
                                        stringList = new ArrayList<>();
                                        nameList = new ArrayList<>();
                                        jsonObjectList = new ArrayList<>();
                                        JSONArray array = result.getJSONArray("data");
                                        int length = array.length();
                                        if(length > 0){
                                            banner.setVisibility(View.VISIBLE);
                                            for(int i1 = 0; i1 < length; i1++){
                                                JSONObject object = (JSONObject) array.get(i1);
                                                jsonObjectList.add(object);
                                                stringList.add(object.getString("url"));
                                                nameList.add(object.getString("name"));
                                            }
                                            setupBanner(banner);
                                        } else {
                                            banner.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                }
                            }

                            @Override
                            public void onText(String reason) {

                            }

                            @Override
                            public void onJsonError(JSONObject result) {

                            }
                        });
                    }
                };
                return holder;
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    // Every post row that loadList appends carries TYPE_SYNOPSIS, so this delegate
                    // renders all of them.
                    if(((JSONObject)item).getInt("adapter_item_type") == TYPE_SYNOPSIS){
                        return true;
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                OneViewHolder holder = new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_synopsis_list) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        LinearLayout layout = itemView.findViewById(R.id.discuss_ll_layout);
                        TextView username = itemView.findViewById(R.id.discuss_tv_username);
                        ImageView portrait = itemView.findViewById(R.id.discuss_iv_portrait);
                        TextView time = itemView.findViewById(R.id.discuss_tv_time);
                        RelativeLayout relativeLayout = itemView.findViewById(R.id.discuss_rl_reward);
                        LinearLayout linearLayout = itemView.findViewById(R.id.discuss_ll_icon);
                        ImageView picture = itemView.findViewById(R.id.discuss_iv_icon);
                        TextView title = itemView.findViewById(R.id.discuss_tv_title);
                        TextView price = itemView.findViewById(R.id.discuss_tv_price);
                        TextView content = itemView.findViewById(R.id.discuss_tv_content);
                        TextView good = itemView.findViewById(R.id.discuss_tv_good);
                        TextView collect = itemView.findViewById(R.id.discuss_tv_collect);
                        TextView tag = itemView.findViewById(R.id.discuss_tv_topic);
                        // The first row gets a different rounded background from the rest. The
                        // check runs on every bind because holders are reused across positions.
                        if(position == 0) {
                            layout.setBackgroundResource(R.drawable.lb_bg_radius_4dp_white_bottom);
                        } else{
                            layout.setBackgroundResource(R.drawable.lb_bg_radius_4dp_white);
                        }
                        // Fields are read with the throwing getters, so a post lacking one of them
                        // stops binding at that field. The later views and the click listener then
                        // keep whatever the reused holder last set.
                        try {
                            // optJSONObject gives null both when userInfo is absent and when
                            // loadList stored an empty string for an unknown poster.
                            JSONObject user = item.optJSONObject("userInfo");
                            if(user != null){
                                username.setText(user.getString("username"));
                                ApiClient.loadAvatar(portrait, user.getString("avatarobject"));
                            } else {
                                username.setText("");
                                portrait.setImageDrawable(null);
                            }
                            time.setText(TimeFormatter.format(item.getLong("ut")));
                            title.setText(item.getString("title"));
                            content.setText(item.getString("content"));
                            good.setText(item.getString("like_count"));
                            collect.setText(item.getString("comment_count"));
                            String cname = item.getString("cname");
                            // An empty cname hides the topic view so no empty tag takes up space.
                            if(cname.equals("")){
                                tag.setVisibility(View.GONE);
                            } else {
                                tag.setVisibility(View.VISIBLE);
                                tag.setText(cname);
                            }

                            // One image is shown alone in picture. Two or more go into
                            // linearLayout as one inflated view each. The layout is emptied first
                            // because a reused holder may still hold the previous post's images.
                            // With no images, both views are hidden.
                            JSONArray array = item.getJSONArray("imgobjects");
                            if(array != null && array.length() != 0){
                                if(array.length() == 1) {
                                    picture.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    ApiClient.loadRoundImage(picture,array.getString(0),4);
                                } else {
                                    picture.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    linearLayout.removeAllViews();
                                    for(int i = 0; i < array.length(); i++){
                                        View imageLayout = getActivity().getLayoutInflater().inflate(R.layout.lb_it_discuss_picture_v2, null);
                                        RoundCornerImageView iv = imageLayout.findViewById(R.id.discuss_iv_picture);
                                        // Copied into an effectively final local so the load
                                        // callback, which runs later, still knows this image's
                                        // position.
                                        int index = i;


                                        ApiClient.loadImage(iv, array.getString(i), 0, new lib.image.common.ImageCallbacks.ImageLoadCallback<Drawable>() {
                                            @Override
                                            public void onSuccess(Drawable result) {
                                                // The size of 110 by 70 dp is applied only once the
                                                // image has loaded.
                                                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getActivity(), 110),DensityUtils.dpToPx(getActivity(), 70));
                                                // The middle picture gets horizontal spacing
                                                if(index == 1){

                                                    para.setMargins(DensityUtils.dpToPx(getActivity(), 5),0, DensityUtils.dpToPx(getActivity(), 5),0);
                                                }
                                                iv.setLayoutParams(para);
                                            }

                                            @Override
                                            public void onError(Throwable reason, boolean isSourceDrawable) {

                                            }

                                            @Override
                                            public void onStart(lib.image.common.ImageCallbacks.ImageLoadInfo finalInfo) {

                                            }

                                            @Override
                                            public void onFinish() {

                                            }
                                        });
                                        linearLayout.addView(imageLayout);
                                    }
                                }
                            } else {
                                picture.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.GONE);
                            }

                            // A positive reward is shown through MoneyUtil.format; 0 or less hides
                            // the reward badge.
                            int reward = item.getInt("reward");

                            if(reward > 0){
                                relativeLayout.setVisibility(View.VISIBLE);
                                price.setText("悬赏¥" + MoneyUtil.format(reward));
                                relativeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            } else {
                                relativeLayout.setVisibility(View.GONE);
                            }

                            // The detail screen receives the whole post as a JSON string,
                            // including the merged userInfo, plus its id. If id is missing, that
                            // extra is left out and the screen still opens.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), DiscussDetailActivity.class);
                                    it.putExtra("result", item.toString());
                                    try {
                                        it.putExtra("discuss_id",item.getString("id"));
                                    } catch (JSONException j) {
                                        j.printStackTrace();
                                    }
                                    getActivity().startActivity(it);
                                }
                            });
                        } catch (JSONException j) {
                            j.printStackTrace();
                        }
                    }
                };
                return holder;
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                OneViewHolder holder = new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_special2_msg_jxyf) {
                    @Override
                    protected void bindData(int position, JSONObject item) {

                    }
                };
                return holder;
            }
        }, new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    // Matches only the end marker that loadList appends once items reaches total.
                    if(((JSONObject)item).getInt("adapter_item_type") == -1){
                        return true;
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Shows the adapter_item_name text that loadList put in the end marker.
                OneViewHolder holder = new OneViewHolder<JSONObject>(parent, R.layout.lb_it_list_final) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        TextView textView = itemView.findViewById(R.id.discuss_tv_content);
                        try {
                            textView.setText(item.getString("adapter_item_name"));
                        } catch (JSONException j) {
                            j.printStackTrace();
                        }
                    }
                };
                return holder;
            }
        });
    }

    /**
     * Wires the sort buttons, sizes the list, and sets up refresh and load-more. Must run before
     * initData, which attaches the adapter to recyclerView, and before any loadList callback,
     * since those use refreshLayout.
     */
    private void initViews(View v){
        sortGroup = v.findViewById(R.id.discuss_rg_1);
        sortLayout = v.findViewById(R.id.discuss_rl_sort);
        hotButton = v.findViewById(R.id.discuss_rb_hot);
        newestButton = v.findViewById(R.id.discuss_rb_newest);
        rewardButton = v.findViewById(R.id.discuss_rb_reward);

        hotButton.setOnCheckedChangeListener(this);
        newestButton.setOnCheckedChangeListener(this);
        rewardButton.setOnCheckedChangeListener(this);

        // With categoryId 0 the sort bar stays and 198 dp of header is reserved. Otherwise the bar
        // is hidden and 52 dp less, 146, is reserved.
        if(categoryId == 0){
            headerOffset = 198;
        } else {
            sortLayout.setVisibility(View.GONE);
            headerOffset = 146;
        }

        recyclerView = v.findViewById(R.id.recycler_rv_content);

        // The list fills the screen below the header and the status bar
        ViewGroup.LayoutParams para = recyclerView.getLayoutParams();
        para.height = DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dpToPx(getActivity(), headerOffset) - DensityUtils.getStatusBarHeight(getActivity());
        recyclerView.setLayoutParams(para);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        refreshLayout = v.findViewById(R.id.recycler_srl_Layout);
        refreshLayout.setEnableRefresh(true);
        // Load-more starts off and is switched on by the first response only if more posts remain.
        refreshLayout.setEnableLoadmore(false);

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

                // The page number goes up before the request, so the next page is asked for. A
                // failed request rolls it back, so the following load-more asks for the same page
                // again.
                pageNum++;
                loadList(pageNum,sortType);

            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and bumps the serial so replies still in flight are
                // dropped. It empties items in place before asking again; the adapter is redrawn
                // only when the reply arrives.
                pageNum = 1;
                requestSerial++;
                items.clear();

                loadList(pageNum,sortType);

            }
        });
        if(appBar != null){
            // AppBarLayout reports offset 0 when fully expanded and negative values as it
            // collapses, so pull-to-refresh works only while the bar is fully open.
            offsetListener = (appBarLayout, i) -> {
                if(i >= 0){
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
            };
            appBar.addOnOffsetChangedListener(offsetListener);
        }
    }

    /**
     * Tags object in place with a display name and item type, the same keys the delegates match
     * on, and returns it for chaining. A failed put is logged and the object is returned as it
     * was.
     */
    private JSONObject setItemFields(JSONObject object,String data,int type){
        try {
            object.put("adapter_item_name",data);
            object.put("adapter_item_type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private ConfirmDialog rewardRulesDialog;

    /**
     * The dialog is built and configured on first use and then kept, so later calls only show it
     * again. Its cancel button is hidden, leaving only the confirm button.
     */
    private void showRewardRules(){
        if(rewardRulesDialog == null){
            rewardRulesDialog = new ConfirmDialog(getActivity());
            rewardRulesDialog.setTitleText("悬赏金额规则");
            rewardRulesDialog.setContentText("1.悬赏金是激励大家的踊跃发言必备神器\n" +
                    "2.悬赏金将全额发送给您“采纳”的回答者，平台承诺不从中抽取一分钱\n" +
                    "3.如果您在三天之内未指定“采纳”答案，悬赏金将平均分配给最早的两位答题者\n" +
                    "4.如果您在三天之内没有用户解答，悬赏金将原路返回");
            rewardRulesDialog.getCancelButton().setVisibility(View.GONE);
            rewardRulesDialog.setConfirmText("知道了");
            rewardRulesDialog.showPopupWindow();
        } else {
            rewardRulesDialog.showPopupWindow();
        }
    }

    /**
     * Hands the shared items list to the adapter before attaching it, then requests the first page
     * with the sort taken from the arguments.
     */
    private void initData(){
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        loadList(pageNum, sortType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lb_fr_discuss_help, container, false);
        Bundle args = getArguments();
        if(args != null){
            // Arguments are read before initViews, which uses categoryId to choose the header size
            // and the sort bar's visibility.
            sortType = args.getInt("type", SORT_NEWEST);
            categoryId = args.getInt("cid", 0);
        }
        initViews(view);
        initAdapter();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static app bar outlives this view, so the listener is removed here. Otherwise it
        // would keep toggling the old refreshLayout.
        if(appBar != null && offsetListener != null){
            appBar.removeOnOffsetChangedListener(offsetListener);
        }
        offsetListener = null;
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A button losing its check also calls this. Each call restyles only its own button, and
        // only a checked call sets sortType.
        switch (buttonView.getId()){
            case R.id.discuss_rb_hot:
                if(isChecked){
                    hotButton.setTextColor(getActivity().getResources().getColor(R.color.font_white));
                    hotButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    sortType = 2;
                } else {
                    hotButton.setTextColor(getActivity().getResources().getColor(R.color.font_gray_80));
                    hotButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_rb_newest:
                if(isChecked){
                    newestButton.setTextColor(getActivity().getResources().getColor(R.color.font_white));
                    newestButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    sortType = 1;
                } else {
                    newestButton.setTextColor(getActivity().getResources().getColor(R.color.font_gray_80));
                    newestButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_rb_reward:
                 if(isChecked){
                     rewardButton.setTextColor(getActivity().getResources().getColor(R.color.font_white));
                     rewardButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    sortType = 3;
                } else {
                    rewardButton.setTextColor(getActivity().getResources().getColor(R.color.font_gray_80));
                    rewardButton.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
        }

        // Only a newly checked button reloads. It resets to page 1 and takes a new serial so old
        // replies are ignored. The list is emptied and redrawn at once, so the old sort's posts
        // vanish before the new ones arrive.
        if(isChecked){
            pageNum = 1;
            requestSerial++;
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            loadList(pageNum, sortType);
        }
    }

    private void setupBanner(Banner banner){
    }

}
