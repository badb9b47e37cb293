// Stands in for AndroidPicker's ConvertUtils (cn.qqtheme.framework.util.ConvertUtils): dp to pixel conversion.
package cn.qqtheme.framework.util;

import android.content.Context;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** Converts dp to pixels for the context's screen density. */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
