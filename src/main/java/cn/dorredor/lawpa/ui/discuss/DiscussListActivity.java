/*
 * Shows one discussion category from a JSON string passed in the "result" intent extra.
 * initContent inflates the layout, initView fills the header and builds two HelpListFragment pages
 * for the category id, and loadCollectState then asks the server for the collect state and the
 * share link. The header's collect button posts to the server and redraws itself from the returned
 * flag. The share button uses the link stored by loadCollectState. Both release entry points
 * forward the same JSON string unchanged to DiscussReleaseActivity.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.discuss.fragment.HelpListFragment;
import cn.dorredor.lawpa.view.MyViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论列表
 *
 */
public class DiscussListActivity extends BaseActivity {
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private TitleFragmentPagerAdapter pagerAdapter;
    private TextView topicText;
    private TextView contentText;
    private TextView helpCountText;
    private TextView userCountText;
    private TextView collectText;
    private ImageView collectIcon;
    /**
     * Raw JSON from the launching intent, kept so it can be passed on to DiscussReleaseActivity as
     * its own "result" extra.
     */
    private String resultJson;
    /**
     * Filled only when the classifyInfo response arrives, so a share tap before then passes null
     * to shareWeb.
     */
    private String shareUrl;

    /**
     * Category id read from "cid" in initView. It stays 0 if parsing fails before that key, and
     * that 0 is then sent to the server.
     */
    private int classId;

    private CollapseState collapseState;

    private enum CollapseState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * Sends the category id to classifyInfo and sets the collect icon and label from is_collect.
     * Both keys sit in one try block, so a missing is_collect leaves the label at 收藏 and shareUrl
     * unset, while a missing share_url still lets the parsed is_collect value be applied.
     */
    private void loadCollectState() {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", classId);
        ApiClient.request(this, "classifyInfo", params, true, new JsonListener() {
            @Override
            public void onText(String errorCode) {

            }

            @Override
            public void onJson(JSONObject result) {
                boolean isCollect = false;
                try {
                    isCollect = result.getBoolean("is_collect");
                    shareUrl = result.getString("share_url");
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
            public void onJsonError(JSONObject result) {

            }
        });
    }

    /**
     * Binds views and fills the header from the intent JSON. Any missing key throws out of this
     * method midway, so the later steps (pager, tabs, click listeners) are not reached;
     * initContent catches the exception.
     */
    private void initView() throws JSONException {
        collapsingToolbar = findViewById(R.id.discuss_ctb_toolbar);
        toolbar = findViewById(R.id.discuss_tb_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tabLayout = findViewById(R.id.discuss_tl_tab);
        topicText = findViewById(R.id.discuss_tv_topic);
        contentText = findViewById(R.id.discuss_tv_content);
        helpCountText = findViewById(R.id.discuss_tv_help_count);
        userCountText = findViewById(R.id.discuss_tv_user_count);
        collectText = findViewById(R.id.discuss_tv_collect);
        collectIcon = findViewById(R.id.discuss_iv_collect);

        resultJson = getIntent().getStringExtra("result");

        JSONObject result = new JSONObject(resultJson);

        topicText.setText(result.getString("subject"));
        contentText.setText(result.getString("introducer"));
        helpCountText.setText(result.getString("posts_count") + " 条求助");
        userCountText.setText(result.getString("user_count") + " 人参与");

        classId = result.getInt("cid");

        viewPager = findViewById(R.id.discuss_vp_content);

        // Two pages for the same category. The first int argument is 1 for the 最新 tab and 2 for
        // 热门, matching the title order given to the adapter.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HelpListFragment.newInstanceWithArgs(1, classId));
        fragments.add(HelpListFragment.newInstanceWithArgs(2, classId));

        pagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"最新", "热门"});
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of one keeps the other page attached while either is shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the next layout pass, when the tab views exist. Reads TabLayout's private
        // field "slidingTabIndicator" by name; if it isn't there, the exception is caught and the tabs keep
        // their default widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class mList = tabLayout.getClass();
                    Field tabStrip = mList.getDeclaredField("slidingTabIndicator");
                    tabStrip.setAccessible(true);
                    LinearLayout strips = (LinearLayout) tabStrip.get(tabLayout);
                    for (int i = 0; i < strips.getChildCount(); i++) {
                        View child = strips.getChildAt(i);
                        child.setPadding(0, 0, 0, 0);

                        // Width 0 with weight 1 splits the strip evenly, so with the two tabs here
                        // each child gets half the strip width.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        params.setMargins(0, 0, 0, 0);
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.discuss_ll_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussListActivity.this, DiscussReleaseActivity.class);
                intent.putExtra("result", resultJson);
                startActivityForResult(intent, 1);
            }
        });

        findViewById(R.id.discuss_ll_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the category id to collectDiscuss and redraws the icon and label from the
                // response's flag rather than flipping the current state locally. A missing flag
                // shows the not-collected look.
                Map<String, Object> params = new HashMap<>();
                params.put("cid", classId);
                ApiClient.request(DiscussListActivity.this, "collectDiscuss", params, new JsonListener() {
                    @Override
                    public void onText(String errorCode) {

                    }

                    @Override
                    public void onJson(JSONObject result) {
                        boolean flag = false;
                        try {
                            flag = result.getBoolean("flag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (flag) {
                            collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_yes);
                            collectText.setText("已收藏");
                        } else {
                            collectIcon.setBackgroundResource(R.mipmap.lb_ic_discuss_collect_no);
                            collectText.setText("收藏");
                        }
                    }

                    @Override
                    public void onJsonError(JSONObject result) {

                    }
                });
            }
        });

        findViewById(R.id.discuss_ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and body come from the header views filled in initView.
                shareWeb(shareUrl, topicText.getText().toString(), contentText.getText().toString());
            }
        });
    }

    @Override
    protected void initContent() {
        setTitleBarVisible(false);
        setContentView(R.layout.lb_ac_discuss_list);

        try {
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when initView failed, so the request then carries whatever classId held at
        // that point (0 if "cid" was never read).
        loadCollectState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the superclass call runs, so the window pans rather than resizes when the
        // soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Same launch as the release click listener: forwards resultJson with request code 1.
     */
    public void onClickRelease(View view) {
        Intent intent = new Intent(DiscussListActivity.this, DiscussReleaseActivity.class);
        intent.putExtra("result", resultJson);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
