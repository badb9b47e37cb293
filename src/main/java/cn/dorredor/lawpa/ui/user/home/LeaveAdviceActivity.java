/*
 * Lets a user write a paid message to a lawyer, pick a case type and submit it, then hands the
 * server's reply to the payment screen. The price and the target user come from the launching
 * Intent, and initContent shows the price and preloads case types into caseTypes. The first tap on
 * the case type field builds a CaseTypePopup through the handler, and later taps reuse it. The
 * chosen type sets casetypeId, which onClickCommit requires along with at least 15 characters of
 * content. A touch outside the focused input hides the keyboard.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.CaseTypePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAdviceActivity extends BaseActivity {
    private EditText contentEdit;

    private TextView caseTypeText;

    private TextView serviceText;

    private CheckBox lawsuitCheckBox;

    /**
     * Set when the activity object is constructed; used as the Context for requests, toasts and
     * intents.
     */
    private Context context = this;

    /**
     * Taken from the Intent extra, or 0 if it is absent; it is shown formatted and sent unchanged
     * with the message.
     */
    private int price;

    private CaseTypePopup caseTypeDialog;

    private List<JSONObject> caseTypes;

    /**
     * Empty until the popup reports a selection; onClickCommit treats the empty string as no case
     * type chosen.
     */
    private String casetypeId = "";

    /**
     * Preloads case types so the first tap on the field can build the popup without waiting; on
     * failure caseTypes stays null and onClickCommit's sibling onClickCaseType requests them
     * again.
     */
    private void loadCaseTypes() {
        ApiClient.request(context, "hotCaseTypes", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                caseTypes = RegionParser.getData(result);
            }

            @Override
            public void onText(String message) {
            }

            @Override
            public void onJsonError(JSONObject response) {
            }
        });
    }

    private void initView() {
        // 案件类型
        caseTypeText = findViewById(R.id.leave_tv_casetype);
        //问题描述
        contentEdit = findViewById(R.id.leave_et_content);
        // 留言付费之后服务内容说明
        serviceText = findViewById(R.id.leave__tv_service);
        serviceText.setText("1.律师将在24小时内为您留言做出解答\n" +
                "2.律师留言后，您将有两次追问机会\n");
        // 是否接受诉讼文书服务
        lawsuitCheckBox = findViewById(R.id.leave_cb_lawsuit);

        TextView priceText = findViewById(R.id.leave_tv_price);
        // price is read in initContent before initView runs, so this shows the Intent's value.
        priceText.setText(MoneyUtil.format(price));
    }

    /**
     * --------------------------------------------------------------------
     * -------------------------Override Function--------------------------
     * --------------------------------------------------------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_u_ac_home_leave);
        setTitleResId(R.string.activity_home_leave_word);

        Intent intent = getIntent();
        this.price = intent.getIntExtra("price", 0);
        initView();
        loadCaseTypes();
    }

    /**
     * On ACTION_DOWN, hides the keyboard when DensityUtils decides the touch falls outside the
     * focused view, then dispatches normally. Other actions go straight to the window and fall
     * back to onTouchEvent when nothing there consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (DensityUtils.shouldHideKeyboard(v, ev)) {
                // 获得输入法管理器
                InputMethodManager imm = (InputMethodManager) getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //强制隐藏键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 获取当前窗口，及窗口内触摸事件
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * --------------------------------------------------------------------
     * ------------------------Embed Event Function------------------------
     * --------------------------------------------------------------------
     */

    public void onClickCaseType(View view) {
        // Three paths: an existing popup is shown again; with no case types yet they are requested
        // and message 1 builds the popup from the response; otherwise message 1 builds it from the
        // preloaded list.
        if (caseTypeDialog == null) {
            if (caseTypes == null){
                ApiClient.request(context, "hotCaseTypes", null, false, new JsonStringListener() {
                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        caseTypes = RegionParser.getData(jsonObject);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onString(String message) {
                    }
                });
            }else {
                handler.sendEmptyMessage(1);
            }
        } else {
            caseTypeDialog.showPopupWindow();
        }
    }

    public void onClickCommit(View v) {
        // Checks run in order: content shorter than 15 characters is rejected first, so a
        // 14-character message shows the content tip, then an empty casetypeId shows the case type
        // tip; only after both pass is the request sent.
        String content = contentEdit.getText().toString();
        // 判断字数
        if (content.length() < 15) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_content_tips));
            return;
        }
        // 判断案件类型
        if (casetypeId.equals("")) {
            ToastUtil.show(context, getString(R.string.user_home_freeadvice_casetype_tips));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("casetypeid", casetypeId);
        params.put("content", content);
        params.put("price", price);
        params.put("touid", getIntent().getStringExtra("touid"));

        ApiClient.post(context, "leavemsg2lawyer", params, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    // The whole JSON reply goes to the payment screen as a string, flagged for
                    // direct chat.
                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", result.toString());
                    intent.putExtra("is_direct_chat", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onText(String message) {
            }

            @Override
            public void onJsonError(JSONObject response) {
            }
        });
    }

    // Builds and shows the case type dialog once the case types are available
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check means repeated messages, such as a second tap before the first popup
            // exists, build only one popup.
            if (msg.what == 1 && caseTypeDialog == null) {
                caseTypeDialog = new CaseTypePopup(LeaveAdviceActivity.this, caseTypes, new CaseTypePopup.OnCaseTypeSelectedListener() {
                    @Override
                    public void onSelected(JSONObject selectedTypeObject) {
                        try {
                            // name is read first, so a missing name changes nothing; a missing id
                            // updates the label but leaves casetypeId at its previous value.
                            String name = selectedTypeObject.getString("name");
                            caseTypeText.setText(name);
                            casetypeId = selectedTypeObject.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                caseTypeDialog.showPopupWindow();
            }
        }
    };
}
