// Stand-in for RxEasyHttp's com.zhouyou.http.callback.SimpleCallBack (the same class as
// d.o.a.g.g_2): e(ApiException) is its onError under this package's exception name.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import d.o.a.i.a_2;

public abstract class SimpleCallBack<T> extends d.o.a.g.g_2<T> {

    public void e(ApiException e) {
    }

    @Override
    public void e(a_2 e) {
        e((ApiException) e);
    }
}
