/*
 * Handles the reminder-check broadcast: when reminders are enabled, it decides whether a scan
 * reminder is due and then schedules the next check. A reminder is due when at least the
 * configured interval has passed since the last shown reminder and today's count has not passed
 * the daily maximum. The date, count and last-shown time live in preferences and tie the checks
 * together. If due, threat info is loaded and the first entry is shown as a notification, which
 * bumps the count and stamps the time.
 */
package app.core.receiver.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import net.milelia.ThreatInfoCallback;
import net.milelia.ReminderConfig;
import net.milelia.ThreatInfoLoader;
import net.milelia.ScanTaskInfo;
import net.milelia.PrefKeys;
import net.milelia.ReceiverActions;
import net.milelia.ReminderNotifier;
import net.milelia.PrefWriter;

import app.booster.BoosterApp;
import net.milelia.ReminderUtils;

public class ScanReminderReceiver extends BroadcastReceiver {
    private void maybeRemind() {
        String date = PrefWriter.getString(BoosterApp.getAppContext(), PrefKeys.REMIND_DATE, "");
        // With no stored count this defaults to 1, the same value a new day resets to.
        int ct = PrefWriter.getInt(BoosterApp.getAppContext(), PrefKeys.REMIND_COUNT,1);
        String today = ReminderUtils.getToday();
        long oldlast = PrefWriter.getLong(BoosterApp.getAppContext(), PrefKeys.LAST_REMIND_TIME, 0L);
        // Converts the interval to milliseconds, e.g. 4 hours gives 4 * 3,600,000 = 14,400,000.
        int hrs = ReminderConfig.getInstance().getIntervalHours() * 60 * 60 * 1000;

        // The last-shown time only moves when a reminder is actually shown, so an empty threat
        // list leaves the next check free to try again.
        if (System.currentTimeMillis() - oldlast >= hrs){
            // An empty stored date, as on first run, is treated like a new day.
            if (!TextUtils.isEmpty(date) && date.equals(today)) {
                // Example with a maximum of 3: a new day starts at 1, and each shown reminder adds
                // one (1→2→3→4), so the fourth check of the day sees 4 > 3 and stops.
                if (ct > ReminderConfig.getInstance().getMaxDailyCount()) {
                    return;
                }
            } else { // new day
                PrefWriter.putString(BoosterApp.getAppContext(), PrefKeys.REMIND_DATE, today);
                PrefWriter.putInt(BoosterApp.getAppContext(), PrefKeys.REMIND_COUNT, 1);
            }
        }else{
            return;
        }

        showReminder();
    }

    private void showReminder() {
        ThreatInfoLoader threatsInfoBll = new ThreatInfoLoader();
        threatsInfoBll.setCallback(new ThreatInfoCallback() {

            @Override
            public void onLoaded(List<ScanTaskInfo> mScanTaskInfoList) {

                // With an empty list nothing is shown, and neither the count nor the time changes.
                if (mScanTaskInfoList.size() > 0){
                    ScanTaskInfo info = mScanTaskInfoList.get(0);
                    ReminderNotifier.show(info);
                    int ct = PrefWriter.getInt(BoosterApp.getAppContext(), PrefKeys.REMIND_COUNT, 0);
                    PrefWriter.putInt(BoosterApp.getAppContext(), PrefKeys.REMIND_COUNT, ct + 1);
                    PrefWriter.putLong(BoosterApp.getAppContext(), PrefKeys.LAST_REMIND_TIME, System.currentTimeMillis());
                }
            }

            @Override
            public void onStart() {
            }

        });
        threatsInfoBll.load();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {

            if(action.equals(ReceiverActions.ACTION_CHECK_REMIND)) {
                if (ReminderConfig.getInstance().isEnabled()) {
                    maybeRemind();
                    // The next check is scheduled only while reminders are enabled.
                    ReminderUtils.scheduleNextCheck();
                }
            }
        }
    }


}
