/*
 * Packs a title and a URL into one JSON string extra, "info", and starts the chosen screen with
 * it. The two-screen-less methods both route to the four-argument open.
 */
package cn.dorredor.lawpa.ui.webview;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a web page in WebViewActivity (or another web screen, e.g. WebViewLogoutActivity), which
 * reads "info" = {name: title, params: url}.
 */
public class WebViewLauncher {

    private WebViewLauncher() {
    }

    public static void open(Context context, String title, String url) {
        open(context, WebViewActivity.class, title, url);
    }

    public static void open(Context context, Class<?> screen, String title, String url) {
        JSONObject info = new JSONObject();
        try {
            info.put("name", title);
            info.put("params", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("info", info.toString());
        context.startActivity(intent);
    }

    /**
     * Same as open with WebViewActivity as the screen.
     */
    public static void launch(Context context, String title, String url) {
        open(context, title, url);
    }
}
