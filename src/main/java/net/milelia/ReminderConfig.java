/*
 * Scan reminder settings, read from the shared ConfigManager instance; until the config sets the
 * fields, their defaults apply.
 */
package net.milelia;

import app.booster.BoosterApp;

/**
 * The scan reminder part of the remote config.
 */
public class ReminderConfig {
    /**
     * The defaults are: on, four hours between reminders, and at most three a day.
     */
    boolean enabled = true;
    int intervalHours = 4;
    int maxDailyCount = 3;

    public static ReminderConfig getInstance() {
        return ConfigManager.getInstance(BoosterApp.getAppContext()).reminderConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIntervalHours() {
        return intervalHours;
    }

    public int getMaxDailyCount() {
        return maxDailyCount;
    }
}
