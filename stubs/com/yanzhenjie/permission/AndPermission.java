// Stand-in for AndPermission's com.yanzhenjie.permission.AndPermission: with(context) starts a
// permission request (see Request).
package com.yanzhenjie.permission;

import android.content.Context;

public class AndPermission {
    public static Request with(Context context) {
        return new Request(context);
    }
}
