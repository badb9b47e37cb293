/*
 * Shows a paged list of the user's orders, fetched from the endpoint whose name arrives in the
 * "order_from" extra, and keeps each row in step with its detail screen. initContent wires the
 * views and calls shareApp, which arms load-more and posts the first request; loadOrders then
 * fills or extends orders, the list the adapter draws. Tapping a row records its position in
 * selectedPosition and opens UserOrderDetailActivity for a result; onActivityResult uses that
 * position to redraw the row and replace its entry in orders. The search icon opens a search
 * screen for the same endpoint, and back may restart the main screen.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.OrderAdapter;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final int REQUEST_ORDER_DETAIL = 1;
	/**
	 * Static, so it is shared by every instance and can also be set from outside through
	 * setSelectedPosition; onActivityResult relies on it still matching the row that was opened.
	 */
	private static int selectedPosition;
	private List<JSONObject> orders = new ArrayList<JSONObject>();
	private OrderAdapter adapter = null;
	private Context context = this;
	/**
	 * Page last requested, starting at 1; load-more raises it before asking and a failed answer
	 * lowers it again, so it tracks the last page actually loaded.
	 */
	private int pageNum = 1;
	private Handler handler = new Handler();
	/**
	 * Endpoint name passed to ApiClient.request, the adapter and the search screen; it comes from
	 * the launching Intent and is null if that extra is absent.
	 */
	private String orderFrom;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private LinearLayout searchBar;
	/**
	 * Nonzero when the launcher set "activity_from"; onBackPressed then rebuilds the main screen.
	 */
	private int activityFrom;

	public static void setSelectedPosition(int position) {
		UserOrderActivity.selectedPosition = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_home_my);
		refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
		listView = findViewById(R.id.findlawyer_lv_content);
		listView.setOnItemClickListener(this);
		setTitleResId(R.string.activity_home_my_order);
		setOkIcon(R.mipmap.lb_ic_search);
		// Both extras are read before shareApp posts the first load, which needs orderFrom.
		orderFrom = getIntent().getStringExtra("order_from");
		activityFrom = getIntent().getIntExtra("activity_from", 0);
		shareApp();
	}

	private void initTitleBar() {
		searchBar = findViewById(R.id.bar_ll_search);
		searchBar.setVisibility(View.VISIBLE);
	}

	private void shareApp() {
		// Pull-to-refresh stays off, so after the first load only load-more (type 3) adds rows.
		refreshLayout.setEnableRefresh(false);
		refreshLayout
				.setOnLoadmoreListener(new OnLoadmoreListener() {
					@Override
					public void onLoadmore(RefreshLayout refreshlayout) {
						// Example: after page 1 the first pull asks for page 2; if that fails,
						// onString steps pageNum back to 1 so the next pull asks for page 2 again.
						pageNum++;
						loadOrders(3, pageNum);
					}
				});
		// The first page is posted to run about 10 ms later instead of inside initContent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadOrders(1, pageNum);
			}
		}, 10);
	}

	/**
	 * Type 1 replaces the list and builds the adapter. Type 2 refills the list in place. Type 3
	 * appends. Any other value is ignored. Type 2 needs the adapter created by an earlier type 1
	 * response; type 3 creates it if none has been.
	 */
	private void loadOrders(final int type, int pageNum) {
		Map<String, Object> params = new HashMap<>();
		params.put("pageNum", pageNum);
		// Pages hold 20 orders; the end check below compares the row count with the server's
		// total.
		params.put("pageSize", 20);
		ApiClient.request(context, orderFrom, params, false,
				new JsonStringListener() {
					public void onJsonData(JSONObject result) {
						try {
							List<JSONObject> ordersTmp = RecordParser
									.getOrdersWithLawyerInfo(result);
							if (type == 1) {
								// The parsed list itself becomes orders and is handed to the new
								// adapter; later steps change orders in place and then notify the
								// adapter.
								orders = ordersTmp;
								adapter = new OrderAdapter(context, orders,
										orderFrom);
								listView.setAdapter(adapter);
							} else if (type == 2) {
								orders.clear();
								orders.addAll(ordersTmp);
								adapter.notifyDataSetChanged();
								refreshLayout.finishRefresh(0);
							} else if (type == 3) {
								orders.addAll(ordersTmp);
								if (adapter == null) {
									adapter = new OrderAdapter(context, orders,
											orderFrom);
									listView.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								refreshLayout.finishLoadmore(0);
								// When the rows shown reach the total reported by the server, a
								// "no more" toast appears and load-more is switched off. Example:
								// 20 + 20 rows against a total of 40 gives 40 >= 40, so loading
								// stops.
								if (adapter.getCount() >= RecordParser
										.getTotal(result)) {
									ToastUtil.show(context, "没有更多了");
									refreshLayout.setEnableLoadmore(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A non-JSON response leaves the list unchanged and steps a failed page back.
					public void onString(String result) {
						if (type == 2) {
							refreshLayout.finishRefresh(0);
						} else if (type == 3) {
							UserOrderActivity.this.pageNum--;
							refreshLayout.finishLoadmore(0);
						} else if (type == 1) {
							// The first page never arrived, so the next load-more asks for page 1.
							UserOrderActivity.this.pageNum = 0;
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		selectedPosition = position;
		try {
			Intent targetIntent = new Intent(context,
					UserOrderDetailActivity.class);
			// Each order object must carry "advice_no"; if it is missing the JSONException is
			// caught and no detail screen opens.
			targetIntent.putExtra("advice_no", orders.get(position)
					.getString("advice_no"));
			startActivityForResult(targetIntent, REQUEST_ORDER_DETAIL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only a RESULT_OK answer carries "myOrderDetail"; the detail screen sets it only once its
		// order has loaded, otherwise the back press leaves the default cancelled result.
		if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_OK) {
			int firstPosition = listView.getFirstVisiblePosition();
			// The child index is the list position minus the first visible position. For example,
			// selected 12 and first visible 9 give child 3. A negative value means the row has
			// scrolled above the screen, and one past the last child that it is below it; neither the
			// views nor orders are then updated.
			if ((selectedPosition - firstPosition) >= 0 && (selectedPosition - firstPosition) < listView.getChildCount()) {
				View selectedView = listView.getChildAt(selectedPosition
						- firstPosition);
				TextView currentState = (TextView) selectedView
						.findViewById(R.id.order_tv_current_state);
				TextView leftBtn = (TextView) selectedView
						.findViewById(R.id.order_tv_leftbtn);
				TextView rightBtn = (TextView) selectedView
						.findViewById(R.id.order_tv_rightbtn);
				try {
					String myOrderDetail = result
							.getStringExtra("myOrderDetail");
					JSONObject orderDetail = new JSONObject(myOrderDetail);
					// 更新列表对应项的状态文字和左右按钮
					String status = orderDetail.getString("status");
					currentState.setText(orderDetail.getString("statusname"));
					// Same status table as the detail screen: -1 hides both buttons, 2 shows pay
					// now plus cancel for type "3", 10 shows one right button whose text depends
					// on bid_count, 20 and 25 show one right button, 30 shows view records plus
					// evaluate unless judged is 1, and any other status hides both.
					if (status.equals("-1")) {
						leftBtn.setVisibility(View.GONE);
						rightBtn.setVisibility(View.GONE);
					} else if (status.equals("2")) {
						leftBtn.setVisibility(View.VISIBLE);
						leftBtn.setText("立即付款");
						try {
							String type = orderDetail.getString("type");
							if (type.equals("3")) {
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText("取消订单");
							} else {
								rightBtn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (status.equals("10")) {
						leftBtn.setVisibility(View.GONE);
						// A missing bid_count counts as zero, giving the waiting-for-a-lawyer
						// text.
						int count = 0;
						try {
							count = orderDetail.getInt("bid_count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (count == 0)
							rightBtn.setText("等待律师接单");
						else
							rightBtn.setText("前往择标");
						rightBtn.setVisibility(View.VISIBLE);
					} else if (status.equals("20")) {
						leftBtn.setVisibility(View.GONE);
						rightBtn.setText("点击咨询");
						rightBtn.setVisibility(View.VISIBLE);
					} else if (status.equals("25")) {
						leftBtn.setVisibility(View.GONE);
						rightBtn.setText("结束申请");
						rightBtn.setVisibility(View.VISIBLE);
					} else if (status.equals("30")) {
						// A missing judged, or any value but 1, leaves the evaluate button
						// visible.
						boolean judged = false;
						try {
							judged = orderDetail.getInt("judged") == 1;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (judged) {
							leftBtn.setText("查看记录");
							leftBtn.setVisibility(View.VISIBLE);
							rightBtn.setVisibility(View.GONE);
						} else {
							leftBtn.setText("查看记录");
							leftBtn.setVisibility(View.VISIBLE);
							rightBtn.setText("评价订单");
							rightBtn.setVisibility(View.VISIBLE);
						}
					} else {
						leftBtn.setVisibility(View.GONE);
						rightBtn.setVisibility(View.GONE);
					}
					// The entry becomes the returned detail object, the detail screen's nested
					// "orderInfo", so orders matches the row just redrawn by hand; the same list
					// is then handed back to the adapter. A missing status or statusname throws
					// before any view changes, leaving row and entry untouched.
					orders.set(selectedPosition, orderDetail);
					adapter.setOrders(orders);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClickOk(View v) {
		super.onClickOk(v);
		Intent intent = new Intent(UserOrderActivity.this,
				UserOrderSearchActivity.class);
		// The search screen receives the same endpoint name.
		intent.putExtra("order_from", orderFrom);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// When opened with a nonzero activity_from, back clears the task and starts
		// MainUserActivity with activity_from 2 before this screen finishes.
		if (activityFrom != 0) {
			Intent mainIntent = new Intent(context, MainUserActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mainIntent.putExtra("activity_from", 2);
			startActivity(mainIntent);
		}
		super.onBackPressed();
	}
}
