// Stand-in for RxEasyHttp's CallBack under the name lib.http.client.callback.StringCallback:
// onStart before the request, then onSuccess(T) or onError(ApiException), on the main thread.
package lib.http.client.callback;

import lib.http.client.exception.ApiException;

import d.o.a.i.a_2;

public abstract class StringCallback<T> extends d.o.a.g.g_2<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T t);

    public void onError(ApiException e) {
    }

    @Override
    public void f() {
        onStart();
    }

    @Override
    public void g(T t) {
        onSuccess(t);
    }

    @Override
    public void e(a_2 e) {
        onError((ApiException) e);
    }
}
