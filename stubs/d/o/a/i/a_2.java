// Stand-in for RxEasyHttp's ApiException under its obfuscated name (d.o.a.i.a): why a request
// failed (the server's msg, or the transfer error). com.zhouyou.http.exception.ApiException and
// lib.http.client.exception.ApiException are the same thing under the library's other names.
package d.o.a.i;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
