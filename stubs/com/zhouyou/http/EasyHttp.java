// Stand-in for RxEasyHttp's com.zhouyou.http.EasyHttp (also named d.o.a.b_2 and d.o.a.HttpClient):
// n = get(url), J = post(url), L = removeCache(key). Urls are relative to the app's base URL
// (see com.zhouyou.http.request.BaseRequest). No cache is kept, so L has nothing to remove.
package com.zhouyou.http;

import d.o.a.m.f_2;
import d.o.a.m.g_2;

public class EasyHttp {

    public static f_2 n(String url) {
        return new f_2(url);
    }

    public static g_2 J(String url) {
        return new g_2(url);
    }

    public static void L(String key) {
    }
}
