/*
 * Lists an advice conversation's orders that can be settled early and lets the lawyer select some
 * and apply for settlement. initTitleBar fetches canSettleList for the "targetId" extra and fills
 * the list. Each row's checkbox updates three pieces of activity state (checkedCount, totalAmount
 * and selectedOrderNos) and writes the count and converted total into tvCheckNum and tvPrice.
 * onClickCommit reads those two views and the order string back to post applySettle, so the row
 * listeners must keep all three in step.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提前结算
 */
public class SettlementActivity extends BaseActivity {

	private Context context = this;

	private LinearLayout container;
	private TextView tvCheckNum;
	private TextView tvPrice;
	private ListView lvList;// 待结算 列表

	private int checkedCount;// 选中项 总数
	/**
	 * Sums the integer can_settle_amount values exactly as the server returns them; they are
	 * converted only for display.
	 */
	private int totalAmount;// 选中项 总价格
	/**
	 * Each selected order_no is followed by a comma, e.g. "A1,B2,". The trailing comma lets
	 * membership tests match whole numbers only.
	 */
	private String selectedOrderNos = "";// 选中项 order_no用 "," 拼接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_settlement);
		setTitleResId(R.string.activity_msg_settlement);
		tvCheckNum = findViewById(R.id.settlement_tv_check_num);
		tvPrice = findViewById(R.id.settlement_tv_price);
		lvList = findViewById(R.id.settlement_lv_list);

