// Stand-in for RxEasyHttp's EasyHttp under the name lib.http.client.HttpClient: get(url) and
// post(url), relative to the app's base URL (see com.zhouyou.http.request.BaseRequest).
package lib.http.client;

import lib.http.client.request.GetRequest;
import lib.http.client.request.PostRequest;

public class HttpClient {

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
