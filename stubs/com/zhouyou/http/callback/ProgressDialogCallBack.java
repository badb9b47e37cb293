// Stand-in for RxEasyHttp's com.zhouyou.http.callback.ProgressDialogCallBack: shows the dialog
// that the IProgressDialog gives when the request starts and dismisses it after the reply.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class ProgressDialogCallBack<T> extends SimpleCallBack<T> {
    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancel;
    private Dialog dialog;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancel = isCancel;
    }

    @Override
    public void onStart() {
        if (isShowProgress) {
            dialog = progressDialog.getDialog();
            dialog.setCancelable(isCancel);
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
