/*
 * Lets a user sign in with a phone number and password or through WeChat authorization, then opens
 * a home screen chosen by the user type the server returns. Each edit that leaves the phone field
 * at 11 characters sends a checkMobile lookup, and its outcome decides which number is carried to
 * the register or forgot-password screens. When started with an oauth_id extra, the login button
 * first binds that id to the typed account via authBind and then runs the normal mobile login. A
 * WeChat authorization result goes to checkBind, which either logs in with a returned token or
 * opens RegisterActivity to register and bind. One loading dialog is shared by these network paths
 * and is dismissed in their callbacks.
 */
package cn.dorredor.lawpa.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PhoneUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.LoadingDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ARouter path must match the string callers navigate with; the activity can also be started
 * by explicit intents, as RegisterActivity does.
 */
@Route(path = "/lawpa/LoginActivity")
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String className = getClass().getName();
    private EditText phoneEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisibleCheck;
    private TextView tipsText, registerText, forgetText;
    private ImageView wechatImage;
    private Button loginButton;

    /**
     * mobileNumber is the prefill from the moble_number extra. registerMobile and forgetMobile are
     * the numbers handed to RegisterActivity and ForgetActivity; the checkMobile callback sets
     * them, and both are reset to empty whenever the phone field is not exactly 11 characters
     * long.
     */
    private String mobileNumber = "";
    private String registerMobile = "";
    private String forgetMobile = "";

    /**
     * Holds a reference to the activity itself, so every toast, dialog and intent below uses the
     * activity as its Context.
     */
    private Context context = LoginActivity.this;
    private Dialog loadingDialog;

    /**
     * Non-null only when the starting intent carries oauth_id, as RegisterActivity's OK action can
     * pass. It switches the login button from plain mobile login to bind-then-login.
     */
    private String oauthId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LoginActivity.this.setContentView(R.layout.lb_ac_login_login);

        // Registered with ActivityStack so that onBackPressed can finish every tracked activity
        // together.
        ActivityStack.getInstance().addActivity(LoginActivity.this);
        LoginActivity.this.oauthId = getIntent().getStringExtra("oauth_id");

        // A single dialog is created here and reused by every request. Making it non-cancelable
        // keeps it on screen until a callback dismisses it.
        loadingDialog = LoadingDialog.createLoadingDialog(LoginActivity.this.context);
        loadingDialog.setCancelable(false);

        // The extra key is spelled moble_number, and RegisterActivity and ForgetActivity use the
        // same spelling. A missing extra leaves mobileNumber null.
        mobileNumber = getIntent().getStringExtra("moble_number");
        initViews();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.login_et_phone);
        phoneEdit.setText(mobileNumber);
        passwordEdit = findViewById(R.id.login_et_password);
        passwordVisibleCheck = findViewById(R.id.login_cb_isvisible);
        loginButton = findViewById(R.id.login_btn_login);
        tipsText = findViewById(R.id.login_tv_tips);

        registerText = findViewById(R.id.login_tv_regist);
        forgetText = findViewById(R.id.login_tv_forget);
        wechatImage = findViewById(R.id.login_iv_wechat);

        passwordVisibleCheck.setOnCheckedChangeListener(LoginActivity.this);
        loginButton.setOnClickListener(LoginActivity.this);
        registerText.setOnClickListener(LoginActivity.this);
        forgetText.setOnClickListener(LoginActivity.this);
        wechatImage.setOnClickListener(LoginActivity.this);

        // Only afterTextChanged does any work; the other two callbacks exist because TextWatcher
        // requires them.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters triggers a lookup. Any other length clears the tip and
                // both carried numbers so an outdated number is not forwarded. Replacing one digit
                // of an 11-digit number keeps the length at 11 and sends a fresh request.
                if (phoneEdit.getText().length() == 11) {
                    // Without a network the lookup is skipped, and the tip text and a toast say
                    // so.
                    if (!NetworkUtils.isNetworkAvailable(LoginActivity.this.context)) {
                        ToastUtil.show(LoginActivity.this.context, getString(R.string.login_tips_network_unavailable));
                        tipsText.setText(getString(R.string.login_tips_network_unavailable));
                        return;
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("mobile", phoneEdit.getText().toString());
                    // checkMobile answers with result and msg. Result 0 shows msg as both toast
                    // and tip; any other result stores the number as forgetMobile, so the
                    // forgot-password screen opens with it filled in.
                    ApiClient2.getInstance().postData("checkMobile", params, new StringListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                int result = mJsonObject.getInt("result");
                                String msg = mJsonObject.getString("msg");
                                if (result == 0) {
                                    ToastUtil.show(LoginActivity.this.context, msg);
                                    tipsText.setText(msg);
                                    // registerMobile is filled only when msg equals this exact
                                    // literal, so a different server wording leaves the register
                                    // screen without a prefill.
                                    if (msg.equals("该手机号未注册")) {
                                        registerMobile = phoneEdit.getText().toString();
                                    }
                                } else {
                                    forgetMobile = phoneEdit.getText().toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            tipsText.setText(error);
                            ToastUtil.show(LoginActivity.this.context, error);
                        }
                    });
                } else {
                    tipsText.setText("");
                    registerMobile = "";
                    forgetMobile = "";
                }
            }
        });
    }

    /**
     * One handler serves all four click listeners set in initViews and dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        Intent mIntent = new Intent();
        switch (view.getId()) {
            case R.id.login_btn_login:
                // The same button runs the plain login, or the bind flow when the activity was
                // started with an oauth id.
                if (this.oauthId == null) {
                    loginByMobile();
                } else {
                    loginByOauthBind();
                }
                break;
            case R.id.login_tv_regist:
                mIntent.setClass(LoginActivity.this, RegisterActivity.class);
                // register_status 1 selects RegisterActivity's plain phone registration. Statuses
                // 2 and 3 are used by the WeChat paths in checkOauthBind and loginByToken.
                // registerMobile is empty unless the last lookup matched the not-registered
                // message.
                mIntent.putExtra("register_status", 1);
                mIntent.putExtra("moble_number", registerMobile);
                startActivity(mIntent);
                break;
            case R.id.login_tv_forget:
                mIntent.setClass(LoginActivity.this, ForgetActivity.class);
                mIntent.putExtra("moble_number", forgetMobile);
                startActivity(mIntent);
                break;
            case R.id.login_iv_wechat:
                loginByWechat();
                break;
        }
    }

    /**
     * Posts an authBind of type login with the oauth id and the typed phone and password, without
     * the local format checks that loginByMobile runs. On result 1 it calls loginByMobile, which
     * validates and posts the same credentials to loginByMob to get the token and user type. Any
     * other result shows msg.
     */
    private void loginByOauthBind() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oauth_id", LoginActivity.this.oauthId);
        params.put("mobile", phoneEdit.getText().toString());
        params.put("pwd", passwordEdit.getText().toString());
        params.put("type","login");

        ApiClient2.getInstance().postData("authBind", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before loginByMobile runs; that method shows it again
                // only if its checks pass.
                loadingDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    if (result == 1) {
                        loginByMobile();
                    } else {
                        String msg = mJsonObject.getString("msg");
                        ToastUtil.show(LoginActivity.this.context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(LoginActivity.this.context, error);
            }
        });
    }

    /**
     * Checks run in order: phone format, then password length of at least 6, then network. For
     * example, a 5-character password shows the password tip and sends nothing. Only after all
     * three pass is the dialog shown and loginByMob posted.
     */
    private void loginByMobile() {
        if (!PhoneUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtil.show(context, getString(R.string.login_tips_phone_wrong));
        } else if (passwordEdit.getText().toString().length() < 6) {
            ToastUtil.show(context, getString(R.string.login_tips_password_empty));
        } else {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
                return;
            }
            loadingDialog.show();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phoneEdit.getText().toString());
            params.put("pwd", passwordEdit.getText().toString());
            ApiClient2.getInstance().postData("loginByMob", params, new StringListener() {
                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    try {
                        JSONObject mJsonObject = new JSONObject(response);
                        int result = mJsonObject.getInt("result");
                        String msg = mJsonObject.getString("msg");
                        // Result 0 shows msg, and result 1 carries a data object with token and
                        // usertype. Any other result is parsed and then ignored, with the dialog
                        // already dismissed.
                        if (result == 0) {
                            ToastUtil.show(LoginActivity.this.context, msg);
                            tipsText.setText(msg);
                        } else if (result == 1) {
                            JSONObject mData = mJsonObject.getJSONObject("data");
                            // usertype arrives as a string. A non-numeric value raises
                            // NumberFormatException, which is not a JSONException and so is not
                            // handled by the catch below.
                            int usertype = Integer.parseInt(mData.getString("usertype"));
                            // The token and usertype go to preferences and the data object to
                            // UserManager before navigation, so the next screen can read them.
                            PrefsUtil.put(LoginActivity.this.context, "token", mData.getString("token"));
                            PrefsUtil.put(LoginActivity.this.context, "usertype", usertype);
                            UserManager.getInstance().saveUser(mData);

                            Intent mIntent = new Intent();
                            // 2 opens the lawyer-package MainActivity, 1 opens MainUserActivity
                            // and 0 opens IdentityActivity. Any other value leaves the intent with
                            // no target class.
                            if (usertype == 2) {
                                mIntent.setClass(context, MainActivity.class);
                            } else if (usertype == 1) {
                                mIntent.setClass(context, MainUserActivity.class);
                            } else if (usertype == 0) {
                                mIntent.setClass(context, IdentityActivity.class);
                            }
                            // The whole raw response string is passed on, not just the data
                            // object.
                            mIntent.putExtra("user_info", response);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // pressing Back on the home screen does not return here.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    loadingDialog.dismiss();
                    tipsText.setText(error);
                    ToastUtil.show(LoginActivity.this.context, error);
                }
            });
        }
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
     * Receives the outcome of the getPlatformInfo call in loginByWechat. onStart, onError and
     * onCancel each dismiss the dialog that loginByWechat showed; onComplete leaves it alone.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LoginActivity.this.loadingDialog.dismiss();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();

            // Only WeChat results are processed. The whole profile map is copied into JSON, and
            // the screen_name and iconurl values are added again under nickname and headimgurl.
            if (platform == SHARE_MEDIA.WEIXIN) {
                JSONObject newData = new JSONObject(data);
                try {
                    newData.putOpt("nickname", data.get("screen_name"));
                    newData.putOpt("headimgurl", data.get("iconurl"));
                    String usertypeString = data.get("gender");
                    // The first gender literal maps to sex 1, the second to 2, and any other value
                    // to 3. A map with no gender entry gives null here, and the equals call would
                    // then throw.
                    String sex = usertypeString.equals("男") ? "1" : (usertypeString.equals("女") ? "2" : "3");
                    newData.putOpt("sex", sex);

                    checkOauthBind(newData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoginActivity.this.loadingDialog.dismiss();
            Log.e("Tag", "授权失败");
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoginActivity.this.loadingDialog.dismiss();
            Log.e("Tag", "退出授权");
            Toast.makeText(getApplicationContext(), "退出授权", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checks that the WeChat client is installed before showing the dialog. The profile arrives
     * asynchronously in umAuthListener, which requires onActivityResult to forward results to
     * UMShareAPI.
     */
    private void loginByWechat() {
        UMShareAPI mShareAPI = UMShareAPI.get(LoginActivity.this);
        if (mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
            loadingDialog.show();
            mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else {
            ToastUtil.show(LoginActivity.this, "请安装微信客户端");
        }
    }

    /**
     * Sends the profile JSON to checkBind through ApiClient, whose listener gets either a parsed
     * object (onJsonData) or a plain message (onString). authtype 1 returns a user_token that is
     * stored and used for loginByToken. authtype 2 returns an oauth_id that opens RegisterActivity
     * in status 2 to register and bind. Any other authtype does nothing.
     */
    private void checkOauthBind(JSONObject info) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oauth_info", info);

        ApiClient.post(this.context, "checkBind", params, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject response) {
                try {
                    String authType = response.getString("authtype");
                    if (authType.equals("1")) {
                        String userToken = response.getString("user_token");
                        // The token is written here and written again by loginByToken once the
                        // server accepts it.
                        PrefsUtil.put(LoginActivity.this.context, "token", userToken);
                        loginByToken(userToken);
                    } else if (authType.equals("2")) {
                        String oauthId = response.getString("oauth_id");
                        Intent mIntent = new Intent();
                        mIntent.setClass(LoginActivity.this, RegisterActivity.class);
                        mIntent.putExtra("oauth_id", oauthId);
                        mIntent.putExtra("register_status", 2);
                        startActivity(mIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String response) {
                ToastUtil.show(LoginActivity.this.context, response);
            }
        });

    }

    /**
     * Posts the token to loginByToken. On result 1 it stores the token and usertype, then branches
     * on the account's mobile: without one, it opens RegisterActivity in status 3 to bind a phone,
     * keeping this screen on the back stack. With a mobile, it routes by usertype as loginByMobile
     * does, except that type 0 opens IdentityLawyerActivity.
     */
    private void loginByToken(final String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usertoken", token);
        ApiClient2.getInstance().postData("loginByToken", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    int result = mJsonObject.getInt("result");
                    String msg = mJsonObject.getString("msg");

                    if (result == 0) {
                        ToastUtil.show(LoginActivity.this.context, msg);
                        tipsText.setText(msg);
                    } else if (result == 1) {
                        PrefsUtil.put(LoginActivity.this.context, "token", token);

                        JSONObject mData = mJsonObject.getJSONObject("data");
                        // Starts at 0 so that a missing usertype key, caught by the inner handler,
                        // still routes as type 0 and stores nothing.
                        int usertype = 0;

                        try {
                            usertype = Integer.parseInt(mData.getString("usertype"));
                            PrefsUtil.put(LoginActivity.this.context, "usertype", usertype);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String mobile = mData.getString("mobile");

                        // The comparison with the text null covers a JSON null, because
                        // JSONObject.getString renders JSONObject.NULL as that word.
                        if (mobile == null || mobile.equals("") || mobile.equals("null")) {
                            // no mobile bound yet: go to the bind-mobile screen
                            Intent mIntent = new Intent();
                            mIntent.setClass(LoginActivity.this, RegisterActivity.class);
                            mIntent.putExtra("register_status", 3);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent();
                            if (usertype == 2) {
                                mIntent.setClass(context, MainActivity.class);
                            } else if (usertype == 1) {
                                mIntent.setClass(context, MainUserActivity.class);
                            } else if (usertype == 0) {
                                mIntent.setClass(context, IdentityLawyerActivity.class);
                            }
                            mIntent.putExtra("user_info", response.toString());
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                tipsText.setText(error);
                ToastUtil.show(LoginActivity.this.context, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes this screen and every activity registered with ActivityStack.
        ActivityStack.getInstance().finishAllActivities();
    }

  /*---------------------------------- 友盟分享登录 --------------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to UMShareAPI is what lets the WeChat authorization started in
        // loginByWechat reach umAuthListener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent needs onResume and onPause in pairs to measure time spent on this screen;
        // keep both calls together.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
