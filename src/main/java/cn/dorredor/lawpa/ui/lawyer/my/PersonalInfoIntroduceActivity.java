/*
 * Lets the lawyer edit the introduction, honors and experience texts and hands them back to the
 * caller. initContent fills the three fields from intent extras. The OK button reads them back and
 * returns them under the same extra keys with result code 4, then finishes. The keyboard is kept
 * hidden on open and hidden again on save and on destroy.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;

/**
 * 个人信息修改
 */
public class PersonalInfoIntroduceActivity extends BaseActivity {
    private Context context = this;
    private EditText infoEdit;
    private EditText honorEdit;
    private EditText experienceEdit;

    private String info;
    private String honor;
    private String experience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard does not pop up for the first edit field when
        // the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_my_personal_info_introduce);
        initTitleBar();
        infoEdit = findViewById(R.id.introduce_et_info);
        honorEdit = findViewById(R.id.introduce_et_honor);
        experienceEdit = findViewById(R.id.introduce_et_experience);

        Intent intent = getIntent();
        info = intent.getStringExtra("introduce_info");
        honor = intent.getStringExtra("introduce_honor");
        experience = intent.getStringExtra("introduce_experence");
        // Null, empty and the literal text "null" all count as no value and leave the field empty.
        if (info != null && !info.equals("") && !info.equals("null")) {
            infoEdit.setText(info);
        } else {
            infoEdit.setText("");
        }
        if (honor != null && !honor.equals("") && !honor.equals("null")) {
            honorEdit.setText(honor);
        } else {
            honorEdit.setText("");
        }

        if (experience != null && !experience.equals("") && !experience.equals("null")) {
            experienceEdit.setText(experience);
        } else {
            experienceEdit.setText("");
        }
    }

    private void initTitleBar() {
        setTitleResId(R.string.activity_my_personal_info_introduce);
        setOkTextResId(R.string.bar_save);
    }

    @Override
    public void onClickOk(View v) {
        KeyboardUtil.hideKeyboard(this);
        // Whatever is in the fields is returned, empty text included.
        info = infoEdit.getText().toString();
        honor = honorEdit.getText().toString();
        experience = experienceEdit.getText().toString();

        Intent intent = new Intent(this, PersonalInfoActivity.class);
        intent.putExtra("introduce_info", info);
        intent.putExtra("introduce_honor", honor);
        intent.putExtra("introduce_experence", experience);

        // Result code 4 carries the three extras under the same keys that initContent reads.
        setResult(4, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(this);
    }
}
