// Stand-in for RxEasyHttp's EasyHttp under its obfuscated name (d.o.a.b): see com.zhouyou.http.EasyHttp.
package d.o.a;

public class b_2 extends com.zhouyou.http.EasyHttp {
}
