/*
 * Handles account cancellation by SMS code. It reads the shared user's mobile and uid, requests a
 * code for that phone while a countdown runs on the send button, then posts the phone and entered
 * code to the unsubscribe action. A result of 1 logs out of RongIM, empties the stored tokens,
 * clears UserManager and starts LoginActivity in a fresh task; any other result only shows the
 * server message. The countdown timer is created on the first send, reused afterwards and
 * cancelled in onDestroy.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.ResponseBean;
import cn.dorredor.lawpa.abarrange.model.user.UserBean;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.countdown.CodeCountdownTimer;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.rong.imkit.RongIM;

@Route(path = "/lawpa/LogoutAccountActivity")
public class LogoutAccountActivity extends BaseActivity {

    /**
     * Captured at construction so the request callbacks can reach the activity.
     */
    private Context context = this;

    private TextView tvPhone;
    private EditText etCode;
    private Button btnGetCode;
    private CodeCountdownTimer countdownTimer = null;

    private UserBean user;
    /**
     * Copied once from the user in initContent; the code request and the cancellation both send
     * this value.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_account_logout);
        setTitleResId(R.string.my_exit_logout);

        user = UserManager.getInstance().getUser();
        phone = user.getMobile();

        initView();
    }

    // 初始化控件
    private void initView() {
        tvPhone = findViewById(R.id.account_tv_phone);
        etCode = findViewById(R.id.account_et_code);
        btnGetCode = findViewById(R.id.account_btn_getcode);

        tvPhone.setText(NameFormatter.format(phone));
    }

    // 注销账号
    public void onClickCommit(View view) {
        String code = etCode.getText().toString();
        // Rejects codes under four characters after trimming: " 12 " trims to "12" and is refused.
        // The untrimmed text is what gets sent.
        if (code.trim().length() < 4) {
            ToastUtil.show(getString(R.string.login_tips_code_empty));
            return;
        }

        EasyHttp.post("?m=app&c=user&a=unsubscribe")
                .params(new RequestBuilder()
                        // 手机号
                        .put("mobile", phone)
                        .put("code", code)
                        .buildBody())
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The raw response string is parsed here with Gson into ResponseBean
                        // instead of by the callback type.
                        ResponseBean bean = new Gson().fromJson(s, ResponseBean.class);
                        // Only a result of 1 signs out; other results show the server message.
                        if (bean.getResult() == 1) {
                            // 退出融云
                            RongIM.getInstance().logout();
                            PrefsUtil.put(context, "token", "");
                            PrefsUtil.put(context, "rongcloud_token", "");
                            UserManager.getInstance().clear();
                            // 跳转到登录界面
                            Intent intent = new Intent(context, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this activity and the rest of the
                            // task, so back cannot return to the signed-out screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                });
    }

    // 获取验证码
    public void onClickGetCode(View view) {
        EasyHttp.get("?")
                .params(new RequestBuilder()
                        .module("App").controller("Sms").action("sendvcode")
                        // 手机号
                        .put("mobile", phone)
                        .put("uid", user.getUid())
                        .put("sms_code", "cancel")
                        .build())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs as the request begins, so the 60000 ms (60 second)
                        // countdown starts before any reply; the timer is built once and restarted
                        // on later taps.
                        if (countdownTimer == null) {
                            countdownTimer = new CodeCountdownTimer(btnGetCode, 60000L);
                        }
                        countdownTimer.start();
                    }

                    @Override
                    public void onSuccess(String s) {
                        ResponseBean bean = new Gson().fromJson(s, ResponseBean.class);
                        // A result other than 1 cancels the timer and then calls onFinish
                        // directly, so its finish handling runs now instead of after 60 seconds.
                        if (bean.getResult() != 1) {
                            countdownTimer.cancel();
                            countdownTimer.onFinish();
                            // 不成功
                            ToastUtil.show(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Request errors undo the countdown the same way; onStart has already set
                        // countdownTimer before either handler runs.
                        countdownTimer.cancel();
                        countdownTimer.onFinish();
                        ToastUtil.show(exception.getMessage());
                    }
                });
    }
}
