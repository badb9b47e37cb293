// Stand-in for RxEasyHttp's CallBackProxy under its obfuscated name (d.o.a.g.b): wraps the
// callback of a request whose reply is an ApiResult<T> envelope; the callback gets T (the data).
package d.o.a.g;

import com.zhouyou.http.model.ApiResult;

public class b_2<R extends ApiResult<T>, T> {
    private final g_2<T> callBack;

    public b_2(g_2<T> callBack) {
        this.callBack = callBack;
    }

    public g_2<T> getCallBack() {
        return callBack;
    }
}
