/*
 * Shows a list screen titled as the evaluation page, using the shared refresh-list layout. Its
 * submit handler clears the stored login info and opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.login.LoginActivity;

/**
 * 我的-评价
 */

public class EvaluateLoginActivity extends BaseActivity {
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_refresh_listview);
        setTitleResId(R.string.activity_my_evaluate);
    }

    public void onClickSubmit(View view) {
        PrefsUtil.clearLoginInfo(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP finishes every activity above it and
        // brings that instance forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
