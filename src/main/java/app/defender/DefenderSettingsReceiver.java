/*
 * Starts BatteryInfoSettingActivity when the GO_SETTINGS action arrives. FLAG_ACTIVITY_NEW_TASK is
 * needed because a receiver's context is not an activity. Exceptions thrown while handling are
 * caught and printed rather than propagated.
 */
package app.defender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.milelia.BatteryInfoSettingActivity;

public class DefenderSettingsReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            String packageString = context.getPackageName() + "open_defender_settings";
            if ("com.google.android.gms.fc.action.GO_SETTINGS".equals(action)) {
                context.startActivity(new Intent(context, BatteryInfoSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else if(packageString.equals(action)){
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
