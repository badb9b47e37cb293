/*
 * Shows one discussion post and its answers, page by page, in one RecyclerView driven by a
 * multi-delegate OneAdapter. initContent reads discuss_id and builds the views and adapters.
 * loadDiscussInfo then fetches the post, adds it to items, keeps its reward, author and share data
 * in fields, and chains loadComments for page 1; pulling up for more asks for later pages. Rows
 * are JSONObjects tagged by adapter_item_type: TYPE_QUESTION for the post, 0 for the section
 * title, TYPE_ANSWER for answers, -1 for the end marker, and TYPE_REPLY in each answer's nested
 * list. Package-private fields such as items, adapter, commentDialog and the reply fields are
 * shared with AnswerViewHolder, which reads and writes them.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.common.UserInfoActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.view.comment.BackEditText;
import cn.dorredor.lawpa.view.comment.CommentDialog;
import cn.dorredor.lawpa.view.dialog.CouponDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussDetailActivity extends BaseActivity {

    /**
     * adapter_item_type values for post, answer and reply rows. TYPE_QUESTION is also the request
     * code for the answer composer, and TYPE_ANSWER is sent as the type parameter of commentList.
     */
    public static final int TYPE_QUESTION=1;
    public static final int TYPE_ANSWER=2;
    public static final int TYPE_REPLY=3;

    /**
     * The same object as this, kept as a field so that inner classes and AnswerViewHolder can pass
     * it where a Context is needed.
     */
    Context context = DiscussDetailActivity.this;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Taken from the discuss_id intent extra; every request for this page sends it.
     */
    String discussId;
    private OneAdapter replyAdapter;
    OneAdapter adapter;
    /**
     * Backing list for the main adapter, in display order: the post, the title row, the answers
     * page by page, then end markers. AnswerViewHolder also replaces the entry at replyPosition.
     */
    List<JSONObject> items = new ArrayList<>();
    private List<JSONObject> pendingItems = new ArrayList<>();
    private int pageNum = 1;
    private static final int TYPE_ALL = 1;
    private int loadMode = TYPE_ALL;
    private ConfirmDialog ruleDialog;
    CommentDialog commentDialog;
    /**
     * reward, authorId and isRewarded are copied from the post JSON in loadDiscussInfo, and
     * AnswerViewHolder uses them to choose each answer's reward label. They hold 0 and null until
     * the post loads.
     */
    int reward;
    String authorId;
    int isRewarded;
    /**
     * The post JSON, the same object as the post row. toggleCollect and AnswerViewHolder write
     * into it, and the composer receives it as a string.
     */
    JSONObject discussInfo;
    private String shareUrl;
    private int headerCount;
    private int replyTotal;
    /**
     * Lets showCouponDialog act only on the first post load, not on reloads.
     */
    private boolean couponChecked = true;
    private boolean needRefresh = true;
    /**
     * Stays true until the section title row is added, so the title appears once per load from
     * page 1; onActivityResult sets it again before a reload.
     */
    private boolean showReplyHeader = true;
    /**
     * Set by an answer row's reply tap and read by the shared CommentDialog's submit listener: the
     * answer id to reply to, that answer's position in items, and its nested list to redraw.
     */
    String replyToId;
    int replyPosition;
    RecyclerView replyRecyclerView;
    /**
     * title and content are captured while the post row binds and used as the share title and
     * text.
     */
    private String title;
    private String content;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;


    /**
     * The order matters. discuss_id must be read before any request. The views must exist before
     * the adapter is attached to recyclerView. The adapter must exist before refreshData's
     * callback calls setItems on it.
     */
    @Override
    protected void initContent() {
        Intent intent = getIntent();
        discussId = intent.getStringExtra("discuss_id");
        setContentView(R.layout.lb_ac_discuss_detail);
        setLineVisible(false);
        setTitleText("帖子");
        initView();
        initAdapter();
        initReplyAdapter();
        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TYPE_QUESTION is the request code used when opening DiscussReplyActivity. On RESULT_OK
        // the list is emptied and rebuilt from page 1, so a new answer shows along with fresh
        // counts. Other results go straight to super.
        if (requestCode==TYPE_QUESTION && resultCode==RESULT_OK){
            needRefresh = true;
            showReplyHeader = true;
            pageNum = 1;
            // Clearing items first lets the reloaded post land at index 0 again.
            items.clear();
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshData(){
        loadDiscussInfo();
    }

    /**
     * Fetches the post. On success the post is tagged as the question row, cached in fields and
     * appended to items, and answers are requested only inside this callback, so the post always
     * comes before them. If share_url, uid, reward or is_reward is missing, the exception skips
     * adding the post and loading answers.
     */
    private void loadDiscussInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("discuss_id", discussId);
        ApiClient.get(context, "discussionInfo", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    // The tags written here are what the TYPE_QUESTION delegate in initAdapter
                    // matches.
                    JSONObject info = result.getJSONObject("info");
                    info.put("adapter_item_name", "话题");
                    info.put("adapter_item_type",TYPE_QUESTION);
                    discussInfo = info;
                    shareUrl = info.getString("share_url");
                    authorId = info.getString("uid");
                    reward = info.getInt("reward");
                    isRewarded = info.getInt("is_reward");
                    items.add(info);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // pageNum is 1 here both on the first load and after onActivityResult resets
                    // it.
                    loadAnswers(pageNum);
                    // Called after every successful post load; couponChecked makes it act only the
                    // first time.
                    showCouponDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onText(String msg) {
            }
            @Override
            public void onJsonError(JSONObject jsonObject) {
            }
        });
    }

    /**
     * Hands on to loadComments; the pageNum parameter hides the field of the same name.
     */
    private void loadAnswers(final int pageNum) {
        loadComments(pageNum);
    }

    /**
     * Asks for page pageNum, 20 answers per page. With total above 0, it adds the title row if
     * still needed, then every answer with its author merged in, then decides about the end
     * marker. With total 0 it adds one end marker. Afterwards the whole list is re-sent to the
     * adapter and every row, including the post, is rebound.
     */
    private void loadComments(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("discuss_id", discussId);
        params.put("type", TYPE_ANSWER);
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        ApiClient.get(context, "commentList", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    int total = result.getInt("total");
                    if (total>0){
                        // The title row is added once, before the first answer of a load from page
                        // 1.
                        if (showReplyHeader){
                            items.add(AdapterItems.create(new JSONObject(),"评论回复",0));
                            showReplyHeader = false;
                        }
                        JSONArray answers = result.getJSONArray("list");
                        int count = answers.length();
                        JSONObject users = result.getJSONObject("users");
                        for (int i = 0; i < count; i++) {
                            JSONObject answer = answers.getJSONObject(i);
                            // users maps uid strings to author objects. An answer whose uid is
                            // absent there throws and stops the loop: answers added earlier from
                            // this page stay in items, but the adapter is not refreshed.
                            answer.put("userInfo",users.getJSONObject(answer.getString("uid")));
                            answer.put("adapter_item_name","回复");
                            answer.put("adapter_item_type",TYPE_ANSWER);
                            items.add(answer);
                        }
                        // Decides whether every answer is loaded by comparing the rows held, less
                        // headerCount and two, against the server total. Example with headerCount
                        // 0: the post, the title and 20 answers make 22 rows, 22-0-2 = 20 >= total
                        // 20, so a -1 row with "没有更多了" is appended.
                        if (items.size()-headerCount-2>=total){
                            // finishLoadmore(0) ends the footer's loading state with no delay.
                            // Load-more is switched off once every answer is present, so no
                            // further page is asked for.
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(false);
                            JSONObject node = new JSONObject();
                            node.put("adapter_item_type", -1);
                            node.put("adapter_item_name", "没有更多了");
                            items.add(node);
                        }else{
                            // Example with total 45: after page 2 there are 42 rows, and 42-0-2 =
                            // 40 is below 45, so load-more stays on and the next pull fetches page
                            // 3.
                            refreshLayout.finishLoadmore(0);
                            refreshLayout.setEnableLoadmore(true);
                        }
                    }else{
                        JSONObject node = new JSONObject();
                        node.put("adapter_item_type", -1);
                        // With replyTotal still 0, a total of 0 picks the "no replies" text;
                        // otherwise the "no more" text is used.
                        if (replyTotal==0&&total==0){
                            node.put("adapter_item_name", "暂无回复");
                        }else{
                            node.put("adapter_item_name", "没有更多了");
                        }
                        items.add(node);
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onText(String msg) {
                // Both failure paths pass the page this request asked for, because inside this
                // method the name pageNum means the parameter, not the field.
                finishFailedLoad(pageNum);
            }
            @Override
            public void onJsonError(JSONObject jsonObject) {
                finishFailedLoad(pageNum);
            }
        });
    }

    /**
     * Stops the load-more spinner. For pages after the first, it steps the field back only if it
     * still equals the failed page, so the next pull retries that page. Example: a pull moves
     * pageNum to 3, page 3 fails, pageNum returns to 2, and the next pull asks for page 3 again. A
     * failed page 1 leaves pageNum at 1.
     */
    private void finishFailedLoad(int page) {
        refreshLayout.finishLoadmore(0);
        if (page > 1 && pageNum == page) {
            pageNum = page - 1;
        }
    }

    /**
     * Builds the main adapter from four delegates, one per adapter_item_type: the post
     * (TYPE_QUESTION), answers (AnswerItemDelegate), the end marker (-1) and the section title
     * (0). Each matches reads the int type, so a row without one matches none of them.
     */
    private void initAdapter() {
        adapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int type = ((JSONObject) item).getInt("adapter_item_type");
                    if (type== TYPE_QUESTION)return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                // Binds the post row. It also copies title and content into the activity for
                // sharing, and sets the collect views, which belong to the activity layout rather
                // than to this row.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_detail_problem) {
                    @Override
                    protected void bindData(final int position, final JSONObject t) {
                        TextView title = itemView.findViewById(R.id.discuss_tv_title);
                        TextView username = itemView.findViewById(R.id.discuss_tv_username);
                        final ImageView avatar = itemView.findViewById(R.id.discuss_iv_portrait);
                        TextView time = itemView.findViewById(R.id.discuss_tv_time);
                        RelativeLayout rewardLayout = itemView.findViewById(R.id.discuss_tv_reward);
                        TextView rewardPrice = itemView.findViewById(R.id.discuss_tv_price);
                        TextView content = itemView.findViewById(R.id.discuss_tv_content);
                        LinearLayout imageLayout = itemView.findViewById(R.id.discuss_ll_picture);
                        TextView replyCount = itemView.findViewById(R.id.discuss_tv_reply_count);
                        TextView visitCount = itemView.findViewById(R.id.discuss_tv_same);
                        final LinearLayout followLayout = itemView.findViewById(R.id.discuss_ll_follow);
                        final ImageView followIcon = itemView.findViewById(R.id.discuss_iv_follow);
                        final TextView followText = itemView.findViewById(R.id.discuss_tv_follow);
                        TextView location = itemView.findViewById(R.id.discuss_tv_location);
                        final LinearLayout likeLayout = itemView.findViewById(R.id.discuss_ll_good);
                        final ImageView likeIcon = itemView.findViewById(R.id.discuss_iv_good);
                        final TextView likeCount = itemView.findViewById(R.id.discuss_tv_good);
                        LinearLayout shareLayout = itemView.findViewById(R.id.discuss_ll_share);
                        LinearLayout answerLayout = itemView.findViewById(R.id.discuss_ll_answer);
                        TextView category = itemView.findViewById(R.id.discuss_tv_topic);
                        try {
                            String info = t.getString("title");
                            title.setText(info);
                            DiscussDetailActivity.this.title = info;
                            username.setText(t.getString("username"));
                            ApiClient.loadAvatar(avatar,t.getString("avatarobject"));
                            long ct = t.getLong("ct");
                            String formatTime = TimeFormatter.format(ct);
                            time.setText(formatTime);
                            // getString returns the count fields as text, with the unit appended.
                            replyCount.setText(t.getString("comment_count")+"条回答");
                            visitCount.setText(t.getString("visit_count")+"浏览");
                            String i = t.getString("location");
                            // An empty location clears the label instead of showing the prefix
                            // with nothing after it.
                            if (i.isEmpty()){
                                location.setText("");
                            }else{
                                location.setText("位置 "+i);
                            }
                            final int reward = t.getInt("reward");
                            // A zero reward hides the reward badge; any other value shows it with
                            // the amount formatted by MoneyUtil.
                            if (reward==0){
                                rewardLayout.setVisibility(View.GONE);
                            }else{
                                rewardLayout.setVisibility(View.VISIBLE);
                                rewardPrice.setText("悬赏¥"+MoneyUtil.format(reward));
                                rewardLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }
                            String cname = t.getString("cname");
                            // An empty cname hides the topic tag.
                            if (cname.equals("")){
                                category.setVisibility(View.GONE);
                            }else{
                                category.setVisibility(View.VISIBLE);
                                category.setText(cname);
                            }
                            content.setText(t.getString("content"));
                            DiscussDetailActivity.this.content = t.getString("content");
                            // A missing imgobjects throws and ends binding here, before collect,
                            // follow and like are set up.
                            JSONArray images = t.getJSONArray("imgobjects");
                            if (images!=null){
                                // Old picture views are removed first, because the post row is
                                // rebound whenever the whole list refreshes, as it does after each
                                // answer page.
                                imageLayout.removeAllViews();
                                for (int i1 = 0; i1 < images.length(); i1++) {
                                    View view = getLayoutInflater().inflate(R.layout.lb_it_discuss_picture, null);
                                    final ImageView iv = view.findViewById(R.id.discuss_iv_picture);
                                    // Once a picture loads, its view is resized to the screen
                                    // width less 40dp, keeping the aspect ratio. For example, a
                                    // 1000x500 bitmap on a 1080px-wide screen at 3x density gives
                                    // width 1080-120 = 960 and height 500*960/1000 = 480, with 5dp
                                    // margins above and below.
                                    ApiClient.loadImage(iv, images.getString(i1), ImageView.ScaleType.CENTER_CROP, false, new lib.image.common.ImageCallbacks.ImageLoadCallback<Drawable>() {
                                        @Override
                                        public void onSuccess(Drawable result) {
                                            Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                                            int width = bitmap.getWidth();
                                            int height = bitmap.getHeight();
                                            int margin = DensityUtils.dpToPx(context, 40);
                                            int rwidth = DensityUtils.getScreenWidth(context)- margin;
                                            // Integer arithmetic: height*rwidth is worked out in
                                            // int first, then divided by the bitmap width.
                                            int rheight = height*rwidth/width;
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rwidth,rheight);
                                            int marginV = DensityUtils.dpToPx(context,5);
                                            params.setMargins(0,marginV,0,marginV);
                                            iv.setLayoutParams(params);
                                        }
                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                        }
                                        @Override
                                        public void onFinish() {
                                        }
                                        @Override
                                        public void onStart(lib.image.common.ImageCallbacks.ImageLoadInfo ii) {
                                        }
                                    });
                                    imageLayout.addView(view);
                                }
                            }
                            // The collect button belongs to the activity layout, so binding the
                            // post sets it from is_collect and hooks it to toggleCollect.
                            boolean isCollect = t.getBoolean("is_collect");
                            if (isCollect){
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                collectText.setText("已收藏");
                            }else{
                                collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                                collectText.setText("收藏");
                            }
                            collectLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleCollect();
                                }
                            });

                            //点击头像
                            avatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UserManager.getInstance().getUser()==null){
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(context, UserInfoActivity.class);
                                        try {
                                            intent.putExtra("uid",t.getString("uid"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);
                                    }
                                }
                            });

                            // If the author is already followed, the row shows the followed state
                            // and sets no listener. Otherwise a tap sends a signed-out user to
                            // login, or posts the author's uid to focusDiscuss.
                            boolean isFollow = t.getBoolean("is_focus");
                            if (isFollow){
                                followIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                followText.setText("已关注");
                            }else{
                                followIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                                followText.setText("关注");
                                followLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (UserManager.getInstance().getUser()==null){
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        Map<String, Object> params = new HashMap<>();
                                        try {
                                            params.put("uid", t.getString("uid"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        ApiClient.post(context, "focusDiscuss", params, true, new JsonListener() {
                                            @Override
                                            public void onJson(JSONObject result) {
                                                followIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                                followText.setText("已关注");
                                                // On success clicks are disabled and is_focus is
                                                // written into the post JSON, so later rebinds take
                                                // the followed branch.
                                                followLayout.setClickable(false);
                                                try {
                                                    t.put("is_focus", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onText(String msg) {
                                            }
                                            @Override
                                            public void onJsonError(JSONObject jsonObject) {
                                            }
                                        });
                                    }
                                });
                            }
                            // The post holds is_like as a boolean, while answers hold theirs as an
                            // int.
                            boolean isLike = t.getBoolean("is_like");
                            String count = t.getString("like_count");
                            likeCount.setText(count);
                            if (isLike){
                                likeIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_yes);
                            }else{
                                likeIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_no);
                            }
                            // discussLike toggles the like on the server. The returned like_count
                            // and flag are shown and written back into the post JSON, so the
                            // frequent rebinds of this row keep them.
                            likeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UserManager.getInstance().getUser()==null){
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        return;
                                    }
                                    Map<String, Object> params = new HashMap<>();
                                    try {
                                        params.put("discuss_id", t.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ApiClient.post(context, "discussLike", params, true, new JsonListener() {
                                        @Override
                                        public void onJson(JSONObject result) {
                                            try {
                                               likeCount.setText(result.getString("like_count"));
                                               boolean flag = result.getBoolean("flag");
                                               t.put("like_count", result.getString("like_count"));
                                               t.put("is_like", flag);
                                               if (flag){
                                                   likeIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_yes);
                                               }else{
                                                   likeIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_good_no);
                                               }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onText(String msg) {
                                        }
                                        @Override
                                        public void onJsonError(JSONObject jsonObject) {
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These listeners are set outside the try, so sharing and answering stay
                        // wired even when a key was missing. Sharing waits for shareUrl, which
                        // loadDiscussInfo fills in.
                        shareLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (shareUrl !=null){
                                    shareWeb(shareUrl,DiscussDetailActivity.this.title,DiscussDetailActivity.this.content);
                                }
                            }
                        });
                        // Opens the composer with the post JSON as a string; its result comes back
                        // through onActivityResult under request code TYPE_QUESTION.
                        answerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DiscussReplyActivity.class);
                                intent.putExtra("result",discussInfo.toString());
                                startActivityForResult(intent, TYPE_QUESTION);
                            }
                        });
                    }
                };
            }
        }, new AnswerItemDelegate(this), new AdapterItemDelegate() {
            // End-marker delegate: rows typed -1 show their adapter_item_name text.
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int type = ((JSONObject) item).getInt("adapter_item_type");
                    if (type==-1)return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_list_final) {
                    @Override
                    protected void bindData(int position, JSONObject t) {
                        TextView mTvFinal = itemView.findViewById(R.id.discuss_tv_content);
                        try {
                            mTvFinal.setText(t.getString("adapter_item_name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }, new AdapterItemDelegate() {
            // Section-title delegate for rows typed 0; it shows adapter_item_name and makes the
            // spacer view visible.
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int type = ((JSONObject) item).getInt("adapter_item_type");
                    if (type==0)return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_title) {
                    @Override
                    protected void bindData(int position, JSONObject t) {
                        TextView tv = itemView.findViewById(R.id.home_tv_title);
                        TextView bg = itemView.findViewById(R.id.title_tv_bg_10);
                        try {
                            tv.setText(t.getString("adapter_item_name"));
                            bg.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
        // The adapter is attached before any data arrives; rows appear as the loaders add to items
        // and call setItems again.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a reply adapter with the same delegate and formatting as createReplyAdapter and keeps
     * it in replyAdapter.
     */
    private void initReplyAdapter(){
        replyAdapter = new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int type = ((JSONObject) item).getInt("adapter_item_type");
                    if(type == TYPE_REPLY){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_detail_reply) {
                    @Override
                    protected void bindData(int position, JSONObject t) {
                        TextView tv = itemView.findViewById(R.id.discuss_tv_reply);
                        try {
                            int type = t.getInt("adapter_item_type_reply");
                            String name = t.getString("adapter_item_name");
                            int likeColor = Color.parseColor("#DAB866");
                            int commentColor = Color.parseColor("#999999");
                            final ForegroundColorSpan fcs1 = new ForegroundColorSpan(likeColor);
                            final ForegroundColorSpan fcs2 = new ForegroundColorSpan(commentColor);
                            if (type==1){
                                String sn = t.getString("username");
                                String tn = t.getString("tousername");
                                String content = t.getString("content");
                                if (!tn.equals("null")&&!tn.equals("")){
                                    sn = sn + " 回复@ " +tn;
                                }
                                String s = sn+"："+ content;
                                SpannableString ss = new SpannableString(s);
                                ss.setSpan(fcs1, 0, sn.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16,true);
                                ss.setSpan(ass,0,sn.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(fcs2, sn.length() + 1, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.setText(ss);
                            }else{
                                SpannableString ss = new SpannableString(name);
                                ss.setSpan(fcs1, 0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16,true);
                                ss.setSpan(ass,0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.setText(ss);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    /**
     * Returns a new single-delegate adapter on each call, so every answer's nested list gets its
     * own adapter and item list. Rows of sub-type 1 show the speaker, an optional reply target and
     * the content. Any other sub-type shows only adapter_item_name, as the total-count link row
     * does.
     */
    final OneAdapter createReplyAdapter(){
        return new OneAdapter(new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                try {
                    int type = ((JSONObject) item).getInt("adapter_item_type");
                    if(type == TYPE_REPLY){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
            @Override
            public OneViewHolder createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_discuss_detail_reply) {
                    @Override
                    protected void bindData(int position, JSONObject t) {
                        TextView tv = itemView.findViewById(R.id.discuss_tv_reply);
                        try {
                            int type = t.getInt("adapter_item_type_reply");
                            String name = t.getString("adapter_item_name");
                            int likeColor = Color.parseColor("#DAB866");
                            int commentColor = Color.parseColor("#999999");
                            final ForegroundColorSpan fcs1 = new ForegroundColorSpan(likeColor);
                            final ForegroundColorSpan fcs2 = new ForegroundColorSpan(commentColor);
                            if (type==1){
                                String sn = t.getString("username");
                                String tn = t.getString("tousername");
                                String content = t.getString("content");
                                // getString gives the text "null" for a JSON null, so both "null"
                                // and an empty tousername mean a plain reply with no target.
                                if (!tn.equals("null")&&!tn.equals("")){
                                    sn = sn + " 回复@ " +tn;
                                }
                                String s = sn+"："+ content;
                                SpannableString ss = new SpannableString(s);
                                // Span example: username ab, no target, content ok gives s =
                                // "ab：ok". The range up to sn.length()+1 = 3 covers ab and the
                                // full-width colon in gold at 16dp, and 3 to 5 covers the content
                                // in grey.
                                ss.setSpan(fcs1, 0, sn.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16,true);
                                ss.setSpan(ass,0,sn.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(fcs2, sn.length() + 1, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.setText(ss);
                            }else{
                                SpannableString ss = new SpannableString(name);
                                ss.setSpan(fcs1, 0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16,true);
                                ss.setSpan(ass,0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv.setText(ss);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        });
    }

    /**
     * Shows the shared CommentDialog, creating it and its listener only while commentDialog is
     * null. That field is shared with AnswerViewHolder, so whichever side creates the dialog first
     * fixes the submit listener for both. The replyView and id captured here come from the call
     * that created the dialog. On success the only change is that replyView becomes visible.
     */
    private void showReplyDialog(final RecyclerView replyView, final String id) {
        if (commentDialog==null){
            commentDialog = new CommentDialog(this);
            commentDialog.setSubmitListener(new CommentDialog.CommentSubmitListener() {
                @Override
                public void onSubmit(CommentDialog dialog, final BackEditText tv) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("discuss_id", discussId);
                    params.put("content", tv.getText().toString());
                    params.put("comment_id", id);
                    params.put("is_anonym", false);
                    ApiClient.post(context, "publishComment", params, true, new JsonListener() {
                        @Override
                        public void onJson(JSONObject result) {
                            replyView.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onText(String msg) {
                        }

                        @Override
                        public void onJsonError(JSONObject jsonObject) {

                        }
                    });
                }
            });
        }
        commentDialog.show();
    }

    /**
     * Runs after each post load but acts once per activity: the first call clears couponChecked,
     * and a CouponDialog is shown only if the launching intent carried couponInfo.
     */
    private void showCouponDialog() {
        if (couponChecked){
            couponChecked = false;
            String couponInfo = getIntent().getStringExtra("couponInfo");
            if (couponInfo!=null){
                new CouponDialog(this).setData(couponInfo).build().showPopupWindow();
            }
        }
    }

    /**
     * BaseActivity click hook. It shares using the title and content taken from the post row, but
     * only once shareUrl is known.
     */
    @Override
    public void onClickOk(View view){
        if (shareUrl !=null){
            shareWeb(shareUrl,title,content);
        }
    }

    /**
     * Layout click handler for answering. A signed-out user goes to login; otherwise the composer
     * opens with the post JSON, and its result returns through onActivityResult.
     */
    public void onClickAnswer(View view){
        if (UserManager.getInstance().getUser()==null){
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(context, DiscussReplyActivity.class);
            intent.putExtra("result",discussInfo.toString());
            startActivityForResult(intent, TYPE_QUESTION);
        }
    }

    /**
     * Shares the post URL with fixed string resources as title and text, not the post's own title
     * and content.
     */
    public void onClickShare(View view){
        if (shareUrl !=null){
            shareWeb(shareUrl,getString(R.string.my_share_description_title_help),getString(R.string.my_share_description_content_help));
        }
    }

    /**
     * Builds the rules dialog once, with the cancel button hidden and a single confirm label, and
     * reuses it on later calls.
     */
    private void showRewardRule() {
        if (ruleDialog==null){
            ruleDialog = new ConfirmDialog(this);
            ruleDialog.setTitle("悬赏金额规则");
            String s = "1.悬赏金是激励大家踊跃发言必备神器\n" +
                    "2.悬赏金将全额发送给您“采纳”的回答者，平台承诺不从中抽取一分钱\n" +
                    "3.如果您在三天之内未指定“采纳”答案，悬赏金将平均分配给最早的两位答题者\n" +
                    "4.如果您在三天之内没有用户解答，悬赏金将原路返回";
            ruleDialog.setContent(s);
            ruleDialog.getCancelButton().setVisibility(View.GONE);
            ruleDialog.setPositiveText("知道了");
            ruleDialog.showPopupWindow();
        }else{
            ruleDialog.showPopupWindow();
        }
    }

    /**
     * Finds the list, the refresh layout and the collect views in the activity layout. The collect
     * views must exist before the post row binds, because that binding writes to them.
     */
    private void initView() {
        refreshLayout = findViewById(R.id.discuss_srl_refresh);
        recyclerView = findViewById(R.id.discuss_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page number advances before the request and is rolled back if the
                // request fails.
                pageNum++;
                // Both branches end in loadComments, which calls finishLoadmore and decides
                // whether load-more stays on.
                if (loadMode== TYPE_ALL){
                    loadAnswers(pageNum);
                }else{
                    loadComments(pageNum);
                }
            }
        });
        collectLayout = findViewById(R.id.discuss_ll_collect);
        collectIcon = findViewById(R.id.discuss_iv_collect);
        collectText = findViewById(R.id.discuss_tv_collect);
    }

    /**
     * Posts uid to focusDiscuss and, on success, shows the followed icon and text in the given
     * views; it does not change the post JSON.
     */
    private void followUser(String uid, final ImageView followIcon, final TextView followText) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        ApiClient.post(context, "focusDiscuss", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                followIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                followText.setText("已关注");
            }
            @Override
            public void onText(String msg) {
            }
            @Override
            public void onJsonError(JSONObject jsonObject) {
            }
        });
    }

    /**
     * Toggles whether the post is saved. The reply's flag sets the button and is written into
     * discussInfo, so a rebind of the post row shows the same state. A reply without flag leaves
     * flag false and shows the unsaved state.
     */
    private void toggleCollect(){
        // 未登录
        if (UserManager.getInstance().getUser() == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("discuss_id", discussId);
        ApiClient.post(this, "collectDiscuss", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                boolean flag = false;
                try {
                    flag = result.getBoolean("flag");
                    discussInfo.put("is_collect", flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (flag){
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                    collectText.setText("已收藏");
                }else{
                    collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                    collectText.setText("收藏");
                }
            }

            @Override
            public void onText(String msg) {

            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }
}
