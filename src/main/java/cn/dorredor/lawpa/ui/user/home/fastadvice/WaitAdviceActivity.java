/*
 * Shows one free legal question with the lawyers' answers below it as a single scrolling list, and
 * animates a waiting hint while no lawyer has answered. initContent reads the advice number and
 * builds the list. loadAdviceInfo then puts the question first in the shared items list, and
 * loadReplies appends answers 20 at a time as the user pulls up. Three adapter delegates each pick
 * a layout from an item's adapter_item_type. Binding the question row stores requirement and
 * casetypeId in fields that answer rows later pass on. An incoming IM text whose extra action is
 * c_answer reloads the whole list through the handler.
 */
package cn.dorredor.lawpa.ui.user.home.fastadvice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.listener.FragmentLifecycle;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.dialog.ContactLawyerDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the application's receive listener in initContent and
 * unregisters in onDestroy, so onReceived is only called between those two points.
 */
public class WaitAdviceActivity extends BaseActivity implements FragmentLifecycle {

    /**
     * Set when the instance is built, so anonymous listeners and view holders can use the activity
     * as a Context or cast it to Activity without capturing WaitAdviceActivity.this.
     */
    private Context context = this;

    /**
     * These values are written into each item's adapter_item_type key, and the delegates in
     * initAdapter compare against them to choose a row layout.
     */
    public static final int TYPE_PROBLEM = 1;   //问题
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_SERVICE = 3;   //推荐服务
    public static final int TYPE_LAWYER = 4;   //解答律师

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;
    /**
     * The one list behind the adapter: index 0 is the question item and every later entry is an
     * answer. loadAdviceInfo clears it, and loadReplies only ever appends to it.
     */
    private List<JSONObject> items = new ArrayList<>();

    private LinearLayout waitLayout;
    private TextView serviceTextView;

    /**
     * The next reply page to request. loadAdviceInfo resets it to 1, and loadReplies advances it
     * only when more answers remain on the server.
     */
    private int pageNum = 1;

    private String adviceNo;
    private String requirement;
    private String tips;

    private int activityFrom; // 来源页面

    /**
     * Created at most once, on the first bind of an unanswered question, so repeated binds never
     * start a second dot loop.
     */
    private DotsTask dotsTask;//点
    private int dotCount;//记录点个数

    /**
     * Points at whichever wait TextView the question row bound most recently, because recycled
     * rows bring new views. DotsTask always writes to the current one.
     */
    private TextView waitTextView;

    /**
     * Filled from the question's casetypeid during binding and later added to the lawyer JSON
     * handed to ContactLawyerDialog.
     */
    private int casetypeId;

