/*
 * While the phone is plugged in and the push is enabled, check sends the charging notification as
 * a battery push item. The rule passed with the item is looked up under the key that getType
 * returns.
 */
package net.lib;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import net.milelia.BatteryPushItem;
import net.milelia.ConfigManager;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;

import app.booster.BoosterApp;

/** While the phone charges, pushes the battery saver to close apps that slow charging. */
public class ChargingPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing to later ones, and the result can be null.
        Intent battery = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and nonzero for any charger type, so every kind of power
        // source counts as charging.
        if (isPushEnabled() && battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            new NotifyCheckPushSender(new BatteryPushItem(c.getString(R.string.push_charge_title), c.getString(R.string.push_charge_text),
                    PopupStrings.subtitleText, null, 108, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType()))).send();
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.BATTERY;
    }
}
