// Stand-in for RxEasyHttp's EasyHttp under the name d.o.a.HttpClient: see com.zhouyou.http.EasyHttp.
package d.o.a;

public class HttpClient extends com.zhouyou.http.EasyHttp {
}
