/*
 * Collects a paid legal advice order, shows only the form fields that match the advice-type string
 * passed in the launching intent, checks them and submits the order, then opens PayModeActivity
 * with the server's reply. initContent reads the intent extras and lays out the screen,
 * initTitleBar binds the views and picks which fields to show, and shareApp pre-fills the phone
 * and prefetches case types. The case type popup is built lazily through the handler's message 1
 * on the first tap, from the prefetched list or from a fresh request. Date pickers write into the
 * completion or appointment text, which onClickCommit turns into a timestamp, and a non-null toUid
 * switches the order to a different server action.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.view.CaseTypePopup;
import cn.qqtheme.framework.picker.DatePicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAdviceActivity extends BaseActivity {

	private EditText contentInput;
	private EditText phoneInput;
	private EditText countInput;
	private EditText locationInput;
	private RelativeLayout contactLayout;
	private RelativeLayout completeTimeLayout;
	private RelativeLayout docCountLayout;
	private RelativeLayout appointTimeLayout;
	private RelativeLayout locationLayout;

	private TextView caseTypeText;
	private TextView completeTimeText;
	private TextView appointTimeText;
	private TextView priceText;
	private TextView chatTipsText;
	private TextView tipsText;
	/**
	 * Null until one of the two hotCaseTypes requests returns. The popup is built from whatever
	 * list is here at that moment.
	 */
	private List<JSONObject> caseTypes;
	/**
	 * Created once by the handler, then reused, so later taps only show it again.
	 */
	private CaseTypePopup caseTypePicker;
	private Context context = this;
	/**
	 * Read from the "advice_type" extra. It is used both as the screen title and as the switch key
	 * in initTitleBar and onClickCommit.
	 */
	private String adviceType = "";
	/**
	 * Stays empty until a case type is picked in the popup. onClickCommit refuses to submit while
	 * it is empty.
	 */
	private String caseTypeId = "";
	/**
	 * Falls back to 0 when the launching intent has no "serviceitemid" extra.
	 */
	private int serviceItemId;
	private String toUid;
	/**
	 * Kept as the raw extra string. It is shown formatted, sent unchanged as "amount", and copied
	 * into the reply passed to PayModeActivity.
	 */
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.user_lb_ac_home_payadvice);
		adviceType = this.getIntent().getStringExtra("advice_type");
		serviceItemId = (getIntent().getIntExtra("serviceitemid", 0));
		setTitleText(adviceType);

		// Must run before shareApp, because shareApp writes into phoneInput, which is bound here.
		initTitleBar();
		shareApp();
	}

	private void initTitleBar() {
		contentInput = findViewById(R.id.payadvice_et_content);
		phoneInput = findViewById(R.id.payadvice_et_phone);
		countInput = findViewById(R.id.payadvice_et_count);
		locationInput = findViewById(R.id.payadvice_et_location);

		contactLayout = findViewById(R.id.payadvice_rl_contact);
		completeTimeLayout = findViewById(R.id.payadvice_rl_complete_time);
		docCountLayout = findViewById(R.id.payadvice_rl_doc_count);
		appointTimeLayout = findViewById(R.id.payadvice_rl_appoint_time);
		locationLayout = findViewById(R.id.payadvice_rl_location);

		caseTypeText = findViewById(R.id.payadvice_tv_casetype);
		completeTimeText = findViewById(R.id.payadvice_tv_complete_time);
		appointTimeText = findViewById(R.id.payadvice_tv_appoint_time);
		priceText = findViewById(R.id.payadvice_tv_price);
		chatTipsText = findViewById(R.id.payadvice_tv_chattips);
		tipsText = findViewById(R.id.payadvice_tv_tips);

		price = getIntent().getStringExtra("price");
		priceText.setText(MoneyUtil.formatPrice(price));

		toUid = getIntent().getStringExtra("touid");
		// A target user id means the advice goes to one lawyer, so the top block and the tips text
		// are hidden.
		if (toUid != null) {
			LinearLayout lyear = findViewById(R.id.payadvice_ll_top);
			lyear.setVisibility(View.GONE);
			tipsText.setVisibility(View.GONE);
		}

		// show only the fields the chosen advice type needs
		switch (adviceType) {
			// An advice type that matches no case leaves every optional field as the layout
			// defines it.
			case "电话咨询":
				contactLayout.setVisibility(View.VISIBLE);
				break;
			case "图文畅聊":
				chatTipsText.setVisibility(View.VISIBLE);
				break;
			case "文书代写":
				completeTimeLayout.setVisibility(View.VISIBLE);
				break;
			case "律师函":
				completeTimeLayout.setVisibility(View.VISIBLE);
				break;
			case "文书审核":
				completeTimeLayout.setVisibility(View.VISIBLE);
				docCountLayout.setVisibility(View.VISIBLE);
				break;
			case "约见律师":
				appointTimeLayout.setVisibility(View.VISIBLE);
				locationLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void shareApp() {
		// Pre-filled from the session, but the user can still edit it before submitting.
		phoneInput.setText(UserSession.getMobileNumber());

		// Prefetches case types so the first tap can show the popup without waiting. Error and
		// text replies are ignored and leave caseTypes null, so onClickCaseType requests them
		// again.
		ApiClient.request(context, "hotCaseTypes", null, false, new JsonListener() {

			@Override
			public void onJsonError(JSONObject json) {
			}

			@Override
			public void onText(String json) {

			}

			@Override
			public void onJson(JSONObject json) {
				caseTypes = RegionParser.getData(json);
			}
		});
	}

	/**
	 * There are three paths: reuse an existing popup, build one from the cached list, or fetch the
	 * list first. The last two both go through handler message 1.
	 */
	public void onClickCaseType(View view) {
		if (caseTypePicker == null) {
			if (caseTypes == null) {
				ApiClient.request(context, "hotCaseTypes", null, false, new JsonStringListener() {

					@Override
					public void onString(String s) {
					}

					@Override
					public void onJsonData(JSONObject json) {
						caseTypes = RegionParser.getData(json);

						// Building the popup is handed to the handler, which was created with the
						// activity's looper, instead of being done inside the network callback.
						handler.sendEmptyMessage(1);
					}
				});
			} else
				handler.sendEmptyMessage(1);
		} else {
			caseTypePicker.showPopupWindow();
		}
	}

	public void onClickChooseTime(View view) {
		// A value of 1 sends the picked date to the completion time text. Any other value sends it
		// to the appointment time.
		showDatePicker(1);
	}

	public void onClickAppointTime(View view) {
		showDatePicker(2);
	}

	/**
	 * Checks run in order: content length, then case type, then the fields of the current advice
	 * type. The first failure shows a toast and stops.
	 */
	public void onClickCommit(View view) {
		String content = contentInput.getText().toString();
		int contentLength = content.length();
		// The bounds are inclusive. A 14-character text is rejected, while 15 or 200 characters
		// pass.
		if (contentLength < 15 || contentLength > 200) {
			ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
			return;
		}

		if (caseTypeId.equals("")) {
			ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
			return;
		}

		// Stays 0 for advice types that have no date field, such as the one that only shows the
		// contact layout.
		long expectedTime = 0;

		switch (adviceType) {
			case "电话咨询":
				if (phoneInput.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_phone_tips));
					return;
				}
				break;
			case "文书代写":
				if (completeTimeText.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_complete_time_tips));
					return;
				}

				// The picker wrote this text as year-month-day joined by "-". It is converted back
				// to a timestamp here.
				expectedTime = TimeFormatter.toTimestamp(completeTimeText.getText().toString());
				break;
			case "律师函":
				if (completeTimeText.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_complete_time_tips));
					return;
				}

				expectedTime = TimeFormatter.toTimestamp(completeTimeText.getText().toString());
				break;
			case "文书审核":
				if (completeTimeText.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_complete_time_tips));
					return;
				}

				if (countInput.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_doc_count_tips));
					return;
				}

				expectedTime = TimeFormatter.toTimestamp(completeTimeText.getText().toString());
				break;
			case "约见律师":
				if (appointTimeText.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_appiont_time_tips));
					return;
				}
				if (locationInput.getText().toString().equals("")) {
					ToastUtil.show(context, getString(R.string.user_home_payadvice_location_tips));
					return;
				}

				expectedTime = TimeFormatter.toTimestamp(appointTimeText.getText().toString());
				break;
			default:
				break;
		}

		// Every field is sent whatever the advice type. Fields the user never filled go as empty
		// strings, except the phone, which holds the session number.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("serviceitemid", serviceItemId);
		params.put("casetypeid", caseTypeId);
		params.put("content", content);
		params.put("amount", price);
		params.put("contactway", phoneInput.getText().toString());
		params.put("documentpages", countInput.getText().toString());
		params.put("meetplace", locationInput.getText().toString());
		params.put("expectedtime", expectedTime);

		// advice addressed to a specific lawyer is not put up for bidding
		String action = "submitBidAdvice";
		// With a target user, the order is sent with "touid" under the non-bid action instead of
		// the bidding one.
		if (toUid != null) {
			params.put("touid", toUid);
			action = "requestNotBidAdvice";
		}

		ApiClient.request(context, action, params, new JsonListener() {

			@Override
			public void onJsonError(JSONObject json) {
			}

			@Override
			public void onText(String json) {

			}

			@Override
			public void onJson(JSONObject json) {
				try {
					// The reply is extended with the amount and the lawyer name so PayModeActivity
					// has them. With org.json, putting a null lawyer name removes that key.
					json.put("amount", price);
					json.put("lawyer_name", getIntent().getStringExtra("lawyer_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole reply travels as a JSON string in the "result" extra.
				Intent intent = new Intent(context, PayModeActivity.class);
				intent.putExtra("result", json.toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a picker that starts at today. Calendar.MONTH counts from 0, so 1 is added to match
	 * the picker's 1 to 12 months.
	 */
	private void showDatePicker(final int which) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		final DatePicker picker = new DatePicker(this);
		picker.setTopBackgroundColor(context.getResources().getColor(R.color.background_white));
		picker.setTopLineColor(context.getResources().getColor(R.color.line_whitesmoke));
		picker.setTextColor(context.getResources().getColor(R.color.font_orange),
						context.getResources().getColor(R.color.font_gray_66));
		picker.setCancelTextColor(context.getResources().getColor(R.color.font_gray_99));
		picker.setSubmitTextColor(context.getResources().getColor(R.color.font_orange));
		picker.setTextSize(15);
		picker.setTopHeight(60);
		picker.setShadowColor(context.getResources().getColor(R.color.background_def), 40);
		picker.setDividerColor(context.getResources().getColor(R.color.line_whitesmoke));
		picker.setContentPadding(5, 20);
		// Cycling is disabled, so the wheels stop at the range ends instead of wrapping around.
		picker.setCycleDisable(true);
		picker.setCanceledOnTouchOutside(true);
		picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
		// Ends on December 31 of 2027, or of the current year if that is later, so the range never
		// ends before it starts.
		picker.setRangeEnd(Math.max(2027, year), 12, 31);
		picker.setRangeStart(year, month, day);
		picker.setSelectedItem(year, month, day);
		picker.setResetWhileWheel(false);

		// which == 1: completion time, otherwise appointment time
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				// Writes to one of two text views depending on which button opened the picker.
				// onClickCommit later reads that text.
				if (which == 1)
					completeTimeText.setText(year + "-" + month + "-" + day);
				else
					appointTimeText.setText(year + "-" + month + "-" + day);
			}
		});
		// keep the picker's title in sync while the wheels scroll
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {

			@Override
			public void onYearWheeled(int index, String item) {
				// Each listener builds the title from the item just wheeled plus the other two
				// currently selected values.
				picker.setTitleText(item + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
			}

			@Override
			public void onMonthWheeled(int index, String item) {
				picker.setTitleText(picker.getSelectedYear() + "-" + item + "-" + picker.getSelectedDay());
			}

			@Override
			public void onDayWheeled(int index, String item) {
				picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + item);
			}
		});
		picker.show();
	}

	// hides the soft keyboard when touching outside the focused input
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		// On a press, the keyboard is hidden first if KeyboardUtil says the touch is outside the
		// focused view. Then normal dispatch runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (KeyboardUtil.shouldHideKeyboard(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			handled = super.dispatchTouchEvent(ev);
		} else {
			// For other actions, this matches the Activity default, which calls onUserInteraction
			// only on a press and then tries the window before onTouchEvent.
			handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return handled;
	}

	// message 1: case types are loaded, build and show the case type popup
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Checking for null makes sure two queued messages, for example from quick repeated
			// taps, build only one popup.
			if (msg.what == 1 && caseTypePicker == null) {
				caseTypePicker = new CaseTypePopup(PayAdviceActivity.this, caseTypes,
								new CaseTypePopup.OnCaseTypeSelectedListener() {
									@Override
									public void onSelected(JSONObject caseType) {
										try {
											// The name is shown before the id is read. If "id" is
											// missing, the text changes but caseTypeId keeps its
											// previous value.
											String typeText = caseType.getString("name");
											caseTypeText.setText(typeText);
											caseTypeId = caseType.getString("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
				caseTypePicker.showPopupWindow();
			}
		}
	};
}
