// Stand-in for RxEasyHttp's com.zhouyou.http.exception.ApiException (the same class as d.o.a.i.a_2).
package com.zhouyou.http.exception;

public class ApiException extends d.o.a.i.a_2 {
    public ApiException(String message) {
        super(message);
    }
}
