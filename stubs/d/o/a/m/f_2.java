// Stand-in for RxEasyHttp's GetRequest under its obfuscated name (d.o.a.m.f): D = params,
// m/n/l = cacheMode/cacheTime/cacheKey (no cache is kept, see CacheMode), U = execute(CallBack),
// V = execute(CallBackProxy). The request itself is com.zhouyou.http.request.BaseRequest's.
package d.o.a.m;

import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.BaseRequest;

import d.o.a.g.b_2;
import d.o.a.g.g_2;

public class f_2 extends BaseRequest<f_2> {

    public f_2(String url) {
        super(url, false);
    }

    public f_2 m(CacheMode cacheMode) {
        return this;
    }

    public f_2 n(long cacheTime) {
        return this;
    }

    public f_2 l(String cacheKey) {
        return this;
    }

    public void U(g_2<?> callBack) {
        request(callBack);
    }

    public void V(b_2<?, ?> proxy) {
        request(proxy.getCallBack());
    }
}
