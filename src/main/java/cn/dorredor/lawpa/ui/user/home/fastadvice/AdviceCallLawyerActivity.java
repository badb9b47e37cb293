/*
 * Shows lawyers recommended for the chosen case type and lets the user start a paid advice request
 * with one of them. initContent reads the service item and case type from the "result" extra and
 * the advice text from "advice_content", builds the list, then calls "recommend3". Each returned
 * lawyer becomes a tagged row, and two delegates draw either a section title (type 0) or a lawyer
 * card (type 1). Tapping a card asks "getNotBidAdviceProcess" for the current step, and the reply
 * decides whether to post a new request, open payment or open the group chat. caseTypeId,
 * serviceItemId and adviceContent are set once in initContent and read by every later request.
 */
package cn.dorredor.lawpa.ui.user.home.fastadvice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.LeaveAdviceActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the unchecked warnings from using OneAdapter and OneViewHolder as raw types.
 */
@SuppressWarnings("unchecked")
public class AdviceCallLawyerActivity extends BaseActivity {

    /**
     * Row tag for lawyer cards. callLawyerAdapter.matches compares against the literal 1, not this
     * constant, so changing the value here alone would stop lawyer rows from matching.
     */
    public static final int CALL_LAWYER_TYPE = 1;
    /**
     * Kept as a field so the anonymous listeners and view holders can inflate views and start
     * activities. bindData casts it to Activity to get the layout inflater.
     */
    private Context context = this;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Adapter rows: an optional title row, then one row per lawyer. The same list is passed to
     * adapter.setItems in setupAdapter and to adapter.addItems after loading.
     */
    private List<JSONObject> lawyers = new ArrayList<>();
    /**
     * Both stay 0 if the "result" JSON cannot be parsed. They are sent as they are with the
     * recommend, process and request calls.
     */
    private int caseTypeId, serviceItemId;
    private String adviceContent;
    private OneAdapter adapter;


    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_recycler);
        adviceContent = getIntent().getStringExtra("advice_content");
        String result = getIntent().getStringExtra("result");
        // If the JSON is malformed or a key is missing, the catch only logs it. Any fields not yet
        // read keep their defaults, and the screen still builds and loads.
        try {
            JSONObject jsonObject = new JSONObject(result);
            setTitleText(jsonObject.getString("serviceitemname"));
            serviceItemId = jsonObject.getInt("serviceitemid");
            caseTypeId = jsonObject.getInt("casetypeid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order matters: initView finds recyclerView, setupAdapter attaches the adapter to it, and
        // loadLawyers' callback writes into that adapter.
        initView();
        setupAdapter();
        loadLawyers();
    }

    /**
     * Fetches recommended lawyers for caseTypeId and appends them as adapter rows, with a title
     * row first when the list is not empty.
     */
    private void loadLawyers() {
        Map<String, Object> map = new HashMap<>();
        map.put("casetypeid", caseTypeId);
        ApiClient.request(this, "recommend3", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    int length = data.length();
                    // The title row is added only when at least one lawyer came back. An empty
                    // response leaves the list completely empty, with no header.
                    if (length > 0) {
                        //推荐律师标题
                        lawyers.add(AdapterItems.create(new JSONObject(), "推荐律师", 0));
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject lawyer = data.getJSONObject(i);
                        // Each lawyer object is wrapped with type CALL_LAWYER_TYPE. The delegates
                        // read that type back from "adapter_item_type" to pick the card layout.
                        lawyers.add(AdapterItems.create(lawyer, "律师", CALL_LAWYER_TYPE));
                    }
                    adapter.addItems(lawyers);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Error and plain-text replies are ignored, so the list simply stays empty.
            @Override
            public void onJsonError(JSONObject jsonObject) {

            }

            @Override
            public void onText(String info) {

            }
        });
    }


    private void setupAdapter() {

        // Delegate for lawyer cards. An item without "adapter_item_type" throws inside matches, is
        // logged, and counts as no match.
        AdapterItemDelegate callLawyerAdapter = new AdapterItemDelegate() {
            @Override
            public boolean matches(int viewType, Object item) {
                JSONObject jsonObject = (JSONObject) item;
                try {
                    if (jsonObject.getInt("adapter_item_type") == 1) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_choose_service_lawyer) {
                    @Override
                    protected void bindData(int position, JSONObject lawyer) {
                        try {
                            ImageView imageView = itemView.findViewById(R.id.servicemode_iv_icon);//头像
                            TextView lawyerName = itemView.findViewById(R.id.servicemode_tv_name);  //律师姓名
                            LinearLayout keywordContainer = itemView.findViewById(R.id.servicemode_ll_tag);  //关键字

                            LinearLayout layoutPrice = itemView.findViewById(R.id.servicemode_ll_price);  //价格体系
                            LinearLayout layoutArticle = itemView.findViewById(R.id.servicemode_ll_article);  //文章部分
                            TextView tvPrice = itemView.findViewById(R.id.servicemode_tv_price);
                            TextView tvUnit = itemView.findViewById(R.id.servicemode_tv_unit);
                            TextView tvDescribe = itemView.findViewById(R.id.servicemode_tv_describe);

                            // Holders are recycled, so the description, tag strip and article
                            // block are reset before this lawyer's data is filled in.
                            tvDescribe.setVisibility(View.GONE);
                            keywordContainer.setVisibility(View.VISIBLE);
                            layoutArticle.removeAllViews();
                            layoutArticle.setVisibility(View.GONE);
                            //设置值
                            ApiClient.loadImage(imageView, lawyer.getString("avatarobject"));

                            lawyerName.setText(lawyer.getString("realname") + "律师");

                            // The price string goes through MoneyUtil.format. The raw string, not
                            // the formatted one, is later sent as the request amount.
                            tvPrice.setText(MoneyUtil.format(lawyer.getString("price")));

                            JSONArray keywords = lawyer.getJSONArray("keywords");
                            // Cleared before adding so a recycled card does not keep the previous
                            // lawyer's tags.
                            keywordContainer.removeAllViews();
                            for (int i = 0; i < keywords.length(); i++) {
                                View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tag = inflate.findViewById(R.id.tag);
                                tag.setText(keywords.getString(i));
                                keywordContainer.addView(inflate);
                            }

                            //文章
                            JSONArray articles = lawyer.getJSONArray("articles");
                            int length = articles.length();
                            // The article header is added only when there are articles. Otherwise
                            // layoutArticle stays GONE from the reset above.
                            if (length > 0) {
                                layoutArticle.setVisibility(View.VISIBLE);
                                View tvTitle = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_title_article, null);
                                layoutArticle.addView(tvTitle);
                            }
                            for (int i = 0; i < length; i++) {
                                //推荐文章项
                                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_choose_article, null);
                                TextView title = view.findViewById(R.id.specail_tv_title);
                                LinearLayout layoutKey = view.findViewById(R.id.specail_ll_tag);
                                // Declared final so the click listener below can read this
                                // article's id.
                                final JSONObject article = (JSONObject) articles.get(i);
                                title.setText(article.getString("subject"));
                                //关键字
                                JSONArray keywords1 = article.getJSONArray("keywords");
                                for (int j = 0; j < keywords1.length(); j++) {
                                    View tagView = ((Activity) context).getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                    TextView tag = tagView.findViewById(R.id.tag);
                                    // Article tags get their own background, unlike the lawyer
                                    // keyword tags above.
                                    tag.setBackgroundResource(R.drawable.lb_bg_broder_tag_f8);
                                    tag.setText(keywords1.getString(j));
                                    layoutKey.addView(tagView);
                                }
                                //设置点击事件
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // If the article has no "id", the catch logs it and
                                        // SpecialColumnActivity is still started without that
                                        // extra.
                                        Intent intent = new Intent(context, SpecialColumnActivity.class);
                                        try {
                                            intent.putExtra("id", article.getString("id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        context.startActivity(intent);
                                    }
                                });

                                layoutArticle.addView(view);
                            }

                            // Tapping anywhere on the card starts the process check for this
                            // lawyer.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onLawyerSelected(lawyer);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };

        // Delegate for the section title row (type 0). Its text comes from "adapter_item_name",
        // which for the row added in loadLawyers is "推荐律师".
        AdapterItemDelegate judgeItemTitle = new AdapterItemDelegate() {
            @Override
            public boolean matches(int viewType, Object item) {
                JSONObject jsonObject = (JSONObject) item;
                try {
                    if (jsonObject.getInt("adapter_item_type") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_title) {
                    @Override
                    protected void bindData(int position, JSONObject data) {
                        TextView title = itemView.findViewById(R.id.home_tv_title);
                        ImageView iconRight = itemView.findViewById(R.id.title_iv_icon);
                        try {
                            title.setText(data.getString("adapter_item_name"));
                            // The title row here has no action, so its right-hand icon is hidden.
                            iconRight.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };

        // Each row is drawn by whichever delegate's matches returns true for its
        // "adapter_item_type".
        adapter = new OneAdapter(callLawyerAdapter, judgeItemTitle);
        adapter.setItems(lawyers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks the server which step the advice with this lawyer is at, then acts on the returned
     * "process" value. Any value other than 0–3 does nothing.
     */
    private void onLawyerSelected(final JSONObject lawyer){
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("serviceitemid", serviceItemId);
            // If the lawyer has no "uid", touid is left out and the request is still sent.
            map.put("touid", lawyer.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.request(context, "getNotBidAdviceProcess", map, false, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    int process = jsonObject.getInt("process");
                    switch (process){
                        case 0:  //请求咨询
                            requestAdvice(lawyer);
                            break;
                        // Process 1 means the request is still being handled, so nothing happens
                        // on tap.
                        case 1:
                            //正在处理
                            break;
                        case 2:  //支付咨询费用
                            // The server reply is passed on whole as "result", with the lawyer's
                            // price added as "amount" for PayModeActivity.
                            jsonObject.put("amount", lawyer.getString("price"));
                            Intent intent = new Intent(context, PayModeActivity.class);
                            intent.putExtra("result", jsonObject.toString());
                            context.startActivity(intent);
                            break;
                        case 3:   //进入咨询
                            // Asks ActivityStack to finish these screens before the group chat
                            // opens. The chat's group id is the returned "advice_no", and an empty
                            // string is passed as the title.
                            ActivityStack.getInstance().finishActivity(ConversationActivity.class);
                            ActivityStack.getInstance().finishActivity(LawyerInfoActivity.class);
                            ActivityStack.getInstance().finishActivity(LeaveAdviceActivity.class);
                            String advice_no = jsonObject.getString("advice_no");
                            RongIM.getInstance().startGroupChat(context, advice_no, "");

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject jsonObject) { }
            @Override
            public void onText(String info) { }
        });
    }

    /**
     * Posts a new advice request to this lawyer using the stored ids and advice text. On success
     * it opens PayModeActivity, just as process 2 does.
     */
    private void requestAdvice(final JSONObject lawyer) {
        Map<String, Object> params = new HashMap<>();
        // Stays empty if the lawyer has no "price", in which case an empty amount is sent.
        String amount = "";
        try {
            amount = lawyer.getString("price");
            params.put("touid", lawyer.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("serviceitemid", serviceItemId);
        params.put("casetypeid", caseTypeId);
        params.put("content", adviceContent);
        params.put("amount", amount);
        // These fields are not gathered on this screen and are sent as empty strings.
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");
        ApiClient.request(context, "requestNotBidAdvice", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    jsonObject.put("amount", lawyer.getString("price"));
                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", jsonObject.toString());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String info) {

            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }

    /**
     * Finds the refresh layout and list and gives the list a vertical linear layout. No refresh or
     * load-more listener is set here.
     */
    private void initView() {
        //RecyclerView+SmartRefreshLayout
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
