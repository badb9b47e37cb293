// Stand-in for RxEasyHttp's com.zhouyou.http.cache.model.CacheMode. This client keeps no cache:
// every request goes to the server, which is what FIRSTREMOTE does while the server answers.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    FIRSTREMOTE
}
