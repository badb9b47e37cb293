/*
 * Phone number rebinding screen. The current number arrives as the "param" route extra and is
 * shown formatted. onClickGetCode checks the typed number, requests an SMS code and runs a
 * 60-second countdown on the code button, while onClickCommit sends the number and code to
 * replaceMobile. The SMS callbacks and onDestroy share one countdown timer, which is created on
 * the first request and reused after that. A successful change is handed back to the caller as an
 * activity result.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.ResponseBean;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.PhoneUtils;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.countdown.CodeCountdownTimer;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * 功能：修改绑定手机号
 */
@Route(path = "/lawpa/UpdataPhoneActivity")
public class UpdataPhoneActivity extends BaseActivity {

    private TextView phoneView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button codeButton;
    private Button commitButton;

    @Autowired(name = "param")
    String initialPhone;
    private CodeCountdownTimer countDownTimer = null;


    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_account_updata_phone);
        setTitleText(R.string.activity_my_account_updata_mobile);
        initView();
    }

    private void initView() {

        phoneView = findViewById(R.id.account_tv_content);
        phoneInput = findViewById(R.id.account_et_input);
        codeInput = findViewById(R.id.account_et_code);
        codeButton = findViewById(R.id.account_btn_getcode);
        commitButton = findViewById(R.id.account_btn_commit);
        phoneView.setText(NameFormatter.format(initialPhone));

    }

    public void onClickCommit(View view) {

        final String e = phoneInput.getText().toString();
        String s1 = codeInput.getText().toString();

        // The number is checked before the code, so a bad number is reported even when the code is
        // also missing.
        if (!PhoneUtils.isValidPhone(e)) {
            ToastUtil.show(getString(R.string.login_tips_phone_wrong));
            return;
        }

        // Only the trimmed length is tested. For example, "12  " trims to "12" (length 2) and is
        // refused, while "1234" passes. The untrimmed text is what gets sent.
        if (s1.trim().length() < 4) {
            ToastUtil.show(getString(R.string.login_tips_code_empty));
            return;
        }

        EasyHttp.post("?m=app&c=User&a=replaceMobile")
                .params(new RequestBuilder()
                        .put("mobile", e)
                        .put("code", s1)
                        .buildPostParams())
                .execute(new ResultCallback<String>() {
                    // On result 1 passes the new number back under "mobile" with RESULT_OK, then
                    // closes; other results show the server message.
                    @Override
                    public void onSuccess(String response) {
                        ResponseBean bean = new Gson().fromJson(response, ResponseBean.class);
                        if (bean.getResult() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("mobile", e);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * 功能:获取验证码
     */
    public void onClickGetCode(View view) {

        String s = phoneInput.getText().toString();
        if (!PhoneUtils.isValidPhone(s)) {
            ToastUtil.show(getString(R.string.login_tips_phone_wrong));
            return;

        }

        // Module, controller and action travel as query parameters on the bare "?" path. The user
        // id comes straight from UserManager's current user, so a user must be logged in here.
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .setModule("App")
                        .setController("Sms")
                        .setAction("sendvcode")
                        .put("mobile", s)
                        .put("uid", UserManager.getInstance().getUser().getUid())
                        .put("sms_code", "replace") //固定传这个字段
                        .buildGetParams())
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException throwable) {
                        // Relies on onStart having created the timer. cancel stops the count, and
                        // onFinish is then called directly so its end-of-count handling runs now
                        // instead of after 60 seconds.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        ToastUtil.show(throwable.getMessage());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Created once and reused; calling start again on later requests restarts
                        // the same 60000 ms countdown.
                        if (countDownTimer == null) {
                            countDownTimer = new CodeCountdownTimer(codeButton, 60000L);
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void onSuccess(String s) {
                        ResponseBean responseBean = new Gson().fromJson(s, ResponseBean.class);
                        // Any result other than 1 is treated as a failure: the countdown is
                        // stopped the same way as on a network error and the server message is
                        // shown.
                        if (responseBean.getResult() != 1) {
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                            ToastUtil.show(responseBean.getMsg());
                        }

                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested. Cancelling it stops ticks from reaching
        // the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
