/*
 * Renders a topic page in a RecyclerView from a flat list of JSONObject rows, where each row gives
 * its kind as an int in "adapter_item_type". getItemViewType reads that int, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder picks a bind method by holder
 * class; each bind method copies JSON fields into views and sets clicks that start other
 * activities. themeType chooses the feature row's artwork, and both themeType and topicId are
 * passed to the payment screen. Contract rows and lawyer-grid rows each hold a nested
 * RecyclerView: contract rows fetch their list over the network, and lawyer-grid rows build an
 * inner OneAdapter once per holder.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.SpecialDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the rows by reference, so the caller's list and this adapter see the same entries. After
 * the caller changes that list it must send a RecyclerView notify call, or the row count and bound
 * views fall out of step.
 */
public class SpecialTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    /**
     * Starts every activity that a click opens, and resolves the colours used in bindFeature,
     * bindService and bindLawyer2.
     */
    private Context context;
    /**
     * Each entry is one row and must carry "adapter_item_type" with one of the TYPE_ values. The
     * other keys it needs depend on that type.
     */
    private List<JSONObject> items;
    private List<String> tags;
    private List<String> labels;

    /**
     * One of the THEME_ values. bindFeature uses it to pick the artwork, and the service click
     * sends it as "topic_cate_id".
     */
    private int themeType;
    /**
     * Sent as "topic_id" when a service row is clicked. With the three-argument constructor it
     * stays 0.
     */
    private int topicId;
    /**
     * Set to true only after a contract list response arrives. Once true, loadContracts returns at
     * once for every later contract row this adapter binds.
     */
    private boolean contractLoaded;
    private boolean flagUnused;

    private List<JSONObject> pendingItems;
    /**
     * Points at the inner adapter that bindLawyer2 built most recently. Each holder's grid keeps
     * its own adapter instance.
     */
    private OneAdapter innerAdapter;

    /**
     * Optional. When it is set, a service row click reports the row to it before PayAdviceActivity
     * starts.
     */
    private OnServiceClickListener itemClickListener;

    /**
     * Each TYPE_ value must match the "adapter_item_type" int in a row. onCreateViewHolder maps
     * each value to one layout and holder class.
     */
    public static final int TYPE_SPECIAL_TOPIC = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_NEWS = 3;
    public static final int TYPE_LAWYER = 4;
    public static final int TYPE_FEATURE = 5;
    public static final int TYPE_SERVICE = 6;
    public static final int TYPE_CONTRACT = 7;
    public static final int TYPE_DETAIL = 8;
    public static final int TYPE_NULL = 9;
    public static final int TYPE_LAWYER2 = 10;

    /**
     * These values drive the switch in bindFeature. A themeType outside 1 to 3 leaves the feature
     * row's artwork and colours as they were before the bind.
     */
    public static final int THEME_FAMILY = 1;
    public static final int THEME_BORROWING = 2;
    public static final int THEME_LABOUR = 3;

    /**
     * Notified from a service row click with the row's JSON and TYPE_SERVICE. The click starts
     * PayAdviceActivity whether or not a listener is set.
     */
    public interface OnServiceClickListener {
        void onServiceClick(JSONObject json, int type);
    }

    /**
     * Leaves topicId at 0, so a service click from an adapter built this way sends "topic_id" 0.
     */
    public SpecialTopicAdapter(Context context, List<JSONObject> items, int theme) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.themeType = theme;
        this.context = context;
    }

    public SpecialTopicAdapter(Context context, List<JSONObject> items, int theme, int topicId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.themeType = theme;
        this.topicId = topicId;
        this.context = context;
    }

    /**
     * Holds the views of a hot-topic row. Every lookup must match an id in lb_u_it_special_topic,
     * or bindSpecialTopic gets a null view.
     */
    public static class ViewHolderSpecialTopic extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView portraitView;
        private TextView questionView;
        private TextView nameView;
        private MaterialRatingBar ratingBar;
        private TextView hotView;
        private TextView typeView;

        public ViewHolderSpecialTopic(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.specail_ll_layout);
            portraitView = itemView.findViewById(R.id.specail_iv_portrait);
            questionView = itemView.findViewById(R.id.specail_tv_question);
            nameView = itemView.findViewById(R.id.specail_tv_name);
            ratingBar = itemView.findViewById(R.id.evaluate_rb_score);
            hotView = itemView.findViewById(R.id.specail_tv_hot);
            typeView = itemView.findViewById(R.id.specail_tv_type);
        }
    }

    /**
     * Section header row. bindTitle toggles the two background labels and the "more" view
     * according to the title text.
     */
    public static class ViewHolderTitle extends RecyclerView.ViewHolder {

        private TextView bgTextOne;
        private TextView bgTextTwo;
        private TextView titleView;
        private TextView moreView;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            bgTextOne = itemView.findViewById(R.id.home_tv_bg_10);
            bgTextTwo = itemView.findViewById(R.id.home_tv_bg_20);
            titleView = itemView.findViewById(R.id.home_tv_title);
            moreView = itemView.findViewById(R.id.home_tv_more);
        }
    }

    /**
     * News row. Its click area is the inner layout, not the whole item view.
     */
    public static class ViewHolderNews extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView iconView;
        private TextView typeView;
        private TextView titleView;
        private TextView timeView;
        private TextView hotView;

        public ViewHolderNews(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.specail_ll_layout);
            iconView = itemView.findViewById(R.id.specail_iv_icon);
            typeView = itemView.findViewById(R.id.specail_tv_type);
            titleView = itemView.findViewById(R.id.specail_tv_title);
            timeView = itemView.findViewById(R.id.specail_tv_time);
            hotView = itemView.findViewById(R.id.specail_tv_hot);
        }
    }

    /**
     * Lawyer card with four case-type chips. bindLawyer shows up to four of them.
     */
    public static class ViewHolderLawyer extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView portraitView;
        private ImageView labelView;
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

        public ViewHolderLawyer(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.home_ll_layout);
            portraitView = itemView.findViewById(R.id.home_iv_portrait);
            labelView = itemView.findViewById(R.id.home_iv_label);
            nameView = itemView.findViewById(R.id.home_tv_name);
            licenceView = itemView.findViewById(R.id.home_tv_licence);
            case1View = itemView.findViewById(R.id.home_tv_case1);
            case2View = itemView.findViewById(R.id.home_tv_case2);
            case3View = itemView.findViewById(R.id.home_tv_case3);
            case4View = itemView.findViewById(R.id.home_tv_case4);
            priceView = itemView.findViewById(R.id.home_tv_price);
            adviceCountView = itemView.findViewById(R.id.home_tv_advice_number);
            lawFirmView = itemView.findViewById(R.id.home_tv_lawfirm);
            provinceView = itemView.findViewById(R.id.home_tv_province);
            adviceView = itemView.findViewById(R.id.home_tv_advice);
        }
    }

    /**
     * Feature row with four icon, title and explain slots. bindFeature only restyles them and
     * never sets their text.
     */
    public static class ViewHolderFeature extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView icon1View;
        private ImageView icon2View;
        private ImageView icon3View;
        private ImageView icon4View;
        private TextView title1View;
        private TextView title2View;
        private TextView title3View;
        private TextView title4View;
        private TextView explain1View;
        private TextView explain2View;
        private TextView explain3View;
        private TextView explain4View;

        public ViewHolderFeature(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.specail_ll_layout);
            icon1View = itemView.findViewById(R.id.specail_iv_icon1);
            icon2View = itemView.findViewById(R.id.specail_iv_icon2);
            icon3View = itemView.findViewById(R.id.specail_iv_icon3);
            icon4View = itemView.findViewById(R.id.specail_iv_icon4);
            title1View = itemView.findViewById(R.id.specail_tv_title1);
            title2View = itemView.findViewById(R.id.specail_tv_title2);
            title3View = itemView.findViewById(R.id.specail_tv_title3);
            title4View = itemView.findViewById(R.id.specail_tv_title4);
            explain1View = itemView.findViewById(R.id.specail_tv_explain1);
            explain2View = itemView.findViewById(R.id.specail_tv_explain2);
            explain3View = itemView.findViewById(R.id.specail_tv_explain3);
            explain4View = itemView.findViewById(R.id.specail_tv_explain4);
        }
    }

    /**
     * Service card. bindService uses the row's "index" to choose both backgrounds and the text
     * colours.
     */
    public static class ViewHolderService extends RecyclerView.ViewHolder {

        private ImageView backgroundView;
        private RelativeLayout backgroundLayout;
        private TextView nameView;
        private TextView priceView;
        private TextView contentView;

        public ViewHolderService(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.specail_iv_bg1);
            backgroundLayout = itemView.findViewById(R.id.specail_rl_bg2);
            nameView = itemView.findViewById(R.id.specail_tv_name);
            priceView = itemView.findViewById(R.id.specail_tv_price);
            contentView = itemView.findViewById(R.id.specail_tv_content);
        }
    }

    /**
     * The nested RecyclerView is given its own adapter by loadContracts once the network reply
     * arrives.
     */
    public static class ViewHolderContract extends RecyclerView.ViewHolder {

        RecyclerView contractList;

        public ViewHolderContract(View itemView) {
            super(itemView);
            contractList = itemView.findViewById(R.id.specail_rv_contract);
        }
    }

    public static class ViewHolderDetail extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView bodyView;
        ImageView illustrationView;

        public ViewHolderDetail(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.specail_tv_title);
            bodyView = itemView.findViewById(R.id.specail_tv_body);
            illustrationView = itemView.findViewById(R.id.specail_tv_illustration);
        }
    }

    /**
     * Placeholder row. bindNull sets nothing on it.
     */
    public static class ViewHolderNull extends RecyclerView.ViewHolder {

        public ViewHolderNull(View itemView) {
            super(itemView);
        }
    }

    /**
     * This method catches its own JSONException. A missing "userInfo" or "subject" therefore stops
     * this row's binding without reaching onBindViewHolder's catch, and any views not yet set keep
     * whatever a recycled holder last showed.
     */
    private void bindSpecialTopic(ViewHolderSpecialTopic holder, final JSONObject object) {
        try {
            // The author data sits in a nested "userInfo" object, and the rating and name are read
            // from it. The subject, visit count and case type come from the row itself.
            final JSONObject userInfo = object.getJSONObject("userInfo");
            holder.questionView.setText(object.getString("subject"));

            // Here the avatar key is read from userInfo. bindNews reads its image key from the row
            // instead.
            String avatarURL = userInfo.getString("avatarobject");
            ApiClient.loadAvatar(holder.portraitView, avatarURL);

            String userName = NameFormatter.format(userInfo.getString("realname"));
            holder.nameView.setText(userName);

            // The rating arrives as a string. Text that does not parse as a float, such as an
            // empty or null rating, is shown as a rating of 0.
            String evaluate = userInfo.getString("avg");
            float score = 0;
            try {
                score = Float.parseFloat(evaluate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.ratingBar.setRating(score);

            // "visit_count" is shown exactly as received, with no number formatting.
            String hot = object.getString("visit_count");
            holder.hotView.setText(hot);
            holder.typeView.setText(object.getString("casetypename"));

            // The whole row is clickable and passes the full row JSON as text, so the detail
            // screen works from the row itself and not from an id. Type 1 marks a topic, and
            // bindNews sends 2.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入到专题详情页
                    Intent intent = new Intent(context, SpecialDetailActivity.class);
                    intent.putExtra("result", object.toString());
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the three titles listed below change visibility. Any other title leaves the two
     * background labels and the "more" view as the layout or this holder's last bind left them.
     */
    private void bindTitle(ViewHolderTitle holder, final JSONObject object) throws JSONException {
        String title = object.getString("adapter_item_name");
        holder.titleView.setText(title);
        // Exact string match. Whitespace or different text in "adapter_item_name" falls through to
        // the next branch.
        if (title.equals("热门专题")) {
            holder.bgTextOne.setVisibility(View.VISIBLE);
            holder.bgTextTwo.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);

        } else if (title.equals("相关领域律师")) {
            holder.bgTextOne.setVisibility(View.GONE);
            holder.bgTextTwo.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入到找律师
                    Intent intent = new Intent(context, FindLawyerActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (title.equals("相关合同")) {
            holder.bgTextOne.setVisibility(View.VISIBLE);
            holder.bgTextTwo.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Every key read here is required. The first missing key throws to onBindViewHolder, which
     * prints the error and leaves the rest of this row unbound.
     */
    private void bindNews(ViewHolderNews holder, final JSONObject object) throws JSONException {
        // "userInfo" must be present even though nothing below reads it, because getJSONObject
        // throws when the key is absent.
        final JSONObject userInfo = object.getJSONObject("userInfo");
        // The icon comes from the row's own "avatarobject", not from userInfo.
        ApiClient.loadImage(holder.iconView, object.getString("avatarobject"));
        holder.typeView.setText(object.getString("casetypename"));

        holder.titleView.setText(object.getString("subject"));
        holder.hotView.setText(object.getString("visit_count"));

        // "ct" must be a number that fits in a long. It is handed to TimeFormatter.formatDate as is.
        holder.timeView.setText(TimeFormatter.formatDate(object.getLong("ct")));

        // The click is on the inner layout, and it passes type 2 so the detail screen can tell a
        // news row from a topic row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入到专题详情页
                Intent intent = new Intent(context, SpecialDetailActivity.class);
                intent.putExtra("result", object.toString());
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Name and licence number get fixed Chinese text around the raw JSON values. Case types come
     * from an object whose values are read in key-iteration order.
     */
    private void bindLawyer(ViewHolderLawyer holder, final JSONObject object) throws JSONException {
        String portraitURL = object.getString("avatarobject");
        // The third argument is false here, unlike the two-argument call in bindSpecialTopic. What
        // that flag does is up to ApiClient.loadAvatar.
        ApiClient.loadAvatar(holder.portraitView, portraitURL, false);
        String name = object.getString("realname") + "律师";
        holder.nameView.setText(name);

        String identifyNo = object.getString("practicelicenseno");
        holder.licenceView.setText("执业证号：" + identifyNo);

        List<String> typesList = new ArrayList<>();
        // A missing or malformed "atcasetypes" is caught here, so typesList stays empty and the
        // card still binds with no chips.
        try {
            JSONObject types = object.getJSONObject("atcasetypes");
            for (Iterator iterator = types.keys(); iterator.hasNext(); ) {
                // Only the values are kept. The keys are used just to look up each value.
                String key = (String) iterator.next();
                String type = types.getString(key);
                typesList.add(type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int typeCount = typesList.size();

        // All four chips are hidden first so a recycled holder never keeps chips from another
        // lawyer. Example: a lawyer with 2 types after one with 4 shows chips 1 and 2 and hides 3
        // and 4.
        holder.case1View.setVisibility(View.GONE);
        holder.case2View.setVisibility(View.GONE);
        holder.case3View.setVisibility(View.GONE);
        holder.case4View.setVisibility(View.GONE);

        // Only counts 1 to 4 have a branch. With 0 types, or more than 4, all four chips stay
        // hidden.
        if (typeCount == 1) {
            holder.case1View.setVisibility(View.VISIBLE);
            holder.case1View.setText(typesList.get(0));
        } else if (typeCount == 2) {
            holder.case1View.setVisibility(View.VISIBLE);
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case1View.setText(typesList.get(0));
            holder.case2View.setText(typesList.get(1));
        } else if (typeCount == 3) {
            holder.case1View.setVisibility(View.VISIBLE);
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case3View.setVisibility(View.VISIBLE);
            holder.case1View.setText(typesList.get(0));
            holder.case2View.setText(typesList.get(1));
            holder.case3View.setText(typesList.get(2));
        } else if (typeCount == 4) {
            holder.case1View.setVisibility(View.VISIBLE);
            holder.case2View.setVisibility(View.VISIBLE);
            holder.case3View.setVisibility(View.VISIBLE);
            holder.case4View.setVisibility(View.VISIBLE);
            holder.case1View.setText(typesList.get(0));
            holder.case2View.setText(typesList.get(1));
            holder.case3View.setText(typesList.get(2));
            holder.case4View.setText(typesList.get(3));
        }

        // Example: min_price "200" shows as "¥" followed by MoneyUtil's text for 200.
        String price = "¥" + MoneyUtil.format(object.getString("min_price"));
        holder.priceView.setText(price);

        // "inquiries" is shown as received, followed by the fixed text for the number of people
        // consulting.
        String counts = object.getString("inquiries");
        holder.adviceCountView.setText(counts + "人咨询");

        String lawOffice = object.getString("workplace");
        holder.lawFirmView.setText(lawOffice);

        String province = object.getString("provincename");
        holder.provinceView.setText(province);

        // The lawyer screen gets only the "uid". If "uid" is missing, the error is printed and the
        // activity still starts without that extra.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入到律师详情页
                Intent intent = new Intent(context, LawyerInfoActivity.class);
                try {
                    intent.putExtra("uid", object.getString("uid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only artwork and text colours change here. The object is not read, so the feature text comes
     * from the layout.
     */
    private void bindFeature(ViewHolderFeature holder, final JSONObject object) throws JSONException {
        switch (themeType) {
            case THEME_FAMILY:
                // In each theme, slots 1 and 3 get white text and slots 2 and 4 get the theme
                // colour. The three cases differ only in resources.
                holder.layout.setBackgroundResource(R.mipmap.lb_u_bg_special_family_yellow);
                holder.icon1View.setBackgroundResource(R.mipmap.lb_u_ic_special_family_1);
                holder.icon2View.setBackgroundResource(R.mipmap.lb_u_ic_special_family_2);
                holder.icon3View.setBackgroundResource(R.mipmap.lb_u_ic_special_family_3);
                holder.icon4View.setBackgroundResource(R.mipmap.lb_u_ic_special_family_4);
                holder.title1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title2View.setTextColor(context.getResources().getColor(R.color.font_yellow_82));
                holder.title3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title4View.setTextColor(context.getResources().getColor(R.color.font_yellow_82));
                holder.explain1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain2View.setTextColor(context.getResources().getColor(R.color.font_yellow_82));
                holder.explain3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain4View.setTextColor(context.getResources().getColor(R.color.font_yellow_82));
                break;
            case THEME_BORROWING:
                holder.layout.setBackgroundResource(R.mipmap.lb_u_bg_special_borrowing_blue);
                holder.icon1View.setBackgroundResource(R.mipmap.lb_u_ic_special_borrowing_1);
                holder.icon2View.setBackgroundResource(R.mipmap.lb_u_ic_special_borrowing_2);
                holder.icon3View.setBackgroundResource(R.mipmap.lb_u_ic_special_borrowing_3);
                holder.icon4View.setBackgroundResource(R.mipmap.lb_u_ic_special_borrowing_4);
                holder.title1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title2View.setTextColor(context.getResources().getColor(R.color.font_blue_0d));
                holder.title3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title4View.setTextColor(context.getResources().getColor(R.color.font_blue_0d));
                holder.explain1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain2View.setTextColor(context.getResources().getColor(R.color.font_blue_0d));
                holder.explain3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain4View.setTextColor(context.getResources().getColor(R.color.font_blue_0d));
                break;
            case THEME_LABOUR:
                holder.layout.setBackgroundResource(R.mipmap.lb_u_bg_special_labour_green);
                holder.icon1View.setBackgroundResource(R.mipmap.lb_u_ic_special_labour_1);
                holder.icon2View.setBackgroundResource(R.mipmap.lb_u_ic_special_labour_2);
                holder.icon3View.setBackgroundResource(R.mipmap.lb_u_ic_special_labour_3);
                holder.icon4View.setBackgroundResource(R.mipmap.lb_u_ic_special_labour_4);
                holder.title1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title2View.setTextColor(context.getResources().getColor(R.color.font_green_28));
                holder.title3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.title4View.setTextColor(context.getResources().getColor(R.color.font_green_28));
                holder.explain1View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain2View.setTextColor(context.getResources().getColor(R.color.font_green_28));
                holder.explain3View.setTextColor(context.getResources().getColor(R.color.font_white));
                holder.explain4View.setTextColor(context.getResources().getColor(R.color.font_green_28));
                break;
        }
    }

    /**
     * "index", "title", "desc", "price" and "unit" are all required. A missing key throws before
     * the click listener is attached, so that card stays unclickable, or keeps the listener a
     * recycled holder already had.
     */
    private void bindService(ViewHolderService holder, final JSONObject object) throws JSONException {
        int index = object.getInt("index");
        holder.nameView.setText(object.getString("title"));
        holder.contentView.setText(object.getString("desc"));
        // Example: price "30" and unit "次" give MoneyUtil's text for 30, then "元/次".
        holder.priceView.setText(MoneyUtil.format(object.getString("price")) + "元/" + object.getString("unit"));

        // Only an index of 1, 2 or 3 restyles the card. Any other value keeps the colours from the
        // layout or from this holder's last bind.
        switch (index) {
            case 1:
                holder.backgroundView.setBackgroundResource(R.color.background_blue_16);
                holder.backgroundLayout.setBackgroundResource(R.color.background_blue_16);
                holder.nameView.setTextColor(Color.WHITE);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.font_orange));
                holder.contentView.setTextColor(context.getResources().getColor(R.color.font_gray_be));
                break;
            case 2:
                holder.backgroundView.setBackgroundResource(R.color.background_gold);
                holder.backgroundLayout.setBackgroundResource(R.color.background_gold);
                holder.nameView.setTextColor(Color.WHITE);
                holder.priceView.setTextColor(context.getResources().getColor(R.color.font_orange));
                holder.contentView.setTextColor(context.getResources().getColor(R.color.font_gray_f5));
                break;
            case 3:
                holder.backgroundView.setBackgroundResource(R.color.background_gray_be);
                holder.backgroundLayout.setBackgroundResource(R.color.background_gray_be);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.font_gray_66));
                holder.priceView.setTextColor(context.getResources().getColor(R.color.font_orange));
                holder.contentView.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first. Then the payment screen opens regardless of what the
                // listener did.
                if (itemClickListener != null) itemClickListener.onServiceClick(object, TYPE_SERVICE);
                // A missing "title", "serviceitemid" or "price" throws before startActivity, so
                // that click opens nothing.
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, PayAdviceActivity.class);
                    intent.putExtra("advice_type", object.getString("title"));
                    intent.putExtra("serviceitemid", object.getInt("serviceitemid"));
                    intent.putExtra("result", object.toString());
                    // The theme and topic travel with the service so the payment screen knows
                    // which topic the purchase belongs to.
                    intent.putExtra("topic_cate_id", themeType);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("price", object.getString("price"));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All the work happens in loadContracts, which fills the nested list from a network call, not
     * from this row's data alone.
     */
    private void bindContract(ViewHolderContract holder, final JSONObject object) throws JSONException {
        loadContracts(holder.contractList, object);
    }

    /**
     * "subject", "body" and "bimgobject" are all required. A missing key throws to
     * onBindViewHolder before the illustration's visibility is set.
     */
    private void bindDetail(ViewHolderDetail holder, JSONObject object) throws JSONException {
        holder.titleView.setText(object.getString("subject"));
        holder.bodyView.setText(object.getString("body"));
        String imageURL = object.getString("bimgobject");
        // Android's JSONObject.getString returns the text "null" for a JSON null, so both that and
        // an empty string mean there is no picture. The view is shown when there is a picture
        // and hidden otherwise.
        if (!imageURL.equals("null") && !imageURL.isEmpty()) {
            ApiClient.loadImage(holder.illustrationView, imageURL);
            holder.illustrationView.setVisibility(View.VISIBLE);
        } else {
            holder.illustrationView.setVisibility(View.GONE);
        }
    }

    /**
     * The placeholder layout has nothing to fill. The method exists only so that onBindViewHolder
     * has a branch for this holder type.
     */
    private void bindNull(ViewHolderNull holder, JSONObject object) throws JSONException {
    }

    /**
     * Dispatches by the holder's class rather than by the view type. A JSONException from any bind
     * method is printed here and ends that row's binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // items.get throws IndexOutOfBoundsException, not JSONException, if position is
            // outside the list. This catch does not cover that case.
            final JSONObject object = items.get(position);
            if (holder instanceof ViewHolderSpecialTopic) {
                bindSpecialTopic((ViewHolderSpecialTopic) holder, object);
            } else if (holder instanceof ViewHolderTitle) {
                bindTitle((ViewHolderTitle) holder, object);
            } else if (holder instanceof ViewHolderNews) {
                bindNews((ViewHolderNews) holder, object);
            } else if (holder instanceof ViewHolderFeature) {
                bindFeature((ViewHolderFeature) holder, object);
            } else if (holder instanceof ViewHolderLawyer) {
                bindLawyer((ViewHolderLawyer) holder, object);
            } else if (holder instanceof ViewHolderService) {
                bindService((ViewHolderService) holder, object);
            } else if (holder instanceof ViewHolderContract) {
                bindContract((ViewHolderContract) holder, object);
            } else if (holder instanceof ViewHolderDetail) {
                bindDetail((ViewHolderDetail) holder, object);
            } else if (holder instanceof ViewHolderNull) {
                // ViewHolderLawyer2 is tested last. It does not extend any other holder class, so
                // the order of these instanceof checks does not change which branch runs.
                bindNull((ViewHolderNull) holder, object);
            } else if (holder instanceof ViewHolderLawyer2) {
                bindLawyer2((ViewHolderLawyer2) holder, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row without an int "adapter_item_type" prints the error and reports type 0, which matches
     * none of the TYPE_ values.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            type = items.get(position).getInt("adapter_item_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_SPECIAL_TOPIC:
                View specialView = inflater.inflate(R.layout.lb_u_it_special_topic, parent, false);
                viewHolder = new ViewHolderSpecialTopic(specialView);
                break;

            case TYPE_TITLE:
                View titlView = inflater.inflate(R.layout.lb_u_it_home_2_title, parent, false);
                viewHolder = new ViewHolderTitle(titlView);
                break;

            case TYPE_NEWS:
                View newView = inflater.inflate(R.layout.lb_u_it_special_news, parent, false);
                viewHolder = new ViewHolderNews(newView);
                break;

            case TYPE_LAWYER:
                View lawyerView = inflater.inflate(R.layout.lb_u_it_home_2_lawyer, parent, false);
                viewHolder = new ViewHolderLawyer(lawyerView);
                break;

            case TYPE_FEATURE:
                View featureView = inflater.inflate(R.layout.lb_u_it_special_feature, parent, false);
                viewHolder = new ViewHolderFeature(featureView);
                break;

            case TYPE_SERVICE:
                View item7View = inflater.inflate(R.layout.lb_u_it_special_service, parent, false);
                viewHolder = new ViewHolderService(item7View);
                break;

            case TYPE_CONTRACT:
                View item8View = inflater.inflate(R.layout.lb_u_it_special_contract, parent, false);
                viewHolder = new ViewHolderContract(item8View);
                break;

            case TYPE_DETAIL:
                View item9View = inflater.inflate(R.layout.lb_u_it_special_detail_news, parent, false);
                viewHolder = new ViewHolderDetail(item9View);
                break;

            case TYPE_NULL:
                View item10View = inflater.inflate(R.layout.lb_u_it_special_null, parent, false);
                viewHolder = new ViewHolderNull(item10View);
                break;

            case TYPE_LAWYER2:
                View item11View = inflater.inflate(R.layout.lb_ac_recycler_lawyer, parent, false);
                viewHolder = new ViewHolderLawyer2(item11View);
                break;
        }
        return viewHolder;
    }

    /**
     * The reply handler fills the nested list, so the list stays empty until the response arrives.
     * The layout manager is set up before the request so the grid is ready when the adapter comes.
     */
    private void loadContracts(final RecyclerView recyclerView, final JSONObject object) throws JSONException {
        // The flag is shared by the whole adapter and set only on success. Example: after one
        // successful load, binding another contract row returns here, and that row's RecyclerView
        // gets no adapter from this method.
        if (contractLoaded) return;

        // Two columns. With five documents plus the extra empty entry added below, the grid has
        // six cells in three rows.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);

        Map<String, Object> params = new HashMap<>();
        // "id" is required and its absence throws to the caller. "pageSize" asks the server for at
        // most 5 documents.
        params.put("cid", object.getInt("id"));
        params.put("pageSize", 5);

        // "ids" is optional. When it is missing, the error is printed and the request is sent
        // without that parameter.
        try {
            String ids = object.getString("ids");
            params.put("ids", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.request(context, "contractdocList", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                // Set only on a JSON reply. A text reply or an error JSON leaves the flag false,
                // so the next bind of a contract row sends the request again.
                contractLoaded = true;

                List<JSONObject> contractJSON = RecordParser.getArrayItems(json, "docList");
                // One empty JSONObject is appended after the fetched documents, so the inner
                // adapter always gets one entry more than "docList" had.
                contractJSON.add(new JSONObject());
                SpecialTopicContractAdapter adapter = new SpecialTopicContractAdapter(context, contractJSON);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onText(String message) {

            }

            @Override
            public void onJsonError(JSONObject json) {

            }
        });
    }

    /**
     * Only one listener is kept. Each call replaces the previous one, and passing null turns the
     * callback off.
     */
    public void setOnServiceClickListener(OnServiceClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds a RecyclerView that bindLawyer2 fills with a three-column grid of lawyers taken from
     * the row.
     */
    public static class ViewHolderLawyer2 extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public ViewHolderLawyer2(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_rv_content);
        }
    }

    private void bindLawyer2(ViewHolderLawyer2 holder, final JSONObject object) throws JSONException {
        // The inner grid is built only once per holder. Once that holder's grid has an adapter,
        // every later bind of it skips this whole block.
        if (holder.recyclerView.getAdapter() == null) {
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));

            // Every inner cell reads avatarobject, realname, title and uid, so each entry
            // RecordParser.getLawyers produces from this row should carry those keys.
            List<JSONObject> list = RecordParser.getLawyers(object);
            // The inner adapter has a single delegate whose matches always returns true, so every
            // item uses the lb_u_it_home_2_lawyer2 cell.
            innerAdapter = new OneAdapter(new AdapterItemDelegate() {

                @Override
                public boolean matches(int viewType, Object item) {
                    return true;
                }

                @Override
                public OneViewHolder createViewHolder(ViewGroup parent) {
                    return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_lawyer2) {

                        @Override
                        protected void bindData(int position, final JSONObject object) {
                            // The views are looked up again on every bind because this holder
                            // keeps no fields for them.
                            ImageView portraitView = itemView.findViewById(R.id.home_iv_portrait);
                            TextView nameView = itemView.findViewById(R.id.home_tv_name);
                            TextView cityView = itemView.findViewById(R.id.home_tv_city);
                            TextView scoreView = itemView.findViewById(R.id.home_tv_score);

                            // A missing key here stops the remaining text updates for this cell
                            // only. The click listener below is still attached.
                            try {
                                // CENTER_CROP fills the square portrait. The trailing false is
                                // passed through to ApiClient.loadImage as is.
                                ApiClient.loadImage(portraitView, object.getString("avatarobject"), ImageView.ScaleType.CENTER_CROP, false);
                                nameView.setText(object.getString("realname") + "律师");
                                cityView.setText(object.getString("title"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Each lawyer cell opens its own detail screen by "uid". A missing uid
                            // is printed and the activity starts without it.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 进入到律师详情页
                                    Intent intent = new Intent(context, LawyerInfoActivity.class);
                                    try {
                                        intent.putExtra("uid", object.getString("uid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    context.startActivity(intent);
                                }
                            });
                        }
                    };
                }
            });

            // The items are set before the adapter is attached, so the grid draws its full
            // contents on its first layout pass.
            innerAdapter.setItems(list);
            holder.recyclerView.setAdapter(innerAdapter);
        }
    }
}
