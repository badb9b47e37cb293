/*
 * Shows one refund request on a consultation order and lets the lawyer approve or refuse it.
 * initContent binds the views, parses the "extra" intent JSON and hands it to loadRefundInfo,
 * which stores refund_no, requests refundInfo and fills the screen; the top amount comes from the
 * extra, the rest from the reply. The two buttons send agreeRefund with that stored refund_no, so
 * they depend on loadRefundInfo having run, and the screen closes on a JSON reply.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情-申请退款
 */
public class OrderInfoApplyRefundActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context = this;

	private ImageView portraitView;
	private TextView nameView;
	private TextView statusView;
	private TextView priceTopView;
	private TextView refundExplainView;
	private TextView bindNoView;
	private TextView titleView2;
	private TextView contentView;
	private TextView actualPriceView;
	private TextView paidPriceView;
	private TextView refundPriceView;
	private TextView createTimeView;
	private TextView orderNoView;
	private LinearLayout contentLayout;
	private RelativeLayout refundLayout;
	private RelativeLayout paidLayout;
	private Button refundButton;
	private Button refuseButton;
	/**
	 * Set by loadRefundInfo and read by submitRefundAction; it stays null if the extra has no
	 * refund_no.
	 */
	private String refundNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_orderinfo_applyrefund);
		setTitleResId(R.string.activity_msg_refund);

		contentLayout = (LinearLayout) this
				.findViewById(R.id.orderinfo_ll_layout);
		portraitView = (ImageView) this
				.findViewById(R.id.orderinfo_iv_portrait);
		nameView = this.findViewById(R.id.orderinfo_tv_name);
		priceTopView = this.findViewById(R.id.orderinfo_tv_price_top);
		statusView = this.findViewById(R.id.orderinfo_tv_status);
		refundExplainView = (TextView) this
				.findViewById(R.id.orderinfo_tv_refund_explain);
		bindNoView = this.findViewById(R.id.orderinfo_tv_bind_no);
		titleView2 = this.findViewById(R.id.orderinfo_tv_title);
		contentView = this.findViewById(R.id.orderinfo_tv_content);
		actualPriceView = (TextView) this
				.findViewById(R.id.orderinfo_tv_price_actual);
		paidPriceView = (TextView) this
				.findViewById(R.id.orderinfo_tv_price_alread);
		refundPriceView = (TextView) this
				.findViewById(R.id.orderinfo_tv_price_refund);
		createTimeView = (TextView) this
				.findViewById(R.id.orderinfo_tv_create_time);
		orderNoView = this.findViewById(R.id.orderinfo_tv_order_no);
		paidLayout = (RelativeLayout) this
				.findViewById(R.id.orderinfo_rl_price_alread);
		refundLayout = (RelativeLayout) this
				.findViewById(R.id.orderinfo_rl_refund);
		refundButton = this.findViewById(R.id.orderinfo_btn_refund);
		refundButton.setOnClickListener(this);
		refuseButton = this.findViewById(R.id.orderinfo_btn_refuse);
		refuseButton.setOnClickListener(this);

		// If the extra is not valid JSON, loadRefundInfo never runs and the content layout keeps
		// its initial visibility.
		String extra = getIntent().getStringExtra("extra");
		try {
			loadRefundInfo(new JSONObject(extra));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only "refund_no" and "amount" are read from the extra; everything else comes from the
	 * refundInfo reply, whose "refundInfo" object nests "userinfo" and "orderInfo".
	 */
	private void loadRefundInfo(final JSONObject info) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			refundNo = info.getString("refund_no");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("refund_no", refundNo);

		ApiClient.request(context, "refundInfo", params, false,
				new JsonStringListener() {

					@Override
					public void onJsonData(JSONObject data) {
						try {
							JSONObject refundInfoObject = data.getJSONObject("refundInfo");
							JSONObject userInfoObject = refundInfoObject.getJSONObject("userinfo");
							String avatarobject = userInfoObject.getString("avatarobject");
							ApiClient.loadImage(portraitView, avatarobject);
							nameView.setText(NameFormatter.format(userInfoObject.getString("username")));
							// The top figure is the extra's amount, formatted and shown with a
							// leading minus sign.
							priceTopView.setText("-" + MoneyUtil.formatAmount(info.getString("amount")));
							refundExplainView.setText(refundInfoObject.getString("desc"));
							String status = refundInfoObject.getString("status");
							// Status codes map to labels: -2 refused, 0 not refunded, 1 awaiting
							// refund, 2 refunding, 9 refund error, 10 refunded. Only 1 can reveal
							// the approve and refuse area, and any other code leaves the status
							// view as it was.
							if (status.equals("-2")) {
								statusView.setText("已拒绝");
							} else if (status.equals("0")) {
								statusView.setText("未退款");
							} else if (status.equals("1")) {
								statusView.setText("等待退款");
								if (decides()) {
									refundLayout.setVisibility(View.VISIBLE);
								}
							} else if (status.equals("2")) {
								statusView.setText("退款中");
							} else if (status.equals("9")) {
								statusView.setText("退款异常");
							} else if (status.equals("10")) {
								statusView.setText("已退款");
							}
							
							JSONObject orderInfoObject = refundInfoObject.getJSONObject("orderInfo");
							
							bindNoView.setText(refundInfoObject.getString("bind_no"));
							titleView2.setText(orderInfoObject.getString("title"));
							contentView.setText(orderInfoObject.getString("desc"));
							actualPriceView.setText(MoneyUtil.formatAmount(orderInfoObject.getString("real_amount")));
							String refundAmount = orderInfoObject.getString("refund_amount");
							// Only the exact string "0" hides the already-refunded row; any other
							// value, such as "0.00", is formatted and shown.
							if (refundAmount.equals("0")) {
								paidLayout.setVisibility(View.GONE);
							} else {
								paidPriceView.setText(MoneyUtil.formatAmount(refundAmount));
							}
							// This row shows the amount from the refundInfo reply, whereas the top
							// figure uses the extra's amount.
							refundPriceView.setText(MoneyUtil.formatAmount(refundInfoObject.getString("amount")));
							createTimeView.setText(TimeFormatter.format(orderInfoObject.getString("ct")));
							orderNoView.setText(orderInfoObject.getString("order_no"));
							// Reached only if every key above was present; a missing one ends in
							// the catch and the layout keeps its initial visibility.
							contentLayout.setVisibility(View.VISIBLE);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onString(String data) {
						
					}
				});
	}

	/**
	 * The lawyer agrees or refuses here; the user's own view of the refund
	 * (UOrderInfoApplyRefundActivity) only shows it.
	 */
	protected boolean decides() {
		// Returning true here means the approve and refuse buttons appear whenever the status is
		// 1.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Refuse sends action 0 and refund sends action 1, both for the same stored refund_no.
		switch (v.getId()) {
		case R.id.orderinfo_btn_refuse:
			submitRefundAction(0);
			break;
		case R.id.orderinfo_btn_refund:
			submitRefundAction(1);
			break;
		}
	}

	/**
	 * Closes the screen on a JSON reply; a plain-text reply leaves it open so either button can be
	 * pressed again.
	 */
	private void submitRefundAction(int action) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("refund_no", refundNo);
		params.put("action", action);

		ApiClient.request(context, "agreeRefund", params,
				new JsonStringListener() {

					@Override
					public void onJsonData(JSONObject data) {
						finish();
					}

					@Override
					public void onString(String data) {

					}
				});
	}
}
