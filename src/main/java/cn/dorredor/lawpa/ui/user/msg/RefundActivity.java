/*
 * Lets the user choose one refundable order of a consultation, enter an amount and a reason, and
 * submit a refund request. initTitleBar loads canRefundOrderList for the targetId extra and
 * appends one empty JSONObject to the order list. RefundAdapter then shows each order as a
 * checkable row and the last position as the amount and reason form. The adapter's text watchers
 * write into the activity's price and reason fields, and the list's click listener sets
 * selectedOrder and maxRefundAmount. onClickCommit checks all of these before sending applyRefund.
 */
package cn.dorredor.lawpa.ui.user.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.rule.RuleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private Context context = this;
	private ListView orderListView;
	private RelativeLayout rootLayout;
	private TextView canRefundText;
	private TextView priceText;
	private RelativeLayout refundInfoLayout;
	private RefundAdapter adapter;
	private String emptyText = "";
	/**
	 * -1 means no row is chosen yet; getView compares this value with each position to set the
	 * check boxes.
	 */
	private int selectedIndex = -1;
	private JSONObject selectedOrder;
	private List<JSONObject> orderList = new ArrayList<JSONObject>();
	private String reason = "";
	/**
	 * Starts as "0", which onClickCommit reads as no amount entered yet.
	 */
	private String price = "0";
	/**
	 * The chosen order's raw can_refund_amount as the server sends it, not passed through
	 * MoneyUtil.
	 */
	private String maxRefundAmount;

	@Override
	protected void initContent()
	{
		setContentView(R.layout.user_lb_ac_msg_refund);
		setTitleResId(R.string.activity_msg_refund);
		rootLayout = findViewById(R.id.refund_rl_layout);
		canRefundText = findViewById(R.id.refund_tv_can_refund);
		refundInfoLayout = findViewById(R.id.refund_rl_refund_info);
		priceText = findViewById(R.id.refund_tv_price);
		orderListView = findViewById(R.id.refund_lv_list);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				selectedIndex = index;
				// Redraws every row so that only the tapped row's check box stays checked.
				adapter.notifyDataSetChanged();
				selectedOrder = orderList.get(index);
				try
				{
					maxRefundAmount = selectedOrder.getString("can_refund_amount");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

		initTitleBar();
	}

	private void initTitleBar()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("advice_no", getIntent().getStringExtra("targetId"));
		ApiClient.request(context, "canRefundOrderList", params, false, new JsonStringListener()
		{
			@Override
			public void onString(String text)
			{
			}

			@Override
			public void onJsonData(JSONObject data)
			{
				try
				{
					JSONArray orders = data.getJSONArray("orderList");
					// An empty array shows the no-refund text and hides the refund info block
					// instead of building an adapter.
					if (orders.length() > 0)
					{
						for (int i = 0; i < orders.length(); i++)
						{
							orderList.add(orders.getJSONObject(i));
						}
						// Sentinel entry: getView treats the last position as the form row. For
						// example, two orders give a list of three, and position 2 shows the
						// amount and reason inputs.
						orderList.add(new JSONObject());
						adapter = new RefundAdapter(context, orderList);
						orderListView.setAdapter(adapter);
					}
					else
					{
						canRefundText.setText("没有可退款项目");
						refundInfoLayout.setVisibility(View.GONE);
					}
					rootLayout.setVisibility(View.VISIBLE);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A parse failure shows the same empty state as an empty list, so the root
					// layout is still revealed.
					canRefundText.setText("没有可退款项目");
					refundInfoLayout.setVisibility(View.GONE);
					rootLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first problem with a toast: an order is chosen,
	 * an amount other than "0" was typed, the converted amount is not above maxRefundAmount, and a
	 * reason is given.
	 */
	public void onClickCommit(View view)
	{
		if (selectedOrder == null)
		{
			ToastUtil.show(context, getString(R.string.user_msg_refund_choose_tips));
		}
		else if (price.equals("0"))
		{
			ToastUtil.show(context, getString(R.string.user_msg_refund_price_tips));
		}
		else
		{
			// priceYuan holds the result of MoneyUtil.toCents. That value, not the typed text, is
			// compared as an integer and sent as amount.
			String priceYuan = MoneyUtil.toCents(price);
			if (Integer.parseInt(priceYuan) > Integer.parseInt(maxRefundAmount))
			{
				ToastUtil.show(context, getString(R.string.user_msg_refund_price_max_tips));
			}
			else
			{
				if (reason.equals(""))
				{
					ToastUtil.show(context, getString(R.string.user_msg_refund_reason_tips));
				}
				else
				{
					Map<String, Object> params = new HashMap<String, Object>();
					try
					{
						params.put("order_no", selectedOrder.getString("order_no"));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					params.put("desc", reason);
					params.put("amount", priceYuan);
					ApiClient.request(context, "applyRefund", params, new JsonStringListener()
					{
						@Override
						public void onString(String text)
						{
						}

						@Override
						public void onJsonData(JSONObject data)
						{
							finish();
						}
					});
				}
			}
		}
	}

	/**
	 * Renders orderList, where every position but the last is an order row and the last is the
	 * input form. It holds the same list object the activity fills, and it writes into the
	 * activity's price, reason and priceText.
	 */
	public class RefundAdapter extends BaseAdapter
	{
		class ExplainHolder
		{
			TextView ruleText;
			EditText priceInput;
			EditText reasonInput;
		}

		class InfoHolder
		{
			TextView orderNoText;
			TextView titleText;
			TextView explainText;
			TextView actualPriceText;
			TextView refundPriceText;
			TextView lawpaCouponText;
			TextView lawyerCouponText;
			LinearLayout refundPriceLayout;
			LinearLayout lawpaCouponLayout;
			LinearLayout lawyerCouponLayout;
			CheckBox checkBox;
		}

		private Context context;
		private List<JSONObject> items;

		public RefundAdapter(Context context, List<JSONObject> items)
		{
			this.context = context;
			this.items = items;
		}

		public RefundAdapter addItems(List<JSONObject> list)
		{
			items.addAll(list);
			notifyDataSetChanged();
			return this;
		}


		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int index)
		{
			return items.get(index);
		}

		@Override
		public long getItemId(int index)
		{
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			final int pos = index;
			View view;
			// convertView is not reused, so each call inflates a fresh row and runs the binder
			// again. Hiding a layout in one row therefore never carries over to another.
			if (items.size() - 1 == pos)
			{
				// the last item, show the apply explain
				view = LayoutInflater.from(context).inflate(R.layout.user_lb_it_msg_refund_explain, null);
				ExplainHolder explainHolder = new ExplainHolder();
				explainHolder.priceInput = view.findViewById(R.id.refund_et_price);
				explainHolder.reasonInput = view.findViewById(R.id.refund_et_reason);
				explainHolder.ruleText = view.findViewById(R.id.refund_tv_rule);
				view.setTag(explainHolder);
				bindExplainView(pos, explainHolder);
			}
			else
			{
				view = LayoutInflater.from(context).inflate(R.layout.user_lb_it_msg_refund_info, null);
				InfoHolder infoHolder = new InfoHolder();
				infoHolder.orderNoText = view.findViewById(R.id.refund_tv_order_no);
				infoHolder.titleText = view.findViewById(R.id.refund_tv_title);
				infoHolder.explainText = view.findViewById(R.id.refund_tv_explain);
				infoHolder.actualPriceText = view.findViewById(R.id.refund_tv_price_actual);
				infoHolder.refundPriceText = view.findViewById(R.id.refund_tv_price_refund);
				infoHolder.lawpaCouponText = view.findViewById(R.id.refund_tv_coupon_lawpa);
				infoHolder.lawyerCouponText = view.findViewById(R.id.refund_tv_coupon_lawyer);
				infoHolder.refundPriceLayout = view.findViewById(R.id.refund_ll_price_refund);
				infoHolder.lawpaCouponLayout = view.findViewById(R.id.refund_ll_coupon_lawpa);
				infoHolder.lawyerCouponLayout = view.findViewById(R.id.refund_ll_coupon_lawyer);
				infoHolder.checkBox = view.findViewById(R.id.refund_cb_check);
				view.setTag(infoHolder);
				bindOrderInfo(pos, infoHolder);
				// The check box follows selectedIndex rather than its own tap state, so after
				// notifyDataSetChanged only the chosen row is checked.
				if (selectedIndex == pos)
				{
					infoHolder.checkBox.setChecked(true);
				}
				else
				{
					infoHolder.checkBox.setChecked(false);
				}
			}
			return view;
		}

		private void bindOrderInfo(int pos, InfoHolder infoHolder)
		{
			try
			{
				JSONObject item = items.get(pos);
				String orderNo = item.getString("order_no");
				infoHolder.orderNoText.setText(orderNo);
				String title = item.getString("title");
				infoHolder.titleText.setText(title);

				// Each amount is converted with MoneyUtil.toYuan for display. For the refundable
				// amount and the two coupon amounts, a result of exactly "0" hides that whole
				// line.
				String actualPrice = MoneyUtil.toYuan(item.getString("real_amount"));
				infoHolder.actualPriceText.setText(actualPrice + "元");

				String refundPrice = MoneyUtil.toYuan(item.getString("can_refund_amount"));
				if (refundPrice.equals("0"))
				{
					infoHolder.refundPriceLayout.setVisibility(View.GONE);
				}
				else
				{
					infoHolder.refundPriceText.setText(refundPrice + "元");
				}

				String lawpaCouponPrice = MoneyUtil.toYuan(item.getString("platform_card_deduct_amount"));
				if (lawpaCouponPrice.equals("0"))
				{
					infoHolder.lawpaCouponLayout.setVisibility(View.GONE);
				}
				else
				{
					infoHolder.lawpaCouponText.setText(lawpaCouponPrice);
				}

				String lawyerCouponPrice = MoneyUtil.toYuan(item.getString("lawyer_card_deduct_amount"));
				if (lawyerCouponPrice.equals("0"))
				{
					infoHolder.lawyerCouponLayout.setVisibility(View.GONE);
				}
				else
				{
					infoHolder.lawyerCouponText.setText(lawyerCouponPrice);
				}
			}
			catch (JSONException e)
			{
				// A missing key stops binding at that field, and the fields set before it keep
				// their values.
				e.printStackTrace();
			}
		}

		private void bindExplainView(int pos, ExplainHolder explainHolder)
		{
			explainHolder.ruleText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, RuleActivity.class);
					intent.putExtra("rule", "rule_user");
					context.startActivity(intent);
				}
			});

			// Each edit copies the whole text into price and echoes it in priceText, so
			// onClickCommit reads the latest input.
			explainHolder.priceInput.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					price = s.toString();
					priceText.setText(price);
				}
			});
			// The reason is handled the same way and is read by onClickCommit's last check.
			explainHolder.reasonInput.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					reason = s.toString();
				}
			});
		}
	}

	/**
	 * On a press, this asks KeyboardUtil.shouldHideKeyboard about the focused view and the event,
	 * hides the soft keyboard if it returns true, then dispatches normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (KeyboardUtil.shouldHideKeyboard(v, ev))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getSystemService may return null, so the hide call is guarded.
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		else
		{
			// Other actions go straight to the window and then to onTouchEvent, the same steps
			// Activity.dispatchTouchEvent takes for events that are not a press.
			if (getWindow().superDispatchTouchEvent(ev))
			{
				return true;
			}
			return onTouchEvent(ev);
		}
	}
}
