/*
 * One screen either adds a new phrase or edits an existing one, chosen by the "type" extra. Edit
 * mode reads the phrase from the "object_entity" JSON extra and fills the box with its text.
 * Commit sends the text to "addUserPhrase", or with the entry's id to "editUserPhrase". A JSON
 * reply returns RESULT_OK, with the new content and id or with the updated entity, and closes the
 * screen.
 */
package cn.dorredor.lawpa.ui.lawyer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.database.DatabaseUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSentenceAddOrUpdateActivity extends BaseActivity {
	private Context context = this;
	private org.xutils.DbManager database = DatabaseUtil.getDb("localdata.db");
	private EditText contentEditText;
	private Button commitButton;
	/**
	 * Set only in edit mode; it stays null in add mode or when the extra cannot be parsed.
	 */
	private JSONObject editingEntry;
	// 0 = add a new phrase, otherwise edit an existing one
	private int editType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContent() {
		setContentView(R.layout.lb_ac_msg_sentence_addorupdate);
		
		initViews();
		editType = getIntent().getIntExtra("type", 0);
		if (editType == 0) {
			setTitleResId(R.string.activity_msg_commom_sentence_add);
			commitButton.setText(R.string.lb_add);
		} else {
			setTitleResId(R.string.activity_msg_commom_sentence_update);
			commitButton.setText(R.string.lb_commit_modify);
			try {
				editingEntry = new JSONObject(getIntent().getStringExtra(
						"object_entity"));
				contentEditText.setText(editingEntry.getString("text"));
				// Puts the cursor after the last character so editing continues at the end of the
				// text.
				contentEditText.setSelection(editingEntry.getString("text")
						.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		contentEditText = findViewById(R.id.sentence_et_content);
		commitButton = findViewById(R.id.sentence_btn_commit);
	}

	public void onClickCommit(View view) {
		final String content = contentEditText.getText().toString();
		// Only a fully empty box is rejected; text made only of spaces is sent as it is.
		if (content.length() == 0) {
			ToastUtil.show(context, "编辑框不能为空");
		} else {
			// The type is read from the same intent extra as in initContent, so it has the same
			// value here.
			editType = getIntent().getIntExtra("type", 0);
			if (editType == 0) {
				addPhrase(content);
			} else {
				try {
					// getString returns the id as text even when the entity stores it as a number.
					updatePhrase(content, editingEntry.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch down the keyboard is hidden when KeyboardUtil says the touch calls for it;
		// other events go to the window first and fall back to onTouchEvent.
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

	public void addPhrase(final String text) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("text", text);
		ApiClient.requestJson(context, "addUserPhrase", params, new JsonListener() {
			@Override
			public void onText(String str) {

			}

			@Override
			public void onJson(JSONObject json) {
				// The typed text is returned under "content" and the server's id under "id", and the
				// caller inserts it into its list. Error replies leave the screen open.
				Intent intent = new Intent();
				intent.putExtra("content", text);
				// optInt gives 0 when the reply carries no "id".
				intent.putExtra("id", json.optInt("id"));
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onJsonError(JSONObject json) {

			}
		});
	}

	public void updatePhrase(final String text, String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("text", text);
		ApiClient.requestJson(context, "editUserPhrase", params, new JsonListener() {
			@Override
			public void onText(String str) {

			}

			@Override
			public void onJson(JSONObject json) {
				Intent intent = new Intent();
				// The entity is sent back with only its text changed. If it was never parsed, the
				// result intent carries no extras.
				if (editingEntry != null) {
					try {
						editingEntry.put("text", text);
						intent.putExtra("object_entity",
								editingEntry.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onJsonError(JSONObject json) {

			}
		});
	}
}
