/*
 * Shows the lawyer's profile, career and honors, and experience as read-only text, taken from the
 * profile, careerandhonors and experience extras of the starting intent. The text views must be
 * bound before the extras are written into them, so initTitleBar runs before shareApp.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;

/**
 * 个人信息详情
 */
public class LawyerIntroduceActivity extends BaseActivity {
    private Context context = this;
    private TextView introduceText;
    private TextView honorText;
    private TextView experienceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_lawyer_introduce);
        setTitleResId(R.string.activity_my_introduce);
        setOkIcon(R.mipmap.lb_u_ic_share);
        initTitleBar();
        shareApp();
    }

    private void initTitleBar() {
        introduceText = findViewById(R.id.introduce_tv_info);
        honorText = findViewById(R.id.introduce_tv_honor);
        experienceText = findViewById(R.id.introduce_tv_experience);
    }

    /**
     * A missing extra yields null, which setText shows as empty text.
     */
    private void shareApp() {
        Intent intent = getIntent();
        introduceText.setText(intent.getStringExtra("profile"));
        honorText.setText(intent.getStringExtra("careerandhonors"));
        experienceText.setText(intent.getStringExtra("experience"));
    }
}
