/*
 * Searches orders by keyword and shows them in a paged list with pull-to-refresh and load-more,
 * opens a detail screen when a row is tapped, and updates that row's status and buttons from the
 * detail result. onCreate builds the screen only when the shared state holder reports 2, and sends
 * the user to the main user screen when it reports -1. A search action resets the page to 1, runs
 * a first load, and only then installs the refresh and load-more listeners. Every load shares the
 * orders list, the adapter and pageNum, and the request endpoint comes from the order_from extra.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.OrderAdapter;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.user.MainUserActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderSearchActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private EditText searchEdit;
	/**
	 * Request code for the detail screen, checked again in onActivityResult so that only its
	 * result updates a row.
	 */
	private static final int REQUEST_ORDER_DETAIL = 1;

	private RefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * Static, so it is shared by every instance and can also be set from outside through
	 * setSelectedPosition. onActivityResult reads it to find which row to update.
	 */
	private static int selectedPosition;

	private List<JSONObject> orders = new ArrayList<JSONObject>();
	private Context context = this;
	private OrderAdapter adapter = null;
	/**
	 * Page last requested. Load-more raises it before the request, and lowers it again when the
	 * keyword is empty or the request fails, so the next load-more asks for the same page again.
	 */
	private int pageNum = 1;
	/**
	 * Endpoint passed both to ApiClient.request and to the adapter. It is null when the starting
	 * intent has no order_from extra.
	 */
	private String orderFrom;

	/**
	 * 设置选中的列表位置
	 */
	public static void setSelectedPosition(int i) {
		selectedPosition = i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The switch has no default, so any state other than -1 or 2 leaves the activity with no
		// content view.
		switch (StateHolder.getInstance().getState()) {
		case -1:
			goHome();
			break;
		case 2:
			setContentView(R.layout.lb_ac_home_my_order_search);
			orderFrom = getIntent().getStringExtra("order_from");
			searchEdit = findViewById(R.id.bar_et_search);
			refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
			listView = findViewById(R.id.findlawyer_lv_content);
			listView.setOnItemClickListener(this);
			searchEdit.setOnEditorActionListener(this);
			searchEdit
					.setHint(getString(R.string.home_my_order_search_user_hint));
			findViewById(R.id.bar_ll_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
			break;
		}
	}

	protected void goHome() {
		Intent intent = new Intent(this, MainUserActivity.class);
		intent.putExtra("key_home_action", 9);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void onClickClear(View v) {
		searchEdit.setText("");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search key starts a load. The method returns true for every action, so the
		// editor treats all of them as handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			pageNum = 1;
			loadOrders(1, pageNum);
			// The refresh and load-more listeners are installed here, after the first search
			// request has been sent, not in onCreate.
			setRefreshListeners();
		}
		return true;
	}

	/**
	 * 设置监听
	 */
	private void setRefreshListeners() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				pageNum = 1;
				loadOrders(2, pageNum);
			}
		});
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				pageNum++;
				loadOrders(3, pageNum);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is stored before launching the detail screen so that onActivityResult can
		// find the row again.
		selectedPosition = position;
		try {
			Intent intent = new Intent(context, UserOrderDetailActivity.class);
			// getString throws JSONException when the order has no advice_no. The exception is
			// caught, and no detail screen opens.
			intent.putExtra("advice_no",
					orders.get(position).getString("advice_no"));
			startActivityForResult(intent, REQUEST_ORDER_DETAIL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按关键字分页加载订单
	 * 
	 * @param type 1 首次搜索，2 刷新，3 加载更多
	 */
	private void loadOrders(final int type, int pageNumber) {
		// The emptiness check uses the untrimmed text, but the request sends the trimmed text. For
		// example, a keyword of two spaces passes the check and searches for an empty string.
		String keyword = searchEdit.getText().toString();
		if (keyword.equals("")) {
			ToastUtil.show(context, "请输入搜索关键字");
			// With no keyword, the spinner of a refresh or load-more is stopped at once. Load-more
			// also undoes its page increment.
			if (type == 2) {
				refreshLayout.finishRefresh(0);
			} else if (type == 3) {
				pageNum--;
				refreshLayout.finishLoadmore(0);
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("search", keyword.trim());
			params.put("pageNum", pageNumber);
			params.put("pageSize", 20);

			// The reply reaches one of two callbacks: onJsonData parses the orders and applies
			// them according to type, while onString only ends the refresh or load-more.
			ApiClient.request(context, orderFrom, params, false,
					new JsonStringListener() {
						@Override
						public void onJsonData(JSONObject objResponse) {
							try {
								List<JSONObject> ordersTemp = RecordParser
										.getOrdersWithLawyerInfo(objResponse);
								// A first search replaces the list and builds the adapter. Refresh
								// and load-more reuse both, creating the adapter first if no first
								// search has set it.
								if (type != 1 && adapter == null) {
									adapter = new OrderAdapter(context,
											orders, orderFrom);
									listView.setAdapter(adapter);
								}
								if (type == 1) {
									// A first search replaces the list object itself, so a new
									// adapter is built around it. Refresh and load-more then
									// change this same list in place.
									orders = ordersTemp;
									adapter = new OrderAdapter(context,
											orders, orderFrom);
									listView.setAdapter(adapter);
									// Load-more is turned back on here because an earlier "no
									// more" result may have switched it off.
									refreshLayout.setEnableLoadmore(true);
								} else if (type == 2) {
									orders.clear();
									orders.addAll(ordersTemp);
									adapter.notifyDataSetChanged();
									refreshLayout.finishRefresh(0);
									refreshLayout.setEnableLoadmore(true);
								} else if (type == 3) {
									orders.addAll(ordersTemp);
									adapter.notifyDataSetChanged();
									refreshLayout.finishLoadmore(0);
									// Paging stops once the row count reaches the total reported
									// in the response. For example, with a total of 45 and pages
									// of 20, the third page brings the count to 45, so the toast
									// shows and load-more is disabled.
									if (adapter.getCount() >= RecordParser
											.getTotal(objResponse)) {
										ToastUtil.show(context, "没有更多了");
										refreshLayout.setEnableLoadmore(false);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onString(String strType) {
							// On this path refresh and load-more make the same k(0) and j(0) calls
							// as on the JSON path, and a failed load-more steps its page back; a
							// first search makes none.
							if (type == 2) {
								refreshLayout.finishRefresh(0);
							} else if (type == 3) {
								UserOrderSearchActivity.this.pageNum--;
								refreshLayout.finishLoadmore(0);
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_OK) {
			final int firstItemIndex = listView.getFirstVisiblePosition();
			// Converts the list position to a child index. For example, row 12 with row 10 first
			// visible is child 2. Rows above or below the visible ones are left unchanged.
			if (selectedPosition - firstItemIndex >= 0 && selectedPosition - firstItemIndex < listView.getChildCount()) {
				View itemView = listView.getChildAt(selectedPosition
						- firstItemIndex);
				TextView currentState = (TextView) itemView
						.findViewById(R.id.order_tv_current_state);
				TextView leftbtn = (TextView) itemView
						.findViewById(R.id.order_tv_leftbtn);
				TextView rightbtn = (TextView) itemView
						.findViewById(R.id.order_tv_rightbtn);

				try {
					// The detail screen returns the whole order as a JSON string. If the string
					// fails to parse, or lacks status or statusname, the row and the list are left
					// untouched.
					String strDetail = data.getStringExtra("myOrderDetail");
					JSONObject order = new JSONObject(strDetail);
					// The status decides which buttons show. -1 shows none. 2 shows "pay now",
					// plus "cancel order" only when type is 3. 10 shows "waiting for a lawyer" or
					// "choose a bid" depending on bid_count. 20 shows "consult". 25 shows "end
					// request". 30 shows "view record", plus "rate order" unless judged is 1. Any
					// other status hides both buttons.
					String status = order.getString("status");
					currentState.setText(order.getString("statusname"));
					if (status.equals("-1")) {
						leftbtn.setVisibility(View.GONE);
						rightbtn.setVisibility(View.GONE);
					} else if (status.equals("2")) {
						leftbtn.setVisibility(View.VISIBLE);
						leftbtn.setText("立即付款");
						try {
							if (order.getString("type").equals("3")) {
								rightbtn.setVisibility(View.VISIBLE);
								rightbtn.setText("取消订单");
							} else {
								rightbtn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (status.equals("10")) {
						leftbtn.setVisibility(View.GONE);
						int bid_count = 0;
						try {
							// When bid_count is missing, the value stays 0 and the waiting text is
							// shown.
							bid_count = order.getInt("bid_count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (bid_count == 0) {
							rightbtn.setText("等待律师接单");
						} else {
							rightbtn.setText("前往择标");
						}
						rightbtn.setVisibility(View.VISIBLE);
					} else if (status.equals("20")) {
						leftbtn.setVisibility(View.GONE);
						rightbtn.setText("点击咨询");
						rightbtn.setVisibility(View.VISIBLE);
					} else if (status.equals("25")) {
						leftbtn.setVisibility(View.GONE);
						rightbtn.setText("结束申请");
						rightbtn.setVisibility(View.VISIBLE);
					} else if (status.equals("30")) {
						int judged = 0;
						try {
							// When judged is missing, the value stays 0 and the rate button is
							// shown.
							judged = order.getInt("judged");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (judged == 1) {
							leftbtn.setText("查看记录");
							leftbtn.setVisibility(View.VISIBLE);
							rightbtn.setVisibility(View.GONE);
						} else {
							leftbtn.setText("查看记录");
							leftbtn.setVisibility(View.VISIBLE);
							rightbtn.setText("评价订单");
							rightbtn.setVisibility(View.VISIBLE);
						}
					} else {
						leftbtn.setVisibility(View.GONE);
						rightbtn.setVisibility(View.GONE);
					}
					// The stored order is replaced as well, so the row keeps its new state when
					// the adapter draws it again.
					orders.set(selectedPosition, order);
					adapter.setOrders(orders);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
