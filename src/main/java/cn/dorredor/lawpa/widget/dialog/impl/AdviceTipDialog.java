package cn.dorredor.lawpa.widget.dialog.impl;

import android.app.Activity;
import android.view.View;

import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.widget.dialog.listener.OnDialogCancelListener;
import cn.dorredor.lawpa.widget.dialog.listener.OnDialogClickListener;

/**
 * The server's tip before a consultation request ("继续咨询" or "换个律师"). Confirm closes the popup
 * and then calls its listener; cancel calls its listener, which closes the popup.
 */
public class AdviceTipDialog extends ConfirmDialog {

    public AdviceTipDialog(Activity activity) {
        super(activity);
        setTitle("提示");
        setConfirmText("继续咨询");
        setCancelText("换个律师");
    }

    public void setConfirmListener(final OnDialogClickListener listener) {
        getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }

    public void setCancelListener(final OnDialogCancelListener listener) {
        getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
