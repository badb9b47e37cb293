// Stand-in for AndPermission under its obfuscated name com.yanzhenjie.permission.a_2:
// a(Activity) and c(Context) = AndPermission.with.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    public static Request a(Activity activity) {
        return AndPermission.with(activity);
    }

    public static Request c(Context context) {
        return AndPermission.with(context);
    }
}
