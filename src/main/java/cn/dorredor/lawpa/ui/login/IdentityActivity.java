/*
 * Asks a signed-in account to choose between regular user and lawyer. Choosing user posts usertype
 * 1 to "setUserType", saves it under the "usertype" preference and opens MainUserActivity.
 * Choosing lawyer goes straight to IdentityLawyerActivity, where the type is written when that
 * form is submitted. In both cases the caller's "user_info" extra is passed on, or its "token"
 * extra when user_info is absent.
 */
package cn.dorredor.lawpa.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 : 用户身份认证
 */
public class IdentityActivity extends BaseActivity {
    // 上下文
    private Context context = this;
    /**
     * Created in initContent and shown only during the setUserType request.
     */
    private Dialog loadingDialog;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        setContentView(R.layout.lb_ac_login_identity);
        // 设置标题栏
        setTitleResId(R.string.activity_identity);
        // 设置分割线
        setLineVisible(false);
        // 初始化对话框
        loadingDialog = LoadingDialog.createLoadingDialog(context);
    }

    /**
     * No server call happens here. user_info takes priority, and token is forwarded only when
     * user_info is missing, so the next screen may get a null token.
     */
    public void onClick2Laywer(View view){
        Intent intent = new Intent();
        intent.setClass(this, IdentityLawyerActivity.class);
        String user_info = getIntent().getStringExtra("user_info");
        if(user_info != null){
            intent.putExtra("user_info", user_info);
        } else {
            intent.putExtra("token", getIntent().getStringExtra("token"));
        }
        startActivity(intent);
    }

    public void onClick2User(View view){
        setUserType(1);
    }

    /**
     * 写入用户类型：1用户，2律师
     * @param userType
     */
    private void setUserType(final int userType){
         // When offline, no request is sent and no dialog is shown, so the user can simply tap
         // again.
         if(!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
            return;
        }
        // 显示对话框
        loadingDialog.show();
        // Non-cancelable, so back cannot hide it while the request runs; the success and error
        // callbacks are what dismiss it.
        loadingDialog.setCancelable(false);
        Map<String, Object> params = new HashMap<>();
        params.put("usertype",""+userType);
        ApiClient2.getInstance().postData("setUserType", params, new StringListener(){
            @Override
            public void onSuccess(String results) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(results);
                    int result = object.getInt("result");
                    String resultMsg = object.getString("msg");
                    // result 0 shows the server's message. Values other than 0 and 1 only close
                    // the dialog.
                    if (result == 0) {
                        ToastUtil.show(context, resultMsg);
                    } else if (result == 1) {
                        // Saved before navigating. IdentityLawyerActivity reads this key and skips
                        // its own setUserType call when the value is non-zero.
                        PrefsUtil.put(context, "usertype",userType);
                        Intent intent = new Intent();
                        // Within this class setUserType is only called with 1, so the userType 2
                        // branch is not reached from here.
                        if (userType == 1) {
                            // 跳转主页面
                            intent.setClass(context, MainUserActivity.class);
                        } else if (userType == 2) {
                            // 跳转到律师信息页面
                            intent.setClass(context, IdentityLawyerActivity.class);
                        }
                        String user_info = getIntent().getStringExtra("user_info");
                        if(user_info != null){
                            intent.putExtra("user_info", user_info);
                        } else {
                            intent.putExtra("token", getIntent().getStringExtra("token"));
                        }
                        // Clears the task, so pressing back on the next screen does not return to
                        // this choice.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
            }
        });
    }
}
