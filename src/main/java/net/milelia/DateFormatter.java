/*
 * Formats epoch milliseconds as a medium-length date in the default locale.
 */
package net.milelia;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }
}
