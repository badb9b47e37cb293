// Stand-in for RxEasyHttp's GetRequest under the name lib.http.client.request.GetRequest (the
// same request as d.o.a.m.f_2): setBody = params, execute = execute(CallBack).
package lib.http.client.request;

import java.util.Map;

import d.o.a.g.g_2;
import d.o.a.m.f_2;

public class GetRequest extends f_2 {

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest setBody(Map<String, Object> params) {
        D(params);
        return this;
    }

    public void execute(g_2<?> callBack) {
        U(callBack);
    }
}
