/*
 * Shows one article as a single vertical list. The rows are the article itself, up to a heading
 * and related-article rows, then a lawyer heading and a horizontal lawyer carousel. initContent
 * builds the list and its adapter, then loadArticle gets the article JSON either from the "result"
 * extra or from an "articleInfo" request. showArticle appends the article row and calls
 * loadArticleList, which appends the remaining rows to the shared itemList. Binding the article
 * row fills the fields that collecting, the scroll-driven toolbar title and sharing read later.
 */
package cn.dorredor.lawpa.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortBean;
import cn.dorredor.lawpa.abarrange.model.home.LawyerSortData;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.SpecialTopicAdapter;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.wxapi.WxShareHelper;

import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;
import com.zhouyou.http.EasyHttp;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.Callback;

import lib.image.loader.app.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity calls initContent and shareToWeixin, and supplies the toolbar title, share icon and
 * line setters used here.
 */
public class SpecialColumnActivity extends BaseActivity {

    /**
     * Row type codes written into each row's "adapter_item_type" key by buildItem or
     * loadArticleList; each adapter delegate's matches compares against exactly one of them.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_SPECIAL = 3;
    public static final int TYPE_LAWYER_LIST = 4;

    public static final int TYPE_PROFESSIONAL = 9;
    public static final int TYPE_CASE = 10;

    /**
     * Compared with the article's "type" in loadArticleList: 1 turns related articles into
     * professional rows, and any other value turns them into case rows.
     */
    public static final int MODE_ARTICLE = 1;
    public static final int MODE_COLUMN = 2;

    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Created in setupAdapter; network callbacks and showArticle call it, so setupAdapter must run
     * before loadArticle.
     */
    private OneAdapter adapter;
    private JSONObject detailJson;
    private JSONObject authorJson;
    private JSONObject extraJson;
    /**
     * Ordered rows shown by the adapter; rows are only ever appended, and the adapter is handed
     * this same list each time.
     */
    private List<JSONObject> itemList = new ArrayList<>();

    private MaterialRatingBar ratingBar;
    private ImageView headerImage;
    private TextView headerTitle;
    private TextView headerTime;
    private TextView headerInfo;
    /**
     * Assigned when the article row binds, so collectArticle's reply can restyle them; that click
     * only exists after the bind.
     */
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;

    private int pageIndex;
    private int pageCount;
    private int retryCount;

    private String articleUid;
    private String articleTitle;
    private String lawyerName;
    /**
     * Taken from the bound article row; sent by collectArticle and put into the share path.
     */
    private int articleId;
    /**
     * Pixels the list must scroll before the toolbar shows the title; it stays 0 until the title
     * view is measured, so any downward scroll shows the title before then.
     */
    private int scrollThreshold;
    /**
     * Running sum of every vertical scroll delta since the list was attached.
     */
    private int scrollOffset = 0;
    /**
     * Window snapshot set by the RichText callback or the delayed fallback; shareToWeixin does
     * nothing while it is null.
     */
    private Bitmap shareBitmap;
    /**
     * Null until the getSorted request succeeds; until then the carousel binds an empty list.
     */
    private LawyerSortData lawyerSortData;

