/*
 * Serves one form for three flows chosen by the register_status extra: 1 registers with phone,
 * code and password via registerByMob; 2 registers and binds a WeChat oauth_id via authBind; 3
 * binds a phone via bindMobile. The get-code button posts sendvcode, and on success it starts a
 * 60-second CodeCountdownTimer, which onDestroy cancels. Setup happens in the initContent override
 * rather than onCreate. onClickNext validates and submits, onClickOk returns to LoginActivity with
 * the carried number and oauth id, and onClickHelp opens the rules screen.
 */
package cn.dorredor.lawpa.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.countdown.CodeCountdownTimer;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.setting.SettingRuleActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PhoneUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String className = getClass().getName();

    /**
     * Takes the value 1, 2 or 3 from the extra and defaults to 1. It selects both the title and
     * the request that onClickNext sends.
     */
    private int registerStatus;
    private EditText phoneEdit;
    private Button getCodeButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisibleCheck;
    /**
     * Built once in initContent around getCodeButton and started only after a successful code
     * request.
     */
    private CodeCountdownTimer countDownTimer = null;

    private Context context = RegisterActivity.this;
    /**
     * Set to the typed number when sendvcode returns a result other than 1, and handed back to
     * LoginActivity by onClickOk as its prefill; otherwise it stays empty.
     */
    private String registeredMobile = "";
    private Dialog loadingDialog;
    /**
     * Null unless the starting intent carries oauth_id. It is sent only by bindOauthRegister and
     * is passed back to LoginActivity on OK.
     */
    private String oauthId;

    /**
     * Adds nothing beyond the superclass; layout and views are set up in initContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_login_register);
        oauthId = getIntent().getStringExtra("oauth_id");
        registerStatus = getIntent().getIntExtra("register_status", 1);
        // Status 1 shows the register title; 2, 3 and any other value show the bind title.
        if (registerStatus == 1) {
            setTitleResId(R.string.activity_register);
        } else {
            setTitleResId(R.string.activity_bind);
        }
        // The title bar's OK button is labelled login, and its click is handled by onClickOk.
        setOkTextResId(R.string.login_login);
        setLineVisible(false);

        loadingDialog = LoadingDialog.createLoadingDialog(RegisterActivity.this.context);
        // Must run before the timer is created below, because it assigns getCodeButton; in the
        // reverse order the timer would get a null button.
        initTitleBar();

        if (countDownTimer == null) {
            countDownTimer = new CodeCountdownTimer(getCodeButton, 60 * 1000);
        }
    }

    private void initTitleBar() {
        // Looks up the form fields, prefills the phone from the moble_number extra, and wires the
        // visibility checkbox and the get-code button to this activity.
        String moble_number = getIntent().getStringExtra("moble_number");
        phoneEdit = findViewById(R.id.register_et_phone);
        phoneEdit.setText(moble_number);

        getCodeButton = findViewById(R.id.register_btn_getcode);
        codeEdit = findViewById(R.id.register_et_code);
        passwordEdit = findViewById(R.id.register_et_password);
        passwordVisibleCheck = findViewById(R.id.register_cb_isvisible);
        passwordVisibleCheck.setOnCheckedChangeListener(RegisterActivity.this);
        getCodeButton.setOnClickListener(RegisterActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_getcode:
                // A valid phone format is checked before the network; each failure shows its own
                // toast and sends nothing.
                if (PhoneUtils.isValidPhone(phoneEdit.getText().toString())) {
                    if (NetworkUtils.isNetworkAvailable(RegisterActivity.this.context)) {
                        shareApp();
                    } else {
                        ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                    }
                } else {
                    ToastUtil.show(context, getString(R.string.login_tips_phone_wrong));
                }
                break;
        }
    }

    /**
     * Posts sendvcode with the typed mobile, uid 0 and sms_code regcode. The button is made
     * unclickable for the duration of the request and clickable again in both callbacks, which
     * prevents duplicate sends. Result 1 starts the countdown; any other result shows msg and
     * records the number in registeredMobile.
     */
    private void shareApp() {
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        getCodeButton.setClickable(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phoneEdit.getText().toString());
        params.put("uid", "0");
        params.put("sms_code", "regcode");
        ApiClient2.getInstance().postData("sendvcode", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                getCodeButton.setClickable(true);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    // optString yields an empty string when msg is absent, so a reply without msg
                    // still reaches the result check.
                    String msg = mJsonObject.optString("msg");
                    if (result == 1) {
                        countDownTimer.start();
                    } else {
                        ToastUtil.show(RegisterActivity.this.context, msg);
                        registeredMobile = phoneEdit.getText().toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                getCodeButton.setClickable(true);
                ToastUtil.show(RegisterActivity.this.context, error);
            }
        });
    }

    /**
     * Checks run in order: phone format, non-empty code, password of at least 6 characters, then
     * network. Only then does registerStatus pick the request; a status outside 1 to 3 sends
     * nothing.
     */
    public void onClickNext(View view) {
        if (!PhoneUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtil.show(context, getString(R.string.login_tips_phone_wrong));
        } else if (codeEdit.getText().toString().equals("")) {
            ToastUtil.show(context, getString(R.string.login_tips_code_empty));
        } else if (passwordEdit.getText().toString().length() < 6) {
            ToastUtil.show(context, getString(R.string.login_tips_password_empty));
        } else {
            if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this.context)) {
                ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                return;
            }
            if (registerStatus == 1) {
                forceLogout();
            } else if (registerStatus == 2) {
                bindOauthRegister();
            } else if (registerStatus == 3) {
                bindMobile();
            }
        }
    }

    /**
     * Posts registerByMob with phone, password and code. On result 1 it stores the returned token
     * and opens IdentityActivity with the raw response as user_info, without clearing the task, so
     * Back returns to this form. Any other result shows msg.
     */
    private void forceLogout() {
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phoneEdit.getText().toString());
        params.put("pwd", passwordEdit.getText().toString());
        params.put("code", codeEdit.getText().toString());
        ApiClient2.getInstance().postData("registerByMob", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    if (result == 1) {
                        JSONObject mData = mJsonObject.getJSONObject("data");

                        PrefsUtil.put(RegisterActivity.this.context, "token", mData.getString("token"));

                        Intent mIntent = new Intent(context, IdentityActivity.class);
                        mIntent.putExtra("user_info", response);
                        startActivity(mIntent);
                    } else {
                        String msg = mJsonObject.getString("msg");
                        ToastUtil.show(RegisterActivity.this.context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(RegisterActivity.this.context, error);
            }
        });
    }

    /**
     * Same request shape and success handling as forceLogout, but posts authBind with oauth_id and
     * type register; LoginActivity sends the same endpoint with type login.
     */
    private void bindOauthRegister() {
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oauth_id", oauthId);
        params.put("mobile", phoneEdit.getText().toString());
        params.put("pwd", passwordEdit.getText().toString());
        params.put("code", codeEdit.getText().toString());
        params.put("type", "register");
        ApiClient2.getInstance().postData("authBind", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    if (result == 1) {
                        JSONObject mData = mJsonObject.getJSONObject("data");

                        PrefsUtil.put(RegisterActivity.this.context, "token", mData.getString("token"));

                        Intent mIntent = new Intent(context, IdentityActivity.class);
                        mIntent.putExtra("user_info", response);
                        startActivity(mIntent);
                    } else {
                        String msg = mJsonObject.getString("msg");
                        ToastUtil.show(RegisterActivity.this.context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(RegisterActivity.this.context, error);
            }
        });
    }

    /**
     * Sends only phone, password and code, with no oauth id. Success opens MainUserActivity in a
     * fresh task whatever the user type is, and no token is stored here.
     */
    private void bindMobile() {
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phoneEdit.getText().toString());
        params.put("pwd", passwordEdit.getText().toString());
        params.put("code", codeEdit.getText().toString());

        ApiClient2.getInstance().postData("bindMobile", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    if (result == 1) {
                        Intent mIntent = new Intent(context, MainUserActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mIntent);
                    } else {
                        String msg = mJsonObject.getString("msg");
                        ToastUtil.show(RegisterActivity.this.context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(RegisterActivity.this.context, error);
            }
        });
    }

    /**
     * Reopens LoginActivity in a cleared task, carrying registeredMobile as the prefill and the
     * oauth id. A non-null oauth id makes LoginActivity's login button run bind-then-login.
     */
    @Override
    public void onClickOk(View view) {
        super.onClickOk(view);
        Intent mIntent = new Intent(context, LoginActivity.class);
        mIntent.putExtra("moble_number", registeredMobile);
        mIntent.putExtra("oauth_id", oauthId);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Opens SettingRuleActivity on top of this form, leaving the form's state in place.
     */
    public void onClickHelp(View view) {
        Intent mIntent = new Intent(context, SettingRuleActivity.class);
        startActivity(mIntent);
    }
}
