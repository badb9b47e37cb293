// Stand-in for RxEasyHttp's com.zhouyou.http.callback.CallBack: onStart before the request, then
// onSuccess or onError; onCompleted runs after either. Called on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class CallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T t);

    public void onError(ApiException e) {
    }

    public void onCompleted() {
    }
}