		initTitleBar();
	}

	private void initTitleBar() {
		Map<String, Object> getAdvice = new HashMap<String, Object>();
		getAdvice.put("advice_no", getIntent().getStringExtra("targetId"));
		ApiClient.request(context, "canSettleList", getAdvice, false, new JsonStringListener() {
			@Override
			public void onString(String value) { }

			@Override
			public void onJsonData(JSONObject jsonObject) {
				List<JSONObject> orders = new ArrayList<JSONObject>();
				try {
					// If orderList is missing or an entry is malformed, the exception is logged
					// and any orders collected before the failure are still used.
					JSONArray array = jsonObject.getJSONArray("orderList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject JO = array.getJSONObject(i);
						orders.add(JO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// With nothing to settle, a toast is shown and no adapter is set, so the list
				// stays empty.
				if (orders.size() == 0) {
					ToastUtil.show(context, "没有可提前结算的项目");
				} else {
					OrderAdapter adapter = new OrderAdapter(context, orders);
					lvList.setAdapter(adapter);
				}
			}
		});
	}

	public void onClickCommit(View view) {
		String name = tvCheckNum.getText().toString();
		// Whether anything is selected is judged from tvCheckNum's text, which the checkbox
		// listeners keep equal to checkedCount.
		if (name.equals("0")) {
			ToastUtil.show(context, getString(R.string.msg_orderinfo_status_settle_order_tips));
			return;
		}

		Map<String, Object> applySettle = new HashMap<String, Object>();
		applySettle.put("advice_no", getIntent().getStringExtra("targetId"));
		// Drops the trailing comma, so "A1,B2," becomes "A1,B2".
		applySettle.put("order_nos", selectedOrderNos.substring(0, selectedOrderNos.length() - 1));
		// The amount is rebuilt from the displayed total by deleting the decimal point, so it
		// depends on the format that MoneyUtil.toYuan produced.
		applySettle.put("amount", tvPrice.getText().toString().replace(".", ""));
		ApiClient.request(context, "applySettle", applySettle, new JsonStringListener() {
			@Override
			public void onString(String value) { }

			@Override
			public void onJsonData(JSONObject jsonObject) {
				// A successful reply closes the screen without setting a result; other replies
				// leave it open.
				finish();
			}
		});
	}

	/**
	 * 待结算 列表
	 */
	public class OrderAdapter extends BaseAdapter {

		private Context context;
		private List<JSONObject> orders;

		public OrderAdapter(Context context, List<JSONObject> orders) {
			this.context = context;
			this.orders = orders;

		}

		/**
		 * Appends to the same list the adapter holds, then refreshes the rows.
		 */
		public OrderAdapter addOrders(List<JSONObject> orders) {
			this.orders.addAll(orders);
			notifyDataSetChanged();
			return this;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the lookups below run
			// only for newly inflated rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_msg_settlement, null);
				holder = new ViewHolder();
				holder.tvOrderNo = convertView.findViewById(R.id.settlement_tv_order_no);
				holder.tvTitle = convertView.findViewById(R.id.settlement_tv_title);
				holder.tvExplain = convertView.findViewById(R.id.settlement_tv_explain);
				holder.tvPriceActual = convertView.findViewById(R.id.settlement_tv_price_actual);
				holder.tvPriceRefund = convertView.findViewById(R.id.settlement_tv_price_refund);
				holder.tvCouponLawpa = convertView.findViewById(R.id.settlement_tv_coupon_lawpa);
				holder.tvCouponLawyer = convertView.findViewById(R.id.settlement_tv_coupon_lawyer);

				holder.llPriceRefund = convertView.findViewById(R.id.settlement_ll_price_refund);
				holder.llCouponLawpa = convertView.findViewById(R.id.settlement_ll_coupon_lawpa);
				holder.llCouponLawyer = convertView.findViewById(R.id.settlement_ll_coupon_lawyer);
				holder.cbCheck = convertView.findViewById(R.id.settlement_cb_check);

				convertView.setTag(holder);
			}
			bindView(position, holder);

			return convertView;
		}

		class ViewHolder {
			TextView tvOrderNo;
			TextView tvTitle;
			TextView tvExplain;
			TextView tvPriceActual;
			TextView tvPriceRefund;
			TextView tvCouponLawpa;
			TextView tvCouponLawyer;

			LinearLayout llPriceRefund;
			LinearLayout llCouponLawpa;
			LinearLayout llCouponLawyer;
			CheckBox cbCheck;
		}

		private void bindView(int pos, ViewHolder holder) {
			try {
				final JSONObject order = orders.get(pos);
				holder.tvOrderNo.setText(order.getString("order_no"));
				String title = order.getString("title");
				holder.tvTitle.setText(title);
				holder.tvPriceActual.setText(MoneyUtil.toYuan(order.getString("real_amount")));

				// recycled rows may have hidden these sections, so show them again when needed
				String price = MoneyUtil.toYuan(order.getString("refund_amount"));
				// A section is hidden only when the converted amount is exactly "0".
				if (price.equals("0")) {
					holder.llPriceRefund.setVisibility(View.GONE);
				} else {
					holder.llPriceRefund.setVisibility(View.VISIBLE);
					holder.tvPriceRefund.setText(price);
				}
				price = MoneyUtil.toYuan(order.getString("platform_card_deduct_amount"));
				if (price.equals("0")) {
					holder.llCouponLawpa.setVisibility(View.GONE);
				} else {
					holder.llCouponLawpa.setVisibility(View.VISIBLE);
					holder.tvCouponLawpa.setText(price);
				}
				price = MoneyUtil.toYuan(order.getString("lawyer_card_deduct_amount"));
				if (price.equals("0")) {
					holder.llCouponLawyer.setVisibility(View.GONE);
				} else {
					holder.llCouponLawyer.setVisibility(View.VISIBLE);
					holder.tvCouponLawyer.setText(price);
				}

				// The listener is cleared before setChecked. Otherwise, restoring a recycled row's
				// state would fire the previous order's listener and change the counts.
				holder.cbCheck.setOnCheckedChangeListener(null);
				// Prefixing a comma turns every entry into ",no,", so one number cannot match
				// inside another. For "A1,B2,", checking "B2" searches ",A1,B2," for ",B2," and
				// finds it.
				holder.cbCheck.setChecked(("," + selectedOrderNos).contains("," + order.getString("order_no") + ","));
				holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							if (isChecked) {
								checkedCount++;
								// Checking adds the order's can_settle_amount and appends its
								// number followed by a comma.
								totalAmount += Integer.parseInt(order.getString("can_settle_amount"));
								selectedOrderNos += order.getString("order_no") + ",";
							} else {
								checkedCount--;
								totalAmount -= Integer.parseInt(order.getString("can_settle_amount"));
								// Unchecking "A1" from "A1,B2," turns ",A1,B2," into ",B2,", and
								// the substring then drops the added leading comma, leaving "B2,".
								selectedOrderNos = ("," + selectedOrderNos).replace("," + order.getString("order_no") + ",", ",").substring(1);
							}
							// Both views are refreshed after every toggle, because onClickCommit
							// reads its count and amount from them.
							tvCheckNum.setText(checkedCount + "");
							tvPrice.setText(MoneyUtil.toYuan(totalAmount + ""));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
