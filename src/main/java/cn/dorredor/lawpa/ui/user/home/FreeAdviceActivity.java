/*
 * Collects a free legal question and its case type and submits them; on success it opens the
 * advice detail page and closes itself. Case types are fetched on the first tap of the case-type
 * field and turned by the handler into a CaseScalePopup, which is kept and shown again on later
 * taps. Picking a child in the popup sets the field's text and caseTypeId, which commit requires.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.CaseScalePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeAdviceActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView caseTypeView;

    private Context context = this;
    /**
     * Stays "" until a case type is picked in the popup; commit refuses to send while it is empty.
     */
    private String caseTypeId = "";

    private List<JSONObject> caseTypes;
    private CaseScalePopup caseTypePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.user_lb_ac_home_freeadvice);
        setTitleText("免费问");
        initViews();
    }

    private void initViews() {
        caseTypeView = findViewById(R.id.freeadvice_tv_casetype);
        contentEdit = findViewById(R.id.freeadvice_et_content);

        TextView reminderText = findViewById(R.id.freeadvice_tv_reminder);
        SpannableString ss = new SpannableString(reminderText.getText());
        // The first four characters of the reminder are drawn in red; the layout text needs at
        // least four characters, since setSpan throws for an end past the text length.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reminderText.setText(ss);
    }

    /**
     * Runs on the thread that created the activity, so the popup is built on the main thread
     * wherever the request callback runs.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && caseTypePopup == null) {
                // The first message builds the popup from the fetched case types and shows it.
                caseTypePopup = new CaseScalePopup(FreeAdviceActivity.this, caseTypes, new CaseScalePopup.OnChildSelectedListener() {
                    @Override
                    public void onSelected(JSONObject child) {
                        try {
                            // The picked child's name is shown in the field, and its id is kept
                            // for commit.
                            String title = child.getString("name");
                            caseTypeView.setText(title);
                            caseTypeId = child.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                caseTypePopup.showPopupWindow();
            }
        }
    };

    public void onClickCaseType(View view) {
        // Case types are fetched only while no popup exists. Clicks made before the first response
        // each send their own request, but only the first response builds a popup.
        if (caseTypePopup == null) {
            ApiClient.requestData(context, "caseTypes", null, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject json) {
                    // false is passed to getLists here; message 1 then builds the popup from
                    // caseTypes.
                    caseTypes = RegionParser.getLists(json, false);
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onString(String src) {

                }
            });
        } else {
            // Later taps reuse the popup and its case-type list without another request.
            caseTypePopup.showPopupWindow();
        }
    }

    public void onClickCommit(View view) {
        String content = contentEdit.getText().toString();
        // Content is checked first, then the case type; only an exactly empty string is rejected,
        // so text of only spaces is sent.
        if (content.equals("")) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
        } else if (caseTypeId.equals("")) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
        } else {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("casetypeid", caseTypeId);
            param.put("content", content);

            // Success opens the detail page with the returned advice_no and advice_no_from 1, then
            // finishes this page; errors and text replies leave the page open with no message.
            ApiClient.request(context, "publishFreeAdvice", param, new JsonListener() {
                @Override
                public void onJson(JSONObject json) {
                    Intent intent = new Intent(FreeAdviceActivity.this, AdviceFreeDetailActivity.class);
                    try {
                        intent.putExtra("advice_no", json.getString("advice_no"));

                        intent.putExtra("advice_no_from", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onJsonError(JSONObject errorJson) {

                }

                @Override
                public void onText(String src) {

                }

            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // On touch-down the keyboard is hidden when KeyboardUtil says so; other events follow
        // Activity's default path through the window and then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (KeyboardUtil.shouldHideKeyboard(currentFocus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            handled = true;
        } else {
            handled = onTouchEvent(ev);
        }
        return handled;
    }
}
