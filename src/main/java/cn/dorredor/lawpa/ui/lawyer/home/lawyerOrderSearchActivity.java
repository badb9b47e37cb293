/*
 * Searches the user's orders by keyword and shows the matches in a pull-to-refresh list, 20 per
 * page. Pressing search on the keyboard loads page 1 and only then attaches the refresh and
 * load-more listeners. All three paths go through loadOrders, which sends the trimmed keyword and
 * page to the endpoint named by the "order_from" extra and merges the parsed records into the
 * shared orders list. Tapping a row opens the detail screen for its advice_no. When that screen
 * returns OK, the row's status label and buttons are redrawn in place and its stored record is
 * replaced. The pageNum field is shared: the listeners step it and the failure paths step it back.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.app.Activity;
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
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.login.SplashActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class lawyerOrderSearchActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private static final int REQUEST_CODE_DETAIL = 1;
	private Context context = this;
	private EditText searchEditText;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private List<JSONObject> orders = new ArrayList<JSONObject>();
	private OrderAdapter adapter = null;
	/**
	 * Next page to request: reset to 1 by a new search or a refresh, raised before each load-more,
	 * and lowered again when that load-more does not happen or gets a non-JSON reply.
	 */
	private int pageNum = 1;
	/**
	 * List position of the last tapped row, read back in onActivityResult to find which visible
	 * row and which stored record to update.
	 */
	private int clickedPosition;
	/**
	 * Endpoint name taken from the "order_from" extra, used both for the request and for the
	 * adapter.
	 */
	private String orderFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A state of -1 sends the user to the splash screen instead of building the layout; a
		// state of 2 inflates the search screen and wires its listeners.
		int state = StateHolder.getInstance().getState();
		switch (state) {
		case -1:
			redirectToSplash();
			break;
		case 2:
			setContentView(R.layout.lb_ac_home_my_order_search);
			orderFrom = getIntent().getStringExtra("order_from");
			this.searchEditText = findViewById(R.id.bar_et_search);
			this.refreshLayout = findViewById(R.id.findlawyer_srl_Layout);
			this.listView = findViewById(R.id.findlawyer_lv_content);
			listView.setOnItemClickListener(this);
			this.searchEditText.setOnEditorActionListener(this);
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

	protected void redirectToSplash() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	public void onClickClear(View v) {
		this.searchEditText.setText("");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			pageNum = 1;
			loadOrders(1, pageNum);
			// The pull and load-more listeners are attached only after the first search, so
			// neither gesture requests anything before a keyword has been submitted; each later
			// search sets them again.
			setupRefreshListeners();
		}
		// Returns true for every action, so the editor action counts as handled even when it is
		// not a search.
		return true;
	}

	private void setupRefreshListeners() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				pageNum = 1;
				loadOrders(2, pageNum);
			}
		});

		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				// The page is advanced before the request is made; loadOrders steps it back if the
				// keyword is empty or the reply is not JSON.
				pageNum++;
				loadOrders(3, pageNum);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		clickedPosition = postion;
		try {
			Intent toDetailIntent = new Intent(context,
					LawyerOrderDetailActivity.class);
			// The row position indexes orders directly. If the record has no "advice_no",
			// getString throws and no detail screen opens.
			toDetailIntent.putExtra("advice_no", orders.get(postion).getString(
					"advice_no"));
			startActivityForResult(toDetailIntent, REQUEST_CODE_DETAIL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// loadType: 1 = new search, 2 = pull to refresh, 3 = load more
	private void loadOrders(final int loadType, int pageNum) {
		final String searchWords = this.searchEditText.getText().toString();
		// Only a fully empty box is rejected here; a box of spaces passes this check and is then
		// sent as an empty keyword after trim.
		if (searchWords.equals("")) {
			ToastUtil.show(context, "请输入搜索关键字");
			// The pull or load-more indicator started by the gesture is closed here, because no
			// request will finish it.
			if (loadType == 2) {
				refreshLayout.finishRefresh(0);
			} else if (loadType == 3) {
				// The pageNum parameter hides the field, so the field is named through the outer
				// instance; this undoes the increment made by the load-more listener.
				lawyerOrderSearchActivity.this.pageNum--;
				refreshLayout.finishLoadmore(0);
			}
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("search", searchWords.trim());
			params.put("pageNum", pageNum);
			params.put("pageSize", 20);
			ApiClient.request(context, orderFrom, params, false, new JsonStringListener() {

				@Override
				public void onJsonData(JSONObject json) {
					try {
						List<JSONObject> list = RecordParser
								.getOrdersWithLawyerInfo(json);

						// Type 1 replaces both the list and the adapter. Types 2 and 3 change that
						// list in place and call the adapter, creating it first if no type 1 load
						// has set it.
						if (loadType != 1 && adapter == null) {
							adapter = new OrderAdapter(context, orders,
									orderFrom);
							listView.setAdapter(adapter);
						}
						if (loadType == 1) {
							orders = list;
							adapter = new OrderAdapter(context, orders,
									orderFrom);
							listView.setAdapter(adapter);
							// A new search turns load-more back on, since an earlier search may
							// have turned it off after reaching its last page.
							refreshLayout.setEnableLoadmore(true);
						} else if (loadType == 2) {
							orders.clear();
							orders.addAll(list);
							adapter.notifyDataSetChanged();
							refreshLayout.finishRefresh(0);
							refreshLayout.setEnableLoadmore(true);
						} else if (loadType == 3) {
							orders.addAll(list);
							adapter.notifyDataSetChanged();
							refreshLayout.finishLoadmore(0);
							// Loaded rows are compared with the server's total. For example, with
							// a total of 45 the list holds 20, 40 and then 45 rows, so the third
							// page reaches the total and load-more is turned off.
							if (adapter.getCount() >= RecordParser
									.getTotal(json)) {
								ToastUtil.show(context, "没有更多了");
								refreshLayout.setEnableLoadmore(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onString(String str) {
					// A non-JSON reply leaves the list untouched, ends the pull or load-more
					// state and steps a failed load-more page back.
					if (loadType == 2) {
						refreshLayout.finishRefresh(0);
					} else if (loadType == 3) {
						lawyerOrderSearchActivity.this.pageNum--;
						refreshLayout.finishLoadmore(0);
					} else if (adapter == null) {
						// No page has been shown yet, so the next load-more asks for page 1.
						lawyerOrderSearchActivity.this.pageNum = 0;
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_DETAIL
				&& resultCode == Activity.RESULT_OK) {
			// Child views are indexed from the first visible row. For example, clicked row 25 with
			// row 20 first on screen is child 5. Rows scrolled off the screen are skipped.
			int first = listView.getFirstVisiblePosition();
			int offsetIndex = clickedPosition - first;
			if (offsetIndex >= 0 && offsetIndex < listView.getChildCount()) {
				View itemView = listView.getChildAt(offsetIndex);
				// Each row layout must contain these three ids. Only the visible row's views are
				// changed here, not the whole list.
				TextView tvCurrentState = (TextView) itemView
						.findViewById(R.id.order_tv_current_state);
				TextView tvLeftBtn = (TextView) itemView
						.findViewById(R.id.order_tv_leftbtn);
				TextView tvRightBtn = (TextView) itemView
						.findViewById(R.id.order_tv_rightbtn);

				try {
					// The detail screen returns its record as a JSON string under "myOrderDetail".
					// A status outside the codes checked below changes only the label and leaves
					// both buttons as they were.
					String myOrderDetail = data
							.getStringExtra("myOrderDetail");
					JSONObject object = new JSONObject(myOrderDetail);
					String state = object.getString("status");
					String stateDesc = object.getString("statusname");
					tvCurrentState.setText(stateDesc);
					if (state.equals("-1")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setVisibility(View.GONE);
					} else if (state.equals("1")) {
						tvLeftBtn.setText("拒绝");
						tvLeftBtn.setVisibility(View.VISIBLE);
						tvRightBtn.setText("同意");
						tvRightBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("2")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setVisibility(View.GONE);
					} else if (state.equals("10")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setText("开始服务");
						tvRightBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("20")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setText("继续服务");
						tvRightBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("25")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setText("结束申请");
						tvRightBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("30")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setText("查看记录");
						tvRightBtn.setVisibility(View.VISIBLE);
					} else if (state.equals("40")) {
						tvLeftBtn.setVisibility(View.GONE);
						tvRightBtn.setVisibility(View.GONE);
					}

					// The stored record is replaced as well, so the row keeps its new status when
					// the list later draws it again from its data.
					orders.set(clickedPosition, object);

					adapter.setItems(orders);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
