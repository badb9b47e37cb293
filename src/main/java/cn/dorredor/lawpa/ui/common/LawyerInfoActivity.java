package cn.dorredor.lawpa.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.view.lawyer.LawyerRecommendActivity;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneAdapter;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;
import cn.dorredor.lawpa.widget.dialog.impl.AdviceTipDialog;
import cn.dorredor.lawpa.widget.dialog.listener.OnDialogCancelListener;
import cn.dorredor.lawpa.widget.dialog.listener.OnDialogClickListener;
import cn.dorredor.lawpa.abarrange.view.lawyer.LawyerEvaluateActivity;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.res.IconResources;
import cn.dorredor.lawpa.util.AdapterItems;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.contract.ContractListActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.ui.user.home.AdviceQualityActivity;
import cn.dorredor.lawpa.ui.user.home.LeaveAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.view.PopupDialog;
import cn.dorredor.lawpa.wxapi.WxShareHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.image.common.ImageCallbacks.ImageLoadCallback;
import lib.image.common.ImageCallbacks.ImageLoadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师信息展示页面
 */
@Route(path = "/lawpa/LawyerDetailActivity")
public class LawyerInfoActivity extends AppCompatActivity {

    /**
     * Row type codes, written into each row JSON under the key adapter_item_type by buildItem or
     * directly by the loaders; each delegate in initAdapter claims the rows whose code equals its
     * constant by plain equality, so every code must stay distinct or two delegates would claim
     * the same rows.
     */
    public static final int ITEM_NULL = 0;          // 空
    public static final int ITEM_INFO = 1;          // 头部
    public static final int ITEM_TITLE = 2;         // 模块标题
    public static final int ITEM_SERVICE = 3;       // 普通服务类型
    public static final int ITEM_SYNOPSIS = 4;      // 简介
    public static final int ITEM_SPECIAL = 5;       // 专题
    public static final int ITEM_EVALUATE = 6;      // 评价内容
    public static final int ITEM_DIVIDER = 7;       // 分割块
    public static final int ITEM_CONTRACT = 8;      // 合同下载
    public static final int ITEM_ARTICLE = 9;       // 专业解读
    public static final int ITEM_CASE = 10;         // 诉讼案例
    public static final int ITEM_ADVICE = 11;       // 咨询解答
    public static final int ITEM_UPGRADE = 32;       // 升级服务类型

    /**
     * Values for userType, which onCreate reads from the usertype intent extra with 1 as the
     * default. The shown code only compares against USER_TYPE_LAWYER: the follow button and the
     * click listeners on basic-service and upgrade-service rows act only when userType equals it.
     */
    public static final int USER_TYPE_LAWYER = 1;   // 律师
    public static final int USER_TYPE_USER = 2;     // 用户
    public static final int USER_TYPE_GUEST = 3;    // 访客

    /**
     * Last observed state of the collapsing app bar, kept so the offset listener in initView
     * changes the title's visibility once per transition. The field starts out null, so the first
     * offset callback moves it into one of these three states whatever the offset is.
     */
    private enum AppBarState {
        EXPANDED,       // 展开
        COLLAPSED,      // 折叠
        INTERNEDIATE    // 中间
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OneAdapter adapter;
    private TabLayout tabLayout;
    private TextView tagText;
    private TextView subtitleText;
    private TextView labelText;
    private TextView adviceText;
    private CollapsingToolbarLayout collapsingLayout;
    private AppBarState appBarState;
    private Toolbar toolbar;
    private TextView titleText;

    /**
     * JSON of the service with id 3, stored by loadLawyerInfo just before handler message 1 shows
     * and enables callLayout; onClickCall and the confirm button of the tip dialog in
     * requestNotBidAdvice pass it to checkAdviceProcess. It stays null when the sorted service
     * list holds no id 3.
     */
    private JSONObject callServiceJson;
    /**
     * JSON of the service with id 10, stored together with srlsPrice just before handler message 2
     * shows and enables srlsLayout; onClickSrls passes it to checkAdviceProcess. It stays null
     * when the sorted service list holds no id 10.
     */
    private JSONObject srlsServiceJson;

    private RelativeLayout infoLayout;          // 布局
    private LinearLayout srlsLayout;
    private LinearLayout callLayout;            // 电话咨询

    private LinearLayout contentLayout;
    /**
     * The activity itself, captured when the instance is built; used for requests, intents and
     * dialogs, and cast to Activity when requestNotBidAdvice builds its tip dialog.
     */
    private Context context = this;
    /**
     * The one list of row JSONs that every loader appends to in chain order and hands to
     * adapter.setItems. A row's index in this list is what tabPositions records, so rows are
     * appended at the end; inserting a row earlier would shift every recorded position after it
     * and make tabs scroll to the wrong rows.
     */
    private List<JSONObject> items = new ArrayList<>();
    private int pageIndex;
    /**
     * For each tab, in the order tabs were added, the items index of that section's first row.
     * Entry i pairs with tab i both ways: selecting tab i scrolls to the row, and scrolling that
     * row to the top selects tab i. Each entry is items.size() taken just before the row is added,
     * e.g. with 5 rows already present the next title lands at index 5 and 5 is recorded.
     */
    private List<Integer> tabPositions = new ArrayList<>();
    /**
     * Both uid fields are set from the same uid extra in onCreate. The article, evaluation and Q&A
     * loaders send lawyerUid, while upgrade services, advice requests and the evaluation link send
     * toUid.
     */
    private String lawyerUid;                   // 律师Uid
    private String toUid;                       // 律师UID

    private String lawyerName = "";                      // 律师名称
    /**
     * The whole lawyerInfo response, stored as the first step of its callback. loadBasicServices,
     * onClickFollow and the synopsis delegate read from it, so they rely on lawyerInfo having
     * answered before they run.
     */
    private JSONObject lawyerJson;                       // 律师信息

    private int pageNum = 1;                    // 页数
    private int sectionCount;

    private ImageView headerIcon;
    private ImageView portraitImage;     // 头像
    private TextView nameText;          // 名字
    private TextView workspaceText;     // 工作单位
    private ImageView followIcon;       // 关注

    private TextView callPriceText;     // 电话咨询价格
    private TextView srlsPriceText;
    private TextView praiseText;        // 好评度
    private TextView answerText;        // 回答数
    private TextView fansText;          // 粉丝数

    /**
     * Bitmap of the loaded avatar, set in the avatar callback before the screenshot is scheduled;
     * shareLawyer uses it as the thumbnail of the shared web link.
     */
    private Bitmap portraitBitmap;               // 头像图片
    private String shareUrl;             // 分享地址
    private String location;             // 地址
    /**
     * Screen y of the toolbar's bottom edge, computed on the first WEIXIN share and reused for
     * every later one; 0 means it has not been computed yet.
     */
    private int shareOffsetY;           // Y轴偏移位置

    private boolean isSelfPage;

    private String callPrice;
    private String srlsPrice;
    private List<JSONObject> serviceItems = new ArrayList<>();

    /**
     * service_count from lawyerInfo; a positive value adds the 服务 tab, and 0 makes
     * loadBasicServices return at once, which also skips loadUpgradeServices.
     */
    private int serviceCount;

    private RelativeLayout honorLayout;
    private RelativeLayout experienceLayout;
    private TextView vipText;
    private int userType;                       // 用户类型
    private ImageView onlineIcon;                       // 在线状态
    /**
     * Optional result intent extra; when non-null it is shown in a PopupDialog after the
     * lawyerInfo response has been rendered and the chain has started.
     */
    private String resultData;

    /**
     * Set by the two article loaders and read by the later steps. The single 专栏 tab covers
     * professional articles, case articles and Q&A, so only the first of those three sections with
     * entries pushes a tab position; these counts tell the later loaders whether an earlier one
     * already did.
     */
    private int professionalArticleCount;       // 专业解读数量
    private int caseArticleCount;               // 诉讼案例数量

    /**
     * Created on the thread that builds the activity, the main thread, so loadLawyerInfo sends it
     * messages to update views. what 1 shows the phone-consult price and layout and what 2 shows
     * the srls price and layout; unknown codes are ignored. Both messages are sent only after the
     * matching price string and service JSON are stored, so the layouts become tappable once
     * onClickCall and onClickSrls have a JSON to pass on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Message 1: callPrice holds the raw price of service 3 as a string;
                    // MoneyUtil.format turns it into the displayed text before the layout is shown
                    // and made clickable.
                    callPriceText.setText(MoneyUtil.format(callPrice));
                    callLayout.setClickable(true);
                    callLayout.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    // Message 2: srlsPrice already holds the per-day price computed in
                    // loadLawyerInfo, not the service's full price.
                    String text = MoneyUtil.format(srlsPrice);
                    srlsPriceText.setText(text);
                    srlsLayout.setClickable(true);
                    srlsLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Builds a tab label of the form title, space, number with the title at 16dip and the number
     * at 9dip through two AbsoluteSizeSpans. A number of four or more characters is replaced by
     * 999+. Example: title 评价 and number 1234 give 评价 999+, with spans over [0,2) and [3,7). An
     * empty number leaves a trailing space and a zero-length second span, so only the title is
     * styled.
     */
    private void addCountTab(TabLayout tabLayout, String title, String number) {
        if (number.length() >= 4) {
            number = "999+";
        }

        String text = title + " " + number;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(9, true), title.length() + 1, title.length() + number.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(spannableString);
        tabLayout.addTab(tab);
    }

