package cn.dorredor.lawpa.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dorredor.lawpa.R;

/**
 * Comment box at the bottom of the screen, over the keyboard. Send hands the dialog and its input
 * to the submit listener, which posts the text, clears the field and closes the dialog. Back in
 * the field closes the dialog.
 */
public class CommentDialog extends Dialog {

    public interface CommentSubmitListener {
        void onSubmit(CommentDialog dialog, BackEditText editText);
    }

    private final BackEditText editText;
    private CommentSubmitListener submitListener;

    public CommentDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lb_dia_comment);
        editText = findViewById(R.id.comment_et_content);
        TextView sendView = findViewById(R.id.comment_tv_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(CommentDialog.this, editText);
                }
            }
        });
        editText.setOnBackListener(new BackEditText.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** A reply box: the hint names whom the reply goes to. */
    public CommentDialog(Context context, String replyName) {
        this(context);
        setReplyName(replyName);
    }

    public void setReplyName(String replyName) {
        editText.setHint("回复 " + replyName);
    }

    public void setOnSubmitListener(CommentSubmitListener listener) {
        submitListener = listener;
    }

    public void setSubmitListener(CommentSubmitListener listener) {
        setOnSubmitListener(listener);
    }

    @Override
    public void show() {
        super.show();
        editText.requestFocus();
    }
}