    /**
     * Must run after setContentView, because every lookup here searches the activity's content
     * layout.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.recycler_srl_Layout);
        recyclerView = findViewById(R.id.recycler_rv_content);

        waitLayout = findViewById(R.id.advice_ll_wait);
        serviceTextView = findViewById(R.id.advice_tv_service);

        recyclerView = findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pulling up past the end asks for page pageNum. loadReplies then decides whether this
        // control stays enabled.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadReplies(pageNum);
            }
        });
    }

    /**
     * 开启律师聊天
     *
     * @param uid
     * @param advice_no
     */
    private void startLawyerChat(final String uid, String advice_no) {

        // The server gets the lawyer's uid as touid, together with the advice number of the answer
        // the user tapped.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("touid", uid);
        params.put("advice_no", advice_no);

        ApiClient.request(context, "jixuliao", params,
                new JsonListener() {
                    @Override
                    public void onJson(JSONObject result) {
                        try {
                            // The chat opens on the advice_no from the server's reply, not the one
                            // that was sent. The reply may name a different conversation id.
                            // Errors and non-JSON replies are ignored, so the user sees nothing in
                            // those cases.
                            String advice_no = result.getString("advice_no");
                            RongIM.getInstance().startGroupChat(context, advice_no, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onText(String error) {

                    }

                    @Override
                    public void onJsonError(JSONObject result) {

                    }
                });
    }

    /**
     * 加载详情
     */
    private void loadAdviceInfo() {
        // Clearing the list and resetting the page before the request means a reload, including
        // one triggered by onReceived, rebuilds the list from scratch rather than appending
        // duplicates.
        items.clear();
        pageNum = 1;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        ApiClient.request(this, "FreeAdviceInfo", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    JSONObject info = result.getJSONObject("info");
                    // The whole response, not just info, becomes the question item. The question
                    // row later reads limit, is_timeout, tips and recommend from the top level and
                    // the question fields from info.
                    items.add(AdapterItems.build(result, "咨询信息", TYPE_PROBLEM));
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    //回复数大于0，加载回复列表
                    int reply_count = info.getInt("reply_count");
                    // With no replies, no reply request is made. The list then holds only the
                    // question row, which shows the waiting layout.
                    if (reply_count > 0) {
                        loadReplies(pageNum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String error) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    /**
     * 加载解答列表
     *
     * @param page
     */
    private void loadReplies(int page) {
        // Pages hold 20 answers, and the page number comes from the caller so the load-more
        // listener can pass pageNum.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("advice_no", adviceNo);
        params.put("pageSize", 20);
        params.put("pageNum", page);
        ApiClient.request(this, "freeadviceReply", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    int total = result.getInt("total");

                    // Answers name their lawyer by uid, and the lawyers object maps each uid to a
                    // profile. Each profile is copied into its answer under lawyer_info so the row
                    // can bind from one object. If a uid has no profile, getJSONObject throws. The
                    // loop stops there, and this call neither refreshes the adapter nor ends the
                    // load-more animation.
                    JSONObject lawyers = result.getJSONObject("lawyers");
                    JSONArray schemes = result.getJSONArray("schemes");
                    for (int i = 0; i < schemes.length(); i++) {
                        JSONObject scheme = schemes.getJSONObject(i);
                        JSONObject lawyer_info = lawyers.getJSONObject(scheme.getString("uid"));
                        scheme.put("lawyer_info", lawyer_info);
                        scheme.put("adapter_item_name", "解答律师");
                        scheme.put("adapter_item_type", TYPE_LAWYER);
                        items.add(scheme);
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    // Zero delay ends the load-more animation at once.
                    refreshLayout.finishLoadmore(0);
                    /* ----加载完成------*/
                    if (adapter.getItemCount() - 1 >= total) {
                        refreshLayout.setEnableLoadmore(false);//true:还有更多数据；false：没有更多数据
                    } else {
                        refreshLayout.setEnableLoadmore(true);//下次加载更多
                        pageNum++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String error) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    /**
     * Builds the adapter from three delegates, for the question, answer and service rows. An item
     * with no integer adapter_item_type matches none of them. Must run after initView because it
     * attaches to recyclerView.
     */
    private void initAdapter() {

        adapter = new OneAdapter(
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object obj) {
                        try {
                            // getInt throws when the key is missing or not numeric. The catch
                            // turns that into a plain non-match.
                            if (((JSONObject) obj).getInt("adapter_item_type") == TYPE_PROBLEM)
                                return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_wait_advice_problem) {

                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                try {

                                    final TextView contentText = itemView.findViewById(R.id.advice_tv_content);//问题内容
                                    TextView tag = itemView.findViewById(R.id.advice_tv_tag);//标签

                                    final View gradualView = itemView.findViewById(R.id.advice_tv_gradual);//渐变

                                    TextView replyTextView1 = itemView.findViewById(R.id.advice_tv_tips_1);
                                    TextView replyTextView = itemView.findViewById(R.id.advice_tv_tips);
                                    TextView replyTextView3 = itemView.findViewById(R.id.advice_tv_tips_3);

                                    ImageView lineImageView = itemView.findViewById(R.id.advice_iv_line);

                                    LinearLayout rootLayout = itemView.findViewById(R.id.advice_ll_root);
                                    final LinearLayout waitLayout = itemView.findViewById(R.id.advice_ll_wait);//等待

                                    TextView waitTextView = itemView.findViewById(R.id.advice_tv_wait);
                                    TextView tipsTextView = itemView.findViewById(R.id.advice_tv_tips_wait);
                                    TextView recommendTextView = itemView.findViewById(R.id.advice_tv_tips_recommend);//推荐使用
                                    TextView serviceTextView = itemView.findViewById(R.id.advice_tv_service);
                                    TextView contactTextView = itemView.findViewById(R.id.advice_tv_tips_contact);
                                    TextView dateTextView = itemView.findViewById(R.id.advice_tv_date);

                                    final LinearLayout openLayout = itemView.findViewById(R.id.advice_ll_open);//展开
                                    LinearLayout tipsLayout = itemView.findViewById(R.id.advice_ll_tips);//回复提示
                                    final TextView openTextView = itemView.findViewById(R.id.advice_tv_open);
                                    final ImageView openImageView = itemView.findViewById(R.id.advice_iv_open);

                                    // expanded is a single activity field, not per row. The toggle
                                    // switches between 3 lines and an effectively unlimited 1000
                                    // lines, and swaps the arrow icon and label together.
                                    openLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (expanded) {
                                                expanded = false;
                                                contentText.setMaxLines(3);
                                                openImageView.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_open);
                                                openTextView.setText("展开");

                                                gradualView.setVisibility(View.GONE);
                                            } else {
                                                expanded = true;
                                                contentText.setMaxLines(1000);
                                                openImageView.setBackgroundResource(R.mipmap.lb_home_ic_drop_down_close);
                                                openTextView.setText("收起");

                                                gradualView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                    //问题内容
                                    final JSONObject jsonObject = item.getJSONObject("info");
                                    // Stored in activity fields because answer rows need them
                                    // later, when their contact button is tapped. If this row has
                                    // not been bound, they are still null and 0.
                                    requirement = jsonObject.getString("requirement");
                                    casetypeId = jsonObject.getInt("casetypeid");
                                    contentText.setText(requirement);

                                    //隐藏展开
                                    ViewTreeObserver vto = contentText.getViewTreeObserver();
                                    // The line count is only known after layout, so the check
                                    // waits for the next global layout pass. It removes itself
                                    // first, so it runs once per bind. When the text fits in 3
                                    // lines, the expand control is hidden. Otherwise the gradient
                                    // follows the current expanded flag.
                                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            contentText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            if (contentText.getLineCount() <= 3) {
                                                openLayout.setVisibility(View.GONE);
                                            } else {
                                                if (expanded) {
                                                    gradualView.setVisibility(View.GONE);
                                                } else {
                                                    gradualView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    });

                                    //标签
                                    tag.setVisibility(View.VISIBLE);
                                    tag.setText(jsonObject.getString("casetypename"));

                                    // ct is a numeric string that is parsed to a long. A
                                    // non-numeric value throws NumberFormatException, which the
                                    // outer catch swallows, and the rest of this bind is skipped.
                                    dateTextView.setText(TimeFormatter.format(Long.parseLong(jsonObject.getString("ct"))));

                                    int reply_count = jsonObject.getInt("reply_count");
                                    int limit = item.getInt("limit");

                                    // Answered: the three tip views read, for example, 有 / 3位律师 /
                                    // 为您解答 when reply_count is 3. The row shrinks to its content
                                    // so the answer rows below can be seen.
                                    if (reply_count > 0) {//已回复
                                        waitLayout.setVisibility(View.GONE);
                                        tipsLayout.setVisibility(View.VISIBLE);
                                        lineImageView.setVisibility(View.GONE);

                                        replyTextView1.setText("有");
                                        replyTextView.setText(reply_count + "位律师");
                                        replyTextView3.setText("为您解答");

                                        //列表item高度自适应
                                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
                                        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                                        rootLayout.setLayoutParams(layoutParams);
                                    } else {
                                        lineImageView.setVisibility(View.VISIBLE);
                                        tipsLayout.setVisibility(View.GONE);
                                        waitLayout.setVisibility(View.VISIBLE);

                                        //列表item
                                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
                                        // Before any answer arrives, the card fills the list's
                                        // height unless the server marks the question as timed
                                        // out. In that case it wraps its content.
                                        boolean is_timeout = item.getBoolean("is_timeout");
                                        if (is_timeout) {
                                            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                                        } else {
                                            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
                                        }
                                        rootLayout.setLayoutParams(layoutParams);

                                        //待解答
                                        tips = item.getString("tips").replace("......", "");
                                        // The field must point at this view before DotsTask first
                                        // runs, because run() writes to it without a null check.
                                        WaitAdviceActivity.this.waitTextView = waitTextView;

                                        if (dotsTask == null) {
                                            dotsTask = new DotsTask();
                                            // A zero delay still queues the first run for the
                                            // handler's next turn rather than running it inside
                                            // this bind.
                                            handler.postDelayed(dotsTask, 0);
                                        }

                                        //推荐咨询
                                        final JSONObject jsonObject1 = item.getJSONObject("recommend");
                                        tipsTextView.setText(jsonObject1.getString("tips"));
                                        recommendTextView.setText("推荐使用");
                                        serviceTextView.setText(jsonObject1.getString("serviceitemname"));
                                        contactTextView.setText(jsonObject1.getString("service_duration"));

                                        // Opens the call-lawyer screen with the recommended
                                        // service JSON as a string and the question text. If
                                        // requirement is missing, the intent still starts without
                                        // advice_content.
                                        serviceTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(WaitAdviceActivity.this, AdviceCallLawyerActivity.class);
                                                intent.putExtra("result", jsonObject1.toString());
                                                try {
                                                    intent.putExtra("advice_content", jsonObject.getString("requirement"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object obj) {
                        try {
                            if (((JSONObject) obj).getInt("adapter_item_type") == TYPE_LAWYER)
                                return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_wait_advice_lawyer) {
                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                try {
                                    //头像
                                    ImageView avatarImageView = itemView.findViewById(R.id.advice_iv_portrait);
                                    //姓名
                                    TextView nameTextView = itemView.findViewById(R.id.advice_tv_name);
                                    //vip
                                    TextView vipTextView = itemView.findViewById(R.id.vip_tv_vip);
                                    //标签
                                    LinearLayout tagsLayout = itemView.findViewById(R.id.advice_ll_tag);
                                    //背景
                                    LinearLayout backgroundLayout = itemView.findViewById(R.id.advice_ll_background);
                                    //解答
                                    TextView answerTextView = itemView.findViewById(R.id.advice_tv_answer);
                                    //查看/聊天
                                    TextView chatTextView = itemView.findViewById(R.id.advice_tv_chat);
                                    //时间
                                    TextView dateTextView = itemView.findViewById(R.id.advice_tv_time);


                                    final JSONObject lawyer_info = item.getJSONObject("lawyer_info");
                                    ApiClient.loadImage(avatarImageView, lawyer_info.getString("avatarobject"));
                                    nameTextView.setText(lawyer_info.getString("realname") + "律师");

                                    int isvip = lawyer_info.getInt("isvip");
                                    vipTextView.setText(lawyer_info.getString("title"));

                                    if (isvip == 1) {
                                        vipTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        vipTextView.setVisibility(View.GONE);
                                    }

                                    // Position 1 is the first answer, right after the question
                                    // row, so only a VIP lawyer in that slot gets the highlighted
                                    // background.
                                    if (position == 1 && isvip == 1) {
                                        backgroundLayout.setBackgroundResource(R.drawable.lb_bg_fillet_advice_fffaec);
                                    } else {
                                        backgroundLayout.setBackgroundResource(R.drawable.lb_bg_fillet_advice_fdfff5);
                                    }

                                    JSONArray jsonArray = lawyer_info.getJSONArray("tags");
                                    // Rows are recycled, so the old tag views are cleared first.
                                    // Without this, a rebound row would show the previous lawyer's
                                    // tags plus the new ones.
                                    tagsLayout.removeAllViews();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        View view = ((Activity) context).getLayoutInflater()
                                                .inflate(R.layout.lb_it_tag_2, null);
                                        TextView textView = view.findViewById(R.id.tag);
                                        textView.setText(jsonArray.getString(i));
                                        tagsLayout.addView(view);
                                    }

                                    final int is_chat = lawyer_info.getInt("is_chat");
                                    // A positive zxjd_no means this answer has a dedicated answer
                                    // conversation. The button then opens that group chat
                                    // directly, and the answer text is hidden.
                                    final long zxjd_no = item.getLong("zxjd_no");//专项解答咨询编号
                                    //专项解答
                                    if (zxjd_no > 0) {
                                        answerTextView.setVisibility(View.GONE);
                                        chatTextView.setText(getString(R.string.home_advice_check_zxjd));
                                        chatTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                RongIM.getInstance().startGroupChat(context, "" + zxjd_no, "");
                                            }
                                        });
                                    } else {
                                        answerTextView.setVisibility(View.VISIBLE);
                                        answerTextView.setText(item.getString("content"));
                                        chatTextView.setText(getString(R.string.home_advice_chat));
                                        chatTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A lawyer the user has already chatted with is
                                                // reached through startLawyerChat. Any other lawyer
                                                // gets the contact dialog instead.
                                                if (is_chat == 1) {//已聊过
                                                    try {
                                                        startLawyerChat(lawyer_info.getString("uid"), item.getString("advice_no"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        // This writes into the item's own lawyer_info
                                                        // object, so the added content and casetypeid stay
                                                        // on it for later taps and binds. They come from the
                                                        // fields set when the question row was bound.
                                                        lawyer_info.put("content", requirement);// 添加内容
                                                        lawyer_info.put("casetypeid", casetypeId);// 分类
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    //联系律师
                                                    new ContactLawyerDialog((Activity) context, lawyer_info, adviceNo).showDialog();
                                                }
                                            }
                                        });
                                    }

                                    //时间
                                    dateTextView.setText(TimeFormatter.format(Long.parseLong(item.getString("ct"))));

                                    //查看律师详情
                                    avatarImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // If the profile has no uid, the intent still starts,
                                            // just without the uid extra.
                                            Intent intent = new Intent(WaitAdviceActivity.this, LawyerInfoActivity.class);
                                            try {
                                                intent.putExtra("uid", lawyer_info.getString("uid"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });

                                    nameTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(WaitAdviceActivity.this, LawyerInfoActivity.class);
                                            try {
                                                intent.putExtra("uid", lawyer_info.getString("uid"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object obj) {
                        try {
                            if (((JSONObject) obj).getInt("adapter_item_type") == TYPE_SERVICE)
                                return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // Service rows read serviceitemname and requirement straight from the item
                        // itself, unlike the question row, which nests them under info and
                        // recommend.
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_wait_advice_other) {
                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                try {
                                    TextView serviceTextView = itemView.findViewById(R.id.advice_tv_service);

                                    serviceTextView.setText(item.getString("serviceitemname"));
                                    serviceTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(WaitAdviceActivity.this, AdviceCallLawyerActivity.class);
                                            intent.putExtra("result", item.toString());
                                            try {
                                                intent.putExtra("advice_content", item.getString("requirement"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                }
        );

        // The adapter receives the same list that the load methods later change. Those methods
        // call setItems and notifyDataSetChanged again after each change.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initContent() {
        // activity_from defaults to 0 when absent. Only 2 changes what onBackPressed does.
        adviceNo = getIntent().getStringExtra("advice_no");
        activityFrom = getIntent().getIntExtra("activity_from", 0);
        // Registered before any loading, so a c_answer message that arrives while the first
        // request runs still triggers a reload.
        LawpaApplication.setReceiveListener(this);//设置融云事件监听
        setContentView(R.layout.lb_ac_refresh_recycler_wait);
        setTitleText(R.string.activity_home_question_answer_detail);

        initView();
        // The order matters: views first, then the adapter that needs recyclerView, then the
        // request whose callback uses the adapter.
        initAdapter();

        loadAdviceInfo();
    }

    //展开
    private boolean expanded = false;

    /**
     * Appends one to six dots to tips, one more each 500 ms, and then starts again from one. A
     * full cycle takes 3 seconds. For example, tips "Waiting" shows "Waiting." through
     * "Waiting......". The task reposts itself on every run, so once started it keeps running until
     * the activity is destroyed. It
     * writes to whichever TextView waitTextView currently points at.
     */
    private class DotsTask implements Runnable {
        public void run() {
            // Counts 1 to 6. After printing six dots it resets to 0, so the next run prints a
            // single dot again.
            dotCount++;
            String dot = "";

            if (dotCount == 1) {
                dot = tips + ".";
            } else if (dotCount == 2) {
                dot = tips + "..";
            } else if (dotCount == 3) {
                dot = tips + "...";
            } else if (dotCount == 4) {
                dot = tips + "....";
            } else if (dotCount == 5) {
                dot = tips + ".....";
            } else if (dotCount == 6) {
                dot = tips + "......";
            }

            if (dotCount == 6) {
                dotCount = 0;
            }
            waitTextView.setText(dot);

            // Every run schedules the next one. Only removeCallbacksAndMessages in onDestroy stops
            // the cycle.
            handler.postDelayed(this, 500);
        }
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * activity. Any message, whatever its what value, reloads the whole page. onReceived uses it
     * to run that reload on this thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadAdviceInfo();
        }
    };

    @Override
    public void onBackPressed() {
        // Unless the user came from source 2, any open order list screens are closed and a new one
        // is opened with activity_from 6 before this screen finishes. Source 2 simply goes back.
        if (activityFrom != 2) {
            // Step1:退出所有订单页面
            ActivityStack.getInstance().finishActivity(FreeAdviceListActivity.class);

            // Step2:打开我的订单界面
            Intent intent = new Intent(context, FreeAdviceListActivity.class);
            intent.putExtra("activity_from", 6);//返回订单
            intent.putExtra("order_from", "userOrderList");

            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending DotsTask run and queued reload message. Without this,
        // the dot loop would keep posting after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        LawpaApplication.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        try {
            // Content that is not a TextMessage fails the cast, and that exception, like any other
            // not caught inside, lands in the outer catch. Extras that are not JSON or have no
            // action are caught by the inner one. Only the action c_answer triggers a reload.
            TextMessage textMessage = ((TextMessage) message.getContent());
            String extra = textMessage.getExtra();

            String action = "";
            try {
                JSONObject extraJsonObject = new JSONObject(extra);
                action = extraJsonObject.getString("action");
                if (action.equals("c_answer")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whether or not the message was used.
        return true;
    }
}
