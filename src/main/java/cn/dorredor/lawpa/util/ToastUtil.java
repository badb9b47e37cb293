package cn.dorredor.lawpa.util;

import android.content.Context;
import android.widget.Toast;

import cn.dorredor.lawpa.application.LawpaApplication;

/**
 * Short toasts. The form without a Context uses the application context.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        show(LawpaApplication.getAppContext(), message);
    }

    public static void showToast(Context context, String message) { show(context, message); }
}
