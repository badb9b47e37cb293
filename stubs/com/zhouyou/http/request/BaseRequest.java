// Stand-in for RxEasyHttp's com.zhouyou.http.request.BaseRequest: the part GetRequest and
// PostRequest share, execute included. The url is relative ("?", "?m=app&c=User&a=x") and is put
// after the path of the app's base URL (DeviceParams.getBaseUrl()); the request goes through the
// app's own client (cn.dorredor.lawpa.net.ApiClient2), which adds the token and device params and
// calls back on the main thread. The reply is the envelope {"result", "msg", "data"}: a callback
// typed String gets the whole body on every HTTP 200; any other type gets data read with Gson when
// result is 1, else onError(ApiException(msg)). A failed transfer or a body that can't be read also
// ends in onError. onStart runs before the request and onCompleted after the reply.
package com.zhouyou.http.request;

import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    private final String url;
    private final boolean post;
    private final Map<String, Object> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();

    protected BaseRequest(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    /** Adds the params to send. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, Object> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public void execute(CallBack<?> callBack) {
        request(callBack);
    }

    public void execute(CallBackProxy<?, ?> proxy) {
        request(proxy.getCallBack());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void request(final CallBack callBack) {
        final Type type = resultType(callBack);
        callBack.onStart();
        ApiClient2.getInstance().send(post, url, params, files, new StringListener() {
            @Override
            public void onSuccess(String body) {
                Object data = null;
                String error = null;
                if (type == String.class) {
                    data = body;
                } else {
                    try {
                        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
                        if (root.get("result").getAsInt() == 1) {
                            data = new Gson().fromJson(root.get("data"), type);
                        } else {
                            JsonElement msg = root.get("msg");
                            error = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
                        }
                    } catch (RuntimeException e) {
                        error = e.toString();
                    }
                }
                if (error == null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onError(new ApiException(error));
                }
                callBack.onCompleted();
            }

            @Override
            public void onError(String error) {
                callBack.onError(new ApiException(error));
                callBack.onCompleted();
            }
        });
    }

    /** The T of the callback, from the first superclass that names it; String if none does. */
    private static Type resultType(Object callBack) {
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(arg instanceof TypeVariable)) {
                    return arg;
                }
            }
        }
        return String.class;
    }
}
