// Stand-in for RxEasyHttp's ApiException under the name lib.http.client.exception.ApiException.
// The client creates only this class, so one failure fits every name its callers catch it under.
package lib.http.client.exception;

public class ApiException extends com.zhouyou.http.exception.ApiException {
    public ApiException(String message) {
        super(message);
    }
}
