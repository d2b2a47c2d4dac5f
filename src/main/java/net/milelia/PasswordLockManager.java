/*
 * An eager singleton. In both directions the preference flag is written first, so it already
 * matches by the time the service starts or stops.
 */
package net.milelia;

import android.app.Activity;
import android.content.Intent;

import com.LockAlarm;
import com.ralvatia.lck.service.LockerService;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

/** Turns the password lock on (starting LockerService) or off (stopping it). */
public class PasswordLockManager {
    private static final PasswordLockManager instance = new PasswordLockManager();

    public static PasswordLockManager getInstance() {
        return instance;
    }

    public void enablePasswordLock(Activity activity) {
        PreferenceSettingUtils.getInstance().setPasswordEnabled(true);
        // Starts LockerService with its start action and no extra data.
        LockerService.start(activity, LockerService.serviceStartAction, null);
    }

    public void disablePasswordLock(Activity activity) {
        PreferenceSettingUtils.getInstance().setPasswordEnabled(false);
        activity.stopService(new Intent(activity, LockerService.class));
        // Besides stopping the service, disabling also cancels the alarm registered for
        // LockConstants.ALARM_ACTION.
        LockAlarm.cancel(activity, LockConstants.ALARM_ACTION);
    }
}
