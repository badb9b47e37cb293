/*
 * Popup login form. The constructor wires the views that onCreatePopupView inflated during the
 * super constructor, and the login button runs login(). login() checks mobile and password
 * locally, posts them to loginByMob, and on success stores the token and usertype in preferences
 * and the user in UserManager. The popup closes before the registered OnLoginSuccessListener runs,
 * and failures are shown in the tips text.
 */
package cn.dorredor.lawpa.b.b.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.util.PhoneUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;


import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quick login over a screen that needs a signed-in user: mobile and password go through
 * loginByMob as on the login screen, the token and user type are stored the same way, the user is
 * kept in UserManager, and the pending action runs once the popup has closed.
 */
public class LoginDialog extends BasePopupWindow {

    /** The action that waited for the login. */
    public interface OnLoginSuccessListener {
        /**
         * Called once per successful login, after the popup has been dismissed.
         */
        void onLoginSuccess();
    }

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializer here.
    private View contentView;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private TextView tipsText;
    private OnLoginSuccessListener successListener;

    /**
     * contentView is already set here because super(activity) calls onCreatePopupView, and the
     * lookups below depend on that order.
     */
    public LoginDialog(Activity activity) {
        super(activity);
        mobileEdit = contentView.findViewById(R.id.login_et_mobile);
        passwordEdit = contentView.findViewById(R.id.login_et_password);
        tipsText = contentView.findViewById(R.id.login_tv_tips);
        // Opens the soft keyboard when the popup shows.
        setAutoShowInputMethod(true);
        contentView.findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        // Taps on this view close the popup.
        return contentView.findViewById(R.id.login_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_login, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        // The show animation plays on this inner view rather than on the whole popup.
        return contentView.findViewById(R.id.login_ll_anima);
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        successListener = listener;
    }

    /**
     * Same as setOnLoginSuccessListener; a later call replaces the listener.
     */
    public void setOnLoginSuccess(OnLoginSuccessListener listener) {
        setOnLoginSuccessListener(listener);
    }

    private void login() {
        final Activity activity = getContext();
        String mobile = mobileEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Checks run in order and stop at the first failure. For example, a valid number with a
        // 5-character password gets the password tip and sends nothing.
        if (!PhoneUtils.isValidPhone(mobile)) {
            ToastUtil.show(activity, activity.getString(R.string.login_tips_phone_wrong));
            return;
        }
        if (password.length() < 6) {
            ToastUtil.show(activity, activity.getString(R.string.login_tips_password_empty));
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("pwd", password);
        ApiClient2.getInstance().postData("loginByMob", params, new StringListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any result other than 1 is a refusal: the server's msg is shown and nothing
                    // is stored.
                    if (json.getInt("result") != 1) {
                        tipsText.setText(json.getString("msg"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    PrefsUtil.put(activity, "token", data.getString("token"));
                    // usertype arrives as a string and is stored as an int.
                    PrefsUtil.put(activity, "usertype", Integer.parseInt(data.getString("usertype")));
                    UserManager.getInstance().saveUser(data);
                    // Dismissing first means the pending action runs with the popup already
                    // closed.
                    dismiss();
                    if (successListener != null) {
                        successListener.onLoginSuccess();
                    }
                } catch (JSONException e) {
                    // A reply without the expected fields ends here, with its message shown in the
                    // tips text; a token stored before a later field failed stays stored.
                    e.printStackTrace();
                    tipsText.setText(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // Request errors show both in the tips text and as a toast.
                tipsText.setText(error);
                ToastUtil.show(activity, error);
            }
        });
    }
}
