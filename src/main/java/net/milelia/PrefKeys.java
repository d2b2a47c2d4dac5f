/*
 * Preference key names for the reminder date, count and last time.
 */
package net.milelia;

public class PrefKeys {
    public static final String REMIND_DATE = "remind_date";
    public static final String REMIND_COUNT = "remind_count";
    public static final String LAST_REMIND_TIME = "last_remind_time";
}
