/*
 * A screen that shows one answer in a discussion, the replies to it and the bar for liking,
 * collecting and moving to neighbouring answers. Loading starts from the comment id in the
 * launching intent. loadAnswer fetches the answer and puts it first in the shared dataList, then
 * loadComments appends a title row and pages of replies. OneAdapter picks a row delegate by each
 * JSON object's adapter_item_type. Posting a response clears dataList, resets page to 1 and
 * reloads the whole chain, so the answer stays first and the reply count check stays valid.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.view.comment.BackEditText;
import cn.dorredor.lawpa.view.comment.CommentDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives every list change through the single dataList, which the adapter always shows. The
 * network callbacks and the dialog submit handlers all change it and the page counter, so their
 * order matters.
 */
public class DiscussDetailAnswerActivity extends BaseActivity {
    private ImageView likeIcon;
    private ImageView collectIcon;
    private ImageView prevIcon;
    private ImageView nextIcon;
    /**
     * Holds the activity itself so anonymous listeners can pass it where a Context is needed
     * without qualifying this.
     */
    private Context context = this;
    private GestureDetector gestureDetector;
    /**
     * Row kinds stored under adapter_item_type. The related-replies title row uses 0, which is why
     * these start at 1.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_REPLY = 3;
    /**
     * "0" means there is no neighbouring answer. onClickPre and onClickNext test for that value
     * before switching commentId.
     */
    private String prevCommentId = "0";
    private String nextCommentId = "0";
    private CommentDialog answerDialog;
    private CommentDialog replyDialog;
    /**
     * The reply row whose reply button was tapped last. The shared reply dialog reads its
     * discuss_id and id when it is submitted, so it must be set before the dialog is shown.
     */
    private JSONObject replyItem;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OneAdapter adapter;
    /**
     * Row order is the answer at index 0, then the title row when there are replies, then replies
     * in server page order. Cleared before every full reload so the answer is added once.
     */
    private List<JSONObject> dataList=new ArrayList<>();
    /**
     * One-based page number of the last reply page asked for. Load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private int page = 1;
    private String discussId;
    private String commentId;
    private LinearLayout goodLayout;
    private LinearLayout collectLayout;
    private TextView goodCountText;
    private TextView collectText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resize mode lets the window shrink rather than pan when the soft keyboard opens for the
        // comment dialogs, so the input stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    /**
     * 更新收藏状态
     */
    private void updateCollectState() {
        // Sends both the discussion and the answer id, so collecting applies to this answer within
        // its discussion. The server's flag decides the shown state.
        Map<String, Object> data = new HashMap<>();
        data.put("discuss_id", discussId);
        data.put("comment_id", commentId);
        ApiClient.request(context, "collectDiscuss", data, true, new JsonListener() {
            @Override
            public void onText(String err) {

            }

            @Override
            public void onJson(JSONObject data) {
                // Stays false if the response lacks flag, so a malformed reply shows the
                // not-collected icon and label.
                boolean isCollect = false;
                try {
                    isCollect = data.getBoolean("flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isCollect) {
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                    collectText.setText("已收藏");
                } else {
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                    collectText.setText("收藏");
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }

    /**
     * 点赞
     */
    private void toggleLike(final ImageView icon, final TextView countText, String commentId) {
        // Called from the like icon of each answer and reply row, with that row's own icon and
        // count views. The icon and count views are passed in so the response updates the tapped
        // row directly, with no list reload.
        Map<String, Object> data = new HashMap<>();
        data.put("comment_id", commentId);
        ApiClient.request(context, "likeComment", data, true, new JsonListener() {
            @Override
            public void onText(String err) {

            }

            @Override
            public void onJson(JSONObject data) {
                try {
                    // The count is set before flag is read. If flag is missing, the count still
                    // updates but the icon keeps its old state.
                    String likeCount = data.getString("like_count");
                    countText.setText(likeCount);
                    boolean isLike = data.getBoolean("flag");
                    if (isLike) {
                        icon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_yes);
                    } else {
                        icon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_no);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }

    /**
     * 加载回复列表
     */
    private void loadComments(final boolean refresh, int page) {
        // refresh=true is the first page after loadAnswer, and false is a load-more pull. The page
        // argument is sent as pageNum with a fixed page size of 20, which the has-more check below
        // assumes.
        Map<String, Object> data = new HashMap<>();
        data.put("discuss_id", discussId);
        data.put("comment_id", commentId);
        data.put("type", 2);
        data.put("pageNum", page);
        data.put("pageSize", 20);
        ApiClient.requestList(context, "commentList", data, true, new JsonListener() {
            @Override
            public void onText(String err) {
                // Only a load-more had raised the page counter, so only that case is rolled back.
                // A failed first page leaves page at 1.
                if (!refresh) {
                    DiscussDetailAnswerActivity.this.page--;
                }
                // Ends the load-more spinner even on failure, so the layout does not stay stuck in
                // loading state.
                refreshLayout.finishLoadmore(0);
            }

            @Override
            public void onJson(JSONObject data) {
                try {
                    int total = data.getInt("total");
                    // Adds the title only on a first page that has replies. Later pages never add
                    // a second title, and with no replies the list holds just the answer.
                    if (total > 0 && refresh) {
                        JSONObject titleData = new JSONObject();
                        dataList.add(AdapterItems.create(titleData, "相关回复", 0));
                    }
                    JSONArray answerList = data.getJSONArray("list");
                    int size = answerList.length();
                    JSONObject users = data.getJSONObject("users");
                    // Tags each server reply as a TYPE_REPLY row and joins it with its author and
                    // target from the users map keyed by uid.
                    for (int i = 0; i < size; i++) {
                        JSONObject item = answerList.getJSONObject(i);
                        item.put("adapter_item_name", "回复");
                        item.put("adapter_item_type", TYPE_REPLY);
                        // A reply whose uid is missing from users is still added, but without
                        // userInfo. Its row then binds nothing past the empty view lookups.
                        try {
                            item.put("userInfo", users.getJSONObject(item.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String touid = item.getString("touid");
                            // A touid of "0" marks a reply aimed at no particular user. Only other
                            // ids get toUserInfo, which triggers the "回复@" prefix in the reply
                            // row.
                            if (!touid.equals("0")) {
                                JSONObject userInfo = users.getJSONObject(touid);
                                item.put("toUserInfo", userInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached whether or not the user lookups succeeded, so every list entry
                        // yields a row.
                        dataList.add(item);
                    }
                    // Hands over the same list object again and redraws everything, because rows
                    // were appended rather than tracked by position.
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                    // 列表前两项为答案与标题
                    if (total > 0 && dataList.size() - 2 < total) {
                        // Reached while fewer replies are held than total. For example, with total
                        // 45, page 1 leaves 22 rows (answer + title + 20), and 20 < 45 keeps
                        // load-more on. After page 3 there are 47 rows, and 45 < 45 fails, so
                        // load-more is turned off.
                        refreshLayout.finishLoadmore(0);
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        // The toast only follows a pull by the user. A first page that already
                        // holds everything, such as total 20 with 20 replies or total 0, turns
                        // load-more off silently.
                        if (!refresh) {
                            ToastUtil.show(context, "没有更多了");
                        }
                        refreshLayout.finishLoadmore(0);
                        refreshLayout.setEnableLoadmore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same rollback as onText, so a JSON-level error also lets the next pull retry the
            // same page.
            @Override
            public void onJsonError(JSONObject data) {
                if (!refresh) {
                    DiscussDetailAnswerActivity.this.page--;
                }
                refreshLayout.finishLoadmore(0);
            }
        });
    }

    /**
     * Registers three delegates, for the answer, replies and the title. Each one claims a row by
     * its adapter_item_type, and rows matching none of them have no delegate here.
     */
    private void initAdapter() {
        adapter = new OneAdapter(
                // 二级评论数据源
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            // getInt throws when adapter_item_type is absent. That is caught and
                            // treated as no match, so unknown objects are never claimed by this
                            // delegate.
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_ANSWER) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // The answer row reuses the reply item layout. Only its bindings differ:
                        // no reply-to prefix, and the reply button targets the answer itself.
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_detail_answer_reply) {
                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                // 用户名
                                TextView usernameText = itemView.findViewById(R.id.discuss_tv_username);
                                // 头像
                                final ImageView portraitImage = itemView.findViewById(R.id.discuss_iv_portrait);
                                // 时间
                                TextView timeText = itemView.findViewById(R.id.discuss_tv_time);
                                // 回复内容
                                TextView contentText = itemView.findViewById(R.id.discuss_tv_content);
                                // 点赞图标
                                final ImageView likeIcon = itemView.findViewById(R.id.discuss_iv_good);
                                // 点赞数
                                final TextView goodCount = itemView.findViewById(R.id.discuss_tv_good_count);
                                // 回复按钮
                                TextView replyText = itemView.findViewById(R.id.discuss_tv_reply);

                                // Any missing key ends binding at that point. Views after it keep
                                // no fresh data and get no click listeners for this item.
                                try {
                                    // 回复用户的信息
                                    final JSONObject userInfo = item.getJSONObject("userInfo");
                                    // 用户名称
                                    usernameText.setText(userInfo.getString("username"));
                                    // 用户头像
                                    ApiClient.loadImage(portraitImage, userInfo.getString("avatarobject"));
                                    // 回复时间
                                    timeText.setText(TimeFormatter.format(item.getLong("ct")));
                                    // 回复内容
                                    contentText.setText(item.getString("content"));
                                    contentText.setTextColor(0xb7000000);
                                    // 点赞数
                                    goodCount.setText(item.getString("like_count"));
                                    // 是否点赞
                                    if (item.getInt("is_like") == 1) {
                                        likeIcon.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                                    } else {
                                        likeIcon.setBackgroundResource(R.mipmap.lb_ic_good_no);
                                    }
                                    // 点赞事件
                                    likeIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Uses this row's own icon and count views and its
                                                // comment id, so the like result lands on the tapped
                                                // row.
                                                toggleLike(likeIcon, goodCount, item.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // 查看用户详情事件
                                    portraitImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // Anonymous posts keep their avatar but do not open
                                                // the profile. Only is_anonym 0 starts
                                                // UserInfoActivity with the author's uid.
                                                if (item.getInt("is_anonym") == 0) {
                                                    Intent intent = new Intent(context, UserInfoActivity.class);
                                                    try {
                                                        intent.putExtra("uid", userInfo.getString("uid"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    startActivity(intent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // 回复事件
                                    replyText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping reply on the answer row opens the same
                                            // dialog as the bottom respond button, posting against
                                            // commentId.
                                            showAnswerDialog();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                    }
                },
                // 二级评论回复数据源
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            // Claims the rows built by loadComments, whose type is set directly on
                            // each server item.
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_REPLY) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_detail_answer_reply) {
                            @Override
                            protected void bindData(int position, final JSONObject item) {
                                // 用户名
                                TextView usernameText = itemView.findViewById(R.id.discuss_tv_username);
                                // 头像
                                final ImageView portraitImage = itemView.findViewById(R.id.discuss_iv_portrait);
                                // 时间
                                TextView timeText = itemView.findViewById(R.id.discuss_tv_time);
                                // 回复内容
                                TextView contentText = itemView.findViewById(R.id.discuss_tv_content);
                                // 点赞图标
                                final ImageView likeIcon = itemView.findViewById(R.id.discuss_iv_good);
                                // 点赞数
                                final TextView goodCount = itemView.findViewById(R.id.discuss_tv_good_count);
                                // 回复按钮
                                TextView replyText = itemView.findViewById(R.id.discuss_tv_reply);

                                // Declared final outside the try so the avatar click listener can
                                // capture it after assignment.
                                final JSONObject userInfo;
                                String username;
                                try {
                                    // 回复用户的信息
                                    userInfo= item.getJSONObject("userInfo");
                                    // 用户名称
                                    username = userInfo.getString("username");
                                    usernameText.setText(username);
                                    // 用户头像
                                    ApiClient.loadImage(portraitImage, userInfo.getString("avatarobject"));
                                    // 回复时间
                                    timeText.setText(TimeFormatter.format(item.getLong("ct")));
                                    // 回复内容
                                    String reply = item.getString("content");
                                    contentText.setText(reply);
                                    contentText.setTextColor(0xb7000000);
                                    try {
                                        // getJSONObject throws when toUserInfo was not attached
                                        // (touid "0" or a failed lookup). The inner catch then
                                        // leaves the plain content set above.
                                        String toUsername = "回复@" + item.getJSONObject("toUserInfo").getString("username") + "：";
                                        String content = toUsername + reply;
                                        // 回复内容
                                        SpannableString spannableString = new SpannableString(content);
                                        // 设置要变色的起始与结束位置，并设置颜色
                                        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(0xffdab866);
                                        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(0xb7000000);
                                        // Spans split the text at the prefix length. For target
                                        // "Tom" and reply "ok", the prefix "回复@Tom：" is 7
                                        // characters, so 0–7 gets the highlight color and larger
                                        // size and 7–9 keeps the body color. Exclusive bounds keep
                                        // the spans from growing onto inserted text.
                                        spannableString.setSpan(foregroundColorSpan1, 0, toUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // 设置字号为16dp的起始与结束位置
                                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                                        spannableString.setSpan(sizeSpan, 0, toUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(foregroundColorSpan2, toUsername.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        // 替换以前的reply
                                        contentText.setText(spannableString);
                                    } catch (Exception e) {
                                        // Catches every exception, so a missing target never skips
                                        // the like, avatar and reply bindings that follow.
                                        e.printStackTrace();
                                    }
                                    // 点赞数
                                    goodCount.setText(item.getString("like_count"));
                                    // 是否点赞
                                    if (item.getInt("is_like") == 1) {
                                        likeIcon.setBackgroundResource(R.mipmap.lb_ic_good_yes);
                                    } else {
                                        likeIcon.setBackgroundResource(R.mipmap.lb_ic_good_no);
                                    }
                                    // 点赞事件
                                    likeIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                toggleLike(likeIcon, goodCount, item.getString("id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // 查看用户详情事件
                                    portraitImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (item.getInt("is_anonym") == 0) {
                                                    Intent intent = new Intent(context, UserInfoActivity.class);
                                                    try {
                                                        intent.putExtra("uid", userInfo.getString("uid"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    startActivity(intent);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // 如果自己的回复隐藏掉回复选项
                                    if (item.getString("uid").equals(UserManager.getInstance().getUser().getUid())) {
                                        // Hides the reply button on the current user's own
                                        // replies. The check compares the reply's uid with the
                                        // logged-in user's uid on every bind, since holders are
                                        // reused across rows.
                                        replyText.setVisibility(View.GONE);
                                    } else {
                                        replyText.setVisibility(View.VISIBLE);
                                    }
                                    // 回复事件
                                    replyText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is built once, on the first tap, and its
                                            // submit listener uses the ids of the last tapped item.
                                            // The shown reply name is refreshed on every
                                            // tap.
                                            if (replyDialog == null) {
                                                // The constructor name only matters for the first
                                                // tap. Later taps rely on setReplyName below.
                                                replyDialog = new CommentDialog(context, username);
                                                replyDialog.setOnSubmitListener(new CommentDialog.CommentSubmitListener() {
                                                    @Override
                                                    public void onSubmit(final CommentDialog dialog, final BackEditText et) {
                                                        Map<String, Object> data = new HashMap<>();
                                                        try {
                                                            // Reads replyItem at submit time, not the captured
                                                            // item, so the post goes to whichever reply opened
                                                            // the dialog last. Its id becomes comment_id, so the
                                                            // new post is aimed at that reply rather than at the
                                                            // answer.
                                                            data.put("discuss_id", replyItem.getString("discuss_id"));
                                                            data.put("content", et.getText().toString());
                                                            data.put("comment_id", replyItem.getString("id"));
                                                            // Responses from this screen are always posted as
                                                            // non-anonymous.
                                                            data.put("is_anonym", false);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        ApiClient.request(context, "publishComment", data, true, new JsonListener() {
                                                            @Override
                                                            public void onText(String err) {

                                                            }

                                                            @Override
                                                            public void onJson(JSONObject data) {
                                                                et.setText("");
                                                                dialog.dismiss();
                                                                // A full reload rather than an insert: page and
                                                                // dataList reset together so loadAnswer rebuilds
                                                                // answer, title and page 1 from scratch.
                                                                page = 1;
                                                                dataList.clear();
                                                                loadAnswer();
                                                            }

                                                            @Override
                                                            public void onJsonError(JSONObject data) {

                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                            // Set before show so a submit from this opening uses
                                            // this row.
                                            replyItem = item;
                                            replyDialog.setReplyName(username);
                                            replyDialog.show();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                // 相关回复标题数据源
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            // Matches the 0 passed to AdapterItems.create for the "相关回复" row in
                            // loadComments.
                            int adapterItemType = ((JSONObject) item).getInt("adapter_item_type");
                            if (adapterItemType == 0) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        // 头部标题栏
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_title) {
                            @Override
                            protected void bindData(int position, JSONObject item) {
                                // Shows the row's adapter_item_name, which for this row is the
                                // title text given when it was created.
                                TextView titleText = itemView.findViewById(R.id.home_tv_title);
                                try {
                                    titleText.setText(item.getString("adapter_item_name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                });
        // The adapter keeps a reference to dataList from the start, so later setItems calls with
        // the same list are paired with notifyDataSetChanged.
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载回复内容
     */
    private void loadAnswer() {
        // Needs only commentId. The discussion id comes back in the response, so discussId is
        // unknown until this succeeds and is later sent by loadComments and the answer dialog.
        Map<String, Object> data = new HashMap<>();
        data.put("comment_id", commentId);
        ApiClient.request(context, "commentInfo", data, true, new JsonListener() {
            @Override
            public void onText(String err) {

            }

            @Override
            public void onJson(JSONObject data) {
                try {
                    // 讨论
                    JSONObject discuss = data.getJSONObject("discussion");
                    // Stored for later requests: the reply list, the collect call and answer posts
                    // all send discuss_id.
                    discussId = discuss.getString("id");
                    // 回复
                    JSONObject answer = data.getJSONObject("comment");
                    JSONObject usersInfo = data.getJSONObject("users");
                    // Throws if the author is missing from users. The catch then skips adding the
                    // answer and loading replies entirely.
                    JSONObject userInfo = usersInfo.getJSONObject(answer.getString("uid"));
                    answer.put("userInfo", userInfo);
                    // Added before any reply is fetched, so the answer is always the first row,
                    // which the has-more check in loadComments counts on.
                    dataList.add(AdapterItems.create(answer, "答案", TYPE_ANSWER));
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                    // Replies load only after the answer arrives, so discussId is set and the
                    // answer row is already in place. page is 1 on every path that reaches here.
                    loadComments(true, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });
    }

    /**
     * 回复框
     */
    private void showAnswerDialog() {
        // Built once and reused. Its submit handler reads discussId and commentId when it runs, so
        // after switching answers it posts to the current one.
        if (answerDialog == null) {
            answerDialog = new CommentDialog(this);
            answerDialog.setOnSubmitListener(new CommentDialog.CommentSubmitListener() {
                @Override
                public void onSubmit(final CommentDialog dialog, final BackEditText et) {
                    Map<String, Object> data = new HashMap<>();
                    // With commentId as comment_id, the post becomes a direct reply to the shown
                    // answer.
                    data.put("discuss_id", discussId);
                    data.put("content", et.getText().toString());
                    data.put("comment_id", commentId);
                    data.put("is_anonym", false);
                    ApiClient.request(context, "publishComment", data, true, new JsonListener() {
                        @Override
                        public void onText(String err) {

                        }

                        @Override
                        public void onJson(JSONObject data) {
                            et.setText("");
                            dialog.dismiss();
                            // Same full rebuild as after a reply-to-reply post, so the new
                            // response appears in server order.
                            page = 1;
                            dataList.clear();
                            loadAnswer();
                        }

                        @Override
                        public void onJsonError(JSONObject data) {

                        }
                    });
                }
            });
        }
        answerDialog.show();
    }

    /**
     * Suppresses the platform API-level lint check for this method.
     */
    @SuppressLint("NewApi")
    private void initView() {
        // 刷新上下拉控件
        refreshLayout = findViewById(R.id.discuss_srl_refresh);
        // 列表控件
        recyclerView = findViewById(R.id.discuss_rv_list);
        // A vertical, non-reversed list, so dataList index 0 (the answer) is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 上拉加载更多的监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request and is stepped back if the request
                // fails, so the same page is asked for on the next pull.
                page++;
                // Passes the raised page as the next pageNum. The rollback in loadComments keeps
                // page equal to the last page that loaded.
                loadComments(false, page);
            }
        });

        // 点赞视图（图标+文字）
        goodLayout = findViewById(R.id.discuss_ll_good);
        // 点赞图标
        likeIcon = findViewById(R.id.discuss_iv_good);
        // 点赞文字
        goodCountText = findViewById(R.id.discuss_tv_good);

        // 收藏视图（图标+文字）
        collectLayout = findViewById(R.id.discuss_ll_collect);
        // 收藏图标
        collectIcon = findViewById(R.id.discuss_iv_collect);
        // 收藏文字
        collectText = findViewById(R.id.discuss_tv_collect);
        // 上一个
        prevIcon = findViewById(R.id.discuss_iv_prev);
        // 下一个
        nextIcon = findViewById(R.id.discuss_iv_next);
    }

    @Override
    protected void initContent() {
        // The answer id comes from the launching intent's "id" extra. Without it, commentInfo is
        // sent with a null comment_id.
        commentId = getIntent().getStringExtra("id");
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.lb_ac_discuss_detail_answer);
        setLineVisible(false);
        setTitleText("回复详情");
        // Order matters: initView creates recyclerView and refreshLayout, initAdapter attaches to
        // recyclerView, and loadAnswer's callbacks use adapter and refreshLayout.
        initView();
        initAdapter();
        loadAnswer();
    }

    /**
     * 点击下一个按钮
     */
    public void onClickNext(View view) {
        // "0" stands for no following answer. Otherwise the same reset as a post is done, then the
        // screen reloads around the new commentId.
        if (nextCommentId.equals("0")) {
            ToastUtil.show(context, "没有下一条了");
        } else {
            dataList.clear();
            page = 1;
            commentId = nextCommentId;
            loadAnswer();
        }

    }

    /**
     * 点击上一个按钮
     */
    public void onClickPre(View view) {
        // Mirrors onClickNext with prevCommentId, clearing rows and page before loadAnswer so the
        // new answer becomes row 0.
        if (prevCommentId.equals("0")) {
            ToastUtil.show(context, "没有上一条了");
        } else {
            dataList.clear();
            page = 1;
            commentId = prevCommentId;
            loadAnswer();
        }
    }

    /**
     * 点击做出回应
     */
    public void onClickReply(View view) {
        // Public with a View parameter so the layout can bind it as a click handler. It opens the
        // dialog that posts to the shown answer.
        showAnswerDialog();
    }

    /**
     * 点击分享按钮
     */
    public void onClickShare(View view) {
        // Delegates to the share routine inherited from BaseActivity. Like the other click
        // handlers, it takes the View argument that layout-bound handlers require.
        shareDefault();
    }
}
