/*
 * Lets the user pick a saved phrase and send it as a text message to the current group
 * conversation. Phrases come from the "userPhrase" endpoint into the phrases list, with a fixed
 * "add" entry kept last. resultJson keeps a {"data":[...]} copy without that entry; it is handed
 * to the manage screen and replaced by what that screen returns. Tapping a phrase copies it into
 * the edit box, and tapping the add entry opens the add screen, whose result is inserted just
 * before the add entry. A successful send closes the screen.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.SentenceAdapter;
import cn.dorredor.lawpa.database.DatabaseUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context = this;
	private org.xutils.DbManager database = DatabaseUtil.getDb("localdata.db");
	private ListView sentenceListView;
	private EditText contentEditText;
	private SentenceAdapter phraseAdapter;
	/**
	 * Backing list of the adapter. After showPhrases has run, its last element is the add entry,
	 * and inserts go in front of it.
	 */
	private List<JSONObject> phrases = new ArrayList<JSONObject>();
	/**
	 * Stays null until the first JSON reply arrives, so the manage button does nothing before
	 * then.
	 */
	private String resultJson;
	// trailing list entry that opens the "add phrase" screen
	private String addEntryJson = "{\"id\":\"-1\",\"text\":\"添加常用语\"}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, even though it holds an edit box.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_common_sentence);

		setTitleResId(R.string.activity_msg_commom_sentence);
		setOkTextResId(R.string.lb_manage);
		initViews();
		loadPhrases();
	}

	@Override
	public void onClickOk(View view) {
		super.onClickOk(view);
		
		if (resultJson != null) {
			Intent intent = new Intent(context,
					CommonSentenceManageActivity.class);
			intent.putExtra("result", resultJson);
			// Request code 2: onActivityResult rebuilds the list from the "result" string the
			// manage screen returns.
			startActivityForResult(intent, 2);
		}
	}

	private void initViews() {
		sentenceListView = findViewById(R.id.sentence_lv_list);
		contentEditText = findViewById(R.id.sentence_et_content);
		sentenceListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		JSONObject object = phrases.get(postion);
		try {
			// The add entry is recognised by id -1. Its id is stored as the string "-1", and
			// getInt converts that string to the number -1.
			if (object.getInt("id") == -1) {
				Intent intent = new Intent(context,
						CommonSentenceAddOrUpdateActivity.class);
				// Type 0 opens the add screen in add mode rather than edit mode.
				intent.putExtra("type", 0);
				startActivityForResult(intent, 1);
			} else {
				contentEditText.setText(object.getString("text"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void loadPhrases() {
		ApiClient.requestJson(context, "userPhrase", null, new JsonListener() {
			@Override
			public void onText(String str) {

			}

			@Override
			public void onJson(JSONObject json) {
				if (json != null) {
					resultJson = json.toString();
					showPhrases(json);
				}
			}

			@Override
			public void onJsonError(JSONObject json) {

			}
		});
	}

	public void showPhrases(JSONObject json) {
		try {
			// The same list object is cleared and refilled, so an existing adapter only needs to
			// be notified. The add entry is appended after the server's phrases each time.
			phrases.clear();
			JSONArray dataArray = json.getJSONArray("data");
			int length = dataArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = dataArray.getJSONObject(i);
				phrases.add(object);
			}
			phrases.add(new JSONObject(addEntryJson));
			if (phraseAdapter == null) {
				phraseAdapter = new SentenceAdapter(context, phrases, 1);

				sentenceListView.setAdapter(phraseAdapter);
			} else {
				phraseAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onClickSend(View view) {
		final String content = contentEditText.getText().toString();
		if (content.length() == 0) {
			ToastUtil.show(context, "编辑框不能为空");
		} else {
			TextMessage txtMsg = TextMessage.obtain(content);

			final Message msg = Message.obtain(
					ConversationActivity.getTargetId(),
					Conversation.ConversationType.GROUP, txtMsg);
			
			// This callback finishes the screen only on success; on error the screen stays open
			// and the typed text is kept.
			RongIM.getInstance().sendMessage(msg, "", "", new IRongCallback.ISendMessageCallback() {

				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onSuccess(Message message) {
					 finish();
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The new phrase keeps the id the server gave it, so it can be edited and deleted.
				String content = data.getStringExtra("content");
				JSONObject textEntry = new JSONObject();
				try {
					textEntry.put("text", content);
					// If the result has no id, -2 is used, which cannot be mistaken for the add
					// entry's -1.
					textEntry.put("id", data.getIntExtra("id", -2));
					// insert before the trailing "add" entry
					phrases.add(phrases.size() - 1, textEntry);
					phraseAdapter.refresh(context, phrases);
					// resultJson is rebuilt from every phrase except the trailing add entry. For
					// example, three phrases plus the add entry give a data array of three, so the
					// manage screen sees the new phrase.
					JSONArray tmpArray = new JSONArray(phrases.subList(0,
							phrases.size() - 1));
					try {
						JSONObject resultObject = new JSONObject();
						resultObject.put("data", tmpArray);
						resultJson = resultObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				resultJson = data.getStringExtra("result");
				try {
					showPhrases(new JSONObject(resultJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch down the keyboard is hidden when KeyboardUtil says the touch calls for it, and
		// then the event is dispatched as usual. Other events go to the window first and fall back
		// to onTouchEvent.
		boolean bDispatch = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (KeyboardUtil.shouldHideKeyboard(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			bDispatch = super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev))
				bDispatch = true;
			else
				bDispatch = onTouchEvent(ev);
		}
		return bDispatch;
	}
}
