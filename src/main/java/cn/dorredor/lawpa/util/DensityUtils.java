package cn.dorredor.lawpa.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * dp to px and screen metrics, from the context's display metrics.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel (10 dp at density 1.5 -> 15 px).
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) { return dp2px(context, dp); }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar from the system dimension "status_bar_height", 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean shouldHideKeyboard(View view, MotionEvent event) { return KeyboardUtil.shouldHideKeyboard(view, event); }
}
