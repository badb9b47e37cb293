/*
 * Shows one consultation, loaded from "FreeAdviceInfo" for the advice_no extra, together with its
 * replies, and lets a lawyer post or edit a reply. Sending runs a chain of checks. onClickSend
 * validates the input and the network. initTitleBar requires authentication status "1", taken from
 * preferences or from "LawyerAuthStatus". shareApp requires info status "1", taken from
 * preferences or from "checkLawyerInfo". Only then does forceLogout post to "replyAdvice". The
 * adapter reports through OnReplyStateListener whether the reply bar should show and whether the
 * reply is an edit. visibilityHandler applies the bar's visibility, and on back the last advice
 * JSON is returned as the result.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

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
import cn.dorredor.lawpa.adapter.ConsultAnswerAdapter3;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.view.NormalTipsPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultAnswerDetailActivity extends BaseActivity implements ConsultAnswerAdapter3.OnReplyStateListener {
    private ListView listView;
    private LinearLayout shareBar, replyBar;
    private EditText contentInput;
    /**
     * Static, so every instance shares it and other classes can read it without a reference to the
     * activity. The focus listener sets it, and each loadAdvice clears it.
     */
    public static boolean editFocused;
    private ConsultAnswerAdapter3 adapter;
    private String authStatus = "";
    private boolean replyVisible;//控制是否显示回复框
    private boolean editingReply;//正在编辑回复
    private List<JSONObject> replies = new ArrayList<>();
    private Context context = this;
    /**
     * Raw text of the last "FreeAdviceInfo" response. It stays null until a load succeeds and is
     * handed back in onBackPressed.
     */
    private String adviceJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the reply input is on
        // the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_home_consult_answer_detail);
        setTitleResId(R.string.activity_home_question_answer_detail);
        setOkIcon(R.mipmap.lb_u_ic_share);
        shareBar = findViewById(R.id.bar_ll_share);

        listView = findViewById(R.id.detail_lv_list);
        replyBar = findViewById(R.id.detail_ll_reply);
        contentInput = findViewById(R.id.detail_et_content);
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The listener ignores whether focus was gained or lost, so any focus change sets the
            // flag.
            @Override public void onFocusChange(View view, boolean b) {
                editFocused = true;
            }
        });
        loadAdvice(false);
    }

    private void loadAdvice(final boolean isReplySuccess) {
        editFocused = false;
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", getIntent().getStringExtra("advice_no"));
        ApiClient.post(context, "FreeAdviceInfo", params, false, new JsonStringListener() {
            @Override public void onJsonData(JSONObject jsonResult) {
                try {
                    // Saved before parsing, so the raw response is kept even if the reply parsing
                    // throws.
                    adviceJson = jsonResult.toString();
                    replies = RecordParser.getSchemesWithUserAndHeader(jsonResult);
                    // The adapter is created once, with the input field and this activity as its
                    // reply callback. Later loads pass the new reply list to the existing adapter.
                    if (adapter == null) {
                        adapter = new ConsultAnswerAdapter3(context, replies, contentInput);
                        adapter.setReplyCallback(ConsultAnswerDetailActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateAnswers(replies, false);
                    }
                    // After a successful post, the reply bar is hidden again, and the reload
                    // brings in the new reply.
                    if (isReplySuccess) {
                        replyVisible = false;
                        visibilityHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onString(String s) {}
        });
    }

    public void onClickSend(View view) {
        // Only an exactly empty string is rejected, so text made only of spaces is sent.
        if (contentInput.getText().toString().equals("")) {
            ToastUtil.show(context, context.getResources().getString(R.string.home_tips_reply_input));
        } else {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                return;
            }
            // Starts the authentication and profile checks. The reply is posted only at the end of
            // that chain.
            initTitleBar();
        }
    }

    private void initTitleBar() {
        // Cached per user type. A stored "1" skips the network check. Any other stored value, or
        // none, asks the server again and overwrites the cache.
        authStatus = (String) PrefsUtil.get(
                context, "authenticate_status" + UserSession.getUserType(), "");
        if (!authStatus.equals("") && authStatus.equals("1")) {
            shareApp();
        } else {
            Map<String, Object> params = new HashMap<>();
            // The value returned by UserSession.getUserType() is sent as the uid parameter.
            params.put("uid", UserSession.getUserType());
            ApiClient.get(context, "LawyerAuthStatus", params, false, new JsonStringListener() {
                @Override public void onJsonData(JSONObject jsonObject) {
                    try {
                        authStatus = jsonObject.getString("authstatus");
                        PrefsUtil.put(
                                context, "authenticate_status" + UserSession.getUserType(), authStatus);
                        // Status "-1" or "-2" offers a jump to PersonalInfoActivity, "0" only
                        // shows a toast, and "1" continues to shareApp. Any other value stops the
                        // chain without feedback.
                        if (authStatus.equals("-1") || authStatus.equals("-2")) {
                            new NormalTipsPopup(
                                    ConsultAnswerDetailActivity.this,
                                    "您的律师认证未能通过，请重新提交认证信息",
                                    new NormalTipsPopup.OnConfirmListener() {
                                        @Override public void onConfirm() {
                                            Intent intent = new Intent(
                                                    ConsultAnswerDetailActivity.this, PersonalInfoActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                            ).showPopupWindow();
                        } else if (authStatus.equals("0")) {
                            ToastUtil.show(context, "律师认证成功后才可回复");
                        } else if (authStatus.equals("1")) {
                            shareApp();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onString(String s) {
                }
            });
        }
    }

    //信息完善度
    private void shareApp() {
        // Uses the same caching rule as the authentication check. Only a cached "1" goes straight
        // to posting; any other value re-queries "checkLawyerInfo".
        String check_lawyer_info_status =
                (String) PrefsUtil.get(context, "check_lawyer_info_status" + UserSession.getUserType(), "");
        if (!check_lawyer_info_status.equals("") && check_lawyer_info_status.equals("1")) {
            forceLogout();
        } else {
            ApiClient.get(context, "checkLawyerInfo", null, false, new JsonStringListener() {
                @Override public void onJsonData(JSONObject jsonResult) {
                    try {
                        String comInfoStatus = jsonResult.getString("infostatus");
                        PrefsUtil.put(
                                context, "check_lawyer_info_status" + UserSession.getUserType(), comInfoStatus);
                        // Status "1" posts the reply. Any other status opens a popup that leads to
                        // PersonalInfoActivity, and nothing is posted.
                        if (comInfoStatus.equals("1")) {
                            forceLogout();
                        } else {
                            new NormalTipsPopup(ConsultAnswerDetailActivity.this, new NormalTipsPopup.OnConfirmListener() {
                                @Override public void onConfirm() {
                                    Intent intent = new Intent(ConsultAnswerDetailActivity.this, PersonalInfoActivity.class);
                                    startActivity(intent);
                                }
                            }).showPopupWindow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override public void onString(String s) {
                }
            });
        }
    }

    /**
     * Posts the reply. reply_id comes from the adapter; without one, as when "FreeAdviceInfo"
     * could not be read, it is a new reply. editingReply chooses between the edit message and the
     * reply message.
     */
    private void forceLogout() {
        Map<String, Object> params = new HashMap<>();
        params.put("advice_no", getIntent().getStringExtra("advice_no"));
        // The adapter may not exist yet if the advice never loaded, in which case reply_id is sent
        // as null.
        params.put("reply_id", adapter != null ? adapter.getKeyword() : null);
        params.put("content", contentInput.getText().toString());
        ApiClient.post(context, "replyAdvice", params, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                try {
                    int result = jsonObject.getInt("result");
                    // Any other result value leaves the bar, the keyboard and the list unchanged,
                    // and no message is shown.
                    if (result == 1) {
                        replyVisible = false;
                        visibilityHandler.sendEmptyMessage(0);
                        if (editingReply) {
                            ToastUtil.show(context, "修改成功");
                        } else {
                            ToastUtil.show(context, "回复成功");
                        }
                        // Hides the keyboard before the reload, and the reload resets editFocused.
                        KeyboardUtil.hideKeyboard(context, contentInput);
                        loadAdvice(true);
                    }
                } catch (JSONException e) {
                    // A response without an integer result goes through the same steps as result
                    // 1.
                    e.printStackTrace();
                    replyVisible = false;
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

            @Override
            public void onString(String error) {
            }
        });
    }

    /**
     * Applies replyVisible to the reply bar. The callbacks set the flag and then post an empty
     * message here, so every visibility change is made on the main thread, where this handler was
     * created.
     */
    Handler visibilityHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (replyVisible) {
                replyBar.setVisibility(View.VISIBLE);
            } else {
                replyBar.setVisibility(View.GONE);
            }
        }
    };

    //share bar
    public void onClickShare(View v) {
    }

    @Override
    public void onReplyStateChanged(boolean isShow) {
        // Called by the adapter to show or hide the reply bar. The change takes effect when
        // visibilityHandler handles the message.
        replyVisible = isShow;
        visibilityHandler.sendEmptyMessage(0);
    }

    @Override public void onAdoptStateChanged(boolean adoption) {
        // Chooses which of the two success toasts forceLogout shows after a post.
        editingReply = adoption;
    }

    @Override public void onBackPressed() {
        // The isMyAnswer extra chooses which list activity the result intent names. The result is
        // set before super.onBackPressed finishes the activity, so it reaches the caller.
        boolean isMyAnswer = getIntent().getBooleanExtra("isMyAnswer", false);
        Intent intent = new Intent();
        if (isMyAnswer) {
            intent.setClass(this, MyAnswerActivity.class);
        } else {
            intent.setClass(this, ConsultAnswerActivity.class);
        }
        // Null if "FreeAdviceInfo" never returned data.
        intent.putExtra("answerDetail", adviceJson);
        setResult(ConsultAnswerDetailActivity.RESULT_OK, intent);
        super.onBackPressed();
    }
}
