// Stand-in for RxEasyHttp's com.zhouyou.http.EasyHttp. Urls are relative to the app's base URL
// (see com.zhouyou.http.request.BaseRequest). No cache is kept, so removeCache has nothing to remove.
package com.zhouyou.http;

import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

public class EasyHttp {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static void removeCache(String key) {
    }
}
