// Stand-in for RxEasyHttp's com.zhouyou.http.model.ApiResult: the reply envelope
// {"result", "msg", "data"} whose data is a T. The client reads the envelope itself (BaseRequest),
// so only the type is needed here.
package com.zhouyou.http.model;

public class ApiResult<T> {
}
