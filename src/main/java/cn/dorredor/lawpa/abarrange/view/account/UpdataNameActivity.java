/*
 * Nickname change screen: it shows the name handed in through the "param" route extra, posts the
 * typed name to the submitUserInfo action, and on success returns the new name to the caller and
 * closes. initView reads initialName, so the field must be injected before initContent runs.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.user.UpdataUserBean;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.countdown.CodeCountdownTimer;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.zhouyou.http.EasyHttp;

/**
 * 功能：修改用户昵称
 */
@Route(path = "/lawpa/UpdataNameActivity")
public class UpdataNameActivity extends BaseActivity {

    private TextView nameView;
    private EditText nameInput;


    @Autowired(name = "param")
    String initialName;
    private CodeCountdownTimer timer = null;


    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_account_updata_name);
        setTitleText(R.string.activity_my_account_updata_name);
        initView();
    }

    private void initView() {

        nameView = findViewById(R.id.account_tv_content);
        nameInput = findViewById(R.id.account_et_input);
        nameView.setText(initialName);

    }

    public void onClickCommit(View view) {

        final String e = nameInput.getText().toString();
        // Only an empty field is refused; a name made only of spaces is still sent.
        if (e.isEmpty()) {
            ToastUtil.show("请输入新昵称");
            return;
        }
        // The text captured in e is reused in the callback, so the name returned is what was typed
        // at submit time even if the field changes while the request runs.
        EasyHttp.post("?m=app&c=User&a=submitUserInfo")
                .params(new RequestBuilder()
                        .put("username", e)
                        .buildPostParams())
                .execute(new ResultCallback<UpdataUserBean>() {
                    @Override
                    public void onSuccess(UpdataUserBean response) {
                        // The caller gets RESULT_OK with the name under "username"; the
                        // UpdataUserBean body is not inspected.
                        Intent intent = new Intent();
                        intent.putExtra("username", e);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
