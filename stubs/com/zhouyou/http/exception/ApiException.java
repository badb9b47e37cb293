// Stand-in for RxEasyHttp's com.zhouyou.http.exception.ApiException: why a request failed (the
// server's msg, or the transfer error).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
