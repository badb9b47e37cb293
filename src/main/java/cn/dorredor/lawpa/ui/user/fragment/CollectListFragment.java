/*
 * Shows a paged list of the user's collected items in a RecyclerView inside a pull-up-to-load-more
 * layout, fetching either question-and-answer collections or article collections depending on the
 * type argument. onCreateView sets up the views and the adapter, then requests page 1. Each
 * load-more gesture advances pageNum and requests the next page of the same kind. Every response
 * entry is wrapped with a numeric tag that picks one of three row delegates, which draw
 * question/answer rows, interpretation rows and case rows. pageNum, skippedCount and the adapter's
 * item list are shared between the load callbacks and the load-more listener.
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
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment class serves both collection lists; fragmentType, set once in onCreateView, decides
 * which endpoint every later page comes from.
 */
public class CollectListFragment extends Fragment {
    /*我的收藏*/
    public static final int TYPE_MY_COLLECT=1;
    /*文章收藏*/
    public static final int TYPE_ARTICLE_COLLECT=2;
    /**
     * onCreateView and the load-more listener only react to TYPE_ARTICLE_COLLECT and
     * TYPE_MY_COLLECT, so a fragment built with this value sends no request and its list stays
     * empty.
     */
    public static final int TYPE_OTHER=3;

    private OneAdapter adapter;
    /**
     * Handed to the adapter through setItems in initAdapter before any page has loaded.
     */
    private List<JSONObject> items= new ArrayList<>();
    /**
     * One-based number of the page last requested. onLoadmore raises it, and a failed request
     * lowers it again, so a retry asks for the same page.
     */
    private int pageNum=1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int fragmentType;
    /**
     * Counts article entries whose type is neither 1 nor 2. Those entries are dropped from the
     * list, but they still count toward the server total, so this number is added to the row count
     * when deciding whether everything has been fetched.
     */
    private int skippedCount=0;

    /**
     * The type is stored in the arguments bundle under "type", and onCreateView reads it back from
     * there. A fragment built without this factory has no arguments, and getArguments() would
     * return null at that read.
     */
    public static CollectListFragment newInstance(int TYPE){
        CollectListFragment fragment=new CollectListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",TYPE);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.lb_ac_refresh_recycler,container,false);

        initViews(view);
        initAdapter();
        // The type is read only after initViews and initAdapter have run, so the adapter is
        // already attached before the first response can arrive.
        int type=getArguments().getInt("type");
        fragmentType=type;
        if(type==TYPE_ARTICLE_COLLECT){
            loadArticleCollects(pageNum,true);
        }else if(type==TYPE_MY_COLLECT){
            loadMyCollects(pageNum,true);
        }

        return view;
    }

     /*
     获取点赞的结果
    */
    private void submitFavour(final ImageView good,final TextView goodCount, String id){
        Map<String , Object> map=new HashMap<>();
        map.put("id",id);
        ApiClient.request(getActivity(), "favour", map, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                good.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                try {
                    String count=data.getString("count");
                    goodCount.setText(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String err) {

            }

            @Override
            public void onJsonError(JSONObject response) {

            }
        });
    }

