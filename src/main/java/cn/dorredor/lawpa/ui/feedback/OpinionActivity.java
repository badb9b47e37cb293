/*
 * Collects feedback text and an optional contact and checks that the text is not blank before
 * posting both. A JSON reply thanks the user and closes the screen.
 */
package cn.dorredor.lawpa.ui.feedback;

import android.view.View;
import android.widget.EditText;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈: sends the text (and an optional contact) with "feedback", then closes.
 */
public class OpinionActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_opinion);
        setTitleText("意见反馈");
        contentEdit = findViewById(R.id.opinion_et_content);
        contactEdit = findViewById(R.id.opinion_et_contact);
        findViewById(R.id.opinion_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // trim makes input of only spaces count as empty, so nothing is sent for it.
        if (content.isEmpty()) {
            ToastUtil.show(this, "请输入您的意见或建议");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // The contact is always sent, as an empty string when the field is left blank.
        params.put("contact", contactEdit.getText().toString().trim());
        ApiClient.request(this, "feedback", params, new JsonListener() {
            @Override
            public void onJson(JSONObject json) {
                ToastUtil.show(OpinionActivity.this, "感谢您的反馈");
                // The screen closes only on a JSON reply; a text reply shows a toast and keeps the
                // input for another try.
                finish();
            }

            @Override
            public void onText(String text) {
                ToastUtil.show(OpinionActivity.this, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }
}
