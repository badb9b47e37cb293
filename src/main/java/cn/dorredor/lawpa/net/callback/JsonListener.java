/*
 * Three callbacks: raw text, a JSONObject, and a separate JSONObject error path.
 */
package cn.dorredor.lawpa.net.callback;

import org.json.JSONObject;

public interface JsonListener {
    void onText(String text);

    void onJson(JSONObject json);

    void onJsonError(JSONObject json);
}