    /*
    加载我的收藏数据
    */
    private void loadMyCollects(final int page, final boolean isLoadMore){
        // Requests a page of 20 entries from "myCollect". pageNum and pageSize together pick which
        // slice the server returns: page 3 covers entries 41 to 60.
        Map<String , Object > map=new HashMap<>();
        map.put("pageNum",page);
        map.put("pageSize",20);
        ApiClient.request(getActivity(), "myCollect", map, false, new JsonListener() {
            @Override
            public void onText(String err) {
                // The page counter is stepped back so the next gesture asks for this page again,
                // and finishLoadmore(0) stops the loading indicator at once. When page 1 fails,
                // this leaves pageNum at 0, so the next onLoadmore requests page 1.
                pageNum=page-1;
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJson(JSONObject data) {
                int total;
                try {
                    // A total that cannot be parsed is treated as zero, which sends the response
                    // into the empty-state branch below.
                    total=RecordParser.getTotal(data);//总数目
                } catch (JSONException e) {
                    e.printStackTrace();
                    total=0;
                }

                // With nothing collected, the list adapter is replaced by a placeholder adapter
                // showing the message, and the rest of the method is skipped.
                if(total == 0){
                    recyclerView.setAdapter(new NullDataRecyclerAdapter(getActivity(),"暂未收藏任何内容"));
                    return;
                }

                List<JSONObject> jSrcItem=new ArrayList<>();
                try {
                    JSONArray jsonArray=data.getJSONArray("list");
                    for(int i=0,size=jsonArray.length();i<size;i++){
                        // The number 1 passed here is the value the first delegate in initAdapter
                        // compares against adapter_item_type, so every entry here is drawn as a
                        // question/answer row.
                        jSrcItem.add(AdapterItems.build((JSONObject)jsonArray.get(i),"精品问答",1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.addItems(jSrcItem);
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadmore(0);//更新完成
                // The number of rows held so far is compared with the server total. For example,
                // with a total of 45, page 1 holds 20 and load-more stays on, page 2 holds 40 and
                // it stays on, and page 3 holds 45 and it is turned off. The toast appears only
                // when isLoadMore is false.
                if(adapter.getItemCount()>=total){
                    if(!isLoadMore){
                        ToastUtil.show(getActivity(),"没有更多了");
                    }
                    refreshLayout.setEnableLoadmore(false);
                }else{
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onJsonError(JSONObject response) {
                pageNum=page-1;
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    /*
    加载文章收藏数据
    */
    private void loadArticleCollects(final int page, final boolean isLoadMore){
        // Uses the same paging as loadMyCollects, but calls "articleCollectList" and reads the
        // "articles" array instead of "list".
        Map<String , Object > map=new HashMap<>();
        map.put("pageNum",page);
        map.put("pageSize",20);
        ApiClient.request(getActivity(), "articleCollectList", map, false, new JsonListener() {
            @Override
            public void onText(String err) {
                pageNum=page-1;
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJson(JSONObject data) {
                int total;
                try {
                    total=RecordParser.getTotal(data);//总数目
                } catch (JSONException e) {
                    e.printStackTrace();
                    total=0;
                }

                if(total == 0){
                    recyclerView.setAdapter(new NullDataRecyclerAdapter(getActivity(),"暂未收藏任何内容"));
                    return;
                }

                List<JSONObject> jSrcItem=new ArrayList<>();
                try {
                    JSONArray jsonArray=data.getJSONArray("articles");
                    for(int i=0,size=jsonArray.length();i<size;i++){
                        JSONObject item=(JSONObject) jsonArray.get(i);
                        // The article's own type picks its label and delegate. Type 1 goes to the
                        // second delegate (interpretation row), type 2 to the third (case row),
                        // and any other value is left out of the list and counted in skippedCount.
                        int type=item.getInt("type");

                        if (type == 1) {
                            // 专业解读特专界面
                            jSrcItem.add(AdapterItems.build(item, "专业解读", 2));
                        } else if (type == 2) {
                            // 诉讼案例特专界面
                            jSrcItem.add(AdapterItems.build(item, "诉讼案例", 3));
                        } else {
                            skippedCount++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Same append-then-compare rule as loadMyCollects, with skipped entries added
                // to the count.
                adapter.addItems(jSrcItem);
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadmore(0);//更新完成
                // For example, with a total of 20, 18 rows shown and 2 entries skipped, 18 + 2
                // reaches 20 and load-more is switched off.
                if(adapter.getItemCount()+skippedCount>=total){
                    if(!isLoadMore){
                        ToastUtil.show(getActivity(),"没有更多了");
                    }
                    refreshLayout.setEnableLoadmore(false);
                }else{
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onJsonError(JSONObject response) {
                pageNum=page-1;
                refreshLayout.finishLoadmore(0);
            }
        });
    }


    /**
     * Builds the adapter from three delegates. Each one claims an item when its adapter_item_type
     * equals 1, 2 or 3. An item without that field, or with a non-integer value, makes matches
     * return false. The shared items list is then installed and the adapter set on recyclerView,
     * so recyclerView must already be found by initViews.
     */
    private void initAdapter(){
        adapter=new OneAdapter(
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int i, Object o) {
                        JSONObject it= (JSONObject) o;
                        try {
                            if(it.getInt("adapter_item_type")==1){
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Draws a question/answer row: a shortened question and answer, one avatar
                        // per answering lawyer, the like state and count, and the collect state
                        // and count.
                        return new OneViewHolder<JSONObject>(parent,R.layout.lb_u_it_home_2_advice_quailty) {
                            @Override
                            protected void bindData(int p, final JSONObject t) {
                                TextView question =itemView.findViewById(R.id.home_tv_question);
                                TextView answer =itemView.findViewById(R.id.home_tv_answer);
                                LinearLayout portrait =itemView.findViewById(R.id.home_ll_portrait);//头像
                                final ImageView good =itemView.findViewById(R.id.home_iv_good);//点赞
                                final TextView goodCount =itemView.findViewById(R.id.home_tv_good_count);//点赞数
                                ImageView collect =itemView.findViewById(R.id.home_iv_collect);//收藏
                                TextView collectCount =itemView.findViewById(R.id.home_tv_collect_count);//收藏数
                                //赋值
                                try {
                                    String str=t.getString("issue");
                                    int showNum=28;//控制显示文字个数
                                    // The text is cut to 28 characters and "..." is added. A
                                    // 30-character question shows its first 28 characters followed
                                    // by "...", while one of 28 characters or fewer is shown
                                    // whole. The answer below uses the same rule with a limit of
                                    // 48.
                                    str=(str.length()>showNum)?(str.substring(0,showNum)+"..."):(str);
                                    question.setText(str);

                                    JSONObject lawyer_solve=t.getJSONObject("lawyer_solve");
                                    str=lawyer_solve.getString("answer");
                                    int showNum2=48;//控制显示文字个数
                                    str=(str.length()>showNum2)?(str.substring(0,showNum2)+"..."):(str);
                                    answer.setText(str);

                                    JSONObject lawyers = t.getJSONObject("lawyers");
                                    Iterator iterator=lawyers.keys();
                                    // Row holders are reused for other items, so old avatars are
                                    // cleared first. Without this, avatars from an earlier bound
                                    // item would pile up in the row. Each key in the "lawyers"
                                    // object then adds one avatar view.
                                    portrait.removeAllViews();
                                    while (iterator.hasNext()){
                                        String key= (String) iterator.next();
                                        JSONObject lawyer=lawyers.getJSONObject(key);
                                        String avatarobject=lawyer.getString("avatarobject");
                                        //显示头像
                                        View lawyerView=getActivity().getLayoutInflater().
                                                inflate(R.layout.lb_u_it_home_2_advice_quality_lawyer, null);
                                        ImageView lawyer_iv_portrait=lawyerView.findViewById(R.id.lawyer_iv_portrait);
                                        ApiClient.loadAvatar(lawyer_iv_portrait,avatarobject);
                                        portrait.addView(lawyerView);
                                    }
                                    // The liked and collected images are set in both branches, so
                                    // a reused holder never keeps the previous item's state.
                                    if(lawyer_solve.getBoolean("is_favour")){
                                        good.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                                    }else{
                                        good.setBackgroundResource(R.mipmap.lb_ic_good_no);
                                    }
                                    str=lawyer_solve.getString("favour");
                                    goodCount.setText(str);

                                    if(t.getBoolean("is_collect")){
                                        collect.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                                    }else{
                                        collect.setBackgroundResource(R.mipmap.lb_ic_collect_no);
                                    }
                                    str=t.getString("collection");
                                    collectCount.setText(str);
                                    /*获取资源id*/
                                    final String lawyer_solveId =lawyer_solve.getString("id");
                                    final String advice_qualityId =t.getString("id");
                                    /*监听按钮*/
                                    good.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitFavour(good,goodCount,lawyer_solveId);
                                        }
                                    });

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(getActivity(), AdviceQualityActivity.class);
                                            intent.putExtra("id",advice_qualityId);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int i, Object o) {
                        JSONObject it= (JSONObject) o;
                        try {
                            if(it.getInt("adapter_item_type")==2){
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Draws an interpretation row: an optional image, the subject, and up to
                        // three keyword tags.
                        return new OneViewHolder<JSONObject>(parent,R.layout.lb_it_special_column_unscramble) {
                            @Override
                            protected void bindData(int p, final JSONObject t) {
                                ImageView icon =itemView.findViewById(R.id.specail_iv_icon);
                                TextView title =itemView.findViewById(R.id.specail_tv_title);
                                LinearLayout tag =itemView.findViewById(R.id.specail_ll_tag);
                                //赋值
                                try {
                                    String str=t.getString("imgurl");

                                    // An empty "imgurl" hides the icon. The else branch sets it
                                    // visible again because a reused holder may have hidden it for
                                    // an earlier item.
                                    if(str.equals("")){
                                        icon.setVisibility(View.GONE);
                                    } else {
                                        icon.setVisibility(View.VISIBLE);
                                        ApiClient.loadImage(icon,str);
                                    }

                                    title.setText(t.getString("subject"));

                                    JSONArray keywords = t.getJSONArray("keywords");
                                    int len=keywords.length();
                                    // At most three tags are shown: an item with five keywords
                                    // displays only the first three, in array order.
                                    if(len>3){
                                        len=3;
                                    }
                                    // Clearing the tags first stops them from stacking up when a
                                    // holder is reused.
                                    tag.removeAllViews();
                                    for(int i=0;i<len;i++){
                                        View tagView=getActivity().getLayoutInflater().
                                                inflate(R.layout.lb_it_tag, null);
                                        TextView tagSub=tagView.findViewById(R.id.tag);
                                        tagSub.setText(keywords.getString(i));
                                        tag.addView(tagView);
                                    }
                                    // The click opens SpecialColumnActivity with the item's "id".
                                    // The id is read from t when the row is tapped, not when it is
                                    // bound.
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(getActivity(), SpecialColumnActivity.class);
                                            try {
                                                intent.putExtra("id",t.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int i, Object o) {
                        JSONObject it= (JSONObject) o;
                        try {
                            if(it.getInt("adapter_item_type")==3){
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Draws a case row with the subject and "case" text. A tap opens the same
                        // SpecialColumnActivity screen as an interpretation row, keyed by the
                        // item's "id".
                        return new OneViewHolder<JSONObject>(parent,R.layout.lb_it_special_column_case) {
                            @Override
                            protected void bindData(int p, final JSONObject t) {
                                TextView title =itemView.findViewById(R.id.specail_tv_title);
                                TextView content =itemView.findViewById(R.id.specail_tv_content);
                                //赋值
                                try {
                                    title.setText(t.getString("subject"));
                                    String str=t.getString("case");
                                    content.setText(str);
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(getActivity(), SpecialColumnActivity.class);
                                            try {
                                                intent.putExtra("id",t.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                }
        );
        // The delegates depend on the adapter_item_type values set in the load methods: 1 from
        // loadMyCollects, and 2 or 3 from loadArticleCollects.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }




    /**
     * Finds the refresh layout and list, gives the list a vertical linear layout, and registers
     * the load-more handler. It must run before initAdapter, which uses recyclerView.
     */
    private void initViews(View view){
        refreshLayout=view.findViewById(R.id.recycler_srl_Layout);
        recyclerView=view.findViewById(R.id.recycler_rv_content);

        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 上拉加载下一页
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Page 1 was requested from onCreateView, so the counter is advanced before each
                // further request. A failed request steps it back so that page is requested again.
                pageNum++;
                // The handler uses fragmentType, which onCreateView stores before any gesture can
                // happen, so later pages come from the same endpoint as page 1.
                if(fragmentType==TYPE_ARTICLE_COLLECT){
                    loadArticleCollects(pageNum,true);
                }else if(fragmentType==TYPE_MY_COLLECT){
                    loadMyCollects(pageNum,true);
                }
            }
        });
    }
}
