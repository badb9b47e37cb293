// Stand-in for RxEasyHttp's PostRequest under its obfuscated name (d.o.a.m.g): D = params (sent
// as a form, or multipart when files were added), m0 = execute(CallBack), n0 = execute(CallBackProxy).
// The request itself is com.zhouyou.http.request.BaseRequest's.
package d.o.a.m;

import com.zhouyou.http.request.BaseRequest;

import d.o.a.g.b_2;

public class g_2 extends BaseRequest<g_2> {

    public g_2(String url) {
        super(url, true);
    }

    public void m0(d.o.a.g.g_2<?> callBack) {
        request(callBack);
    }

    public void n0(b_2<?, ?> proxy) {
        request(proxy.getCallBack());
    }
}
