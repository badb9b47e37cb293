/*
 * A screen with a save label in its bar and a title taken from the modify_type extra of the
 * starting intent. It extends AppCompatActivity directly and looks up its own bar views instead of
 * going through the base activity.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

public class ModifyActivity extends AppCompatActivity {
    private Context context = this;
    private LinearLayout processBar;
    private TextView processText;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lb_ac_my_modify);
        initViews();
    }

    private void initViews() {
        processBar = findViewById(R.id.bar_ll_process);
        processText = findViewById(R.id.bar_tv_process);
        // The process area holding the save label is made visible here and given its text.
        processBar.setVisibility(View.VISIBLE);
        processText.setText(R.string.bar_save);

        titleText = findViewById(R.id.bar_tv_title);
        Intent intent = getIntent();
        // A missing modify_type extra leaves the title empty.
        titleText.setText(intent.getStringExtra("modify_type"));
    }

    public void onClickProcess(View view) {

    }
}
