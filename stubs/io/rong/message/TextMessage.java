// Stand-in for RongCloud IMLib 2.x io.rong.message.TextMessage: a plain text message with an optional
// "extra" string (the app's notices carry a JSON object there). Wire name "RC:TxtMsg", body
// {"content": ..., "extra": ..., "user": {...}}.
package io.rong.message;

import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject body = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = body.optString("content", null);
            extra = body.optString("extra", null);
            userInfoFromJson(body);
        } catch (JSONException e) {
            Log.e("TextMessage", "undecodable body", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject body = new JSONObject();
        try {
            body.put("content", content);
            body.put("extra", extra);
            body.put("user", userInfoToJson());
        } catch (JSONException e) {
            Log.e("TextMessage", "unencodable body", e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
