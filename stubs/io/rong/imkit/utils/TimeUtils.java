// Stand-in for RongCloud IMKit 2.x io.rong.imkit.utils.TimeUtils: formats a message time for display
// ("HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy-MM-dd HH:mm").
package io.rong.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatData(long timeMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
        if (sameDay(time, today)) {
            return clock;
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(time, today)) {
            return "昨天 " + clock;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
