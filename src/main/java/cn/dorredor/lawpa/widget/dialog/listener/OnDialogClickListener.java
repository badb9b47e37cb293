package cn.dorredor.lawpa.widget.dialog.listener;

import android.view.View;

/**
 * Told that a dialog's confirm button was tapped.
 */
public interface OnDialogClickListener {
    void onClick(View view);
}
