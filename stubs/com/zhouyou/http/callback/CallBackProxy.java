// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBackProxy: wraps the callback of a
// request whose reply is an ApiResult<T> envelope; the callback gets T (the data).
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

public class CallBackProxy<R extends ApiResult<T>, T> {
    private final CallBack<T> callBack;

    public CallBackProxy(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    public CallBack<T> getCallBack() {
        return callBack;
    }
}
