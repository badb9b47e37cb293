package cn.dorredor.lawpa.util;

import android.content.Context;

/**
 * Analytics event hook. Event reporting is not part of this build, so an event is dropped.
 */
public class AnalyticsUtils {

    public static void onEvent(Context context, String eventId) {
        // analytics does nothing
    }
}
