package net.milelia;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Day counts for dates stored as yyyy-MM-dd.
 */
public class DateDiffUtils {
    /** Whole days from the date to now; Long.MAX_VALUE when no date is stored or it can't be read. */
    public static long daysSince(String date) {
        if (date == null) {
            return Long.MAX_VALUE;
        }
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime()) / (24 * 3600 * 1000L);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
