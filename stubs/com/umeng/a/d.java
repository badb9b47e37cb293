// Stand-in for Umeng analytics under its obfuscated name com.umeng.a.d (MobclickAgent):
// b(Context) = onResume, a(Context) = onPause, a(String) = onPageStart, b(String) = onPageEnd.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class d {
    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void a(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void b(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
