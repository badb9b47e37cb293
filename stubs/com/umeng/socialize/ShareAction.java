// Stand-in for Umeng share's com.umeng.socialize.ShareAction. There is no share service here. With a
// board-click callback, open() shows a plain share board (a list dialog of the display list) and
// hands the picked platform to that callback; without one, or when the board is cancelled, it
// reports to the share callback that nothing was shared (onCancel). share() to a platform reports
// onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    /** The board's names of the platforms, in SHARE_MEDIA order. */
    private static final String[] NAMES = {"新浪微博", "QQ", "微信", "微信朋友圈"};

    private final Activity activity;
    private UMShareListener callback;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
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

    public void open() {
        if (boardListener == null) {
            cancel();
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = NAMES[displayList[i].ordinal()];
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> boardListener.onclick(new SnsPlatform(), displayList[which]))
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    private void cancel() {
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
