/*
 * Shows one order, named by the "advice_no" extra, as a timeline plus a bottom bar of action
 * buttons chosen by the order's status. initTitleBar arms pull-to-refresh and posts the first
 * loadOrderInfo; its JSON answer triggers loadActions, which asks for the action list, rebuilds
 * the RecyclerView with the order response first, then sets the buttons and their click targets.
 * The orderInfo field is shared by these steps, onActivityResult and onBackPressed, which returns
 * it to the caller as "myOrderDetail". Paying, cancelling, evaluating and chatting start from the
 * buttons; a successful cancel reloads the whole screen.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.OrderDetailAdapter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.user.home.AdvicePayDetailActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.UserEvaluateActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private OrderDetailAdapter adapter;
	private Context context = this;
	private Handler handler = new Handler();
	private TextView rightButton;
	private TextView leftButton;
	private RelativeLayout bottomLayout;
	private SmartRefreshLayout refreshLayout;
	/**
	 * First the whole "orderInfo" response, then, once the action list arrives, its nested
	 * "orderInfo" object; null until the first response. A back press between the two requests
	 * therefore returns the outer object.
	 */
	private JSONObject orderInfo;
	/**
	 * The lawyer's realname plus a "lawyer" suffix, used as the chat title; stays null when
	 * lawyerinfo is missing.
	 */
	private String lawyerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.user_lb_ac_my_order_detail);
		setTitleResId(R.string.activity_home_my_order_detail);
		rightButton = findViewById(R.id.detail_tv_rightbtn);
		leftButton = findViewById(R.id.detail_tv_leftbtn);
		bottomLayout = findViewById(R.id.detail_rl_bottom);
		refreshLayout = findViewById(R.id.detail_srl_Layout);
		recyclerView = findViewById(R.id.detail_rv_track);
		initTitleBar();
	}

	private void initTitleBar() {
		// Captured by the refresh listener and every request below; null if the extra was absent.
		final String adviceNo = getIntent().getStringExtra("advice_no");
		refreshLayout.setEnableLoadmore(false);
		refreshLayout
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh(RefreshLayout refreshlayout) {
						loadOrderInfo(adviceNo);
						// The spinner closes as soon as the request is sent, not when its answer
						// arrives.
						refreshLayout.finishRefresh(0);
					}
				});

		// The first load runs about 10 ms after initContent instead of inside it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadOrderInfo(adviceNo);
			}
		}, 10);
	}

	private void loadOrderInfo(final String adviceNo) {
		Map<String, Object> params = new HashMap<>();
		params.put("advice_no", adviceNo);
		ApiClient.request(context, "orderInfo", params,
				false, new JsonStringListener() {
					@Override
					public void onJsonData(JSONObject result) {
						// Stored before the second request so onBackPressed already has something
						// to return.
						orderInfo = result;
						// A non-JSON answer goes to the empty onString, so nothing is shown and
						// loadActions never runs.
						loadActions(adviceNo, result);
					}

					@Override
					public void onString(String result) {
					}
				});
	}

	private void loadActions(String adviceNo, final JSONObject orderInfo) {
		final List<JSONObject> actions = new ArrayList<>();
		Map<String, Object> params = new HashMap<>();
		params.put("advice_no", adviceNo);
		ApiClient.request(context, "adviceActionList", params,
				false, new JsonStringListener() {
					@Override
					public void onJsonData(JSONObject result) {
						// The order response goes first, so position 0 of the adapter is the order
						// itself and the actions follow in server order.
						actions.add(orderInfo);
						try {
							// A missing actionList leaves only the order entry; a bad element ends
							// the loop, keeping the elements read before it.
							JSONArray actionArray = result
									.getJSONArray("actionList");
							int length = actionArray.length();
							JSONObject object;
							for (int i = 0; i < length; i++) {
								object = actionArray.getJSONObject(i);
								actions.add(object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LinearLayoutManager manager = new LinearLayoutManager(
								context,
								LinearLayoutManager.VERTICAL, false);
						// A new adapter and layout manager are built on every load, so a refresh
						// or a cancel replaces the whole timeline.
						adapter = new OrderDetailAdapter(context, actions);
						recyclerView.setLayoutManager(manager);
						recyclerView.setAdapter(adapter);

						try {
							// x is the nested "orderInfo" object, and the buttons read from it.
							// It is also what onBackPressed returns, as the order list reads it. If
							// "orderInfo" or "status" is missing, the catch skips the buttons and
							// the bottom bar.
							final JSONObject x = orderInfo
									.getJSONObject("orderInfo");
							// status and x are captured by the click listeners set below, so each
							// load fixes which screen a button opens until the next load.
							UserOrderDetailActivity.this.orderInfo = x;
							String status = x.getString("status");
							try {
								JSONObject lawyerinfo = x.getJSONObject("lawyerinfo");
								// A missing lawyerinfo only skips the name; the buttons are still
								// set.
								lawyerName = lawyerinfo.getString("realname") + "律师";
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// -1 and any status not listed hide both buttons, so their click
							// branches below cannot fire.
							if (status.equals("-1")) {
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.GONE);
							} else if (status.equals("2")) {
								leftButton.setVisibility(View.VISIBLE);
								leftButton.setText("立即付款");
								try {
									String type = x.getString("type");
									if (type.equals("3")) {
										rightButton.setVisibility(View.VISIBLE);
										rightButton.setText("取消订单");
									} else {
										rightButton.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (status.equals("10")) {
								leftButton.setVisibility(View.GONE);
								// A missing bid_count counts as zero, giving the
								// waiting-for-a-lawyer text.
								int count = 0;
								try {
									count = x.getInt("bid_count");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (count == 0)
									rightButton.setText("等待律师接单");
								else
									rightButton.setText("前往择标");
								rightButton.setVisibility(View.VISIBLE);
							} else if (status.equals("20")) {
								leftButton.setVisibility(View.GONE);
								rightButton.setText("点击咨询");
								rightButton.setVisibility(View.VISIBLE);
							} else if (status.equals("25")) {
								leftButton.setVisibility(View.GONE);
								rightButton.setText("结束申请");
								rightButton.setVisibility(View.VISIBLE);
							} else if (status.equals("30")) {
								// Only judged equal to 1 hides the evaluate button.
								boolean judged = false;
								try {
									judged = x.getInt("judged") == 1;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (judged) {
									leftButton.setText("查看记录");
									leftButton.setVisibility(View.VISIBLE);
									rightButton.setVisibility(View.GONE);
								} else {
									leftButton.setText("查看记录");
									leftButton
											.setVisibility(View.VISIBLE);
									rightButton.setText("评价订单");
									rightButton.setVisibility(View.VISIBLE);
								}
							} else {
								leftButton.setVisibility(View.GONE);
								rightButton.setVisibility(View.GONE);
							}

							rightButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Status 2 cancels, 30 opens evaluation, 10 opens the
											// bid detail screen, and every other visible case (20,
											// 25) opens a group chat keyed by adviceNo.
											if (status.equals("2")) {
												cancelOrder(context, adviceNo);
											} else if (status.equals("30")) {
												Intent intent = new Intent(
														context,
														UserEvaluateActivity.class);
												intent.putExtra("result", x.toString());
												// Request code 1 is what onActivityResult matches to
												// switch the buttons after an evaluation.
												startActivityForResult(intent, 1);
											} else if (status.equals("10")) {
												Intent intent = new Intent(
														context,
														AdvicePayDetailActivity.class);
												intent.putExtra("result", x.toString());
												context.startActivity(intent);
											} else {
												// The group id is the order number and the title the
												// lawyer name, which may still be null.
												RongIM.getInstance()
														.startGroupChat(context,
																adviceNo,
																lawyerName);
											}
										}
									});
							leftButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Status 2 opens payment and 30 opens the chat; for
											// every other status the left button was hidden above.
											if (status.equals("2")) {
												Intent intent = new Intent(
														context,
														PayModeActivity.class);
												intent.putExtra("result", x.toString());
												context.startActivity(intent);
											} else if (status.equals("30")) {
												RongIM.getInstance()
														.startGroupChat(context,
																adviceNo,
																lawyerName);
											}
										}
									});
							bottomLayout.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onString(String result) {
					}
				});
	}

	@Override
	public void onBackPressed() {
		// 订单信息尚未加载时不回传结果
		if (orderInfo != null) {
			// The order travels as a JSON string under "myOrderDetail", which UserOrderActivity
			// parses to redraw its row.
			Intent myOrder = new Intent(this, LawyerOrderActivity.class);
			myOrder.putExtra("myOrderDetail", orderInfo.toString());
			setResult(RESULT_OK, myOrder);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// 从评价界面返回时,更新订单信息和按钮
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The evaluation screen returns the updated order under the same key this screen later
			// passes back.
			String myOrderDetail = result.getStringExtra("myOrderDetail");
			try {
				// If the string fails to parse, orderInfo keeps its previous value, yet the
				// buttons below still switch to the evaluated state.
				orderInfo = new JSONObject(myOrderDetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only view records stays; the listeners still hold status 30, so the left button
			// keeps opening the chat.
			leftButton.setText("查看记录");
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
	}

	// 当未接单,则可以取消订单
	private void cancelOrder(final Context context, final String adviceNo) {
		Map<String, Object> params = new HashMap<>();
		params.put("advice_no", adviceNo);
		ApiClient.request(context, "cancelNotBidAdvice", params,
				new JsonListener() {
					@Override
					public void onJson(JSONObject result) {
						// A successful cancel reloads the order, rebuilding the timeline and
						// buttons for its new status; error and text answers are ignored.
						loadOrderInfo(adviceNo);
					}

					@Override
					public void onJsonError(JSONObject result) {
					}

					@Override
					public void onText(String result) {
					}
				});
	}
}
