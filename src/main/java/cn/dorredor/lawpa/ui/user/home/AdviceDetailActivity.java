/*
 * Shows a free-advice question with its replies in a list, plus a reply box. The advice is loaded
 * by the intent's "advice_no", parsed into reply objects by RecordParser and shown through
 * ConsultAnswerAdapter. The adapter calls back through OperateListener to show or hide the reply
 * box and to mark edit mode. Sending posts replyAdvice with the adapter's selected reply id, then
 * reloads the advice. Going back returns the last fetched JSON as the result.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.ConsultAnswerAdapter;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceDetailActivity extends BaseActivity implements
		ConsultAnswerAdapter.OperateListener {

	private ListView detailListView;
	private EditText contentInput;
	private LinearLayout shareBarLayout;
	private LinearLayout replyLayout;

	private Context context = AdviceDetailActivity.this;
	/**
	 * Replaced on every load with the freshly parsed list.
	 */
	private List<JSONObject> replies = new ArrayList<>();
	private ConsultAnswerAdapter adapter;
	/**
	 * replyBoxVisible is applied by visibilityHandler; editingReply is set by the adapter and only
	 * chooses which success toast appears.
	 */
	private boolean replyBoxVisible, editingReply;
	/**
	 * adviceDetailJson stays null until the first load succeeds, and onBackPressed returns
	 * whatever it holds.
	 */
	private String pendingReplyText = "", adviceDetailJson;
	/**
	 * Static, so its value is shared by every instance of this activity; each load resets it to
	 * false.
	 */
	public static boolean isInputFocused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_home_consult_answer_detail);
		setTitleResId(R.string.activity_home_question_answer_detail);
		setOkIcon(R.mipmap.lb_u_ic_share);
		shareBarLayout = findViewById(R.id.bar_ll_share);
		detailListView = findViewById(R.id.detail_lv_list);
		replyLayout = findViewById(R.id.detail_ll_reply);
		contentInput = findViewById(R.id.detail_et_content);
		// The preference defaults to 0, so only a stored usertype of 1 switches the input hint.
		if ((int) PrefsUtil.get(context, "usertype", 0) == 1) {
			contentInput.setHint(R.string.home_tips_reply_user);
		}

		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isInputFocused = true;
			}
		});

		loadAdvice(false);
	}

	/**
	 * refreshList is true only after a reply is posted; it then hides the reply box as well as
	 * refreshing the list.
	 */
	private void loadAdvice(final boolean refreshList) {
		isInputFocused = false;
		Map<String, Object> params = new HashMap<>();
		params.put("advice_no", getIntent().getStringExtra("advice_no"));
		ApiClient.request(context, "FreeAdviceInfo", params, false,
				new JsonStringListener() {


					@Override
					public void onString(String jsonString) {

					}

					@Override
					public void onJsonData(JSONObject jObj) {
						try {
							adviceDetailJson = jObj.toString();
							replies = RecordParser.getSchemesWithUserAndHeader(jObj);
							// Defaults to "0" when the field is missing; it is passed to the
							// adapter only when the adapter is first created, so later loads keep
							// the first value.
							String bid_selectuid = "0";
							try {
								bid_selectuid = jObj.getString("bid_selectuid");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter is created on the first load only; later loads reuse it
							// through updateList.
							if (adapter == null) {
								adapter = new ConsultAnswerAdapter(context,
										replies, contentInput, bid_selectuid);
								adapter.setOperateListener(AdviceDetailActivity.this);
								detailListView.setAdapter(adapter);
							} else {
								adapter.updateList(replies, false);
							}

							if (refreshList) {
								replyBoxVisible = false;
								visibilityHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void onClickSend(View view) {
		// Only an exactly empty input is rejected, so text made of spaces passes. The network
		// check comes before any request is made.
		if (contentInput.getText().toString().equals("")) {
			ToastUtil.show(context, context.getResources().getString(R.string.home_tips_reply_input));
		} else {
			if (NetworkUtils.isConnected(context)) {
				initTitleBar();
			} else {
				ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
			}
		}
	}

	private void initTitleBar(){
		Map<String, Object> params = new HashMap<>();
		params.put("advice_no", getIntent().getStringExtra("advice_no"));
		// Reads from the adapter, which exists only after the first load has returned.
		params.put("reply_id", adapter.getSelectedId());
		params.put("content", contentInput.getText().toString());
		ApiClient.request(context, "replyAdvice", params,
				new JsonStringListener() {

					@Override
					public void onString(String jsonString) {

					}

					@Override
					public void onJsonData(JSONObject jObj) {
						try {
							// A result other than 1 changes nothing on screen. A reply without
							// "result" throws, and the catch block then runs the same hide, toast
							// and reload steps as success.
							if (jObj.getInt("result") == 1) {
								replyBoxVisible = false;
								visibilityHandler.sendEmptyMessage(0);
								if (editingReply) {
									ToastUtil.show(context, "修改成功");
								} else {
									ToastUtil.show(context, "回复成功");
								}
								KeyboardUtil.hideKeyboard(context, contentInput);
								loadAdvice(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							replyBoxVisible = false;
							visibilityHandler.sendEmptyMessage(0);
							if (editingReply) {
								ToastUtil.show(context, "修改成功");
							} else {
								ToastUtil.show(context, "回复成功");
							}
							KeyboardUtil.hideKeyboard(context, contentInput);
							loadAdvice(true);
						}
					}
				});
	}
	/**
	 * Ignores the message contents and applies the current replyBoxVisible flag to the reply
	 * layout.
	 */
	Handler visibilityHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (replyBoxVisible) {
				replyLayout.setVisibility(View.VISIBLE);
			} else {
				replyLayout.setVisibility(View.GONE);
			}
		}
	};

	public void onClickShare(View view) {
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		// Called by the adapter to open or close the reply box.
		replyBoxVisible = enabled;
		visibilityHandler.sendEmptyMessage(0);
	}

	@Override
	public void setSubmitEnabled(boolean enabled) {
		editingReply = enabled;
	}

	@Override
	public void onBackPressed() {
		// The result is always RESULT_OK and carries the latest advice JSON string, or null if
		// nothing was loaded.
		Intent intent = new Intent();
		intent.putExtra("adviceDetail", adviceDetailJson);
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}
}
