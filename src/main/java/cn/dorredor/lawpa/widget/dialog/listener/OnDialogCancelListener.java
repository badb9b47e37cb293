package cn.dorredor.lawpa.widget.dialog.listener;

import android.view.View;

/**
 * Told that a dialog's cancel button was tapped.
 */
public interface OnDialogCancelListener {
    void onClick(View view);
}
