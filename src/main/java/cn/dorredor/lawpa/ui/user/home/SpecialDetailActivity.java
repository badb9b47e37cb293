/*
 * Shows a legal topic: a detail row, the bound lawyer's portrait, name and rating, and then,
 * depending on the "type" extra, either purchasable services with a price bar or a list of related
 * lawyers, followed by related contracts when the topic has document ids. initContent picks the
 * mode and initView binds the views. loadTopic then either parses a "result" extra or requests
 * "topicInfo", and hands the info object to showTopic. showTopic builds the shared items list and
 * adapter; in FAQ mode loadServices appends the services asynchronously. The selected service
 * drives the bottom bar and is what onClickCommit passes to PayAdviceActivity.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.adapter.SpecialTopicAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDetailActivity extends BaseActivity {


    // 当前页面的类型--常见问题
    public static final int PAGE_TYPE_FAQ = 1;

    // 当前页面的类型--专题页面绑定律师
    public static final int PAGE_TYPE_TOPIC_LAWYER = 2;


    /**
     * Row kinds written under "adapter_item_type" by tagItem and loadServices; SpecialTopicAdapter
     * receives the tagged objects through the items list.
     */
    public static final int ITEM_TYPE_FAQ = 1;
    public static final int ITEM_TYPE_HEADER = 2;

    public static final int ITEM_TYPE_SERVICE = 6;
    public static final int ITEM_TYPE_CONTRACT = 7;
    public static final int ITEM_TYPE_DETAIL = 8;
    public static final int ITEM_TYPE_EMPTY = 9;
    public static final int ITEM_TYPE_RESERVED_3 = 3;
    public static final int ITEM_TYPE_RESERVED_4 = 4;
    public static final int ITEM_TYPE_RESERVED_5 = 5;
    public static final int ITEM_TYPE_LAWYER = 10;

    /**
     * Made visible only at the end of showTopic.
     */
    private RelativeLayout rootLayout;

    private ImageView portraitView;

    private TextView lawyerNameView;

    private MaterialRatingBar ratingBar;



    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the whole "topicInfo" response so its "lawyers" array can be read later; it stays null
     * when the topic arrives through the "result" extra.
     */
    private JSONObject topicInfo;

    /**
     * The same list instance is handed to SpecialTopicAdapter, so rows appended after the adapter
     * is built appear only after notifyDataSetChanged.
     */
    private List<JSONObject> items = new ArrayList<>();

    private SpecialTopicAdapter adapter;

    private TextView priceView,nameView;



    /**
     * One of the PAGE_TYPE_ values from the "type" extra; it is 0 when the extra is absent, which
     * matches no case, so no mode setup is done and no services or lawyer rows are added.
     */
    private int pageType;
    private int categoryId;
    private int topicId;
    private String lawyerUid;
    private JSONObject topicDetail;

    /**
     * The service whose price and title show in the bottom bar; it is null until services arrive,
     * and onClickCommit does nothing while it is null.
     */
    private JSONObject selectedService;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_special_detail);
        pageType = getIntent().getIntExtra("type", 0);
        // initView must run before loadTopic: with a "result" extra, showTopic runs synchronously
        // and writes to the bound views.
        initView();
        switch (pageType) {
            case PAGE_TYPE_FAQ:
                setTitleText("常见问题");
                break;
            case PAGE_TYPE_TOPIC_LAWYER:
                // Lawyer mode empties the title, hides the top and bottom bars and paints the
                // title bar white.
                setTitleText("");
                setLineVisible(false);
                findViewById(R.id.specail_rl_top).setVisibility(View.GONE);
                findViewById(R.id.special_rl_bottom).setVisibility(View.GONE);
                setTitleBarBackgroundColor(ContextCompat.getColor(this, R.color.background_white));
                break;
        }
        loadTopic();
    }

    /**
     * 获取专题信息
     */
    private void loadTopic() {
        // A ready topic object in the "result" extra skips the network request; topicInfo then
        // stays null.
        String result = getIntent().getStringExtra("result");
        if (null == result) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("id", getIntent().getStringExtra("id"));
            ApiClient.request(this, "topicInfo", parameters, false, new JsonListener() {
                @Override
                public void onJson(JSONObject o) {
                    try {
                        // The full response is kept for its "lawyers" array. The "info" part is
                        // passed on with the "lawyer" object copied in under "userInfo", giving it
                        // the same shape showTopic reads from the "result" extra. A missing key
                        // throws, is logged, and the topic is not shown.
                        topicInfo = o;
                        o = o.getJSONObject("info");
                        o.putOpt("userInfo", topicInfo.getJSONObject("lawyer"));
                        showTopic(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Text and error responses are ignored: nothing is shown and no retry is made.
                @Override
                public void onText(String info) {

                }

                @Override
                public void onJsonError(JSONObject o) {

                }
            });
        } else {
        	try {
				showTopic(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void initView() {
        rootLayout = findViewById(R.id.specail_rl_root);
        portraitView = findViewById(R.id.specail_iv_portrait);
        lawyerNameView = findViewById(R.id.specail_tv_lawyer_name);
        ratingBar = findViewById(R.id.specail_rb_score);
        recyclerView = findViewById(R.id.specail_rv_data);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        priceView =findViewById(R.id.specail_tv_price);
        nameView = findViewById(R.id.specail_tv_name);

    }

    /**
     * 显示专题内容
     */
    private void showTopic(JSONObject result) {

        try {
            // The detail row is always the first item, ahead of services, lawyers and contracts.
            topicDetail=result;
            topicId = result.getInt("id");
            items.add(tagItem(topicDetail, "详情", ITEM_TYPE_DETAIL));
            JSONObject userInfo = topicDetail.getJSONObject("userInfo");
            lawyerUid = userInfo.getString("uid");
            String portraitPath = userInfo.getString("avatarobject");
            ApiClient.loadImage(portraitView, portraitPath);
            lawyerNameView.setText(NameFormatter.format(userInfo.getString("realname")));
            // A non-numeric "avg" is logged and leaves the rating at 0; an "avg" of "4.5" gives a
            // rating of 4.5.
            float rate = 0;
            try {
                rate = Float.parseFloat(userInfo.getString("avg"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ratingBar.setRating(rate);
            categoryId = topicDetail.getInt("cid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON failure above, so the page appears with whatever rows were added,
        // and categoryId or lawyerUid may keep their defaults.
        rootLayout.setVisibility(View.VISIBLE);
        // The adapter gets the categoryId and topicId set above; in FAQ mode, categoryId is also
        // the "cid" that loadServices sends.
        adapter = new SpecialTopicAdapter(this, items, categoryId, topicId);
        recyclerView.setAdapter(adapter);
        switch (pageType) {
            case PAGE_TYPE_FAQ:
                loadServices();
                break;
            case PAGE_TYPE_TOPIC_LAWYER:
                try {
                    JSONObject lawyerData = new JSONObject();
                    // Falls back to an empty array when the topic came from the intent, because
                    // topicInfo is null then.
                    lawyerData.put("lawyerlist",topicInfo == null ? new JSONArray() : topicInfo.getJSONArray("lawyers"));
                    items.add(tagItem(new JSONObject(), "相关领域律师", ITEM_TYPE_HEADER));
                    items.add(tagItem(lawyerData,"律师",ITEM_TYPE_LAWYER));

                    // org.json returns the text "null" for a JSON null, so both that and an empty
                    // string mean there are no related documents, and an empty row is added.
                    // Otherwise a header and a contract row carrying the category id and the raw
                    // id string are added.
                    String docIds = topicDetail.getString("docs_id");
                    if (docIds.equals("null")||docIds.isEmpty()) {
                        items.add(tagItem(new JSONObject(), "", ITEM_TYPE_EMPTY));
                    } else {
                        items.add(tagItem(new JSONObject(), "相关合同", ITEM_TYPE_HEADER));
                        JSONObject idsAndType = new JSONObject();
                        idsAndType.put("id", topicDetail.getInt("cid"));
                        idsAndType.put("ids", docIds);
                        items.add(tagItem(idsAndType, "相关合同", ITEM_TYPE_CONTRACT));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows were added after the adapter was built, so it must be told to rebind.
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 获取专题可以提供的服务
     */
    private void loadServices() {
        // Services are requested by the category id read in showTopic, not by the topic id.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("cid", categoryId);
        ApiClient.request(this, "topicServices", parameters, false, new JsonListener() {
            @Override
            public void onJson(JSONObject o) {
                try {
                    JSONArray list = o.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        o = list.getJSONObject(i);
                        // The first service becomes the default selection; for a title "X", the
                        // name view shows "(X)".
                        if (i == 0) {
                            selectedService = o;
                            priceView.setText(MoneyUtil.format(o.getString("price")));
                            nameView.setText("("+o.getString("title")+")");
                        }
                        // Service rows are appended after the detail row in the order of the
                        // response.
                        o.put("adapter_item_name", "专业服务");
                        o.put("adapter_item_type", ITEM_TYPE_SERVICE);
                        items.add(o);
                    }

                    // Contracts come after the services and follow the same docs_id rule as lawyer
                    // mode.
                    String docIds = topicDetail.getString("docs_id");
                    if (docIds.equals("null")||docIds.isEmpty()) {
                        items.add(tagItem(new JSONObject(), "", ITEM_TYPE_EMPTY));
                    } else {
                        items.add(tagItem(new JSONObject(), "相关合同", ITEM_TYPE_HEADER));
                        JSONObject idsAndType = new JSONObject();
                        idsAndType.put("id", topicDetail.getInt("cid"));
                        idsAndType.put("ids", docIds);
                        items.add(tagItem(idsAndType, "相关合同", ITEM_TYPE_CONTRACT));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The click listener is attached only after services have loaded; a click replaces
                // the selection and refreshes the bottom bar's price and name.
                adapter.setOnServiceClickListener(new SpecialTopicAdapter.OnServiceClickListener() {
                    @Override
                    public void onServiceClick(final JSONObject o, int id) {

                        try {
                            selectedService = o;
                            priceView.setText(MoneyUtil.format(o.getString("price")));
                            nameView.setText("("+o.getString("title")+")");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onText(String info) {

            }

            @Override
            public void onJsonError(JSONObject o) {

            }
        });
    }

    /**
     * Writes the label and row kind into the given object and returns that same object, so the
     * caller's object is changed rather than copied.
     */
    private JSONObject tagItem(JSONObject object, String title, int type) {
        try {
            object.put("adapter_item_name", title);
            object.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * lawyerUid is null if showTopic failed before reading it.
     */
    public void onClickAdvice(View v) {
        Intent intent = new Intent(this, LawyerInfoActivity.class);
        intent.putExtra("uid", lawyerUid);
        startActivity(intent);
    }

    public void onClickCommit(View v) {
        if (selectedService == null) {
            return;
        }
        // A missing "title", "serviceitemid" or "price" throws before startActivity, so nothing
        // opens. The whole service is also passed as JSON text under "result".
        try {
            Intent intent = new Intent();
            intent.setClass(this, PayAdviceActivity.class);
            intent.putExtra("advice_type",selectedService.getString("title"));
            intent.putExtra("serviceitemid",selectedService.getInt("serviceitemid"));
            intent.putExtra("result", selectedService.toString());
           	intent.putExtra("topic_id",topicId);
            intent.putExtra("topic_cate_id",categoryId);
            intent.putExtra("price",selectedService.getString("price"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
