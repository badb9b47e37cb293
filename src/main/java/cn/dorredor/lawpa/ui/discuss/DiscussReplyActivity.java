/*
 * Shows a question taken from the "result" JSON extra and lets the user post an answer to it,
 * optionally anonymous. initContent builds the views, then fillFromIntent fills in the title,
 * content and discussion id. onClickOk posts to "publishComment" and, on a JSON reply, returns
 * RESULT_OK and closes.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussReplyActivity extends BaseActivity {

    private EditText contentEdit;
    private CheckBox anonymousCheck;
    /**
     * Read from the intent's id; stays null if parsing fails before it.
     */
    private String discussId;
    private Context context = this;
    private TextView titleView;
    private TextView seeDetailView;
    private TextView contentView;
    /**
     * Whether the full question text is shown; toggled by the see-detail link.
     */
    private boolean expanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 用传入的问题数据填充界面
     */
    private void fillFromIntent() {
        try {
            // A JSON error is only logged; fields read before it keep their values.
            JSONObject param = new JSONObject(getIntent().getStringExtra("result"));
            titleView.setText(param.getString("title"));
            contentView.setText(param.getString("content"));
            discussId = param.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        anonymousCheck = findViewById(R.id.discuss_cb_anonymous);
        contentEdit = findViewById(R.id.discuss_et_content);
        // Focus is taken and the keyboard opened as soon as the views are bound, so typing can
        // start at once.
        contentEdit.requestFocus();
        KeyboardUtil.showKeyboard(this,contentEdit);
        titleView =findViewById(R.id.discuss_tv_title);
        seeDetailView =findViewById(R.id.discuss_tv_see_detail);
        contentView =findViewById(R.id.discuss_tv_content);
        // Each tap flips expanded and shows or hides the content, with a link label to match.
        seeDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(expanded){//收起
                    expanded=false;
                    contentView.setVisibility(View.GONE);
                    seeDetailView.setText("展开问题");

                }else{//展开
                    expanded=true;
                    contentView.setVisibility(View.VISIBLE);
                    seeDetailView.setText("收起问题");

                }
            }
        });
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_discuss_reply);
        setLineVisible(false);
        setTitleText("写答案");
        setOkText("提交");
        // initView runs first because fillFromIntent writes into its views.
        initView();
        fillFromIntent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every press the keyboard is hidden when KeyboardUtil judges the touch to be away from
        // the focused field; the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (KeyboardUtil.shouldHideKeyboard(getCurrentFocus(), ev)) {
                KeyboardUtil.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClickOk(View view) {
        super.onClickOk(view);
        String content = contentEdit.getText().toString();

        // Only an empty answer is rejected; whitespace alone passes.
        if (content.length() < 1) {
            ToastUtil.show(context, "您还未输入相关内容");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("discuss_id", discussId);
        params.put("content", content);
        // Anonymity is read from the box at send time.
        params.put("is_anonym", anonymousCheck.isChecked() ? 1 : 0);
        ApiClient.post(context, "publishComment", params, true, new JsonListener() {
            @Override
            public void onJson(JSONObject data) {
                // An empty intent with RESULT_OK tells the caller that an answer was posted.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            // Error replies are ignored, leaving the screen open with the text intact.
            @Override
            public void onText(String errorMessage) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }
}
