// Stand-in for Umeng share's com.umeng.socialize.ShareAction. There is no share service here: open()
// shows no share board and reports to the callback that nothing was shared (onCancel), and share()
// to a platform reports onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    /** No board is shown, so its click callback is never called. */
    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** No platform gets picked, so the share ends as cancelled (platform null). */
    public void open() {
        if (callback != null) {
            callback.onCancel(null);
        }
    }

    public void share() {
        if (callback != null) {
            callback.onError(platform, new Throwable("sharing to " + platform + " is not available"));
        }
    }
}