    private SpecialTopicAdapter topicAdapter;
    /**
     * Created with the activity, so the delayed capture posted to it runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Toggles the collect state of articleId on the server and redraws the icon and text from the
     * returned "flag". Users who are not logged in are sent to LoginActivity instead, and no
     * request is made.
     */
    private void collectArticle() {

        if (UserManager.getInstance().getUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Map<String, Object> parmas = new HashMap<>();
            parmas.put("id", articleId);
            ApiClient.request(this, "articleCollect", parmas, true, new JsonListener() {

                @Override
                public void onJson(JSONObject json) {
                    // Starts false, so a reply without a boolean "flag" shows the not-collected
                    // state.
                    boolean collected = false;
                    try {
                        collected = json.getBoolean("flag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (collected) {
                        collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                        collectText.setText(getString(R.string.lb_collect_yes));
                    } else {
                        collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                        collectText.setText(getString(R.string.lb_collect_no));
                    }
                }

                // Error and text replies are ignored, leaving the icon as it was.
                @Override
                public void onJsonError(JSONObject json) {

                }

                @Override
                public void onText(String message) {

                }

            });
        }
    }

    /**
     * Sets up the outer list with a vertical layout and the title scroll listener; setupAdapter
     * later attaches the adapter to this same recyclerView.
     */
    private void initView() {


        recyclerView = findViewById(R.id.recycler_rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * Fetches related articles for the article id, author uid and type, and appends them as rows.
     * If "articles" is non-empty, a heading row comes first and one row follows per article. Each
     * article row is tagged by type and given its author from the "authors" map. Example: two
     * related articles of type 1 give header, professional, professional, then the two lawyer
     * rows.
     */
    private void loadArticleList(String id, String uid, int type) {
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("uid", uid);
        parmas.put("id", id);
        parmas.put("type", type);
        // Asks for two related articles per page.
        parmas.put("pageSize", 2);
        ApiClient.requestList(this, "articleList", parmas, false, new JsonListener() {

            @Override
            public void onJson(JSONObject json) {
                try {
                    JSONArray articles = json.getJSONArray("articles");
                    int size = articles.length();
                    // The recommendation heading is added only when at least one article came
                    // back.
                    if (size > 0) {
                        itemList.add(buildItem(new JSONObject(), "相关推荐", TYPE_RECOMMEND));
                    }
                    // "authors" maps author uid strings to user objects; if it is missing, the
                    // outer catch skips every article row, although the heading may already be
                    // added.
                    JSONObject authors = json.getJSONObject("authors");
                    for (int i = 0; i < size; i++) {
                        JSONObject item = articles.getJSONObject(i);
                        if (type == MODE_ARTICLE) {
                            item.put("adapter_item_name", "专业解读");
                            item.put("adapter_item_type", TYPE_PROFESSIONAL);
                        } else {
                            item.put("adapter_item_name", "诉讼案例");
                            item.put("adapter_item_type", TYPE_CASE);
                        }
                        try {
                            // A missing author entry throws here; the row is still added, just
                            // without "userInfo" and with an empty "topic".
                            JSONObject user = authors.getJSONObject(item.getString("uid"));
                            item.putOpt("userInfo", user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item.putOpt("topic", "");
                        }
                        itemList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These two rows sit outside the try, so they are appended even when "articles" or
                // "authors" fails to parse; an error reply adds neither.
                itemList.add(buildItem(new JSONObject(), "律师推荐", TYPE_RECOMMEND));
                itemList.add(buildItem(new JSONObject(), "律师推荐", TYPE_LAWYER_LIST));
                // The adapter gets the same list again and redraws every row.
                adapter.setItems(itemList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onJsonError(JSONObject json) {

            }

            @Override
            public void onText(String message) {

            }

        });
    }

    /**
     * Uses the article JSON passed in the "result" extra when present, skipping the request;
     * otherwise it requests "articleInfo" by the "id" extra. An unparsable "result" leaves the
     * list with no article row and makes no request. The lawyer carousel request below runs on
     * both paths.
     */
    private void loadArticle() {
        String result = getIntent().getStringExtra("result");
        if (result == null) {
            Map<String, Object> parmas = new HashMap<>();
            parmas.put("id", getIntent().getStringExtra("id"));
            ApiClient.request(this, "articleInfo", parmas, false, new JsonListener() {

                @Override
                public void onJson(JSONObject json) {
                    showArticle(json);
                }

                @Override
                public void onJsonError(JSONObject json) {

                }

                @Override
                public void onText(String message) {

                }

            });
        } else {
            try {
                JSONObject json = new JSONObject(result);
                showArticle(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Started on both paths. The reply is stored and the list notified; the carousel reads it
        // when its row binds.
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .module("App")
                        .controller("Lawyer")
                        .action("getSorted")
                        .param("type", "14")
                        .build())
                .execute(new ResultCallback<LawyerSortData>() {
                    // Only success is handled; on failure lawyerSortData stays null and the
                    // carousel stays empty.
                    @Override
                    public void onSuccess(LawyerSortData data) {
                        lawyerSortData = data;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds an adapter with five delegates. Each delegate claims the rows whose
     * "adapter_item_type" equals its code, and a row lacking the key throws in getInt, is caught,
     * and matches no delegate. The adapter starts with the still empty itemList and is attached to
     * the outer list.
     */
    private void setupAdapter() {
        adapter = new OneAdapter(
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_INFO) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_info) {
                            @Override
                            protected void bindData(int position, JSONObject j) {
                                TextView subject = itemView.findViewById(R.id.specail_tv_title);
                                TextView createTime = itemView.findViewById(R.id.specail_tv_time);
                                TextView keyword = itemView.findViewById(R.id.specail_tv_info);
                                collectLayout = itemView.findViewById(R.id.specail_ll_collect);
                                collectIcon = itemView.findViewById(R.id.specail_iv_collect);
                                collectText = itemView.findViewById(R.id.specail_tv_collect);
                                TextView body = itemView.findViewById(R.id.specail_tv_body);
                                ImageView avatar = itemView.findViewById(R.id.specail_iv_portrait);
                                TextView introduce = itemView.findViewById(R.id.specail_tv_introduce);
                                TextView advice = itemView.findViewById(R.id.specail_tv_advice);
                                TextView from = itemView.findViewById(R.id.specail_tv_from);
                                try {
                                    // Read before anything else in the row, so collect and share
                                    // have the id and title as soon as this row binds.
                                    articleId = j.getInt("id");
                                    articleTitle = j.getString("subject");
                                    subject.setText(articleTitle);
                                    // Renders the HTML body into the body view. The render is
                                    // bound to this activity so that onDestroy's RichText.clear
                                    // releases it. When rendering reports ready, the whole window
                                    // is captured as the share image, overwriting any earlier
                                    // capture.
                                    RichText
                                            .fromHtml(j.getString("body"))
                                            .bind(SpecialColumnActivity.this)
                                            .done(new Callback() {
                                                @Override
                                                public void done(boolean isReady) {
                                                    if (isReady) {
                                                        // capture the rendered window as the share image
                                                        View content = getWindow().getDecorView();
                                                        content.setDrawingCacheEnabled(true);
                                                        content.buildDrawingCache();
                                                        shareBitmap = content.getDrawingCache();
                                                    }
                                                }
                                            })
                                            .into(body);
                                    // Joins the keywords with a trailing space after each, so
                                    // ["a","b"] becomes "a b ".
                                    JSONArray keywords = j.getJSONArray("keywords");
                                    String keywordText = "";
                                    for (int i = 0; i < keywords.length(); i++) {
                                        keywordText += keywords.getString(i) + " ";
                                    }
                                    keyword.setText(keywordText);
                                    createTime.setText(TimeFormatter.formatDate(j.getString("ct")));
                                    JSONObject author = j.getJSONObject("author");
                                    ImageLoader.getInstance().e(avatar, author.getString("avatarobject"));
                                    // Kept in a field as the author's real name with the lawyer
                                    // suffix, and used at the start of the introduction line.
                                    lawyerName = author.getString("realname") + "律师";
                                    introduce.setText(lawyerName + "，" + author.getString("profile"));
                                    from.setText(author.getString("title"));
                                    advice.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(SpecialColumnActivity.this, LawyerInfoActivity.class);
                                            try {
                                                int uid = author.getInt("uid");
                                                // A uid of 0 means no specific lawyer, so the same
                                                // intent is redirected to FindLawyerActivity. If
                                                // "uid" is missing, LawyerInfoActivity opens with
                                                // no uid extra.
                                                if (uid == 0) {
                                                    intent.setClass(SpecialColumnActivity.this, FindLawyerActivity.class);
                                                } else {
                                                    intent.putExtra("uid", uid + "");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            startActivity(intent);
                                        }
                                    });
                                    // The initial collect state comes from the article's
                                    // "is_collect"; later taps restyle the same views from the
                                    // server's "flag".
                                    boolean collected = j.getBoolean("is_collect");
                                    if (collected) {
                                        collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                                        collectText.setText(getString(R.string.lb_collect_yes));
                                    } else {
                                        collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                                        collectText.setText(getString(R.string.lb_collect_no));
                                    }
                                    collectLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            collectArticle();
                                        }
                                    });
                                    // the title shows in the toolbar once the list scrolls past this height
                                    subject.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Example: a 120 px title plus 10 dp that converts to
                                            // 20 px gives a threshold of 140.
                                            scrollThreshold = subject.getHeight() + DensityUtils.dp2px(SpecialColumnActivity.this, 10);
                                        }
                                    });
                                    // Fallback capture 100 ms after binding, kept only if RichText
                                    // has not yet supplied a bitmap; a later ready callback still
                                    // replaces it.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View content = getWindow().getDecorView();
                                            content.setDrawingCacheEnabled(true);
                                            content.buildDrawingCache();
                                            if (shareBitmap == null) {
                                                shareBitmap = content.getDrawingCache();
                                            }
                                        }
                                    }, 100);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_PROFESSIONAL) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_unscramble) {
                            @Override
                            protected void bindData(int position, JSONObject j) {
                                // Shows a related article as an optional image, a title and
                                // keyword tags. A tap opens a new SpecialColumnActivity with only
                                // "id", so that screen loads through the "articleInfo" request.
                                ImageView avatar = itemView.findViewById(R.id.specail_iv_icon);
                                TextView title = itemView.findViewById(R.id.specail_tv_title);
                                LinearLayout keywords = itemView.findViewById(R.id.specail_ll_tag);
                                try {
                                    String imgurl = j.getString("imgurl");
                                    // An empty "imgurl" hides the image instead of loading it.
                                    if (imgurl.equals("")) {
                                        avatar.setVisibility(View.GONE);
                                    } else {
                                        avatar.setVisibility(View.VISIBLE);
                                        ApiClient.loadImage(avatar, imgurl);
                                    }
                                    title.setText(j.getString("subject"));
                                    JSONArray tags = j.getJSONArray("keywords");
                                    // Recycled holders still hold the previous row's tags, so they
                                    // are removed before the new ones are added.
                                    keywords.removeAllViews();
                                    for (int i = 0; i < tags.length(); i++) {
                                        // Each tag is inflated with no parent and then added to
                                        // the tag row.
                                        View tagView = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                        TextView tag = tagView.findViewById(R.id.tag);
                                        tag.setText(tags.getString(i));
                                        keywords.addView(tagView);
                                    }
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(SpecialColumnActivity.this, SpecialColumnActivity.class);
                                            try {
                                                intent.putExtra("id", j.getString("id"));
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
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_CASE) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_case) {
                            @Override
                            protected void bindData(int position, JSONObject j) {
                                // Shows a case article's subject and "case" text. A tap opens a
                                // new SpecialColumnActivity by "id", just as the professional row
                                // does.
                                TextView title = itemView.findViewById(R.id.specail_tv_title);
                                TextView content = itemView.findViewById(R.id.specail_tv_content);
                                try {
                                    title.setText(j.getString("subject"));
                                    content.setText(j.getString("case"));
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(SpecialColumnActivity.this, SpecialColumnActivity.class);
                                            try {
                                                intent.putExtra("id", j.getString("id"));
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
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_RECOMMEND) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_v2_title_margin10) {
                            @Override
                            protected void bindData(int position, JSONObject j) {
                                // Heading rows only show the name that buildItem stored under
                                // "adapter_item_name".
                                TextView title = itemView.findViewById(R.id.title_tv_title);
                                try {
                                    title.setText(j.getString("adapter_item_name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }
                },
                new AdapterItemDelegate() {
                    @Override
                    public boolean matches(int position, Object item) {
                        try {
                            if (((JSONObject) item).getInt("adapter_item_type") == TYPE_LAWYER_LIST) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public OneViewHolder createViewHolder(ViewGroup parent) {
                        return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_v2_rv_white_magin_top_10) {
                            @Override
                            protected void bindData(int position, JSONObject j) {
                                // Each bind gives the inner list a new horizontal layout manager
                                // and a new adapter over the current lawyerSortData. The getSorted
                                // callback notifies the outer adapter, so this row rebinds with
                                // real data once it arrives.
                                RecyclerView rv_lawyers = itemView.findViewById(R.id.recycler_rv_content);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(SpecialColumnActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_lawyers.setLayoutManager(layoutManager);
                                rv_lawyers.setAdapter(new CommonAdapter<LawyerSortBean>(SpecialColumnActivity.this, R.layout.lb_it_service_advice_wait_lawyer, lawyerSortData == null ? new ArrayList<LawyerSortBean>() : lawyerSortData.getLawyerlist()) {
                                    @Override
                                    protected void convert(ViewHolder holder, LawyerSortBean bean, int position) {
                                        ImageView headImage = holder.getView(R.id.service_iv_avatar);
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        imageLoader.e(headImage, bean.getAvatarobject());
                                        ImageView onlineState = holder.getView(R.id.service_iv_online_status);
                                        // Only an active value of 1 shows the online marker; any
                                        // other value hides it.
                                        if (bean.getActive() == 1) {
                                            onlineState.setVisibility(View.VISIBLE);
                                        } else {
                                            onlineState.setVisibility(View.GONE);
                                        }
                                        holder.setText(R.id.service_tv_name, bean.getRealname() + "律师");
                                        holder.setText(R.id.service_tv_info, bean.getCityname());
                                        holder.setText(R.id.service_tv_desc, bean.getTitle());
                                        TextView invite = holder.getView(R.id.service_tv_invite);
                                        invite.setText("咨询律师");
                                        // The button opens the lawyer detail route, passing the
                                        // bean's uid as the "uid" argument.
                                        invite.setOnClickListener((v) -> RouterUtils.navigate("/lawpa/LawyerDetailActivity", "uid", bean.getUid()));
                                    }
                                });
                            }
                        };
                    }
                }
        );
        // The list is still empty here; rows arrive from showArticle and loadArticleList.
        adapter.setItems(itemList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns the article JSON itself into the first row, since buildItem adds the type keys to this
     * same object. It redraws the list, then loads related rows using the article's "id", "uid"
     * and "type". If any of these is missing, no related rows and no lawyer rows are ever added.
     */
    private void showArticle(JSONObject json) {
        itemList.add(buildItem(json, "专栏", TYPE_INFO));
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
        try {
            loadArticleList(json.getString("id"), json.getString("uid"), json.getInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the row name and type into the given object and returns that same object, so callers
     * can pass a fresh JSONObject for heading rows.
     */
    private JSONObject buildItem(JSONObject object, String name, int type) {
        try {
            object.put("adapter_item_name", name);
            object.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // Order matters: the layout must be set before initView looks up the list, initView must
        // run before setupAdapter attaches the adapter, and setupAdapter must run before
        // loadArticle, whose results go to that adapter.
        setContentView(R.layout.lb_ac_refresh_recycler);
        setTitleText("");
        // The toolbar's action icon is the share icon; what it triggers is handled in
        // BaseActivity.
        setOkIcon(R.mipmap.lb_ic_share_style_black);
        setLineVisible(false);
        initView();
        setupAdapter();
        loadArticle();
    }

    /**
     * Ignores the given web share and sends a mini program share with the captured bitmap. The
     * share carries a path that includes articleId and a title made from articleTitle; nothing is
     * sent until a bitmap exists.
     */
    @Override
    public void shareToWeixin(UMWeb web, int whichPlatform) {
        if (shareBitmap != null) {
            new WxShareHelper(this).shareMiniProgram(shareBitmap, "pages/startup/startup?path=pages/columnist/columnist&id=" + articleId, "【示例应用】-" + articleTitle, whichPlatform);
        }
    }

    /**
     * Shows the article title in the toolbar only while the summed scroll offset is past
     * scrollThreshold. Example: with a threshold of 140, scrolling 100 and then 50 reaches 150 and
     * shows the title, and scrolling back 20 gives 130 and clears it.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollOffset += dy;
            if (scrollOffset > scrollThreshold) {
                setTitleText(articleTitle);
            } else {
                setTitleText("");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the RichText work bound to this activity in the article row's bind.
        RichText.clear(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that its share flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
