package cn.dorredor.lawpa.util;

import android.app.Activity;

/**
 * Per-user part of preference keys (first-run flags): the stored uid, "0" before any login.
 */
public class AccountUtil {

    public static String getUserKey(Activity activity) {
        return (String) PrefsUtil.get(activity, "uid", "0");
    }
}
