/*
 * Returns the epoch millis of midnight starting the first day of the current week, in the default
 * time zone and locale.
 */
package net.milelia;

import java.util.Calendar;

public class TimeUtils {
    public static long getWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // The first day comes from the locale, for example Sunday in the US and Monday in much of
        // Europe, so the result varies by locale.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
