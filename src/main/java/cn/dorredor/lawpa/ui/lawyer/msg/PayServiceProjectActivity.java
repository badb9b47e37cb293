/*
 * Lets a lawyer fill in and submit a paid service offer for an advice conversation, with labels
 * adapted to the service kind passed in the intent extra "name". initContent reads the intent
 * extras and calls initTitleBar, which binds the views and relabels them for the kind. The date
 * picker writes the chosen day into tvDate, and each edit of the price field is mirrored into
 * tvPrice. onClickCommit checks the fields in a fixed order and posts them to
 * submitServicePayAdviceOrder. The placeholder text put into tvDate also serves as the marker that
 * onClickCommit tests for "no date chosen".
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.qqtheme.framework.picker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文书服务、预约律师、律师函
 */
public class PayServiceProjectActivity extends BaseActivity implements TextWatcher {

	private Context context = this;

	private String serviceName;
	/**
	 * Sent as advice_no with the submission.
	 */
	private String adviceNo;
	/**
	 * Built from the "result" extra; it stays null if that text is not valid JSON, and
	 * onClickCommit then omits serviceitemid.
	 */
	private JSONObject resultJson;

	private RelativeLayout rlName;
	private EditText etName;
	private TextView tvPayDate;
	private TextView tvDate;
	private TextView tvPayPrice;
	private EditText etPrice;
	private EditText etRemarks;
	private TextView tvPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_service_project);
		serviceName = getIntent().getStringExtra("name");
		adviceNo = getIntent().getStringExtra("advice_no");
		try {
			resultJson = new JSONObject(getIntent().getStringExtra("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setTitleText(serviceName);
		initTitleBar();
	}

	private void initTitleBar() {
		rlName = findViewById(R.id.service_rl_name);
		etName = findViewById(R.id.service_et_name);
		tvPayDate = findViewById(R.id.service_tv_pay_date);// 金额日期 标头
		tvDate = findViewById(R.id.service_tv_date);
		tvPayPrice = findViewById(R.id.service_tv_pay_price);// 金额 标头
		etPrice = findViewById(R.id.service_et_price);// 金额 填写
		// Registers this activity as the watcher, so afterTextChanged copies every price edit into
		// tvPrice.
		etPrice.addTextChangedListener(this);
		etRemarks = findViewById(R.id.service_et_remarks);
		tvPrice = findViewById(R.id.service_tv_price);

		// The extra must match one of these strings exactly; any other value keeps the layout's
		// default labels. For 文书服务 and 预约律师, tvDate gets the placeholder that onClickCommit treats
		// as "no date chosen".
		if (serviceName.equals("文书服务")) {
			tvDate.setText("(请与客户协商一致)");
		} else if (serviceName.equals("律师函")) {
			etName.setHint("律师函名称");
			tvPayPrice.setText("律师函价格");
		} else if (serviceName.equals("预约律师")) {
			// This kind has no title row, and onClickCommit skips the empty-title check for it.
			rlName.setVisibility(View.GONE);
			tvPayDate.setText("预约时间");
			tvDate.setText("(请与客户协商一致)");
			tvPayPrice.setText("服务价格");
		}
	}

	public void onClickChooseTime(View view) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based but the picker takes 1 to 12, so March comes back as 2 and
		// becomes 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		final DatePicker picker = new DatePicker(this);
		picker.setTopBackgroundColor(context.getResources().getColor(R.color.background_white));// 白色背景
		picker.setTopLineColor(context.getResources().getColor(R.color.line_whitesmoke));
		picker.setTextColor(context.getResources().getColor(R.color.font_orange), context.getResources().getColor(
				R.color.font_gray_66));
		picker.setCancelTextColor(context.getResources().getColor(R.color.font_gray_99));
		picker.setSubmitTextColor(context.getResources().getColor(R.color.font_orange));
		picker.setTextSize(15);
		picker.setTopHeight(60);
		picker.setShadowColor(context.getResources().getColor(R.color.background_def), 40);
		picker.setDividerColor(context.getResources().getColor(R.color.line_whitesmoke));
		picker.setContentPadding(5, 20);
		picker.setCycleDisable(true);
		picker.setCanceledOnTouchOutside(true);
		picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
		// The selectable range runs from today to 31 December of 2027, or of the current year if
		// that is later, so past days cannot be picked.
		picker.setRangeEnd(Math.max(2027, year), 12, 31);
		picker.setRangeStart(year, month, day);
		picker.setSelectedItem(year, month, day);
		picker.setResetWhileWheel(false);

		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

			@Override
			public void onDatePicked(String year, String month, String day) {
				// Written as year-month-day so that onClickCommit can parse it with yyyy-MM-dd. It
				// also replaces the placeholder, which lets the date check pass.
				tvDate.setText(year + "-" + month + "-" + day);
			}
		});
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {// 下拉滚动

			@Override
			public void onYearWheeled(int index, String year) {
				// While the wheels turn, the title previews the date by combining the wheel just
				// moved with the picker's other current selections.
				picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
			}

			@Override
			public void onMonthWheeled(int index, String month) {
				picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
			}

			@Override
			public void onDayWheeled(int index, String day) {
				picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
			}
		});
		picker.show();
	}

	public void onClickCommit(View view) {
		String title = etName.getText().toString();
		// An empty title blocks submission only for 文书服务 and 律师函. For 预约律师 the name row is hidden,
		// and an empty title is sent.
		if (title.equals("")) {
			if (serviceName.equals("文书服务")) {
				ToastUtil.show(context, "请输入文件名称");
				return;
				
			} else if (serviceName.equals("律师函")) {
				ToastUtil.show(context, "请输入律师函名称");
				return;
			}
		}

		String date = tvDate.getText().toString();
		// An unchosen date is detected by comparing against the placeholder set in initTitleBar.
		// For 律师函 no placeholder is set there, so this test relies on the layout's initial text.
		if (date.equals("(请与客户协商一致)")) {
			ToastUtil.show(context, "请选择时间");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long expectedtime = 0;
			try {
				// On a parse failure the stack trace is logged, expectedtime stays 0, and 0 is
				// what gets sent.
				expectedtime = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			String priceString = etPrice.getText().toString();
			if (priceString.equals("")) {
				ToastUtil.show(context, "请输入价格");
			} else {
				String desc = etRemarks.getText().toString();
				if (desc.equals("")) {
					ToastUtil.show(context, "请输入备注说明");
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("advice_no", adviceNo);
					try {
						// serviceitemid is added only when the extra parsed; if the key is
						// missing, the exception is logged and the request goes out without it.
						if (resultJson != null) {
							map.put("serviceitemid", resultJson.getInt("serviceitemid"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("title", title);
					map.put("expectedtime", expectedtime);
					// The raw price text is converted through MoneyUtil.toCents before sending,
					// while tvPrice keeps showing the text as typed.
					map.put("amount", MoneyUtil.toCents(priceString));
					map.put("desc", desc);

					// Only a successful JSON reply reports RESULT_OK to the caller and closes the
					// screen. Error and text replies leave the screen open with its input intact.
					ApiClient.request(context, "submitServicePayAdviceOrder", map, new JsonListener() {

						@Override
						public void onJsonError(JSONObject response) {

						}

						@Override
						public void onJson(JSONObject resultJson) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}

						@Override
						public void onText(String value) {

						}
					});
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 解决 EditText 失去焦点并隐藏键盘
		 */
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On a press, the keyboard is hidden when KeyboardUtil judges the touch to fall
			// outside the focused view. The event is then dispatched normally, so the tap still
			// reaches its target.
			View v = getCurrentFocus(); // 取得当前得到焦点的View
			if (KeyboardUtil.shouldHideKeyboard(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events take the same route as the default: the window gets them first, and
		// onTouchEvent runs only if the window left them unhandled.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * EditText
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Copies the price text unchanged on every edit, including when it is cleared to empty.
		tvPrice.setText(s.toString());
	}
}