    /**
     * 律师精品问答
     */
    private void loadBoutiqueQa() {
        // Fourth step of the chain: requests BoutiqueQaList for the lawyer, appends a 咨询解答 title
        // and one ITEM_ADVICE row per entry, refreshes the adapter, then calls loadBasicServices.
        // The failure and error callbacks call loadBasicServices as well, so the chain continues
        // without Q&A rows.
        Map<String, Object> params = new HashMap<>();
        params.put("touid", lawyerUid);

        ApiClient.request(this, "BoutiqueQaList", params, false, new JsonListener() {
            @Override                                             // 网络数据请求失败
            public void onText(String errorMessage) {
                loadBasicServices();
            }

            @Override                                             // 网络数据请求成功
            public void onJson(JSONObject result) {

                try {
                    JSONArray arr = result.getJSONArray("list");
                    int size = arr.length();
                    if (size > 0){
                        // The Q&A title records a tab position only when neither article loader
                        // found entries, since all three sections share the 专栏 tab; e.g. with 3
                        // professional articles the Q&A title is added as a row but is not a tab
                        // target.
                        if (professionalArticleCount == 0 && caseArticleCount == 0){
                            tabPositions.add(items.size());
                        }

                        items.add(buildItem(new JSONObject(),   "咨询解答",  ITEM_TITLE));
                    }

                    for(int i=0; i<size; ++i) {
                        JSONObject item = arr.getJSONObject(i);
                        item.put("adapter_item_name", "咨询解答");
                        item.put("adapter_item_type", ITEM_ADVICE);
                        items.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so any rows appended before the failure still
                // reach the adapter.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                loadBasicServices();
            }

            @Override                                             // 网络数据请求错误
            public void onJsonError(JSONObject errorMessage) {
                loadBasicServices();
            }

        });
    }

    /**
     * 加载律师专业解读
     */
    private void loadProfessionalArticles() {
        // Second step of the chain: requests articleList with type 1, appends a 专业解读 title and one
        // ITEM_ARTICLE row per article, then calls loadCaseArticles on success, failure or error.
        // Each article gets its author from the authors object keyed by the article's uid.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", lawyerUid);
        params.put("type", 1);
        ApiClient.request(this, "articleList", params, false, new JsonListener() {
            @Override                                             // 网络数据请求失败
            public void onText(String errorMessage) {
                loadCaseArticles();
            }

            @Override                                             // 网络数据请求成功
            public void onJson(JSONObject result) {

                try {
                    JSONArray list = result.getJSONArray("articles");
                    // Stored before the loop so loadCaseArticles and loadBoutiqueQa can tell
                    // whether this step already recorded the 专栏 tab position.
                    professionalArticleCount = list.length();
                    if (professionalArticleCount > 0){
                        tabPositions.add(items.size());
                        items.add(buildItem(new JSONObject(),   "专业解读",  ITEM_TITLE));
                    }

                    // Read after the title is appended, so a response without authors jumps to the
                    // outer catch and leaves a title with no article rows beneath it.
                    JSONObject usersJson = result.getJSONObject("authors");

                    for (int i = 0; i < professionalArticleCount; i++) {
                        JSONObject object = list.getJSONObject(i);
                        object.put("adapter_item_name", "专业解读");
                        object.put("adapter_item_type", ITEM_ARTICLE);

                        try {
                            // The inner catch covers a missing uid or a missing author for that
                            // uid: the article then gets no userInfo and an empty topic instead,
                            // and it is still added, so one bad entry does not stop the rest.
                            object.putOpt("userInfo", usersJson.getJSONObject(object.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            object.putOpt("topic", "");
                        }

                        items.add(object);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                loadCaseArticles();
            }

            @Override                                             // 网络数据请求错误
            public void onJsonError(JSONObject errorMessage) {
                loadCaseArticles();
            }

        });
    }

    /**
     * Third step of the chain: requests articleList with type 2, appends a 诉讼案例 title and one
     * ITEM_CASE row per case, attaching authors the same way as the professional step, then calls
     * loadBoutiqueQa on success, failure or error.
     */
    private void loadCaseArticles() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", lawyerUid);
        params.put("type", 2);
        ApiClient.request(this, "articleList", params, false, new JsonListener() {
            @Override                                             // 网络数据请求失败
            public void onText(String errorMessage) {
                loadBoutiqueQa();
            }

            @Override                                             // 网络数据请求成功
            public void onJson(JSONObject result) {

                try {
                    JSONArray casesJson = result.getJSONArray("articles");
                    caseArticleCount = casesJson.length();

                    if (caseArticleCount > 0){
                        // Records a tab position only when the professional step found none; e.g.
                        // 0 professional articles and 4 cases make this title the 专栏 tab's target.
                        if (professionalArticleCount == 0){
                            tabPositions.add(items.size());
                        }
                        items.add(buildItem(new JSONObject(),   "诉讼案例",  ITEM_TITLE));
                    }

                    JSONObject userObject = result.getJSONObject("authors");
                    for (int i=0; i< caseArticleCount; ++i) {
                        JSONObject object = casesJson.getJSONObject(i);
                        object.put("adapter_item_name", "诉讼案例");
                        object.put("adapter_item_type", ITEM_CASE);

                        try {
                            object.putOpt("userInfo", userObject.getJSONObject(object.getString("uid")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            object.putOpt("topic", "");
                        }

                        items.add(object);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                loadBoutiqueQa();
            }

            @Override                                             // 网络数据请求错误
            public void onJsonError(JSONObject errorMessage) {
                loadBoutiqueQa();
            }

        });
    }

    /**
     * 服务项ViewHolder
     */
    public static class MyVH extends RecyclerView.ViewHolder {
        /**
         * Holds the icon, name and price views, looked up once from service_iv_icon,
         * service_tv_name and service_tv_price when the holder is constructed.
         */
        public ImageView iconView;
        public TextView nameView;
        public TextView priceView;

        public MyVH(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.service_iv_icon);
            nameView = itemView.findViewById(R.id.service_tv_name);
            priceView = itemView.findViewById(R.id.service_tv_price);
        }
    }

    /**
     *
     * 加载升级服务列表
     */
    private void loadUpgradeServices(){
        // Last step of the chain: requests customizeServiceList for toUid. When total is above 0
        // it appends a 升级服务 title, one ITEM_UPGRADE row per entry whose status is 1, and a
        // trailing ITEM_NULL spacer row, then refreshes the adapter; with total 0 nothing is
        // added. It pushes no tab position, so these rows follow the basic-service rows under the
        // 服务 tab entry that loadBasicServices recorded. Failure and error callbacks are empty and
        // end the chain.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", toUid);

        ApiClient.request(this, "customizeServiceList", params, false, new JsonListener() {
            @Override
            public void onText(String errorMessage) {

            }

            @Override
            public void onJson(JSONObject result) {
                try {
                    int total = result.getInt("total");
                    // total alone gates the section, not the number of active entries: with total
                    // 2 and neither entry at status 1, the title and the trailing spacer row still
                    // appear.
                    if (total > 0){
                        items.add(buildItem(new JSONObject(), "升级服务",  ITEM_TITLE));
                        JSONArray list = result.getJSONArray("list");

                        int size = list.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = (JSONObject) list.get(i);
                            int status = object.getInt("status");
                            if (status == 1){
                                items.add(AdapterItems.create(object, "升级服务",  ITEM_UPGRADE));
                            }
                        }

                        items.add(buildItem((new JSONObject()), "", ITEM_NULL));
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onJsonError(JSONObject errorMessage) {

            }
        });
    }

    /**
     * 加载基础服务项
     */
    private void loadBasicServices() {
        // Fifth step of the chain, built from lawyerJson without a network request. With
        // serviceCount 0 it returns at once, adding no position and skipping loadUpgradeServices.
        // Otherwise it reads the id array under serviceitemlist.types.1, looks each id up in
        // serviceitemlist.list, and appends a 基础服务 title plus one ITEM_SERVICE row per id before
        // starting loadUpgradeServices.
        if (serviceCount ==0){
            return;
        }
        try {
            // Pushed before any parsing so the 服务 tab gets a position whatever happens below; if
            // the lookups throw, the position points at whichever row is appended next.
            tabPositions.add(items.size());
            JSONObject itemList = lawyerJson.getJSONObject("serviceitemlist");
            JSONObject listJson = itemList.getJSONObject("list");
            JSONObject typesJson = itemList.getJSONObject("types");
            JSONArray basicServices = typesJson.getJSONArray("1");
            int size = basicServices.length();
            if (size > 0) {
                items.add(buildItem(new JSONObject(), "基础服务",  ITEM_TITLE));

                for (int i = 0; i < size; i++) {
                    String itemId = basicServices.getString(i);
                    // Ids are read as strings and are also the keys of the list object, e.g. id 3
                    // fetches list["3"]; a missing key throws and stops the remaining ids from
                    // being added.
                    items.add(buildItem(listJson.getJSONObject(itemId), "服务", ITEM_SERVICE));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        loadUpgradeServices();
    }

    /**
     * 加载评价
     */
    private void loadEvaluations() {
        // First step after lawyerInfo: requests superiorQuality for the lawyer, appends a title
        // and one ITEM_EVALUATE row per entry, refreshes the adapter, and then calls
        // loadProfessionalArticles in all three outcomes: success, failure and error.
        Map<String, Object> params = new HashMap<>();
        params.put("touid", lawyerUid);
        ApiClient.request(context,"superiorQuality", params, false, new JsonListener() {
            @Override                                             // 网络数据请求失败
            public void onText(String errorMessage) {
                loadProfessionalArticles();
            }

            @Override                                             // 网络数据请求成功
            public void onJson(JSONObject result) {
                try {
                    JSONArray list = result.getJSONArray("list");

                    // The position is recorded only when the list has entries, while the 评价 tab
                    // itself depends on judgements_count from lawyerInfo; tab i lands on this
                    // title only when both agree that evaluations exist.
                    if (list.length() > 0){
                        tabPositions.add(items.size());
                        // The title text 评价 is what the title delegate matches to show the 最新 link
                        // to LawyerEvaluateActivity.
                        items.add(buildItem((new JSONObject()), "评价",  ITEM_TITLE));
                    }

                    for (int i = 0; i < list.length(); i++) {
                        items.add(buildItem(list.getJSONObject(i), "评价", ITEM_EVALUATE));
                    }

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadProfessionalArticles();
            }

            @Override                                             // 网络数据请求错误
            public void onJsonError(JSONObject errorMessage) {
                loadProfessionalArticles();
            }

        });
    }

    /**
     * Requests one page of newList evaluations with pageSize 20 and appends them straight to the
     * adapter through addItems rather than to items. newPage true adds a 用户评价 title first when
     * total is above 0 and suppresses the end-of-list toast; failure and error callbacks are
     * empty.
     */
    private void loadNewList(int page, boolean newPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        params.put("touid", lawyerUid);

        ApiClient.request(context, "newList", params, false, new JsonListener() {
            @Override                                             // 网络数据请求失败
            public void onText(String errorMessage) {
            }

            @Override                                             // 网络数据请求成功
            public void onJson(JSONObject result) {
                tabPositions.add(items.size());

                // 评价总数
                int total = 0;
                try {
                    // If RecordParser.getTotal throws, total stays 0: no title is added, and on a
                    // later page the toast check compares the row count with 0.
                    total = RecordParser.getTotal(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (newPage && total > 0){
                    List<JSONObject> list = new ArrayList<>();
                    list.add(buildItem((new JSONObject()), "用户评价",  ITEM_TITLE));
                    adapter.addItems(list);
                }

                List<JSONObject> list = RecordParser.getJudgementsWithUserInfo(result);
                adapter.addItems(list);
                adapter.notifyDataSetChanged();

                // Compares every adapter row, titles and other sections included, with the
                // evaluation total; e.g. total 30 with 45 rows in the adapter on a later page
                // shows 没有更多了.
                if (adapter.getItemCount() >= total && !newPage){
                    ToastUtil.show(context, "没有更多了");
                }
            }

            @Override                                             // 网络数据请求错误
            public void onJsonError(JSONObject errorMessage) {

            }

        });
    }

    /**
     * 通过反射读取ImageView的背景资源ID
     */
    public static int getImageResourceId(ImageView view) {
        // Walks only the fields declared directly on the view's runtime class, looking for
        // mBackgroundTintHelper, and inside that helper for mBackgroundResId, which it reads after
        // setAccessible. It returns 0 when no such field is declared there, e.g. for a class that
        // inherits the helper field from a superclass instead of declaring it, since
        // getDeclaredFields skips inherited fields.
        Field[] fields = view.getClass().getDeclaredFields();
        int resId = 0;
        for (Field field : fields) {
            if (field.getName().equals("mBackgroundTintHelper")) {
                field.setAccessible(true);
                try {
                    Object helper = field.get(view);
                    for (Field helperField : helper.getClass().getDeclaredFields()) {
                        if (helperField.getName().equals("mBackgroundResId")) {
                            helperField.setAccessible(true);
                            resId = helperField.getInt(helper);
                            Log.d("1111", "Image ResourceId:" + resId);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return resId;
    }

    /**
     * 加载律师信息
     */
    private void loadLawyerInfo() {
        // Posts the lawyerInfo request 10 ms later on handler instead of sending it inside
        // onCreate. The response callback fills the header, adds the tabs, picks out the call (id
        // 3) and srls (id 10) services, appends the synopsis row as the first tab target and
        // starts the loader chain with loadEvaluations. The onString error callback is empty, so
        // an error leaves the page with no tabs and no rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", lawyerUid);

                ApiClient.request(context, "lawyerInfo", params, true, new JsonStringListener() {
                    @Override                                               // Json数据
                    public void onJsonData(JSONObject result) {
                        // Stored before the authstatus check so every later reader of lawyerJson
                        // sees the response even when parsing below fails part-way.
                        lawyerJson = result;

                        try {
                            int authstatus = result.getInt("authstatus");
                            // Any authstatus other than 1 opens PersonalInfoActivity, finishes
                            // this page and returns, so no header, tabs or rows are built.
                            if (authstatus != 1) {
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                startActivity(intent);
                                finish();
                                return;
                            }

                            String avatarUrl = result.getString("avatarobject");
                            // Only onSuccess does work: the avatar becomes portraitImage's
                            // background, and its bitmap drives the header color and the share
                            // thumbnail. Start, finish and error callbacks are empty, so a failed
                            // load leaves the header uncolored and sharing unavailable.
                            ApiClient.loadImageWithCallback(portraitImage, avatarUrl, ImageView.ScaleType.CENTER_CROP, false, new ImageLoadCallback<Drawable>() {
                                @Override
                                public void onStart(ImageLoadInfo info) {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onSuccess(Drawable res) {
                                    portraitImage.setBackground(res);
                                    portraitImage.buildDrawingCache();

                                    portraitBitmap = (( BitmapDrawable ) res).getBitmap();

                                    // 获取头像框背景色
                                    int color = portraitBitmap.getPixel(1, 1);
                                    // The pixel's red, green, blue and alpha channels are rebuilt
                                    // into the same ARGB color for infoLayout, contentLayout and
                                    // the collapsing scrim; alpha is kept, so a transparent corner
                                    // pixel gives a transparent header.
                                    int red = Color.red(color);
                                    int green = Color.green(color);
                                    int blue = Color.blue(color);
                                    int alpha = Color.alpha(color);

                                    infoLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
                                    contentLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
                                    collapsingLayout.setContentScrimColor(Color.argb(alpha, red, green, blue));

                                    // Waits 100 ms after the recoloring before capturing the decor
                                    // view's drawing cache into screenshot. shareLawyer returns
                                    // while screenshot is null, so sharing works only after the
                                    // avatar has loaded and this delay has passed.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            //获取当前页面的屏幕截图
                                            View vv = getWindow().getDecorView();
                                            vv.setDrawingCacheEnabled(true);
                                            vv.buildDrawingCache();
                                            screenshot = vv.getDrawingCache();

                                        }
                                    }, 100);

                                }

                                @Override
                                public void onError(Throwable error, boolean onCallback) {
                                }
                            });

                            // level 1 appends 实习律师 to the real name and any other level appends
                            // 律师; the result is reused as the toolbar title, the header name and
                            // lawyerName for sharing and payment extras.
                            int level = result.getInt("level");
                            String nickName = result.getString("realname");
                            if (level == 1) {
                                nickName += "实习律师";
                            } else {
                                nickName += "律师";
                            }

                            // isvip 1 shows vipText with vip_info.title, and online_chat true
                            // shows the online icon and the advice text. Neither view is hidden
                            // here in the other case, so their initial visibility comes from the
                            // layout.
                            int isVip = result.getInt("isvip");
                            boolean online_chat = result.getBoolean("online_chat");
                            if (isVip == 1) {
                                vipText.setVisibility(View.VISIBLE);
                                JSONObject vipInfoJson = result.getJSONObject("vip_info");
                                vipText.setText(vipInfoJson.getString("title"));
                            }

                            if (online_chat) {
                                onlineIcon.setVisibility(View.VISIBLE);
                                adviceText.setVisibility(View.VISIBLE);
                            }

                            // A focusstatus of 1 shows the followed icon; any other value shows
                            // the not-followed icon.
                            int focus = result.getInt("focusstatus"); // 1：已关注
                            if (focus == 1){
                                followIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_yes);
                            }else{
                                followIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_no);
                            }

                            lawyerName = nickName;
                            // location joins province and city with a space and becomes the share
                            // description; shareUrl being set is what lets the share button act.
                            location = result.getString("provincename") + " " + result.getString("cityname");
                            shareUrl = result.getString("share_url");
                            titleText.setText(nickName);
                            nameText.setText(nickName);
                            workspaceText.setText(result.getString("workplace"));
                            // favorable_reception is shown with a percent sign appended, e.g. 98
                            // becomes 98%.
                            praiseText.setText(result.getString("favorable_reception") + "%");
                            answerText.setText(result.getString("inquiries"));
                            fansText.setText(result.getString("fans_count"));

                            // Tabs are added in the order 介绍, 评价, 专栏, 服务; 介绍 is added
                            // unconditionally and the others only when their count is positive.
                            // The loaders must push tabPositions in the same order for tab i to
                            // reach its section.
                            addCountTab(tabLayout, "介绍", "");
                            int judgmentCount = result.getInt("judgements_count");
                            int articleCount = result.getInt("article_count");
                            serviceCount = result.getInt("service_count");
                            if (judgmentCount > 0) {
                                // Below 50 the 评价 tab shows no number; from 50 the count is shown,
                                // and from 1000 addCountTab replaces it with 999+, e.g. 49 gives
                                // 评价, 320 gives 评价 320 and 1500 gives 评价 999+.
                                if (judgmentCount < 50){
                                    addCountTab(tabLayout, "评价", "");
                                }else {
                                    addCountTab(tabLayout, "评价", "" + judgmentCount);
                                }
                            }

                            if (articleCount > 0){
                                addCountTab(tabLayout, "专栏", "");
                            }

                            if (serviceCount > 0) {
                                addCountTab(tabLayout, "服务", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The empty defaults keep the loops below valid when serviceitemlist, list
                        // or sorted is missing: an empty object and an empty array simply produce
                        // no services and no call or srls buttons.
                        JSONObject listJson = new JSONObject();
                        JSONArray sortedServices = new JSONArray();
                        try {
                            JSONObject itemList = lawyerJson.getJSONObject("serviceitemlist");
                            listJson = itemList.getJSONObject("list");
                            sortedServices = itemList.getJSONArray("sorted");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Collects the keys of the service list as integers and sorts them
                        // ascending, e.g. keys 10, 3 and 5 give [3, 5, 10].
                        Iterator<String> iterator = listJson.keys();
                        List<Integer> itemIds = new ArrayList<>();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            itemIds.add(Integer.parseInt(key));
                        }

                        Collections.sort(itemIds);

                        // Cleared first so a repeated response does not duplicate entries. The
                        // loop follows the server's sorted order, skips id 11, adds services with
                        // status 1 to serviceItems, and picks out ids 3 and 10 for the header
                        // buttons whatever their status.
                        serviceItems.clear();
                        for (int i=0; i<sortedServices.length(); ++i) {
                            int id = 0;
                            try {
                                // If reading entry i fails, id stays 0 and the code goes on to
                                // look up key 0 in the list.
                                id = (int) sortedServices.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (id == 11) {
                                continue;
                            }

                            JSONObject itemJson = null;
                            try {
                                itemJson = listJson.getJSONObject("" + id);
                                int status = itemJson.getInt("status");
                                if (status == 1) {
                                    serviceItems.add(buildItem(itemJson, "服务", ITEM_SERVICE));
                                }

                                int price = itemJson.getInt("price");
                                if (id == 3) {
                                    callPrice = price + "";
                                    callServiceJson = itemJson;
                                    // The view update is deferred to handler message 1, sent after
                                    // callPrice and callServiceJson are both set so a tap on the
                                    // shown layout has a JSON to use.
                                    handler.sendEmptyMessage(1);
                                } else if (id == 10) {
                                    // The srls button shows a per-day price: the service price is
                                    // divided by dayCount 30 with integer division, e.g. 900 gives
                                    // 30 and 1000 gives 33.
                                    int dayCount = 30;
                                    int dailyPrice = price / dayCount;
                                    srlsPrice = dailyPrice + "";
                                    srlsServiceJson = itemJson;
                                    handler.sendEmptyMessage(2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The synopsis row is the 介绍 tab's target; on a first response items is
                        // empty, so it lands at index 0 and tab 0 scrolls to the top of the list.
                        tabPositions.add(items.size());
                        items.add(buildItem(new JSONObject(), "律师简介", ITEM_SYNOPSIS));
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Starts the chain of loaders; from here each step calls the next, so the
                        // rows appear section by section in a fixed order.
                        loadEvaluations();

                        // resultData comes from the launching intent and is shown once the page
                        // has been filled; the dialog's confirm action only dismisses it.
                        if (resultData != null) {
                            new PopupDialog.PopupDialogBuilder(LawyerInfoActivity.this)
                                    .setType(2)
                                    .setContent(resultData)
                                    .setOnConfirm(dialog -> {
                                        dialog.dismiss();
                                    })
                                    .build()
                                    .showPopupWindow();
                        }
                    }

                    @Override                                               // 网络请求出错
                    public void onString(String errorMessage) {
                    }
                });
            }
        }, 10);
    }

    /**
     * 开启在线服务
     */
    private void startOnlineAdvice(String uid) {
        // Asks onlineAdvice for a session with the given lawyer and opens a RongIM group chat
        // whose id is the returned advice_no, with an empty title. Failure and error callbacks are
        // empty, so a failed tap shows nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("touid", uid);
        ApiClient.request(context, "onlineAdvice", params, new JsonListener() {
            @Override                                                   // 网络请求成功
            public void onJson(JSONObject result) {
                try {
                    String groupId = result.getString("advice_no");

                    RongIM.getInstance().startGroupChat(context, groupId, "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override                                                   // 网络请求失败
            public void onText(String errorMessage) {
            }

            @Override                                                   // 网络请求错误
            public void onJsonError(JSONObject errorMessage) {
            }

        });
    }

    /**
     * 查询咨询流程并跳转到对应页面
     */
    private void checkAdviceProcess(final JSONObject object) {
        // Sends the service's serviceitemid and toUid to getNotBidAdviceProcess and routes on the
        // returned process: 0 starts a new request, 1 does nothing, 2 opens PayModeActivity, 3
        // closes three activities including this one and opens the group chat for advice_no. Any
        // other value does nothing. object comes from a service row, an upgrade row,
        // callServiceJson or srlsServiceJson, and is read again inside the callback.
        Map<String, Object> params = new HashMap<>();
        try {
            // A missing serviceitemid is logged and the request is sent without it.
            params.put("serviceitemid", object.getInt("serviceitemid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("touid", toUid);
        ApiClient.post(context, "getNotBidAdviceProcess", params, false, new JsonListener() {
            @Override                                                   // 网络请求成功
            public void onJson(JSONObject result) {
                try {
                    int process = result.getInt("process");

                    if(process == 0){
                        int serviceitemid = object.getInt("serviceitemid");
                        // Service ids 4, 5, 6, 7 and 8 open PayAdviceActivity with the lawyer,
                        // service name, id and price; any other id, e.g. 3 for the phone-consult
                        // button, goes straight to requestNotBidAdvice with the row's price.
                        if (serviceitemid == 5 || serviceitemid == 6 || serviceitemid == 7
                                || serviceitemid == 4 || serviceitemid == 8){
                            Intent intent = new Intent();
                            intent.setClass(context, PayAdviceActivity.class);
                            intent.putExtra("touid", toUid);
                            intent.putExtra("lawyer_name", lawyerName);
                            intent.putExtra("advice_type", object.getString("name"));
                            intent.putExtra("serviceitemid", serviceitemid);
                            intent.putExtra("price", object.getString("price"));
                            context.startActivity(intent);
                        }else{
                            requestNotBidAdvice(serviceitemid, object.getString("price"));
                        }
                    }else if (process == 1){
                        return;
                    }else if (process == 2){
                        // The server response itself is forwarded as a JSON string extra, with
                        // amount taken from the row's price and lawyer_name added.
                        result.put("amount", object.getString("price"));
                        result.put("lawyer_name", lawyerName);
                        Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", result.toString());
                        context.startActivity(intent);
                    }else if (process == 3){
                        // Finishes the conversation page, this page and the leave-advice page
                        // through ActivityStack, then opens the group chat titled with lawyerName.
                        ActivityStack.getInstance().finishActivity(ConversationActivity.class);
                        ActivityStack.getInstance().finishActivity(LawyerInfoActivity.class);
                        ActivityStack.getInstance().finishActivity(LeaveAdviceActivity.class);

                        String groupId = result.getString("advice_no");
                        RongIM.getInstance().startGroupChat(context, groupId, lawyerName);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override                                                   // 网络请求失败
            public void onText(String errorMessage) {
            }

            @Override                                                   // 网络请求错误
            public void onJsonError(JSONObject errorMessage) {
            }

        });
    }

    /**
     * 构建一个新的Json类保存数据
     * @param object 需要构建的Json类
     * @param name   名称
     * @param type   条目类型
     * @return json Json类
     */
    private JSONObject buildItem(JSONObject object, String name, int type) {
        // Tags the given JSON in place with adapter_item_name and adapter_item_type and returns
        // the same object, so callers pass a fresh JSONObject for titles or a response object for
        // data rows. Response objects are modified directly, not copied. The name is what the
        // title delegate displays and branches on.
        try {
            object.put("adapter_item_name", name);
            object.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void requestNotBidAdvice(int serviceItemId, final String price){
        // Posts a bare advice request in which only serviceitemid, touid and amount carry values
        // and the other fields are empty strings. When the trimmed tips text is empty, it opens
        // PayModeActivity with the response plus amount and lawyer_name; otherwise the tips are
        // shown in an AdviceTipDialog. Failure and error callbacks are empty.
        Map<String, Object> params = new HashMap<>();
        params.put("serviceitemid", serviceItemId);
        params.put("touid", toUid);
        params.put("casetypeid", "");
        params.put("content", "");
        params.put("amount", price);
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");

        ApiClient.post(context, "requestNotBidAdvice", params, false, new JsonListener() {
            @Override                                                   // 网络请求成功
            public void onJson(JSONObject result) {
                try {
                    String tips = result.getString("tips");
                    tips = tips.trim();

                    if (tips.isEmpty()){
                        result.put("amount", price);
                        result.put("lawyer_name", lawyerName);
                        Intent intent = new Intent(context, PayModeActivity.class);
                        intent.putExtra("result", result.toString());
                        context.startActivity(intent);
                    }else{
                        final AdviceTipDialog tipDialog = new AdviceTipDialog((Activity) context);
                        tipDialog.setMessage(tips);
                        tipDialog.showPopupWindow();
                        // Confirm re-enters checkAdviceProcess with callServiceJson; cancel opens
                        // LawyerRecommendActivity and then dismisses the dialog.
                        tipDialog.setConfirmListener(new OnDialogClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkAdviceProcess(callServiceJson);
                            }
                        });
                        tipDialog.setCancelListener(new OnDialogCancelListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, LawyerRecommendActivity.class);
                                context.startActivity(intent);
                                tipDialog.dismiss();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override                                                   // 网络请求失败
            public void onText(String errorMessage) {

            }

            @Override                                                   // 网络请求错误
            public void onJsonError(JSONObject errorMessage) {

            }
        });
    }

    /**
     * 自动滚动到相应位置
     * @param linearLayoutManager
     * @param index
     */
    private void scrollToPosition(LinearLayoutManager linearLayoutManager, int index) {
        // Puts the row at index at the top of the list with zero offset, then sets stackFromEnd on
        // the layout manager; the flag stays set for all later layouts.
        linearLayoutManager.scrollToPositionWithOffset(index, 0);
        linearLayoutManager.setStackFromEnd(true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // LinearLayout
        contentLayout = findViewById(R.id.lawyer_ll_layout);

        // RecyclerView
        recyclerView = findViewById(R.id.lawyer_rv_content);
        // Vertical linear layout; this same manager is the one the tab listener hands to
        // scrollToPosition.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // CollapsingToolbarLayout
        collapsingLayout = findViewById(R.id.lawyer_ctb_toolbar);

        // ToolBar
        toolbar = findViewById(R.id.lawyer_tb_toolbar);
        // The toolbar becomes the action bar so the home arrow reaches onOptionsItemSelected; the
        // built-in title is turned off because titleText shows the name once the bar is collapsed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // TabLayout
        tabLayout = findViewById(R.id.lawyer_tl_tab);

        // RelativeLayout
        infoLayout = findViewById(R.id.lawyer_rl_info);

        // ImageView
        portraitImage = findViewById(R.id.lawyer_iv_portrait);
        followIcon = findViewById(R.id.lawyer_iv_follow);

        // TextView
        nameText = findViewById(R.id.lawyer_tv_name);
        workspaceText = findViewById(R.id.lawyer_tv_workspace);
        praiseText = findViewById(R.id.lawyer_tv_rate_praise);
        answerText = findViewById(R.id.lawyer_tv_rate_answer);
        fansText = findViewById(R.id.lawyer_tv_rate_funs);

        // Linear
        findViewById(R.id.lawyer_ll_share).setOnClickListener(view -> {
            // shareUrl is set only after lawyerInfo answers, so a tap before that does nothing;
            // shareLawyer also waits for the screenshot.
            if (shareUrl != null){
                shareLawyer(shareUrl, lawyerName, location);
            }
        });

        // LinearLayout
        srlsLayout = findViewById(R.id.lawyer_ll_srls);
        callLayout = findViewById(R.id.lawyer_ll_call);

        callPriceText = findViewById(R.id.lawyer_tv_price_call);
        srlsPriceText = findViewById(R.id.lawyer_tv_price_srls);
        adviceText = findViewById(R.id.lawyer_tv_advice);
        vipText = findViewById(R.id.lawyer_tv_vip);

        // ImageView
        onlineIcon = findViewById(R.id.lawyer_iv_online_status);

        // TabLayout 选中监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabPositions.get throws when a tab has no recorded position, e.g. a tab whose
                // section had no entries; the catch drops that selection without scrolling.
                try {
                    // 根据选中的Tab滑动RecyclerView对应的位置
                    scrollToPosition(layoutManager, tabPositions.get(tab.getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // RecyclerView 滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Selects the tab whose recorded position equals the first visible row, e.g. with
                // tabPositions [0, 4, 12] and row 12 at the top, tab 2 is selected; rows between
                // positions leave the current tab unchanged. select() on the tab already selected
                // reports a reselect, which the listener ignores; on another tab onTabSelected
                // scrolls to that same row.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                for(int i=0; i< tabPositions.size(); ++i) {
                    if (position == tabPositions.get(i)){
                        try {
                            // getTabAt returns null when more positions are recorded than tabs
                            // exist; the catch ignores that case.
                            tabLayout.getTabAt(i).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // AppBarLayout OffSet改变监听
        AppBarLayout appBarLayout = findViewById(R.id.lawyer_abl_layout);
        ButtonBarLayout buttonBarLayout = findViewById(R.id.lawyer_bbl_title);
        titleText = findViewById(R.id.lawyer_tv_title);

        // The state field makes each visibility change happen once per transition, not on every
        // offset callback. The title shows only when fully collapsed, and is hidden when leaving
        // the collapsed state.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            // verticalOffset is 0 when fully expanded and reaches minus getTotalScrollRange() when
            // fully collapsed, e.g. with a range of 400, an offset of -400 is COLLAPSED and -150
            // is INTERNEDIATE.
            if (verticalOffset == 0) {
                if (appBarState != AppBarState.EXPANDED) {
                    if (appBarState == AppBarState.COLLAPSED) {
                        titleText.setVisibility(View.GONE);
                    }
                    appBarState = AppBarState.EXPANDED;
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout1.getTotalScrollRange()) {
                if (appBarState != AppBarState.COLLAPSED) {
                    titleText.setVisibility(View.VISIBLE);
                    appBarState = AppBarState.COLLAPSED;
                }
            } else {
                if (appBarState != AppBarState.INTERNEDIATE) {
                    if (appBarState == AppBarState.COLLAPSED) {
                        titleText.setVisibility(View.GONE);
                    }
                    appBarState = AppBarState.INTERNEDIATE;
                }
            }
        });

    }

    /**
     * Opens MainUserActivity with key_home_action 9 and no transition animation; it does not
     * finish this activity, and onCreate returns right after calling it, before any layout is set.
     */
    protected void redirectToMain() {
        Intent intent = new Intent(this, MainUserActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Passed to the non-WEIXIN share actions; all four callbacks are empty, so share results are
     * not reported to the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override                   // 分享开始的回调
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override                   // 分享成功的回调
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override                   // 分享失败的回调
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override                   // 分享取消的回调
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Decor-view drawing cache captured 100 ms after the avatar loads; null until then, which
     * makes shareLawyer return without opening the board.
     */
    private Bitmap screenshot;
    /**
     * Opens a share board listing SINA, QQ, WEIXIN and WEIXIN_CIRCLE. WEIXIN goes through
     * WxShareHelper with the screenshot, a page path carrying lawyerUid, a title built from
     * lawyerName and the toolbar's bottom offset; the other platforms share a web link to url with
     * the avatar as thumbnail, tVal as title and text as description.
     */
    public void shareLawyer(String url, String tVal, String text) {
        if (screenshot == null){
            return;
        }
        // portraitBitmap is set in the same avatar callback that schedules the screenshot, before
        // the delay, so it is available whenever screenshot is.
        UMImage finalBundleNameImg = new UMImage(this, portraitBitmap);

        UMWeb web = new UMWeb(url);
        web.setThumb(finalBundleNameImg);
        web.setDescription(text);
        web.setTitle(tVal);

        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == SHARE_MEDIA.WEIXIN){
                    if (shareOffsetY == 0){
                        // This local int array shadows the location field only inside this block
                        // and holds the toolbar's on-screen x and y. Example: a toolbar at y 72
                        // with height 168 gives shareOffsetY 240, cached for later shares.
                        int[] location = new int[2];
                        toolbar.getLocationOnScreen(location);//获取在屏幕上的绝对坐标
                        shareOffsetY = location[1];
                        shareOffsetY += toolbar.getHeight();
                    }

                    //小程序
                    WxShareHelper wxShareHelper = new WxShareHelper(LawyerInfoActivity.this);
                    wxShareHelper.share(screenshot, "pages/startup/startup?path=pages/lawyer/lawyer&uid=" + lawyerUid, "【示例应用】-" + lawyerName, shareOffsetY);

                }else {
                    new ShareAction(LawyerInfoActivity.this).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(shareListener)
                            .share();
                }

            }
        }).open();
    }

    @Override
    public Resources getResources() {//还原字体大小，适配问题
        // Forces a font scale of 1 for this activity's text: when the current fontScale differs
        // from 1, the Resources are updated with a fresh default Configuration, whose fontScale is
        // 1, so sp-sized text ignores the user's font setting. Later calls see fontScale 1 and
        // skip the update until the configuration changes again.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Click handler that starts an online advice session with the lawyer in toUid.
     */
    public void onClickAdvice(View view) {
        startOnlineAdvice(toUid);
    }

    /**
     * 点击电话咨询按钮
     * @param view
     */
    public void onClickCall(View view) {
        // Passes the id-3 service JSON stored by loadLawyerInfo; handler message 1 shows and
        // enables callLayout only after that JSON is set.
        checkAdviceProcess(callServiceJson);
    }

    /**
     * 点击关注按钮
     * @param v
     */
    public void onClickFollow(View v) {
        // Returns unless userType is USER_TYPE_LAWYER. The request sends the lawyer's uid as tuid;
        // a focusstatus of true in the response shows the followed icon and 关注成功, false shows the
        // unfollowed icon and 取消关注成功. Failure and error callbacks are empty.
        if (userType != USER_TYPE_LAWYER){
            return;
        }

        Map<String, Object> params = new HashMap<>();
        try {
            // The uid comes from lawyerJson, which the lawyerInfo response sets; a missing uid is
            // logged and the request goes out without tuid.
            params.put("tuid", lawyerJson.getString("uid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.request(context, "focus", params, new JsonListener() {
            @Override                                                   // 成功获取数据
            public void onJson(JSONObject result) {
                try {
                    boolean focus = result.getBoolean("focusstatus");
                    if (focus){
                        ToastUtil.show(context, "关注成功");
                        followIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_yes);
                    }else{
                        ToastUtil.show(context, "取消关注成功");
                        followIcon.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_no);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override                                                   // 网络请求失败
            public void onText(String errorMessage) {

            }

            @Override                                                   // 网络请求错误
            public void onJsonError(JSONObject errorMessage) {

            }

        });
    }

    /**
     * 点击srls服务按钮
     * @param view
     */
    public void onClickSrls(View view) {
        // Same as onClickCall for the id-10 service, which handler message 2 pairs with
        // srlsLayout.
        checkAdviceProcess(srlsServiceJson);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the font-scale reset through getResources whenever a configuration change
        // brings a scale other than 1.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置窗口属性
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);

        // Makes the status bar translucent on API 19 and up, so the window content extends behind
        // it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // StateHolder state -1 sends the user to MainUserActivity and stops; only state 2 builds
        // this page, and any other value leaves the activity with no layout.
        int state = StateHolder.getInstance().getState();
        if (state == -1) {
            redirectToMain();
            return;
        }

        if (state == 2) {
            setContentView(R.layout.lb_ac_lawyer_info2);

            // Registered here and removed in onDestroy; the registration is what lets
            // checkAdviceProcess finish this page through ActivityStack.
            ActivityStack.getInstance().addActivity(this);             // ActivityStack入栈
            // 强制屏幕锁定方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Both uid fields come from the same extra; usertype defaults to 1, USER_TYPE_LAWYER,
            // when the extra is absent.
            toUid = lawyerUid = getIntent().getStringExtra("uid");
            userType = getIntent().getIntExtra("usertype", 1);
            resultData = getIntent().getStringExtra("result");

            // Order matters: initView creates recyclerView and the other views, initAdapter
            // attaches the adapter to recyclerView, and loadLawyerInfo's callbacks use both the
            // views and the adapter.
            initView();                         // 初始化控件
            initAdapter();                      // 初始化OneAdapter
            loadLawyerInfo();                   // 律师信息
        }
    }

    /**
     * Builds one delegate per row type. Each matches() reads adapter_item_type from the row and
     * returns false when the key is missing, and each createViewHolder inflates a layout whose
     * views bindData looks up on every bind. Rows are the JSONs in items, so bindData reads
     * whatever fields the loader that added the row left on it.
     */
    private void initAdapter(){
        AdapterItemDelegate itemInfoDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_INFO){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_info) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds a header row from its own JSON: avatar, name with the same level
                        // suffix rule as loadLawyerInfo, practice years as 执业N年, firm, province
                        // and city.
                        ImageView portraitImage = itemView.findViewById(R.id.info_iv_portrait);
                        ImageView starPortrait = itemView.findViewById(R.id.info_iv_star_portrait);
                        ImageView starDetail = itemView.findViewById(R.id.info_iv_star_detail);

                        TextView nameText = itemView.findViewById(R.id.info_tv_lawyername);
                        TextView practiceYear = itemView.findViewById(R.id.info_tv_practice_year);
                        TextView lawFirmName = itemView.findViewById(R.id.info_tv_lawfirm_name);
                        TextView province = itemView.findViewById(R.id.info_tv_province);
                        TextView city = itemView.findViewById(R.id.info_tv_city);

                        TextView case1 = itemView.findViewById(R.id.info_tv_case1);
                        TextView case2 = itemView.findViewById(R.id.info_tv_case2);
                        TextView case3 = itemView.findViewById(R.id.info_tv_case3);
                        TextView case4 = itemView.findViewById(R.id.info_tv_case4);

                        TextView followTitle = itemView.findViewById(R.id.info_tv_follow);
                        TextView followNumber = itemView.findViewById(R.id.info_tv_follow_num);
                        TextView redPacketNum = itemView.findViewById(R.id.info_tv_red_packet_num);
                        TextView replyNum = itemView.findViewById(R.id.info_tv_reply_num);

                        try {
                            ApiClient.loadAvatar(portraitImage, item.getString("avatarobject"));

                            int level = item.getInt("level");
                            String fullName = item.getString("realname");
                            if (level == 1){
                                fullName += "实习律师";
                            }else {
                                fullName += "律师";
                            }
                            nameText.setText(fullName);

                            practiceYear.setText("执业" + item.getString("practiceyear") + "年");
                            lawFirmName.setText(item.getString("workplace"));
                            province.setText(item.getString("provincename"));
                            city.setText(item.getString("cityname"));

                            int serviceStar = item.getInt("service_star");

                            // service_star 0 makes the star detail invisible while keeping its
                            // space; any other value shows it.
                            if (serviceStar == 0) {
                                starDetail.setVisibility(View.INVISIBLE);
                            } else {
                                starDetail.setVisibility(View.VISIBLE);
                            }

                            // Case-type names are collected from atcasetypes in key iteration
                            // order; a missing object leaves the list empty.
                            List<String> caseTypes = new ArrayList<>();
                            try {
                                JSONObject atCaseTypes = item.getJSONObject("atcasetypes");
                                Iterator<String> iterator = atCaseTypes.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    caseTypes.add(atCaseTypes.getString(key));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // All four labels are hidden first so a recycled holder does not keep
                            // old text; counts 1 to 4 show that many labels, while 0 or more than
                            // 4 leave all four hidden.
                            int count = caseTypes.size();
                            case1.setVisibility(View.GONE);
                            case2.setVisibility(View.GONE);
                            case3.setVisibility(View.GONE);
                            case4.setVisibility(View.GONE);
                            if (count == 1) {
                                case1.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                            } else if (count == 2) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                            } else if (count == 3) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case3.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                                case3.setText(caseTypes.get(2));
                            } else if (count == 4) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case3.setVisibility(View.VISIBLE);
                                case4.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                                case3.setText(caseTypes.get(2));
                                case4.setText(caseTypes.get(3));
                            }

                            // 获取评分和浏览次数
                            followNumber.setText(item.getString("avg") + "分");
                            // Rating gets 分 appended and look gets 次 appended, e.g. 120 becomes
                            // 120次.
                            redPacketNum.setText(item.getString("look") + "次");

                            //回复的人数
                            int freeadvice_answer_count = Integer.parseInt(item.getString("freeadvice_answer_count"));// 免费咨询回答的人数
                            int payadvice_answer_count = Integer.parseInt(item.getString("payadvice_answer_count"));  // 付费咨询回答的人数
                            int payadvice_bided_times = Integer.parseInt(item.getString("payadvice_bided_times"));      // 付费咨询竞价的人次
                            int payadvice_taked_times = Integer.parseInt(item.getString("payadvice_taked_times"));       // 服务次数
                            // Adds free answers, paid answers, paid bids and taken services, each
                            // parsed from a string; e.g. 10 + 20 + 5 + 3 = 38 shows < 50人, while a
                            // sum of 60 shows 60人.
                            int replyCount = freeadvice_answer_count + payadvice_answer_count + payadvice_bided_times + payadvice_taked_times;
                            if (replyCount < 50){
                                replyNum.setText("< 50" + "人");
                            }else{
                                replyNum.setText(replyCount + "人");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
        };

        AdapterItemDelegate itemTitleDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_TITLE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_u_it_home_2_title) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Every branch below shows view10 and hides view20; the branches differ
                        // only in the icon and the more link.
                        TextView view10 = itemView.findViewById(R.id.home_tv_bg_10);
                        TextView view20 = itemView.findViewById(R.id.home_tv_bg_20);
                        TextView titleText = itemView.findViewById(R.id.home_tv_title);
                        TextView moreText = itemView.findViewById(R.id.home_tv_more);
                        ImageView iconImage = itemView.findViewById(R.id.home_iv_icon);
                        // The icon is hidden first so a recycled holder that last showed 企业服务 does
                        // not keep it.
                        iconImage.setVisibility(View.GONE);

                        try {
                            String valText = item.getString("adapter_item_name");
                            titleText.setText(valText);

                            // Branches on the exact adapter_item_name. Only 评价 shows the 最新 link
                            // to LawyerEvaluateActivity, and only 企业服务 shows the icon. Other
                            // names, such as 专业解读, fall through to the last branch.
                            if (valText.equals("简介")) {
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.GONE);

                            } else if (valText.equals("评价")) {
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.VISIBLE);

                                // The link opens LawyerEvaluateActivity with toUid as the param
                                // extra.
                                moreText.setText("最新");
                                moreText.setOnClickListener(v->{
                                    Intent intent = new Intent(LawyerInfoActivity.this, LawyerEvaluateActivity.class);
                                    intent.putExtra("param", toUid);
                                    startActivity(intent);
                                });
                            } else if (valText.equals("专题")) {
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.GONE);

                            } else if (valText.equals("服务")) {
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.GONE);
                            } else if (valText.equals("企业服务")) {
                                iconImage.setVisibility(View.VISIBLE);
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.GONE);

                            } else {
                                view10.setVisibility(View.VISIBLE);
                                view20.setVisibility(View.GONE);
                                moreText.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };

        // 基础服务
        AdapterItemDelegate itemServiceDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_SERVICE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_service_2) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds a basic-service row: name, formatted price, introduce and tag
                        // text, and an icon chosen by serviceitemid.
                        LinearLayout linearLayout = itemView.findViewById(R.id.lawyer_ll_layput);
                        ImageView iconImage = itemView.findViewById(R.id.lawyer_iv_icon);
                        TextView nameText = itemView.findViewById(R.id.lawyer_tv_service_name);
                        TextView contentText = itemView.findViewById(R.id.lawyer_tv_content);
                        TextView priceText = itemView.findViewById(R.id.lawyer_tv_price);
                        TextView tagText = itemView.findViewById(R.id.lawyer_tv_service_tag);

                        // The white border is reset on every bind because id 21 switches to the
                        // gold border; without the reset a recycled holder would keep the gold
                        // border for other services.
                        linearLayout.setBackgroundResource(R.drawable.lb_bg_broder_white);

                        try {
                            String value = item.getString("name");
                            nameText.setText(value);

                            String priceVal = item.getString("price");
                            priceVal = MoneyUtil.format(priceVal);
                            priceText.setText(priceVal);

                            value = item.getString("introduce");
                            contentText.setText(value);

                            int serviceitem = item.getInt("serviceitemid");

                            value = item.getString("tag");
                            tagText.setText(value);

                            // Ids 10, 15, 2, 3, 5, 16, 21, 4, 6, 7 and 8 each set their own icon;
                            // any other id sets none here.
                            switch (serviceitem) {
                                case 10:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                                    break;

                                case 15:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_week);
                                    break;

                                case 2:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                                    break;

                                case 3:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                                    break;

                                case 5:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                                    break;

                                case 16:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_vedio);
                                    break;

                                case 21:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_adviser);
                                    linearLayout.setBackgroundResource(R.drawable.lb_bg_broder_gold_da);
                                    break;

                                case 4:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_agent);
                                    break;

                                case 6:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_review);
                                    break;

                                case 7:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                                    break;

                                case 8:
                                    iconImage.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                                    break;

                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only USER_TYPE_LAWYER gets a click listener, which passes this row's
                        // JSON to checkAdviceProcess.
                        if(userType!=USER_TYPE_LAWYER){
                            return;
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkAdviceProcess(item);
                            }
                        });
                    }
                };
            }
        };

        // 升级服务
        AdapterItemDelegate itemUpgradeDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_UPGRADE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_service_2) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        LinearLayout linearLayout = itemView.findViewById(R.id.lawyer_ll_layput);
                        ImageView iconImage = itemView.findViewById(R.id.lawyer_iv_icon);
                        TextView nameText = itemView.findViewById(R.id.lawyer_tv_service_name);
                        TextView contentText = itemView.findViewById(R.id.lawyer_tv_content);
                        TextView priceText = itemView.findViewById(R.id.lawyer_tv_price);
                        TextView tagText = itemView.findViewById(R.id.lawyer_tv_service_tag);
                        TextView strLabel = itemView.findViewById(R.id.tv_symbol_yuan);
                        // The separate 元 label is hidden because the price text below already
                        // carries 元 and the day count.
                        strLabel.setVisibility(View.GONE);

                        linearLayout.setBackgroundResource(R.drawable.lb_bg_broder_white);

                        try {
                            // Copies id into serviceitemid on the row itself so
                            // checkAdviceProcess, which reads serviceitemid, works for upgrade
                            // rows too; the copy stays on the JSON held in items.
                            item.put("serviceitemid", item.getInt("id"));

                            int iconCode = item.getInt("icon_code");
                            // icon_code is used directly as an index into IconResources.ICONS.
                            iconImage.setBackgroundResource(IconResources.ICONS[iconCode]);
                            String value = item.getString("name");
                            nameText.setText(value.trim());

                            value = item.getString("desc");
                            contentText.setText(value);

                            String priceVal = item.getString("price");
                            priceVal = MoneyUtil.format(priceVal);

                            String days = item.getString("days");
                            // Example: price 199 and days 30 show the formatted price followed by
                            // 元/30天.
                            priceText.setText(priceVal + "元/" + days + "天");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // As for basic services, only USER_TYPE_LAWYER gets a click listener that
                        // sends this row to checkAdviceProcess.
                        if (userType != USER_TYPE_LAWYER){
                            return;
                        }

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkAdviceProcess(item);
                            }
                        });
                    }
                };
            }
        };

        // 简介
        AdapterItemDelegate itemSynopsisDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_SYNOPSIS){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_synopsis) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Ignores the row's own JSON and reads profile, careerandhonors and
                        // experience from lawyerJson.
                        RelativeLayout layoutInfo = itemView.findViewById(R.id.lawyer_rl_info);
                        RelativeLayout layoutHonor = itemView.findViewById(R.id.lawyer_rl_honor);
                        RelativeLayout layoutExperience = itemView.findViewById(R.id.lawyer_rl_experience);

                        TextView textInfo = itemView.findViewById(R.id.lawyer_tv_info);
                        TextView textHonor = itemView.findViewById(R.id.lawyer_tv_honor);
                        TextView textExperience = itemView.findViewById(R.id.lawyer_tv_experience);

                        TextView case1 = itemView.findViewById(R.id.info_tv_case1);
                        TextView case2 = itemView.findViewById(R.id.info_tv_case2);
                        TextView case3 = itemView.findViewById(R.id.info_tv_case3);
                        TextView case4 = itemView.findViewById(R.id.info_tv_case4);

                        try {
                            String profile = lawyerJson.getString("profile");
                            String careerAndHonors = lawyerJson.getString("careerandhonors");
                            String experience = lawyerJson.getString("experience");

                            int nullCount = 0;
                            // Empty text or the literal text null, which is what a JSON null reads
                            // as through getString, hides the section and counts toward nullCount.
                            if (profile.equals("") || profile.equals("null") || profile.isEmpty()) {
                                ++nullCount;
                                layoutInfo.setVisibility(View.GONE);
                            } else {
                                layoutInfo.setVisibility(View.VISIBLE);
                                textInfo.setText(profile);
                            }

                            if (careerAndHonors.equals("") || careerAndHonors.equals("null") || careerAndHonors.isEmpty()) {
                                ++nullCount;
                                layoutHonor.setVisibility(View.GONE);
                            } else {
                                layoutHonor.setVisibility(View.VISIBLE);
                                textHonor.setText(careerAndHonors);
                            }

                            if (experience.equals("") || experience.equals("null") || experience.isEmpty()) {
                                nullCount++;
                                layoutExperience.setVisibility(View.GONE);
                            } else {
                                layoutExperience.setVisibility(View.VISIBLE);
                                textExperience.setText(experience);
                            }

                            // When all three sections are empty, lawyer_tv_null is shown in their
                            // place.
                            if (nullCount == 3) {
                                TextView nullText = itemView.findViewById(R.id.lawyer_tv_null);
                                nullText.setVisibility(View.VISIBLE);
                            }

                            // Same case-type labels as the header row, taken from
                            // lawyerJson.atcasetypes with the same rule: counts 1 to 4 show that
                            // many labels, anything else shows none.
                            List<String> caseTypes = new ArrayList<>();
                            try {
                                JSONObject atCaseTypes = lawyerJson.getJSONObject("atcasetypes");
                                Iterator<String> iterator = atCaseTypes.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    caseTypes.add(atCaseTypes.getString(key));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            int count = caseTypes.size();
                            case1.setVisibility(View.GONE);
                            case2.setVisibility(View.GONE);
                            case3.setVisibility(View.GONE);
                            case4.setVisibility(View.GONE);
                            if (count == 1) {
                                case1.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                            } else if (count == 2) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                            } else if (count == 3) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case3.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                                case3.setText(caseTypes.get(2));
                            } else if (count == 4) {
                                case1.setVisibility(View.VISIBLE);
                                case2.setVisibility(View.VISIBLE);
                                case3.setVisibility(View.VISIBLE);
                                case4.setVisibility(View.VISIBLE);
                                case1.setText(caseTypes.get(0));
                                case2.setText(caseTypes.get(1));
                                case3.setText(caseTypes.get(2));
                                case4.setText(caseTypes.get(3));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        };

        // 用户评价
        AdapterItemDelegate itemEvaluateDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_EVALUATE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_my_homepage_evaluate) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds one superiorQuality entry: avatar, username, service name, content
                        // and grade; the time view is hidden.
                        ImageView portraitImage = itemView.findViewById(R.id.evaluate_iv_portrait);
                        TextView nickNameText = itemView.findViewById(R.id.evaluate_tv_username);
                        TextView timeText = itemView.findViewById(R.id.evaluate_tv_time);
                        TextView itemText = itemView.findViewById(R.id.evaluate_tv_service);
                        TextView evaluateText = itemView.findViewById(R.id.evaluate_tv_evaluate);
                        TextView gradeText = itemView.findViewById(R.id.evaluate_tv_evaluate_level);

                        try {
                            String objectText = item.getString("avatarobject");
                            ApiClient.loadAvatar(portraitImage, objectText);

                            objectText = item.getString("username");
                            nickNameText.setText(objectText);

                            timeText.setVisibility(View.GONE);

                            objectText = item.getString("serviceitemname");
                            itemText.setText(objectText);

                            objectText = item.getString("content");
                            // Empty content hides the text view and non-empty content shows it
                            // again, which undoes an earlier hide on a recycled holder.
                            if (objectText.equals("")){
                                evaluateText.setVisibility(View.GONE);
                            }else{
                                evaluateText.setText(objectText);
                                evaluateText.setVisibility(View.VISIBLE);
                            }

                            objectText = item.getString("grade");
                            gradeText.setText(objectText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
        };

        // 专题
        AdapterItemDelegate itemSpecialDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_SPECIAL){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_special) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds subject, visit_count and casetypename; a tap opens
                        // SpecialColumnActivity with the whole row as result plus its id.
                        TextView questionText = itemView.findViewById(R.id.specail_tv_question);
                        TextView hotText = itemView.findViewById(R.id.specail_tv_hot);
                        TextView typeText = itemView.findViewById(R.id.specail_tv_type);

                        try {
                            questionText.setText(item.getString("subject"));
                            hotText.setText(item.getString("visit_count"));
                            typeText.setText(item.getString("casetypename"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, SpecialColumnActivity.class);
                                intent.putExtra("result", item.toString());

                                try {
                                    intent.putExtra("id", item.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                context.startActivity(intent);
                            }
                        });
                    }
                };
            }
        };

        AdapterItemDelegate itemDividerDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_DIVIDER){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                // Static divider layout with nothing to bind.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_divider) {
                    @Override
                    protected void bindData(int position, JSONObject item) {

                    }
                };
            }
        };

        AdapterItemDelegate itemNullDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_NULL){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                // Empty spacer row; loadUpgradeServices appends one after the upgrade list.
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_null) {
                    @Override
                    protected void bindData(int position, JSONObject item) {

                    }
                };
            }
        };

        AdapterItemDelegate itemContractDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_CONTRACT){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_lawyer_contract_download) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // A tap opens ContractListActivity with activity_from 14; the row's JSON
                        // is not read.
                        LinearLayout layout = itemView.findViewById(R.id.lawyer_ll_layout);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ContractListActivity.class);
                                intent.putExtra("activity_from", 14);
                                startActivity(intent);
                            }
                        });
                    }
                };
            }
        };

        AdapterItemDelegate itemArticleDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_ARTICLE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_unscramble) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // An empty imgurl hides the image; otherwise the image is shown and loaded
                        // from that URL.
                        ImageView iconImage = itemView.findViewById(R.id.specail_iv_icon);
                        TextView titleText = itemView.findViewById(R.id.specail_tv_title);
                        LinearLayout layout = itemView.findViewById(R.id.specail_ll_tag);

                        try {
                            String text = item.getString("imgurl");
                            if (text.equals("")){
                                iconImage.setVisibility(View.GONE);
                            }else{
                                iconImage.setVisibility(View.VISIBLE);
                                ApiClient.loadImage(iconImage, text);
                            }
                            titleText.setText(item.getString("subject"));

                            // Read before the click listener is set, so a row without keywords
                            // gets neither a listener nor tags.
                            JSONArray attags = item.getJSONArray("keywords");

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, SpecialColumnActivity.class);

                                    try {
                                        intent.putExtra("id", item.getString("id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    startActivity(intent);
                                }
                            });

                            // Old tag views are removed before one lb_it_tag view is inflated per
                            // keyword, since holders are reused across rows.
                            layout.removeAllViews();
                            for(int i=0; i<attags.length(); ++i) {
                                View v = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                                TextView tag = v.findViewById(R.id.tag);
                                tag.setText(attags.getString(i));
                                layout.addView(v);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
        };

        AdapterItemDelegate itemCaseDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_CASE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_case) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds subject and case text; a tap opens SpecialColumnActivity with the
                        // row's id.
                        TextView titleText = itemView.findViewById(R.id.specail_tv_title);
                        TextView contentText = itemView.findViewById(R.id.specail_tv_content);

                        try {
                            titleText.setText(item.getString("subject"));
                            contentText.setText(item.getString("case"));

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, SpecialColumnActivity.class);

                                    try {
                                        intent.putExtra("id", item.getString("id"));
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
        };

        AdapterItemDelegate itemAdviceDelegate = new AdapterItemDelegate() {
            @Override
            public boolean matches(int position, Object item) {
                JSONObject objectItem = (JSONObject) item;

                try {
                    if (objectItem.getInt("adapter_item_type") == ITEM_ADVICE){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public OneViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                return new OneViewHolder<JSONObject>(parent, R.layout.lb_it_special_column_advice) {
                    @Override
                    protected void bindData(int position, JSONObject item) {
                        // Binds the question and lawyer_solve.answer; a row without lawyer_solve
                        // keeps its title but gets no answer text and no click listener.
                        TextView titleText = itemView.findViewById(R.id.specail_tv_title);
                        TextView contentText = itemView.findViewById(R.id.specail_tv_content);

                        try {
                            titleText.setText(item.getString("issue"));
                            JSONObject solveJson = item.getJSONObject("lawyer_solve");
                            contentText.setText(solveJson.getString("answer"));

                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Opens AdviceQualityActivity with the Q&A id and
                                        // lawyerName.
                                        Intent intent = new Intent(context, AdviceQualityActivity.class);
                                        intent.putExtra("id", item.getString("id"));
                                        intent.putExtra("lawyer_name", lawyerName);
                                        context.startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
            }
        };

        // Every type code is matched by exactly one delegate, so the order of the arguments does
        // not change which delegate binds a row.
        adapter = new OneAdapter(
                itemInfoDelegate,       // 1
                itemTitleDelegate,      // 2
                itemServiceDelegate,    // 3
                itemUpgradeDelegate,    // 32
                itemSynopsisDelegate,   // 4
                itemEvaluateDelegate,   // 6
                itemSpecialDelegate,    // 5
                itemDividerDelegate,    // 7
                itemNullDelegate,       // 0
                itemContractDelegate,   // 8
                itemArticleDelegate,    // 9
                itemCaseDelegate,       // 10
                itemAdviceDelegate      // 11
        );

        // setItems receives the shared items list, still empty at this point; the loaders append
        // to the same list and call setItems again as they finish.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, taking this page off the stack used by
        // checkAdviceProcess.
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem id) {
        // Only the toolbar's home arrow finishes the page; every item, handled or not, returns
        // true.
        switch (id.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
