// Stand-in for RxEasyHttp's PostRequest under the name lib.http.client.request.PostRequest (the
// same request as d.o.a.m.g_2): setBody = params, addFile = a file sent as multipart under key
// (the progress listener is not called), executePost = execute(CallBack).
package lib.http.client.request;

import com.zhouyou.http.body.ProgressResponseCallBack;

import java.io.File;
import java.util.Map;

import d.o.a.m.g_2;

public class PostRequest extends g_2 {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest setBody(Map<String, Object> params) {
        D(params);
        return this;
    }

    public PostRequest addFile(String key, File file, ProgressResponseCallBack callBack) {
        files.put(key, file);
        return this;
    }

    public void executePost(d.o.a.g.g_2<?> callBack) {
        m0(callBack);
    }
}
