/*
 * Turns an action code plus params into a request and hands the parsed result to a JSON or
 * JSON-string listener. Every request overload ends in one of the two send methods. The
 * JsonStringListener one wraps its listener in a JsonListener adapter; the JsonListener one posts
 * through ApiClient2, parses the body and routes it by result. Every image method goes through
 * load, which builds one Glide request and may attach a Listener that reports success or failure
 * to the caller's callback type.
 */
package cn.dorredor.lawpa.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.io.File;
import java.util.Map;

import lib.image.common.ImageCallbacks.ImageLoadCallback;

/**
 * Static request facade: posts a=code plus the params through ApiClient2 and reads the envelope
 * {"result", "msg", "data"}. On result 1 the JSON listener gets data when data is an object, else
 * the whole envelope. On any other result JsonListener gets the envelope in onJsonError and
 * JsonStringListener gets msg in onString. A body that is not JSON, or a failed transfer, goes to
 * onText / onString. The Context and the boolean flag do not change the request. Listeners run on
 * the main thread. Also loads images into views through Glide.
 */
public class ApiClient {

    public static void request(Context context, String code, Map<String, Object> params, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void request(Context context, String code, Map<String, Object> params, boolean flag, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void request(Context context, String code, Map<String, Object> params, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    public static void request(Context context, String code, Map<String, Object> params, boolean flag, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    /**
     * The only overload that forwards files; ApiClient2 then sends multipart/form-data instead of
     * a plain form, and skips null files.
     */
    public static void request(Context context, String code, Map<String, Object> params, Map<String, File> files, JsonStringListener listener) {
        send(code, params, files, listener);
    }

    /**
     * Like every other overload here, get and getRequest send a POST, because send always passes
     * true to ApiClient2.
     */
    public static void get(Context context, String code, Map<String, Object> params, boolean flag, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void get(Context context, String code, Map<String, Object> params, boolean flag, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    public static void getRequest(Context context, String code, Map<String, Object> params, boolean flag, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void post(Context context, String code, Map<String, Object> params, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void post(Context context, String code, Map<String, Object> params, boolean flag, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void post(Context context, String code, Map<String, Object> params, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    public static void post(Context context, String code, Map<String, Object> params, boolean flag, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    public static void requestData(Context context, String code, Map<String, Object> params, boolean flag, JsonStringListener listener) {
        send(code, params, null, listener);
    }

    public static void requestJson(Context context, String code, Map<String, Object> params, JsonListener listener) {
        send(code, params, null, listener);
    }

    public static void requestList(Context context, String code, Map<String, Object> params, boolean flag, JsonListener listener) {
        send(code, params, null, listener);
    }

    private static void send(String code, Map<String, Object> params, Map<String, File> files, final JsonListener listener) {
        // true selects POST and a null url targets the base URL itself. E.g. code "login" with
        // {mob: x} reaches the server as the form token, device, a=login, mob=x, since ApiClient2
        // puts its common params first.
        ApiClient2.getInstance().send(true, null, ApiClient2.action(code, params), files, new StringListener() {
            @Override
            public void onSuccess(String body) {
                JSONObject root;
                try {
                    // A body that does not parse as a JSON object, e.g. an empty body or plain
                    // text, goes whole to onText and is never checked for a result.
                    root = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onText(body);
                    return;
                }
                // optInt gives 0 for a missing or non-numeric result, so such an envelope counts
                // as an error; a string "1" is converted and counts as success.
                if (root.optInt("result") == 1) {
                    listener.onJson(data(root));
                } else {
                    listener.onJsonError(root);
                }
            }

            @Override
            public void onError(String error) {
                // Transfer failures arrive as text such as "HTTP 500" or an exception's toString
                // and share onText with unparsable bodies, so the listener cannot tell the two
                // apart by method.
                listener.onText(error);
            }
        });
    }

    private static void send(String code, Map<String, Object> params, Map<String, File> files, final JsonStringListener listener) {
        // Adapter: success maps to onJsonData; text from either source and the error envelope's
        // msg both map to onString.
        send(code, params, files, new JsonListener() {
            @Override
            public void onText(String text) {
                listener.onString(text);
            }

            @Override
            public void onJson(JSONObject json) {
                listener.onJsonData(json);
            }

            @Override
            public void onJsonError(JSONObject json) {
                // A failed envelope without msg reaches onString as an empty string, through the
                // same method that carries transfer errors.
                listener.onString(json.optString("msg"));
            }
        });
    }

    /** data when it is a JSON object, else the whole envelope (data is an array, a string or null). */
    private static JSONObject data(JSONObject root) {
        Object data = root.opt("data");
        // E.g. {"result":1,"data":{"id":5}} yields {"id":5}, while {"result":1,"data":[...]}
        // yields the envelope, so callers expecting a list must read data from it themselves.
        return data instanceof JSONObject ? (JSONObject) data : root;
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url, null, false, 0, null);
    }

    public static void loadImage(ImageView view, String url, ImageView.ScaleType scaleType, boolean circular) {
        load(view, url, scaleType, circular, 0, null);
    }

    /**
     * Delegates to the five-argument CommonCallback overload with no scale type and no circle
     * crop.
     */
    public static void loadImage(ImageView view, String url, Callback.CommonCallback<Drawable> callback) {
        loadImage(view, url, null, false, callback);
    }

    public static void loadImage(ImageView view, String url, ImageView.ScaleType scaleType, boolean circular,
                                 final Callback.CommonCallback<Drawable> callback) {
        // onFinished follows either outcome, after onSuccess or onError.
        load(view, url, scaleType, circular, 0, new Listener() {
            @Override
            void done(Drawable drawable, Throwable error) {
                if (drawable != null) {
                    callback.onSuccess(drawable);
                } else {
                    callback.onError(error, false);
                }
                callback.onFinished();
            }
        });
    }

    public static void loadImage(ImageView view, String url, ImageView.ScaleType scaleType, boolean circular,
                                 ImageLoadCallback<Drawable> callback) {
        // Unlike the CommonCallback variants and loadImageWithCallback, this one never calls a
        // finish method; it reports only success or error.
        load(view, url, scaleType, circular, 0, listener(callback));
    }

    /** radius is the corner radius in dp; 0 keeps the corners square. */
    public static void loadImage(ImageView view, String url, int radius, ImageLoadCallback<Drawable> callback) {
        load(view, url, null, false, radius, listener(callback));
    }

    public static void loadImageWithCallback(ImageView view, String url, ImageView.ScaleType scaleType, boolean circular,
                                             final ImageLoadCallback<Drawable> callback) {
        // Same as listener(callback) but also calls onFinish after either outcome.
        load(view, url, scaleType, circular, 0, new Listener() {
            @Override
            void done(Drawable drawable, Throwable error) {
                if (drawable != null) {
                    callback.onSuccess(drawable);
                } else {
                    callback.onError(error, false);
                }
                callback.onFinish();
            }
        });
    }

    public static void loadRoundImage(ImageView view, String url, int radius) {
        load(view, url, null, false, radius, null);
    }

    /**
     * Avatars default to a circle crop; the boolean overload lets callers turn it off.
     */
    public static void loadAvatar(ImageView view, String url) {
        load(view, url, null, true, 0, null);
    }

    public static void loadAvatar(ImageView view, String url, boolean circular) {
        load(view, url, null, circular, 0, null);
    }

    /**
     * Circular, and routed through loadImage so onFinished still follows the outcome.
     */
    public static void loadAvatar(ImageView view, String url, Callback.CommonCallback<Drawable> callback) {
        loadImage(view, url, null, true, callback);
    }

    private static Listener listener(final ImageLoadCallback<Drawable> callback) {
        return new Listener() {
            @Override
            void done(Drawable drawable, Throwable error) {
                if (drawable != null) {
                    callback.onSuccess(drawable);
                } else {
                    callback.onError(error, false);
                }
            }
        };
    }

    /**
     * Loads url into view: scaleType (if given) is set on the view, circular crops to a circle,
     * radius (dp) rounds the corners. The listener hears of the loaded drawable or the failure.
     */
    private static void load(ImageView view, String url, ImageView.ScaleType scaleType, boolean circular, int radius,
                             Listener listener) {
        // Null leaves the view's current scale type untouched.
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(url);
        // circular takes precedence over radius: with both set only the circle crop applies. The
        // radius is converted from dp to pixels, e.g. radius 8 at density 3.0 gives 24 px corners.
        if (circular) {
            request = request.circleCrop();
        } else if (radius > 0) {
            request = request.transform(new RoundedCorners(
                    Math.round(radius * view.getResources().getDisplayMetrics().density)));
        }
        if (listener != null) {
            // Without a listener the image still loads, but a failure goes unreported.
            request = request.listener(listener);
        }
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the load stops
        // when that host is destroyed.
        request.into(view);
    }

    /**
     * Merges Glide's two callbacks into one done(drawable, error); drawable is non-null only on
     * success, and the error is whatever Glide supplies, which may be null.
     */
    private abstract static class Listener implements RequestListener<Drawable> {
        abstract void done(Drawable drawable, Throwable error);

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            done(null, e);
            // Returning false lets Glide carry on as usual: it still shows any error drawable on
            // failure, and sets the drawable into the view on success.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            done(resource, null);
            return false;
        }
    }
}
