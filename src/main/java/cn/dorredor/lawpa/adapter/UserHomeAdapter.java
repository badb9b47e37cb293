/*
 * Builds the user home screen as one RecyclerView whose rows are JSONObjects tagged with an
 * integer "adapter_item_type". getItemViewType reads that tag, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes each holder to its own bind method. Several rows
 * host nested adapters, marquees or a pager (service icons, lawyers, discussions, case types,
 * advice). These are built on the first bind and cached in fields, so later binds reuse them
 * instead of rebuilding or refetching. Network sections fetch through ApiClient and fill that
 * cached state in their callbacks; the case-types callback writes serviceAdapter, which only
 * loadUserBlock assigns, so the top row must bind before the article row's case types arrive.
 * Clicks start activities through the adapter's Context or report an int code to a static
 * HomeActionListener, while resumeFlipping, stopFlipping and requestRefresh let the host control
 * marquees and the lawyer grid.
 */
package cn.dorredor.lawpa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.listener.HomeActionListener;
import cn.dorredor.lawpa.marquee.ArticleMarqueeFactory;
import cn.dorredor.lawpa.marquee.NoticeMarqueeFactory;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.common.SpecialColumnActivity;
import cn.dorredor.lawpa.ui.discuss.DiscussListActivity;
import cn.dorredor.lawpa.ui.user.fragment.HomeAdviceFragment;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.SpecialTopic2Activity;
import cn.dorredor.lawpa.ui.user.home.article.ArticleListActivity;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.MyViewPager;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Template for the trailing "更多" cell that loadCaseTypes appends after the server's case
     * types. Its blank "imgUrl" sends the cell binder down the branch that shows the local more
     * icon instead of loading an image. Its empty "__childs" array is carried along unchanged.
     */
    private static final String MORE_ITEM_JSON = "{\n" +
            "\"id\": \"0\",\n" +
            "\"name\": \"更多\",\n" +
            "\"imgUrl\": \"\",\n" +
            "\"__childs\": [\n" +
            "]\n" +
            "}";
    /**
     * Values expected in each row's "adapter_item_type" field. onCreateViewHolder maps each one to
     * a layout and holder class. Any other value, including the 0 that getItemViewType returns
     * when the field is missing, falls to the default branch and yields a null holder.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SPECIAL = 3;
    public static final int TYPE_LAWYER2 = 4;
    public static final int TYPE_MORE = 5;
    public static final int TYPE_ADVICE = 6;
    public static final int TYPE_DISCUSS = 7;
    public static final int TYPE_NEWEST = 8;
    public static final int TYPE_ARTICLE = 9;

    /**
     * Row list from the caller, stored by reference rather than copied. getItemCount,
     * getItemViewType and onBindViewHolder all read it directly, so the caller must use a notify
     * method after changing it.
     */
    private List<JSONObject> items;
    private List<JSONObject> bannerItems;       // Banner 广告图片数据
    private List<JSONObject> newestItems;       // 消息广播
    private List<JSONObject> articleItems;      // 法律知识广播
    /**
     * Parallel to bannerItems: loadBanner fills all three lists in one loop, so index i in each
     * refers to the same banner entry.
     */
    private List<String> bannerUrls;
    private List<String> bannerNames;
    /**
     * Whole response of the "caseTypes" request, stored by loadCaseTypes. It is sent as the
     * "result" extra to ArticleListActivity. It stays null until that request answers, which is
     * why the article-text click returns early.
     */
    private JSONObject caseTypeJson;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Nested adapters created on the first bind of their rows and reused afterwards. Their null or
     * non-null state is the guard that stops each section from being rebuilt on later binds.
     */
    private TitleFragmentPagerAdapter advicePagerAdapter;
    private UserHomeServiceAdapter serviceAdapter;
    private OneAdapter articleAdapter;
    private OneAdapter lawyerAdapter;
    private OneAdapter discussAdapter;
    /**
     * Handed to TitleFragmentPagerAdapter in setupAdvice to host the advice page fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Kept after binding so resumeFlipping and stopFlipping can reach the marquees without a
     * holder. Each stays null until its row has bound.
     */
    private MarqueeView newestMarquee;          // 消息滚动控件
    private MarqueeView articleMarquee;         // 知识滚动控件
    /**
     * blockLoaded is set when the "userBlock" response arrives and makes later loadUserBlock calls
     * return at once. needsRefresh is set by requestRefresh and cleared by bindLawyer2 after it
     * reloads the lawyer grid. bannerLoaded is set on a successful banner response.
     */
    private boolean bannerLoaded;
    private boolean blockLoaded;
    private boolean needsRefresh;
    private boolean ready;

    // 事件监听回调
    private static HomeActionListener homeClickListener;

    /**
     * Only stores references. fm is later used by setupAdvice for the advice pager.
     */
    public UserHomeAdapter(Context context, List<JSONObject> items, FragmentManager fm) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.fragmentManager = fm;
    }

    /**
     * The listener is static, so every instance of this adapter shares it and the last value set
     * wins. Codes sent are 1 from the "热门话题" title's more view and 0 from the newest-posts marquee
     * or its row.
     */
    public static void setHomeClickListener(HomeActionListener homeClickListener) {
        UserHomeAdapter.homeClickListener = homeClickListener;
    }

    /**
     * Restarts both marquees. Either may still be null if its row (newest posts or articles) has
     * not been bound yet, hence the null checks.
     */
    public void resumeFlipping() {
        if (newestMarquee != null) {
            newestMarquee.startFlipping();
        }
        if (articleMarquee != null) {
            articleMarquee.startFlipping();
        }
    }

    /**
     * Counterpart of resumeFlipping, with the same null checks for marquees whose rows have not
     * bound.
     */
    public void stopFlipping() {
        if (newestMarquee != null) {
            newestMarquee.stopFlipping();
        }
        if (articleMarquee != null) {
            articleMarquee.stopFlipping();
        }
    }

    /**
     * Only bindLawyer2 reads needsRefresh. notifyDataSetChanged rebinds the visible rows, and when
     * the lawyer row binds it re-parses its row object, resets the grid's items and clears the
     * flag. The other cached sections are not rebuilt by this call.
     */
    public void requestRefresh() {
        needsRefresh = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A row without an integer "adapter_item_type" logs the JSONException and gets type 0,
        // which no case in onCreateViewHolder handles.
        try {
            return items.get(position).getInt("adapter_item_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each TYPE_ constant maps to exactly one layout and holder class. An unknown type leaves
        // holder null.
        switch (viewType) {
            case TYPE_TOP:
                holder = new ViewHolderTop(inflater.inflate(R.layout.lb_u_it_home_2_top, parent, false));
                break;
            case TYPE_ARTICLE:
                holder = new ViewHolderArticle(inflater.inflate(R.layout.lb_u_it_home_2_article, parent, false));
                break;
            case TYPE_NEWEST:
                holder = new ViewHolderNewest(inflater.inflate(R.layout.lb_u_it_home_2_discuss_newest, parent, false));
                break;
            case TYPE_DISCUSS:
                holder = new ViewHolderDiscuss(inflater.inflate(R.layout.lb_ac_recycler_discuss, parent, false));
                break;
            case TYPE_ADVICE:
                holder = new ViewHolderAdvice(inflater.inflate(R.layout.lb_u_it_home_2_advice2, parent, false));
                break;
            case TYPE_MORE:
                holder = new ViewHolderMore(inflater.inflate(R.layout.lb_u_it_home_2_more, parent, false));
                break;
            case TYPE_LAWYER2:
                holder = new ViewHolderLawyer2(inflater.inflate(R.layout.lb_ac_recycler_lawyer, parent, false));
                break;
            case TYPE_SPECIAL:
                holder = new ViewHolderSpecial(inflater.inflate(R.layout.lb_u_it_home_2_special2, parent, false));
                break;
            case TYPE_TITLE:
                holder = new ViewHolderTitle(inflater.inflate(R.layout.lb_u_it_home_2_title, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Dispatch is by holder class, not by view type. A JSONException thrown by a bind
            // method, such as a missing "adapter_item_name", is caught here and leaves that row
            // only partly bound.
            JSONObject object = this.items.get(position);
            if (holder instanceof ViewHolderTop) {
                bindTop((ViewHolderTop) holder);
            } else if (holder instanceof ViewHolderTitle) {
                bindTitle((ViewHolderTitle) holder, object);
            } else if (holder instanceof ViewHolderSpecial) {
                bindSpecial((ViewHolderSpecial) holder, object);
            } else if (holder instanceof ViewHolderLawyer2) {
                bindLawyer2((ViewHolderLawyer2) holder, object);
            } else if (holder instanceof ViewHolderMore) {
                bindMore((ViewHolderMore) holder, object);
            } else if (holder instanceof ViewHolderAdvice) {
                bindAdvice((ViewHolderAdvice) holder, object);
            } else if (holder instanceof ViewHolderDiscuss) {
                bindDiscuss((ViewHolderDiscuss) holder, object);
            } else if (holder instanceof ViewHolderNewest) {
                bindNewest((ViewHolderNewest) holder, object);
            } else if (holder instanceof ViewHolderArticle) {
                bindArticle((ViewHolderArticle) holder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindTop(ViewHolderTop holder) {
        // Both loads guard themselves, through bannerItems and blockLoaded. Once their responses
        // have arrived, rebinding the top row starts no new requests.
        loadBanner(holder.banner);          // 上首banner:首页广告图
        loadUserBlock(holder.serviceRecycler);  // 图标(选项)区域:免费问、电话咨询、私人律师、案件代理

    }

    private void bindTitle(ViewHolderTitle holder, JSONObject object) throws JSONException {
        // The title text picks the variant. Titles matched by none of the branches keep whatever
        // label and more-view state the reused holder already had.
        final String title = object.getString("adapter_item_name");
        holder.titleView.setText(title);
        // In every matched branch bg10Label is shown and bg20Label hidden; only moreView and its
        // click differ. For example, "推荐律师" shows moreView opening FindLawyerActivity, and "热门话题"
        // shows it and reports code 1.
        if (title.equals("热门专题") || title.equals("法律知识")) {
            holder.bg10Label.setVisibility(View.VISIBLE);
            holder.bg20Label.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
        } else if (title.equals("推荐律师")) {
            holder.bg10Label.setVisibility(View.VISIBLE);
            holder.bg20Label.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserHomeAdapter.this.context, FindLawyerActivity.class);
                    UserHomeAdapter.this.context.startActivity(intent);
                }
            });
        } else if (title.equals("热门话题")) {
            holder.bg10Label.setVisibility(View.VISIBLE);
            holder.bg20Label.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If setHomeClickListener was never called, the click does nothing.
                    if (homeClickListener != null) {
                        homeClickListener.onClick(1);           // 回调点击事件
                    }
                }
            });
        } else if (title.equals("免费咨询平台")) {
            holder.bg10Label.setVisibility(View.VISIBLE);
            holder.bg20Label.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
        }
    }

    private void bindSpecial(ViewHolderSpecial holder, JSONObject object) throws JSONException {
        try {
            // Expects a "cates" array and a "topics" object keyed by category id. Each category
            // gets a "topic" string copied from topics, or "" when topics has no entry for its id.
            // A missing "cates" or "topics" skips the whole row through the outer catch.
            JSONArray special = object.getJSONArray("cates");
            int specialLength = special.length();
            JSONObject topics = object.getJSONObject("topics");

            for (int i = 0; i < specialLength; i++) {
                final JSONObject category = special.getJSONObject(i);
                try {
                    // This writes into the category objects inside the row's own JSON. On a
                    // rebind, put overwrites the same key, so repeated binds do not pile up
                    // values.
                    category.put("topic", topics.getString(category.getString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    category.put("topic", "");
                }
                // Only the first three categories get click targets: index 0 goes to jtblImage, 1
                // to fcmdImage and 2 to gswtImage. Later categories are enriched but no view opens
                // them. With only two categories, gswtImage keeps whatever listener the reused
                // holder had.
                if (i == 0) {
                    holder.jtblImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(UserHomeAdapter.this.context, SpecialTopic2Activity.class);
                            // Each listener captures its own final category. toString runs at
                            // click time, so the extra includes the "topic" added above.
                            intent.putExtra("result", category.toString());
                            UserHomeAdapter.this.context.startActivity(intent);
                        }
                    });
                } else if (i == 1) {
                    holder.fcmdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(UserHomeAdapter.this.context, SpecialTopic2Activity.class);
                            intent.putExtra("result", category.toString());
                            UserHomeAdapter.this.context.startActivity(intent);
                        }
                    });
                } else if (i == 2) {
                    holder.gswtImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(UserHomeAdapter.this.context, SpecialTopic2Activity.class);
                            intent.putExtra("result", category.toString());
                            UserHomeAdapter.this.context.startActivity(intent);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void bindLawyer2(ViewHolderLawyer2 holder, JSONObject object) throws JSONException {

        // Recycler视图设置
        if (lawyerAdapter == null) {
            final GridLayoutManager manager = new GridLayoutManager(context, 3);
            holder.recycler.setLayoutManager(manager);

            // RecordParser.getLawyers pulls the lawyer list out of this row's object. The same
            // call is repeated on the refresh path below.
            final List<JSONObject> lawyers = RecordParser.getLawyers(object);
            lawyerAdapter = new OneAdapter(new AdapterItemDelegate() {
                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    // Each cell inflates lb_u_it_home_2_lawyer2 and looks up its views again on
                    // every bind.
                    return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_lawyer2) {
                        @Override
                        protected void bindData(int position, final JSONObject item) {
                            ImageView portraitView = itemView.findViewById(R.id.home_iv_portrait);     // 头像
                            TextView nameView = itemView.findViewById(R.id.home_tv_name);                // 姓名
                            TextView cityView = itemView.findViewById(R.id.home_tv_city);
                            TextView scoreView = itemView.findViewById(R.id.home_tv_score);                 // 评分 (等级)
                            ImageView statusView = itemView.findViewById(R.id.home_iv_status);                // 状态
                            TextView vipView = itemView.findViewById(R.id.home_tv_vip);               // VIP
                            try {
                                ApiClient.loadImage(portraitView, item.getString("avatarobject"), ImageView.ScaleType.CENTER_CROP, false);
                                // "realname" is shown with the suffix "律师", and the "title" field
                                // goes into cityView.
                                nameView.setText(item.getString("realname") + "律师");
                                cityView.setText(item.getString("title"));
                                // Only active == 1 shows the status icon, and only isvip == 1
                                // shows the "tag" text. A missing field throws, which skips the
                                // remaining fields, while those already set stay.
                                if (item.getInt("active") == 1) {
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setBackgroundResource(R.mipmap.lb_ic_lawyer_status_zx);
                                } else {
                                    statusView.setVisibility(View.GONE);
                                }
                                if (item.getInt("isvip") == 1) {
                                    vipView.setText(item.getString("tag"));
                                    vipView.setVisibility(View.VISIBLE);
                                } else {
                                    vipView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The click listener is attached outside the try, so a cell stays
                            // clickable even when its fields failed. "uid" is read at click time
                            // and passed to startOnlineAdvice.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        startOnlineAdvice(item.getString("uid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    };
                }

                // A single delegate handles every item, so matches accepts anything.
                @Override
                public boolean matches(int viewType, Object item) {
                    return true;
                }
            });
            lawyerAdapter.setItems(lawyers);
            holder.recycler.setAdapter(lawyerAdapter);
        } else if (needsRefresh) {
            final List<JSONObject> lawyers = RecordParser.getLawyers(object);
            lawyerAdapter.setItems(lawyers);
            lawyerAdapter.notifyDataSetChanged();
            needsRefresh = false;
        }
    }

    /**
     * Fills the detailed lawyer card. Case-type chips come from the values of the "atcasetypes"
     * object in its key-iteration order. A missing "atcasetypes" just yields no chips, but other
     * missing fields throw to the caller.
     */
    private void bindLawyer(ViewHolderLawyer holder, final JSONObject object) throws JSONException {
        final String portrait = object.getString("avatarobject");
        ApiClient.loadAvatar(holder.portrait, portrait, false);
        holder.nameView.setText(object.getString("realname") + "律师");
        holder.licenceView.setText("执业证号：" + object.getString("practicelicenseno"));
        List<String> jsonArray = new ArrayList<>();
        try {
            JSONObject attypes = object.getJSONObject("atcasetypes");                // 案件类型
            Iterator<String> keys = attypes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = attypes.getString(key);
                jsonArray.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All four chips are hidden first, then exactly the first size chips are shown and filled.
        // For example, 3 values show case1 to case3 and leave case4 hidden. Sizes 0 and above 4
        // leave all four hidden.
        int size = jsonArray.size();
        holder.case1View.setVisibility(View.GONE);           // 不显示
        holder.case2View.setVisibility(View.GONE);           // 不显示
        holder.case3View.setVisibility(View.GONE);           // 不显示
        holder.case4View.setVisibility(View.GONE);           // 不显示
        if (size == 1) {
            holder.case1View.setVisibility(View.VISIBLE);        // 显示1个
            holder.case1View.setText(jsonArray.get(0));
        } else if (size == 2) {
            holder.case1View.setVisibility(View.VISIBLE);        // 显示2个
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case1View.setText(jsonArray.get(0));
            holder.case2View.setText(jsonArray.get(1));
        } else if (size == 3) {
            holder.case1View.setVisibility(View.VISIBLE);        // 显示3个
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case3View.setVisibility(View.VISIBLE);
            holder.case1View.setText(jsonArray.get(0));
            holder.case2View.setText(jsonArray.get(1));
            holder.case3View.setText(jsonArray.get(2));
        } else if (size == 4) {
            holder.case1View.setVisibility(View.VISIBLE);        // 显示4个
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case3View.setVisibility(View.VISIBLE);
            holder.case4View.setVisibility(View.VISIBLE);
            holder.case1View.setText(jsonArray.get(0));
            holder.case2View.setText(jsonArray.get(1));
            holder.case3View.setText(jsonArray.get(2));
            holder.case4View.setText(jsonArray.get(3));
        }
        // "min_price" goes through MoneyUtil.format with a "¥" prefix, and "inquiries" gets the
        // suffix "人咨询".
        holder.priceView.setText("¥" + MoneyUtil.format(object.getString("min_price")));
        holder.adviceCountView.setText(object.getString("inquiries") + "人咨询");
        holder.lawFirmView.setText(object.getString("workplace"));
        holder.provinceView.setText(object.getString("provincename"));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If "uid" is missing, LawyerInfoActivity still starts, only without the extra.
                String uid = "";
                Intent intent = new Intent(UserHomeAdapter.this.context, LawyerInfoActivity.class);         // 跳转到律师详情界面
                try {
                    uid = object.getString("uid");
                    intent.putExtra("uid", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserHomeAdapter.this.context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the row's "adapter_item_name". Tapping it opens FindLawyerActivity whatever that title
     * is.
     */
    private void bindMore(ViewHolderMore holder, final JSONObject object) throws JSONException {
        final String title = object.getString("adapter_item_name");
        holder.titleView.setText(title);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserHomeAdapter.this.context, FindLawyerActivity.class);
                UserHomeAdapter.this.context.startActivity(intent);
            }
        });
    }

    /**
     * 在线咨询
     */
    private void bindAdvice(final ViewHolderAdvice holder, JSONObject object) throws JSONException {
        // setupAdvice does the work once. Later binds return immediately because
        // advicePagerAdapter is already set.
        setupAdvice(holder, object);
    }

    /**
     * 讨论区帖子
     */
    private void bindDiscuss(final ViewHolderDiscuss holder, JSONObject object) throws JSONException {
        List<JSONObject> discussList;
        // The discussion grid is built only once. Unlike the lawyer grid it has no refresh path,
        // so later changes to this row's "list" are not shown.
        if (discussAdapter == null) {
            final GridLayoutManager manager = new GridLayoutManager(context, 2);
            holder.recycler.setLayoutManager(manager);
            discussList = RecordParser.getArrayItems(object, "list");
            discussAdapter = new OneAdapter(new AdapterItemDelegate() {
                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_discuss2) {
                        @Override
                        protected void bindData(int position, final JSONObject json) {
                            LinearLayout background = itemView.findViewById(R.id.discuss_ll_background);
                            TextView title = itemView.findViewById(R.id.discuss_tv_title);
                            TextView count = itemView.findViewById(R.id.discuss_tv_count);
                            // Only positions 0 to 3 get distinct backgrounds. Position 4 and
                            // beyond keep whatever background the reused cell view already has.
                            switch (position) {
                                case 0:
                                    background.setBackgroundResource(R.mipmap.lb_ic_discuss_hot_1);
                                    break;
                                case 1:
                                    background.setBackgroundResource(R.mipmap.lb_ic_discuss_hot_2);
                                    break;
                                case 2:
                                    background.setBackgroundResource(R.mipmap.lb_ic_discuss_hot_3);
                                    break;
                                case 3:
                                    background.setBackgroundResource(R.mipmap.lb_ic_discuss_hot_4);
                                    break;
                                default:
                                    break;
                            }
                            try {
                                title.setText(json.getString("subject"));
                                // The click listener is attached only after both "subject" and
                                // "posts_count" were read. It sends the whole post JSON as
                                // "result" to DiscussListActivity.
                                count.setText(json.getString("posts_count") + "条新帖");
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(UserHomeAdapter.this.context, DiscussListActivity.class);
                                        intent.putExtra("result", json.toString());
                                        UserHomeAdapter.this.context.startActivity(intent);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }

                @Override
                public boolean matches(int viewType, Object item) {
                    return true;
                }
            });
            discussAdapter.setItems(discussList);
            holder.recycler.setAdapter(discussAdapter);
        }
    }

    /**
     * 讨论区-最新帖子
     */
    private void bindNewest(final ViewHolderNewest holder, JSONObject object) throws JSONException {
        // The marquee reference is updated on every bind so resumeFlipping and stopFlipping reach
        // the current view. Data, factory and listeners are set up only while newestItems is still
        // null.
        newestMarquee = holder.newestMarquee;   // 赋值滚动控件
        if (newestItems == null) {
            newestItems = new ArrayList<>();
            try {
                JSONArray data = object.getJSONArray("data");
                int length = data.length();
                JSONObject json2 = null;
                // 每两条帖子合并为一条滚动项
                for (int i = 0; i < length; i++) {
                    JSONObject json = (JSONObject) data.get(i);
                    if (i % 2 == 0) {
                        json2 = new JSONObject();
                        json2.put("1", json);
                        continue;
                    } else {
                        json2.put("2", json);
                        newestItems.add(json2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MarqueeFactory<RelativeLayout, JSONObject> marqueeFactory = new NoticeMarqueeFactory(context);
            marqueeFactory.setData(newestItems);
            newestMarquee.setAnimInAndOut(R.anim.in_bottom, R.anim.out_top);
            newestMarquee.setMarqueeFactory(marqueeFactory);
            newestMarquee.startFlipping();
            // The marquee item click and the whole-row click both report code 0 and ignore which
            // item was tapped.
            newestMarquee.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener() {
                @Override
                public void onItemClickListener(View oneView, Object data, int position) {
                    if (homeClickListener != null) {
                        homeClickListener.onClick(0);           // 回调点击事件
                    }
                }
            });

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeClickListener != null) {
                        homeClickListener.onClick(0);           // 回调点击事件
                    }
                }
            });
        }
    }

    private void bindArticle(final ViewHolderArticle holder) {

        // Both loaders guard themselves: loadCaseTypes through articleAdapter, and
        // loadArticleLatest through articleItems.
        loadCaseTypes(holder.caseRecycler);                     // 案件类型，服务平台图标
        loadArticleLatest(holder.articleMarquee);

        holder.articleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHomeAdapter.this.context, ArticleListActivity.class);
                // The intent is built first, but until the "caseTypes" response has set
                // caseTypeJson the click does nothing.
                if (caseTypeJson == null) {
                    return;
                }
                intent.putExtra("result", caseTypeJson.toString());
                intent.putExtra("position", 0);                 // 第一个
                UserHomeAdapter.this.context.startActivity(intent);
            }
        });
    }

    //------------------------ 以下为网络请求及布局 ----------------------------//

    /**
     * 在线咨询
     */
    @SuppressLint("NewApi")
    private void setupAdvice(final ViewHolderAdvice holder, JSONObject object) {
        // One-time setup: once the pager adapter exists, rebinding the advice row changes nothing.
        if (advicePagerAdapter != null) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        // A single HomeAdviceFragment page with the tab title "精选问答".
        fragments.add(HomeAdviceFragment.newInstance(1));
        advicePagerAdapter = new TitleFragmentPagerAdapter(fragmentManager, fragments, new String[]{"精选问答"});
        holder.viewPager.setAdapter(advicePagerAdapter);
        holder.tabLayout.setupWithViewPager(holder.viewPager);
        // post defers the tab restyling until the TabLayout has created its tab views from
        // setupWithViewPager.
        holder.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads TabLayout's private field "slidingTabIndicator" by name. If the field is absent
                    // or is not a LinearLayout, the catch below leaves the tabs with their default
                    // layout.
                    Field field = holder.tabLayout.getClass().getDeclaredField("slidingTabIndicator");
                    field.setAccessible(true);
                    final LinearLayout llTab = (LinearLayout) field.get(holder.tabLayout);
                    // Each tab view gets zero padding, zero width with weight 1, and 15dp margins
                    // on both sides converted by DensityUtils.dp2px. With the one tab here, it
                    // spans the strip width minus 30dp.
                    for (int i = 0; i < llTab.getChildCount(); i++) {
                        View child = llTab.getChildAt(i);
                        child.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(DensityUtils.dp2px(context, 15.0F), 0, DensityUtils.dp2px(context, 15.0F), 0);
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // setCallback is called on the class, not on an instance. Its onSuccess hides this
        // holder's loading text once the fragment reports success.
        HomeAdviceFragment.setCallback(new HomeAdviceFragment.Callback() {
            @Override
            public void onSuccess() {
                holder.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        });
        // Only onPageSelected acts; the scroll callbacks are empty.
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection calls setCurrentItem(0), whatever position was chosen.
                holder.viewPager.setCurrentItem(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows four built-in service items at once, then replaces them with the server's "data" list
     * plus a trailing "案件代理" item. blockLoaded becomes true only when the response arrives, so
     * binds before that repeat this setup and the request.
     */
    private void loadUserBlock(final RecyclerView recycler) {
        if (blockLoaded) {
            return;
        }
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        // getServiceItems(false) supplies the four placeholders with codes quickask, dhzx, srls
        // and ajdl.
        serviceAdapter = new UserHomeServiceAdapter(context, getServiceItems(false));
        recycler.setAdapter(serviceAdapter);
        // 联网请求数据
        ApiClient.getRequest(context, "userBlock", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                // The flag is set before parsing, so even a response without "data" stops later
                // loads.
                blockLoaded = true;
                try {
                    // 请求所得数据
                    List<JSONObject> itemList = new ArrayList<>();
                    JSONArray jsonArray = result.getJSONArray("data");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        itemList.add(jsonArray.getJSONObject(i));
                    }
                    // 案件代理 + 所有数据
                    itemList.addAll(getServiceItems(true));
                    // This is the same serviceAdapter created above. loadCaseTypes also relies on
                    // it existing when its response arrives.
                    serviceAdapter.refreshData(context, itemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    /**
     * With isLoaded true, only the "案件代理"/"ajdl" entry is returned. With false, "免费问", "电话咨询" and
     * "私人律师" come first, then that entry, so ajdl is always last in both cases.
     */
    private List<JSONObject> getServiceItems(boolean isLoaded) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONObject firstItem = new JSONObject("{" +
                    "\"name\": \"案件代理\"," +
                    "\"extend\": \"\"," +
                    "\"code\": \"ajdl\"" +
                    "}");
            if (isLoaded) {
                list.add(firstItem);
            } else {
                JSONObject json1 = new JSONObject("{" +
                        "\"name\": \"免费问\"," +
                        "\"extend\": \"\"," +
                        "\"code\": \"quickask\"" +
                        "}");
                JSONObject json2 = new JSONObject("{" +
                        "\"name\": \"电话咨询\"," +
                        "\"extend\": \"\"," +
                        "\"code\": \"dhzx\"" +
                        "}");
                JSONObject json3 = new JSONObject("{" +
                        "\"name\": \"私人律师\"," +
                        "\"extend\": \"\"," +
                        "\"code\": \"srls\"" +
                        "}");
                list.add(json1);
                list.add(json2);
                list.add(json3);
                list.add(firstItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns count empty JSONObjects. The case-type cell binder recognizes them because toString
     * gives "{}" and draws the loading placeholder instead of data.
     */
    private List<JSONObject> createPlaceholders(int count) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new JSONObject());
        }
        return list;
    }

    /**
     * Puts two built-in notice entries into the given marquee, using the same NoticeMarqueeFactory
     * and bottom-in, top-out animation as the newest-posts marquee, and starts flipping.
     */
    private void loadDefaultNotices(MarqueeView marqueeView) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONObject json1 = new JSONObject("{\n" +
                    "\"content\": \"欢迎使用法易通！\",\n" +
                    "\"ut\": \"1529040091057\"\n" +
                    "}");
            JSONObject json2 = new JSONObject("{\n" +
                    "\"content\": \"关注“法易通在线法律咨询”微信公众号享受更多权益\",\n" +
                    "\"ut\": \"1529040091057\"\n" +
                    "}");
            list.add(json1);
            list.add(json2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MarqueeFactory<RelativeLayout, JSONObject> factory = new NoticeMarqueeFactory(context);
        factory.setData(list);
        marqueeView.setAnimInAndOut(R.anim.in_bottom, R.anim.out_top);
        marqueeView.setMarqueeFactory(factory);
        marqueeView.startFlipping();
    }

    /**
     * bannerItems becomes non-null only for result == 1, so every bind before that sends a new
     * request. result == 0 shows the server's "msg" as a toast, and other result values are
     * ignored.
     */
    private void loadBanner(final Banner ba_banner) {
        if (bannerItems != null) {
            return;
        }
        ApiClient.getRequest(context, "userBanner", null, true, new JsonListener() {
            @Override
            public void onJson(JSONObject object) {
                try {
                    int result = object.getInt("result");   // 结果
                    String msg = object.getString("msg");   // 消息
                    if (result == 0) {
                        ToastUtil.show(context, msg);
                    } else if (result == 1) {
                        bannerLoaded = true;
                        // The lists are recreated before the loop. If an entry lacks "url" or
                        // "name", bannerItems is already non-null and partly filled, so no further
                        // request is made, and setupBanner is skipped.
                        bannerUrls = new ArrayList<>();
                        bannerNames = new ArrayList<>();
                        bannerItems = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject json = (JSONObject) array.get(i);
                            bannerItems.add(json);  // 所有条目的Json（各条目数据）
                            bannerUrls.add(json.getString("url"));
                            bannerNames.add(json.getString("name"));
                        }
                        setupBanner(ba_banner);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    private void setupBanner(Banner banner) {
    }

    /**
     * The field is updated on every bind, and the callback uses the field rather than the
     * parameter. Items therefore go to whichever article marquee was bound most recently.
     * articleItems is set only by the response, so binds before it arrives each send a request.
     */
    private void loadArticleLatest(final MarqueeView articleMarquee) {
        this.articleMarquee = articleMarquee;
        if (articleItems == null) {
            // 联网请求数据
            ApiClient.getRequest(context, "articleLatest", null, false, new JsonListener() {
                @Override
                public void onJson(JSONObject object) {
                    // RecordParser.getArrayItems pulls the "list" array out of the response as
                    // JSONObjects for the marquee factory.
                    articleItems = RecordParser.getArrayItems(object, "list");   // 获取 Json 列表
                    MarqueeFactory marqueeFactory = new ArticleMarqueeFactory(context);
                    marqueeFactory.setData(articleItems);
                    UserHomeAdapter.this.articleMarquee.setAnimInAndOut(R.anim.in_bottom, R.anim.out_top);
                    UserHomeAdapter.this.articleMarquee.setMarqueeFactory(marqueeFactory);
                    UserHomeAdapter.this.articleMarquee.startFlipping();
                    // Tapping an article sends its "id" to SpecialColumnActivity. If "id" is
                    // missing, the activity starts without it.
                    UserHomeAdapter.this.articleMarquee.setOnItemClickListener(new com.gongwen.marqueen.util.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(View oneView, Object data, int position) {
                            Intent intent = new Intent(UserHomeAdapter.this.context, SpecialColumnActivity.class);
                            try {
                                intent.putExtra("id", ((JSONObject) data).getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UserHomeAdapter.this.context.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onText(String message) {

                }

                @Override
                public void onJsonError(JSONObject result) {

                }
            });
        }
    }

    /**
     * One-time setup of a 5-column grid showing 10 empty placeholders until the "caseTypes"
     * response replaces them with real cells.
     */
    private void loadCaseTypes(RecyclerView recycler) {
        if (articleAdapter == null) {
            final GridLayoutManager manager = new GridLayoutManager(context, 5);
            recycler.setLayoutManager(manager);
            articleAdapter = new OneAdapter(new AdapterItemDelegate() {
                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_top_article) {
                        @Override
                        protected void bindData(final int position, JSONObject item) {
                            ImageView iconView = itemView.findViewById(R.id.home_iv_icon);
                            TextView nameView = itemView.findViewById(R.id.home_tv_name);
                            // Placeholders from createPlaceholders serialize to "{}" and take the
                            // else branch. Every real cell, including the More cell, has fields.
                            if (!item.toString().equals("{}")) {
                                try {
                                    String imgUrl = item.getString("imgUrl");
                                    // A blank imgUrl selects the local more icon; this is how the
                                    // MORE_ITEM_JSON cell is drawn.
                                    if (imgUrl.equals("")) {
                                        iconView.setBackgroundResource(R.mipmap.lb_ic_casetype_more);
                                    } else {
                                        ApiClient.loadImage(iconView, imgUrl, ImageView.ScaleType.CENTER_CROP, true);
                                    }
                                    nameView.setText(item.getString("name"));
                                    nameView.setBackgroundResource(R.color.background_white);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 点击事件
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(UserHomeAdapter.this.context, ArticleListActivity.class);
                                        // caseTypeJson is non-null here, because real cells appear
                                        // only after the same callback has stored the response.
                                        intent.putExtra("result", caseTypeJson.toString());
                                        // The last cell is More, whatever the number of types,
                                        // and it opens the list at its first tab.
                                        if (position == articleAdapter.getItemCount() - 1) {              // 最后一项：更多
                                            intent.putExtra("position", 0);
                                        } else {
                                            intent.putExtra("position", position);
                                        }
                                        UserHomeAdapter.this.context.startActivity(intent);
                                    }
                                });

                            } else {
                                nameView.setBackgroundResource(R.color.background_def);
                                iconView.setBackgroundResource(R.mipmap.lb_ic_defult_loading);
                            }
                        }
                    };
                }

                @Override
                public boolean matches(int viewType, Object item) {
                    return true;
                }
            });
            articleAdapter.setItems(createPlaceholders(10));
            recycler.setAdapter(articleAdapter);

            // -----------------------------------网络请求支持------------------------------------
            Map<String, Object> params = new HashMap<>();   // 请求参数
            // Every case-type request carries ver=v2.
            params.put("ver", "v2");
            // 联网请求数据
            ApiClient.getRequest(context, "caseTypes", params, false, new JsonListener() {
                @Override
                public void onJson(JSONObject result) {
                    // 请求所得数据
                    caseTypeJson = result;
                    // Needs serviceAdapter, which only loadUserBlock creates, so the top row must
                    // have bound first. The service icons get the same case-type JSON.
                    serviceAdapter.setCaseType(caseTypeJson.toString());  // 设置案件类型

                    List<JSONObject> itemList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = result.getJSONArray("lists");
                        int length = jsonArray.length();
                        // The list is capped at 9 so that, with More added, the grid holds at most
                        // 10 cells, two rows of five, matching the 10 placeholders. A missing
                        // "lists" still yields the More cell alone.
                        if (length > 9) {
                            length = 9;
                        }
                        for (int i = 0; i < length; i++) {
                            itemList.add((JSONObject) jsonArray.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        itemList.add(new JSONObject(MORE_ITEM_JSON));   // 最后一项：更多
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    articleAdapter.setItems(itemList);
                    articleAdapter.notifyDataSetChanged();
                }

                @Override
                public void onText(String message) {

                }

                @Override
                public void onJsonError(JSONObject result) {

                }
            });
        }
    }

    /**
     * Holder for the top row. bindTop uses the banner and the service recycler; the case, article
     * marquee and article text views are also looked up from that layout.
     */
    public static class ViewHolderTop extends RecyclerView.ViewHolder {

        private Banner banner;
        private RecyclerView serviceRecycler;
        private RecyclerView caseRecycler;
        private MarqueeView articleMarquee;
        private TextView articleText;

        public ViewHolderTop(View view) {
            super(view);
            banner = view.findViewById(R.id.home_ba_banner);
            serviceRecycler = view.findViewById(R.id.home_rv_service);
            caseRecycler = view.findViewById(R.id.home_rv_case);
            articleMarquee = view.findViewById(R.id.home_mv_article);
            articleText = view.findViewById(R.id.home_tv_article);
        }
    }

    /**
     * Title row: two label views whose visibility bindTitle switches, the title text, and the
     * optional more view.
     */
    public static class ViewHolderTitle extends RecyclerView.ViewHolder {

        private TextView bg10Label;
        private TextView bg20Label;
        private TextView titleView;
        private TextView moreView;

        public ViewHolderTitle(View view) {
            super(view);
            bg10Label = view.findViewById(R.id.home_tv_bg_10);
            bg20Label = view.findViewById(R.id.home_tv_bg_20);
            titleView = view.findViewById(R.id.home_tv_title);
            moreView = view.findViewById(R.id.home_tv_more);
        }
    }

    /**
     * The three image targets that bindSpecial wires to the first three categories, in the order
     * jtbl, fcmd, gswt.
     */
    public static class ViewHolderSpecial extends RecyclerView.ViewHolder {

        private ImageView gswtImage;
        private ImageView fcmdImage;
        private ImageView jtblImage;

        public ViewHolderSpecial(View view) {
            super(view);
            gswtImage = view.findViewById(R.id.home_iv_gswt);
            fcmdImage = view.findViewById(R.id.home_iv_fcmd);
            jtblImage = view.findViewById(R.id.home_iv_jtbl);
        }
    }

    /**
     * Wraps the nested recycler that bindLawyer2 fills with the 3-column lawyer grid.
     */
    public static class ViewHolderLawyer2 extends RecyclerView.ViewHolder {

        private RecyclerView recycler;

        public ViewHolderLawyer2(View view) {
            super(view);
            recycler = view.findViewById(R.id.recycler_rv_content);
        }
    }

    /**
     * Detailed lawyer card filled by bindLawyer, with four case-type chips shown or hidden by
     * count.
     */
    public static class ViewHolderLawyer extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView portrait;
        private ImageView label;
        private TextView nameView;
        private TextView licenceView;
        private TextView case1View;
        private TextView case2View;
        private TextView case3View;
        private TextView case4View;
        private TextView priceView;
        private TextView adviceCountView;
        private TextView lawFirmView;
        private TextView provinceView;
        private TextView adviceView;

        public ViewHolderLawyer(View view) {
            super(view);
            layout = view.findViewById(R.id.home_ll_layout);
            portrait = view.findViewById(R.id.home_iv_portrait);
            label = view.findViewById(R.id.home_iv_label);
            nameView = view.findViewById(R.id.home_tv_name);
            licenceView = view.findViewById(R.id.home_tv_licence);
            case1View = view.findViewById(R.id.home_tv_case1);
            case2View = view.findViewById(R.id.home_tv_case2);
            case3View = view.findViewById(R.id.home_tv_case3);
            case4View = view.findViewById(R.id.home_tv_case4);
            priceView = view.findViewById(R.id.home_tv_price);
            adviceCountView = view.findViewById(R.id.home_tv_advice_number);
            lawFirmView = view.findViewById(R.id.home_tv_lawfirm);
            provinceView = view.findViewById(R.id.home_tv_province);
            adviceView = view.findViewById(R.id.home_tv_advice);
        }
    }

    /**
     * Single text view whose title bindMore sets and makes open FindLawyerActivity.
     */
    public static class ViewHolderMore extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ViewHolderMore(View view) {
            super(view);
            titleView = view.findViewById(R.id.home_tv_name);
        }
    }

    /**
     * Tab strip, pager and loading text used by setupAdvice. The loading text is hidden from the
     * HomeAdviceFragment callback.
     */
    public static class ViewHolderAdvice extends RecyclerView.ViewHolder {

        private TabLayout tabLayout;
        private MyViewPager viewPager;
        private TextView loadingView;

        public ViewHolderAdvice(View view) {
            super(view);
            tabLayout = view.findViewById(R.id.home_tl_tab);
            viewPager = view.findViewById(R.id.home_vp_content);
            loadingView = view.findViewById(R.id.home_tv_loading);
        }
    }

    /**
     * bindDiscuss uses only recycler, filling it with the 2-column discussion grid.
     */
    public static class ViewHolderDiscuss extends RecyclerView.ViewHolder {
        private ImageView discussIcon;
        private TextView discussTitle;
        private TextView discussCount;
        private TextView discussExtra;
        private RecyclerView recycler;

        public ViewHolderDiscuss(View view) {
            super(view);
            recycler = view.findViewById(R.id.recycler_rv_content);
        }
    }

    /**
     * Marquee that bindNewest fills with post pairs, and the row root that reports code 0 when
     * clicked.
     */
    public static class ViewHolderNewest extends RecyclerView.ViewHolder {

        private MarqueeView newestMarquee;
        private RelativeLayout rootLayout;

        public ViewHolderNewest(View view) {
            super(view);
            newestMarquee = view.findViewById(R.id.home_mv_newest);
            rootLayout = view.findViewById(R.id.home_rl_root);
        }
    }

    /**
     * Case-type grid, latest-article marquee and the text that opens ArticleListActivity, as used
     * by bindArticle.
     */
    public static class ViewHolderArticle extends RecyclerView.ViewHolder {

        private RecyclerView caseRecycler;
        private MarqueeView articleMarquee;
        private TextView articleText;

        public ViewHolderArticle(View view) {
            super(view);
            caseRecycler = view.findViewById(R.id.home_rv_case);
            articleMarquee = view.findViewById(R.id.home_mv_article);
            articleText = view.findViewById(R.id.home_tv_article);
        }
    }

    /**
     * 启动在线咨询聊天(融云)
     */
    private void startOnlineAdvice(final String touid) {
        // Sends the lawyer's uid as "touid" to "onlineAdvice". The returned "advice_no" becomes
        // the RongIM group chat id, opened with an empty title. If "advice_no" is missing, the
        // error is logged and no chat opens.
        Map<String, Object> params = new HashMap<>();
        params.put("touid", touid);
        ApiClient.request(context, "onlineAdvice", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    String adviceNo = json.getString("advice_no");
                    RongIM.getInstance().startGroupChat(context, adviceNo, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {

            }

            @Override
            public void onJsonError(JSONObject json) {

            }
        });
    }
}
