/*
 * Base for push notifications: subclasses supply the intent, stat name and type. The static
 * helpers count shows per rule per day in preferences.
 */
package net.milelia;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public abstract class PushItem {
    protected String name;
    protected String text;
    protected String subtitle;
    protected Bitmap icon;
    protected int id;
    protected RuleItem ruleItem;
    public String junkSize;
    public String appName;

    public PushItem() {
    }

    public PushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        this.name = name;
        this.text = text;
        this.subtitle = subtitle;
        this.icon = icon;
        this.id = id;
        this.ruleItem = ruleItem;
    }

    public abstract Intent createIntent(Context context);

    public abstract String getStatName();

    public abstract String getType();

    public boolean isAutoDismiss() {
        return true;
    }

    protected boolean isAvailable(Context context) {
        // By default an item is available only while notifications are enabled; subclasses may
        // override this.
        return NotifyManager.isNotificationEnabled(context);
    }

    /** Shown count of the rule in the current day window (see NotifyManager.getStartTime). */
    static String countKey(Context context, RuleItem rule) {
        // Counts whole days since NotifyManager's start time, so the key changes each day and the
        // count restarts at 0. For example, 36 hours after the start gives day 1 and the key
        // push_num_<name>_1.
        long day = (System.currentTimeMillis() - NotifyManager.getStartTime(context)) / AlarmManager.INTERVAL_DAY;
        return "push_num_" + rule.getName() + "_" + day;
    }

    public static int getShownCount(Context context, RuleItem rule) {
        return PrefWriter.getInt(context, countKey(context, rule), 0);
    }

    static void recordShown(Context context, RuleItem rule) {
        // Reads the current day's count and writes it back plus one.
        PrefWriter.putInt(context, countKey(context, rule), getShownCount(context, rule) + 1);
    }
}
