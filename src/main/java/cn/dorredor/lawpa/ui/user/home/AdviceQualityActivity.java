/*
 * Shows one curated question with its lawyer answers in a list, lets the user collect the question
 * and like single answers, and shares the content as text or as a WeChat mini program card.
 * initContent wires the views, builds the adapter and only then requests the question. The
 * response fills the shared items list, with the question first and the answers after it, and
 * appends each answer to the answers string used for sharing. Binding the question row records
 * adviceId and question and schedules a window screenshot into shareBitmap, which shareToWeixin
 * needs before it sends anything. The bottom collect bar is updated both by that binding and by
 * collectAdvice.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.wxapi.WxShareHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceQualityActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private OneAdapter adapter;

    /**
     * Shared by the adapter and the network callbacks: index 0 holds the question object and every
     * later index holds one object from lawyer_solves.
     */
    private List<JSONObject> items = new ArrayList<>();

    private int page = 1;

    /**
     * Grows by each answer's text plus a blank line as loadQuestion reads them; shareContent
     * appends it after the question.
     */
    private String answers = "";

    /**
     * Set when the question row is bound, so it stays null until the first response has been
     * displayed.
     */
    private String question;

    private ImageView collectIcon;

    private TextView collectCount;

    /**
     * Also set by the question row binding; collect and share send whatever value the last bind
     * stored.
     */
    private String adviceId;

    /**
     * Filled from the window's drawing cache shortly after the question row is bound; the null
     * check in that task keeps the first capture on later binds.
     */
    private Bitmap shareBitmap;

    private Handler handler = new Handler();

    /**
     * Posts the id to the collect endpoint and, on a JSON reply, marks the icon as collected and
     * shows the returned count. The new count and is_collect flag are also written back into the
     * question object at index 0, so a later rebind of that row shows the collected state instead
     * of the values from the first response.
     */
    private void collectAdvice(final ImageView collectIcon, final TextView collectCount, final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.post(this, "collect", params, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                try {
                    String count = result.getString("count");
                    collectCount.setText(count);
                    // Skips the write-back when the question has not loaded yet.
                    if (!items.isEmpty()) {
                        items.get(0).put("collection", count);
                        items.get(0).put("is_collect", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {
            }

            @Override
            public void onJsonError(JSONObject response) {
            }
        });
    }

    /**
     * Same request shape as collectAdvice but against the favour endpoint, for a single answer
     * row. Only the row's own views change; the answer object in items keeps its original
     * is_favour and count.
     */
    private void favourAdvice(final ImageView favourIcon, final TextView favourCount, final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        ApiClient.post(this, "favour", params, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {

                favourIcon.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                try {
                    String count = result.getString("count");
                    favourCount.setText(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {
            }

            @Override
            public void onJsonError(JSONObject response) {
            }
        });
    }

    /**
     * Fetches the question named by the id extra of the launching Intent. The whole result goes
     * into items first, then each element of lawyer_solves, so the question lands at position 0,
     * which the adapter's delegates rely on.
     */
    private void loadQuestion() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        ApiClient.get(this, "BoutiqueQaInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                items.add(result);
                try {
                    // If lawyer_solves is missing, the exception is logged and the list still
                    // shows the question on its own.
                    JSONArray array = result.getJSONArray("lawyer_solves");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject solve = array.getJSONObject(i);
                        items.add(solve);
                        // optString gives an empty string for a missing answer, so the separator
                        // is still appended.
                        answers += solve.optString("answer") + "\n\n";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.addItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onText(String message) {
                // Only the failure callbacks stop the refresh layout's load-more indicator.
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJsonError(JSONObject response) {
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    /**
     * Two delegates split the list by position: position 0 uses the question layout and every
     * other position uses the answer layout. The adapter gets the same items list that
     * loadQuestion's callback later fills.
     */
    private void setupAdapter() {
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_advice_question) {
                    @Override
                    protected void bindData(int position, JSONObject itemData) {
                        LinearLayout tagView = itemView.findViewById(R.id.advice_tv_tag);

                        // Content
                        TextView content = itemView.findViewById(R.id.advice_tv_content);

                        TextView timeView = itemView.findViewById(R.id.advice_tv_time);
                        TextView collectCountView = itemView.findViewById(R.id.advice_tv_count);
                        TextView shareView = itemView.findViewById(R.id.advice_tv_share);

                        try {
                            // Binding the question row is where the activity learns the id and
                            // text that collect and share use.
                            adviceId = itemData.getString("id");
                            question = itemData.getString("issue");
                            content.setText(question + "");
                            timeView.setText(TimeFormatter.format(itemData.getString("ct")));
                            // Writes to the bottom-bar views found in initView, not to views
                            // inside this row; the item's collection count and is_collect flag
                            // drive that bar.
                            collectCount.setText(itemData.getString("collection"));
                            if (itemData.getBoolean("is_collect")) {
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_yes);
                            } else {
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_collect_no);
                            }

                            itemData.getString("id");

                            // A missing keywords array throws here, after the text and collect
                            // state are already set, which skips both the tags and the screenshot
                            // below.
                            JSONArray keywords = itemData.getJSONArray("keywords");
                            // Cleared first because a recycled holder still carries the tags from
                            // its previous bind.
                            tagView.removeAllViews();
                            for (int tag = 0; tag < keywords.length(); tag++) {
                                View label = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagContent = label.findViewById(R.id.tag);
                                tagContent.setText(keywords.getString(tag));
                                tagView.addView(label);
                            }

                            // 延迟获取截图
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 100 ms after binding so the bound row has had time to
                                    // be drawn; the decor view's drawing cache is then read as the
                                    // share image.
                                    View decorview = getWindow().getDecorView();
                                    decorview.setDrawingCacheEnabled(true);
                                    decorview.buildDrawingCache();
                                    if (shareBitmap == null) {
                                        shareBitmap = decorview.getDrawingCache();
                                    }
                                }
                            }, 100);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                return position == 0;
            }
        }, new AdapterItemDelegate() {
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_advice_answer) {
                    @Override
                    protected void bindData(int position, final JSONObject itemData) {
                        // User
                        LinearLayout tagView = itemView.findViewById(R.id.advice_tv_tag);
                        final ImageView portraitImage = itemView.findViewById(R.id.advice_iv_portrait);
                        final ImageView collectImageView = itemView.findViewById(R.id.advice_iv_collect);
                        final TextView nameView = itemView.findViewById(R.id.advice_tv_name);

                        final TextView timeView = itemView.findViewById(R.id.advice_tv_time);

                        // Content
                        TextView content = itemView.findViewById(R.id.advice_tv_content);

                        final TextView collectCountView = itemView.findViewById(R.id.advice_tv_count);
                        LinearLayout adviceView = itemView.findViewById(R.id.advice_ll_advice);

                        final TextView vipView = itemView.findViewById(R.id.vip_tv_vip);


                        try {
                            // Each field is read with a throwing getter, so one missing key stops
                            // the bind and leaves the later views and click listeners of this row
                            // unset.
                            ApiClient.loadImage(portraitImage, itemData.getString("avatarobject"));

                            nameView.setText(itemData.getString("realname") + "律师");
                            timeView.setText(TimeFormatter.format(itemData.getString("ct")));
                            String answer = itemData.getString("answer");
                            content.setText(answer);
                            final String id = itemData.getString("id");
                            collectImageView.setBackgroundResource(itemData.getBoolean("is_favour")
                                    ? R.mipmap.lb_ic_good_yes : R.mipmap.lb_ic_good_no);
                            // Only isvip equal to 1 shows the title badge; any other value hides
                            // it, which also resets a recycled row.
                            int isVip = itemData.getInt("isvip");

                            if (isVip ==1){
                                vipView.setText(itemData.getString("title"));
                                vipView.setVisibility(View.VISIBLE);
                            }else{
                                vipView.setVisibility(View.GONE);
                            }

                            // The click uses the id captured at bind time, so a recycled holder
                            // posts the answer it currently shows.
                            collectImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    favourAdvice(collectImageView, collectCountView, id);
                                }
                            });

                            // Opens the lawyer profile with the answer's uid; if uid is missing
                            // the profile still opens, just without that extra.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AdviceQualityActivity.this, LawyerInfoActivity.class);
                                    try {
                                        intent.putExtra("uid", itemData.getString("uid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });

                            JSONArray keywords = itemData.getJSONArray("keywords");
                            tagView.removeAllViews();
                            for (int tag = 0; tag < keywords.length(); tag++) {
                                View label = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tagContent = label.findViewById(R.id.tag);
                                tagContent.setText(keywords.getString(tag));
                                tagView.addView(label);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public boolean matches(int position, Object item) {
                // Every position after the question is treated as an answer.
                return position != 0;
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    private void shareContent(){
        // Builds the share text: a heading, a blank line, the question, a blank line, then every
        // answer loaded.
        String content = "精选问答\n\n" + this.question + "\n\n" + this.answers;
        shareText(content);
    }

    private void initView() {
        this.refreshLayout = this.findViewById(R.id.recycler_srl_Layout);
        this.recyclerView = this.findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 底部信息
        collectIcon = findViewById(R.id.discuss_iv_good);
        // These bottom-bar views belong to the activity layout and are reused by the question row
        // binding and by collectAdvice.
        collectCount = findViewById(R.id.discuss_tv_good);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes the window pan instead of resizing when the keyboard opens; it is applied before
        // super.onCreate runs.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * --------------------------------------------------------------------
     * -------------------------Override Function--------------------------
     * --------------------------------------------------------------------
     */

    @Override
    protected void initContent() {
        // Order matters: initView must run before setupAdapter, which needs recyclerView, and the
        // adapter must exist before loadQuestion's callback adds items to it.
        setTitleText("精选问答");
        setContentView(R.layout.lb_ac_advice_quailtyl);
        setOkIcon(R.mipmap.lb_ic_share_style_black);
        setLineVisible(false);

        initView();
        setupAdapter();
        loadQuestion();
    }


    @Override
    public void onClickOk(View view) {
        shareContent();
    }

    @Override
    public void shareToWeixin(UMWeb web, int type) {
        // Sends a mini program card only once a screenshot exists; without shareBitmap the call
        // does nothing. The path carries adviceId, and the title is built from the question text
        // of the last question bind.
        if (shareBitmap != null){
            WxShareHelper helper = new WxShareHelper(this);
            String path = "pages/startup/startup?path=pages/answer/answer&id="+adviceId;

            helper.shareMiniProgram(shareBitmap, path, "【示例应用】-"+question, type);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so share flows started here receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * --------------------------------------------------------------------
     * ------------------------Embed Event Function------------------------
     * --------------------------------------------------------------------
     */

    public void onClickShare(View view) {
        shareContent();
    }

    public void onClickGood(View view) {
        // Logged-out users are sent to the login screen instead of collecting; the request uses
        // adviceId from the question bind.
        if (UserManager.getInstance().getUser() == null) {
            RouterUtils.navigate("/lawpa/LoginActivity");
        } else {
            collectAdvice(collectIcon, collectCount, adviceId);
        }
    }
}
