// Stand-in for RxEasyHttp's com.zhouyou.http.request.GetRequest: cacheMode/cacheTime/cacheKey keep
// nothing (no cache is kept, see CacheMode). The request itself is BaseRequest's.
package com.zhouyou.http.request;

import com.zhouyou.http.cache.model.CacheMode;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url, false);
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    public GetRequest cacheTime(long cacheTime) {
        return this;
    }

    public GetRequest cacheKey(String cacheKey) {
        return this;
    }
}
