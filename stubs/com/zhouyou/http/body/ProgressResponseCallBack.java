// Stand-in for RxEasyHttp's com.zhouyou.http.body.ProgressResponseCallBack, the upload progress
// listener of addFile.
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
