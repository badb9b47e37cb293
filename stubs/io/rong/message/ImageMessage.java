// Stand-in for RongCloud IMLib 2.x io.rong.message.ImageMessage: an image message sent by the stand-in's
// ImagePlugin; it carries the picked image's uri. Wire name "RC:ImgMsg", body {"imageUri": ..., "user": {...}}.
package io.rong.message;

import android.net.Uri;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri imageUri;

    /**
     * Takes one uri here, while the RongCloud ImageMessage.obtain takes a thumbnail uri and a
     * local uri.
     */
    public static ImageMessage obtain(Uri imageUri) {
        ImageMessage message = new ImageMessage();
        message.imageUri = imageUri;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject body = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = body.optString("imageUri", null);
            imageUri = uri == null ? null : Uri.parse(uri);
            userInfoFromJson(body);
        } catch (JSONException e) {
            Log.e("ImageMessage", "undecodable body", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject body = new JSONObject();
        try {
            body.put("imageUri", imageUri == null ? null : imageUri.toString());
            body.put("user", userInfoToJson());
        } catch (JSONException e) {
            Log.e("ImageMessage", "unencodable body", e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
