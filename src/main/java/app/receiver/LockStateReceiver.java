package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvatia.lck.service.LockerService;

import net.milelia.PopManager;

/**
 * Screen and device state: unlocking the device is when popups may show; every other broadcast
 * goes to LockerService.
 */
public class LockStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            PopManager.getInstance(context).checkAndShowPop();
        } else {
            LockerService.start(context, intent.getAction(), null);
        }
    }
}
