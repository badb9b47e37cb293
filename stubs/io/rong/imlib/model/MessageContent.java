// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent: the base of every message body.
// A body travels as the JSON bytes of encode(); each registered subclass (with @MessageTag) has a
// constructor taking those bytes, which RongIM uses to decode a pushed message.
package io.rong.imlib.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {
    private UserInfo userInfo;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    /** The sender's info carried inside the body (may be null). */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The carried user info as {"id","name","portrait"}, or null when there is none. */
    protected JSONObject userInfoToJson() throws JSONException {
        if (userInfo == null) {
            return null;
        }
        JSONObject user = new JSONObject();
        user.put("id", userInfo.getUserId());
        user.put("name", userInfo.getName());
        if (userInfo.getPortraitUri() != null) {
            user.put("portrait", userInfo.getPortraitUri().toString());
        }
        return user;
    }

    /** Reads the "user" object written by userInfoToJson, if present. */
    protected void userInfoFromJson(JSONObject body) {
        JSONObject user = body.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            userInfo = new UserInfo(user.optString("id", null), user.optString("name", null),
                    portrait == null ? null : Uri.parse(portrait));
        }
    }
}
