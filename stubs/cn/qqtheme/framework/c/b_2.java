// Stands in for AndroidPicker's ConvertUtils (obfuscated cn.qqtheme.framework.c.b_2): dp to pixel conversion.
package cn.qqtheme.framework.c;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    /** Converts dp to pixels for the context's screen density. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
