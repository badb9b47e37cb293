/*
 * Resets a forgotten password with an SMS code. initContent builds the screen and the countdown;
 * onClick asks shareApp to request a code, and onClickSubmit sends the phone, code and new
 * password to the server. The phone number arrives in the "moble_number" extra and is passed back
 * under the same key to LoginActivity after a successful reset. The views must be looked up before
 * the countdown is built, because the timer is handed the code button.
 */
package cn.dorredor.lawpa.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.countdown.CodeCountdownTimer;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PhoneUtils;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 : 忘记密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Runtime class name, used only as the log tag in onCheckedChanged.
     */
    private String TAG = this.getClass().getName();
    // 倒计时
    private CodeCountdownTimer countdown = null;
    // 上下文
    private Context context = this;

    private EditText phoneEdit;
    private Button getCodeButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private CheckBox visibleCheckBox;

    /**
     * Built once in initContent and shown only while the reset request runs; both of its callbacks
     * dismiss it.
     */
    private Dialog loadingDialog;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        // countdown stays null if initContent never ran, so the check guards the cancel of a timer
        // that a successful code request may have started.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    @Override protected void initContent() {
        setContentView(R.layout.lb_ac_login_forget);
        // 设置标题栏
        setTitleResId(R.string.activity_forget);
        // 设置分割线
        setLineVisible(false);
        // 初始化对话框
        loadingDialog = LoadingDialog.createLoadingDialog(context);

        // Must come before the countdown below, because CodeCountdownTimer receives getCodeButton,
        // which is null until initTitleBar assigns it.
        initTitleBar();

        // The null check keeps a repeated initContent call from replacing a timer that may be
        // running. 60000L is the countdown length in milliseconds, which is 60 seconds.
        if(countdown == null){
            countdown = new CodeCountdownTimer(getCodeButton, 60000L);
        }
    }

    private void initTitleBar(){
        // Prefills the phone field from the caller. A missing extra gives null, which leaves the
        // field empty.
        String phone = getIntent().getStringExtra("moble_number");
        phoneEdit = findViewById(R.id.forget_et_phone);
        phoneEdit.setText(phone);
        getCodeButton = findViewById(R.id.forget_btn_getcode);
        codeEdit = findViewById(R.id.forget_et_code);
        passwordEdit = findViewById(R.id.forget_et_password);
        visibleCheckBox = findViewById(R.id.forget_cb_isvisible);
        visibleCheckBox.setOnCheckedChangeListener(this);
        getCodeButton.setOnClickListener(this);
    }
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_btn_getcode:
                // The phone format is checked first and connectivity second. A code is requested
                // only when both pass, and each failure shows its own toast.
                if (PhoneUtils.isValidPhone(phoneEdit.getText().toString())) {
                    if(NetworkUtils.isNetworkAvailable(context)) {
                        shareApp();
                    } else{
                        ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                    }
                } else {
                    ToastUtil.show(context, getString(R.string.login_tips_phone_wrong));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void shareApp(){
        // Kept unclickable while the request is pending, so repeated taps cannot send several
        // codes; both callbacks make it clickable again.
        getCodeButton.setClickable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneEdit.getText().toString());
        // Fixed values sent with every reset-code request, next to the number typed by the user.
        params.put("uid", "0");
        params.put("sms_code","resetpwd");
        ApiClient2.getInstance().postData("sendvcode", params, new StringListener(){
            @Override public void onSuccess(String results) {
                getCodeButton.setClickable(true);
                try {
                    JSONObject object = new JSONObject(results);
                    // A reply without "result" throws JSONException. The error is only printed,
                    // and the user sees nothing.
                    int result = object.getInt("result");
                    // optString returns "" when "msg" is absent, so a missing message does not end
                    // up in the catch here.
                    String resultMsg = object.optString("msg");
                    // Only result 1 starts the countdown; any other value shows the server's
                    // message instead.
                    if (result == 1) {
                        countdown.start();
                    } else {
                        ToastUtil.show(context, resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(String errorMsg) {
                getCodeButton.setClickable(true);
                ToastUtil.show(context, errorMsg);
            }
        });
    }

    /**
     * The checks stop at the first failure. For example, a valid phone with an empty code shows
     * login_tips_code_empty and sends nothing.
     */
    public void onClickSubmit(View view){
        if (!PhoneUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtil.show(context, getString(R.string.login_tips_phone_wrong));
        } else if (codeEdit.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.login_tips_code_empty));
        } else if (passwordEdit.getText().toString().length()<6) {
            ToastUtil.show(context, getString(R.string.login_tips_password_empty));
        }else {
            // Connectivity is checked after the form, so input errors are reported even when the
            // device is offline.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                return;
            }
            // 显示对话框
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("mobile", phoneEdit.getText().toString());
            params.put("pwd", passwordEdit.getText().toString());
            params.put("code", codeEdit.getText().toString());
            ApiClient2.getInstance().postData("resetPassword", params, new StringListener(){
                @Override public void onSuccess(String results) {
                    loadingDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(results);
                        int result = object.getInt("result");
                        // Unlike the code request, getString throws when "msg" is absent. Such a
                        // reply goes to the catch and no navigation happens, even when result is
                        // 1.
                        String resultMsg = object.getString("msg");
                        if (result == 1) {
                            ToastUtil.show(context, getString(R.string.login_tips_reset_password_succeed));
                            Intent intent = new Intent();
                            intent.putExtra("moble_number",phoneEdit.getText().toString());
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // under it, so pressing back in LoginActivity does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(context, LoginActivity.class);
                            startActivity(intent);

                        } else {
                            ToastUtil.show(context, resultMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override public void onError(String errorMsg) {
                    loadingDialog.dismiss();
                    ToastUtil.show(context, errorMsg);
                }
            });
        }
    }

    /**
     * When checked, the password shows as plain text; when unchecked, it is masked again.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG,"onCheckedChanged: "+isChecked);
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
