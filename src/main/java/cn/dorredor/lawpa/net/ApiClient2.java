package cn.dorredor.lawpa.net;

import android.os.Handler;
import android.os.Looper;

import cn.dorredor.lawpa.api.DeviceParams;
import cn.dorredor.lawpa.api.UrlBuilder;
import cn.dorredor.lawpa.net.callback.StringListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one HTTP client of the app. Every request goes to DeviceParams.getBaseUrl() and carries the
 * stored token ("token") and the device params ("device", as JSON text) besides its own params.
 * The network work runs on a thread pool; the listener is called on the main thread: onSuccess
 * with the raw body on every HTTP 200, onError with a message on any other status or I/O failure.
 * ApiClient and the RxEasyHttp stand-in (com.zhouyou.http) send through send().
 */
public class ApiClient2 {
    private static final ApiClient2 INSTANCE = new ApiClient2();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ApiClient2 getInstance() {
        return INSTANCE;
    }

    public void postData(String code, Map<String, Object> params, StringListener listener) {
        send(true, null, action(code, params), null, listener);
    }

    public void requestWithError(String code, Map<String, Object> params, boolean flag, StringListener listener) {
        send(true, null, action(code, params), null, listener);
    }

    public void uploadFiles(String code, Map<String, Object> params, Map<String, File> files, StringListener listener) {
        send(true, null, action(code, params), files, listener);
    }

    /** a=code first, then the caller's params (which may be null). */
    static Map<String, Object> action(String code, Map<String, Object> params) {
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("a", code);
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    /**
     * Sends one request. url is null for the base URL itself, or a relative URL such as "?" or
     * "?m=app&c=User&a=x" that is put after the base URL's path. A GET carries every param in the
     * query; a POST sends them as a form, or as multipart/form-data when a file is given. Null
     * values and null files are skipped; the caller's params override the common ones.
     */
    public void send(final boolean post, String url, Map<String, Object> params, Map<String, File> files,
                     final StringListener listener) {
        final String base = DeviceParams.getBaseUrl();
        final String target = url == null ? base : base.split("\\?", 2)[0] + url;
        final Map<String, Object> all = new LinkedHashMap<>();
        all.put("token", DeviceParams.getToken());
        all.put("device", new JSONObject(DeviceParams.getDeviceParams().get("device")).toString());
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), entry.getValue());
                }
            }
        }
        final Map<String, File> upload = new LinkedHashMap<>();
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    upload.put(entry.getKey(), entry.getValue());
                }
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = execute(post, target, all, upload);
                } catch (IOException e) {
                    error = e.toString();
                }
                final String result = body;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(message);
                        }
                    }
                });
            }
        });
    }

    private static String execute(boolean post, String url, Map<String, Object> params, Map<String, File> files)
            throws IOException {
        String query = UrlBuilder.encodeQuery(params);
        if (!post) {
            url = url + (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                } else {
                    String boundary = "----lawpa" + System.nanoTime();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream()) {
                        writeMultipart(out, boundary, params, files);
                    }
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> params,
                                       Map<String, File> files) throws IOException {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                out.write(readAll(in));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
