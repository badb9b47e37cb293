// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBackProxy (the same class as d.o.a.g.b_2).
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import d.o.a.g.g_2;

public class CallBackProxy<R extends ApiResult<T>, T> extends d.o.a.g.b_2<R, T> {
    public CallBackProxy(g_2<T> callBack) {
        super(callBack);
    }
}
