// Stand-in for RxEasyHttp's SimpleCallBack under its obfuscated name (d.o.a.g.g): f = onStart,
// g = onSuccess, e = onError. onCompleted runs after g or e. Called on the main thread.
package d.o.a.g;

import d.o.a.i.a_2;

public abstract class g_2<T> {

    public void f() {
    }

    public abstract void g(T t);

    public void e(a_2 e) {
    }

    public void onCompleted() {
    }
}
