/*
 * Declares the state of a topic screen built on AppCompatActivity: tab titles, page-mode and
 * item-type constants, a toolbar with a collapsing layout and a cover image, a scroll offset and
 * alpha limit, and a list of JSON rows with its adapter. onCreate has an empty body, so every
 * field keeps its initializer value.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.adapter.TitleFragmentPagerAdapter;
import cn.dorredor.lawpa.adapter.base.OneAdapter;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecialTopic2Activity extends AppCompatActivity {
	private Context context = this;

	public static final String TAB_TOPIC_INFO = "专题信息";

	public static final String TAB_RELATED_MESSAGES = "相关消息";

	/**
	 * PAGE_MODE_1 and PAGE_MODE_1_ALT hold the same value 1, as do the two mode-5 constants, so
	 * comparisons treat each pair as one mode.
	 */
	public static final int PAGE_MODE_1 = 1;
	public static final int PAGE_MODE_1_ALT = 1;

	public static final int PAGE_MODE_2 = 2;

	public static final int PAGE_MODE_3 = 3;

	public static final int PAGE_MODE_4 = 4;

	public static final int PAGE_MODE_5 = 5;

    public static final int PAGE_MODE_5_ALT = 5;

	public static final int ITEM_TYPE_SERVICE = 6;
	/**
	 * Both service constants equal 6, the same value SpecialDetailActivity uses for service rows.
	 */
	public static final int ITEM_TYPE_SERVICE_ALT = 6;

	public static final int ITEM_TYPE_CONTRACT = 7;


	private Toolbar toolbar;

	private CollapsingToolbarLayout collapsingToolbar;

	private TextView titleView;

	private String titleText;

	private String subtitleText;

	private JSONObject headerJson;

	private JSONObject footerJson;

	private ImageView coverView;

	// 页面类型
	private int pageMode;

	// 滚动偏移量
	private int offset = 0;

	// 最大alpha值
	private int maxAlpha = 255;

	/**
	 * Starts null, like every other view field here.
	 */
	private RecyclerView recyclerView;

	// 列表中内容
	private List<JSONObject> items = new ArrayList<>();

	// 当前选项卡类型
	private int currentTab = PAGE_MODE_3;

	/**
	 * 页面中顶部折叠窗的状态
	 */
	private enum AppBarState {
		/**
		 * The three states of the collapsing header; appBarState is null until assigned.
		 */
		EXPANDED, COLLAPSED, INTERNEDIATE
	}

	private TitleFragmentPagerAdapter pagerAdapter;

	private AppBarState appBarState;
	private OneAdapter adapter;
	private LinearLayoutManager layoutManager;

	private JSONObject topicJson;

    private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	}

}
