/*
 * Two callbacks, taking either a parsed JSONObject or plain text.
 */
package cn.dorredor.lawpa.net.callback;

import org.json.JSONObject;

public interface JsonStringListener {
    void onJsonData(JSONObject json);

    void onString(String text);
}
