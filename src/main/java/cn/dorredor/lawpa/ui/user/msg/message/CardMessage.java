package cn.dorredor.lawpa.ui.user.msg.message;

import android.util.Log;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body shared by the chat cards (the L*, C* and S* messages): a display text "content" and an
 * "extra" string, which for most cards is a JSON object the providers read. On the wire the body
 * is {"content": ..., "extra": ..., "user": {...}}; an extra sent as a JSON object is kept as its
 * JSON text.
 */
public abstract class CardMessage extends MessageContent {
    private String content;
    private String extra;

    protected CardMessage(byte[] data) {
        try {
            JSONObject body = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = body.optString("content", null);
            extra = body.optString("extra", null);
            userInfoFromJson(body);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "undecodable card", e);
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
            Log.e(getClass().getSimpleName(), "unencodable card", e);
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
