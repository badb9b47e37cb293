/*
 * Collects a consultation text and a case type and hands both to ChooseServiceActivity. Case types
 * are fetched from hotCaseTypes at start. The first tap on the case-type field builds a
 * CaseTypePopup through the handler, fetching the types again if the first load has not arrived,
 * and later taps reuse it. onClickCommit checks the text length and that a type was picked before
 * launching the next screen with the advice_content and casetypeid extras.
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
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.CaseTypePopup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速咨询
 */
public class FastAdviceActivity extends BaseActivity {
    private Context context = this;
    private String casetypeId = "";
    private EditText contentEdit;
    private TextView casetypeView;
    private CaseTypePopup casetypePicker;
    private List<JSONObject> caseTypes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_home_fastadvice);
        setTitleText(getString(R.string.activity_home_fast_advice));
        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        casetypeView = findViewById(R.id.freeadvice_tv_casetype);
        contentEdit = findViewById(R.id.freeadvice_et_content);
    }

    /**
     * Prefetches the case types so the first tap can open the picker without waiting; an error or
     * text reply leaves caseTypes null.
     */
    private void shareApp() {
        ApiClient.get(context, "hotCaseTypes", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                caseTypes = RegionParser.getData(json);
            }

            @Override
            public void onJsonError(JSONObject json) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }


    public void onClickCaseType(View view) {
        if (casetypePicker == null) {
            // If the prefetch has not filled caseTypes yet, they are requested again and the
            // picker is built when they arrive.
            if (caseTypes == null) {
                ApiClient.get(context, "hotCaseTypes", null, false, new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject json) {
                        caseTypes = RegionParser.getData(json);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onString(String string) {

                    }
                });
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            casetypePicker.showPopupWindow();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so its messages build
     * and show the picker on the activity's thread. The null check stops a second queued message
     * from making another popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && casetypePicker == null) {
                casetypePicker = new CaseTypePopup(FastAdviceActivity.this, caseTypes, new CaseTypePopup.OnCaseTypeSelectedListener() {
                    @Override
                    public void onSelected(JSONObject item) {
                        try {
                            String caseTypeName = item.getString("name");
                            casetypeView.setText(caseTypeName);
                            // Storing the id is what lets onClickCommit pass the case-type check.
                            casetypeId = item.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                casetypePicker.showPopupWindow();
            }
        }
    };

    public void onClickCommit(View view) {
        String content = contentEdit.getText().toString();
        // At least 15 characters are needed: 14 shows the content tip, while 15 moves on to the
        // case-type check.
        if (content.length() < 15) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
        } else if (casetypeId.equals("")) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
        } else {
            Intent intent = new Intent(this, ChooseServiceActivity.class);
            intent.putExtra("advice_content", content);
            intent.putExtra("casetypeid", casetypeId);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each press, the keyboard is hidden when KeyboardUtil.isShouldHideInput agrees, and
        // the touch is then dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first and fall back to onTouchEvent when the window does
        // not consume them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
