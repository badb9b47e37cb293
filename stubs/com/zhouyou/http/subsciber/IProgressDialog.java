// Stand-in for RxEasyHttp's com.zhouyou.http.subsciber.IProgressDialog: a = getDialog.
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog a();
}
