// Stand-in for RxEasyHttp's com.zhouyou.http.request.PostRequest: params are sent as a form, or
// multipart when files were added (the progress listener is not called). The request itself is
// BaseRequest's.
package com.zhouyou.http.request;

import com.zhouyou.http.body.ProgressResponseCallBack;

import java.io.File;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url, true);
    }

    public PostRequest params(String key, File file, ProgressResponseCallBack responseCallBack) {
        files.put(key, file);
        return this;
    }
}
