// Stand-in for RxEasyHttp's com.zhouyou.http.subsciber.IProgressDialog: the dialog shown while a request runs.
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
