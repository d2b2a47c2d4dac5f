/*
 * Sends the cooler notification when the push is enabled and the CPU temperature from ScanManager
 * reaches the global CPU-temperature threshold. It is sent as a storage push item with the rule
 * named by getType.
 */
package net.lib;

import android.content.Context;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;
import com.valbelix.sty.mgr.ScanManager;

import net.milelia.ConfigManager;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;
import net.milelia.StoragePushItem;

import app.booster.BoosterApp;

/** Pushes the CPU cooler when the CPU is at or over the configured temperature. */
public class TemperaturePushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        // The temperature and the threshold are compared as they are, with no unit conversion, and
        // a reading equal to the threshold also sends the push.
        if (isPushEnabled() && ScanManager.getInstance().getCpuTemp() >= ConfigManager.getInstance(c).getPopConfigBean().getGlobRule().getCpuTempThreshold()) {
            new NotifyCheckPushSender(new StoragePushItem(c.getString(R.string.push_temp_title), c.getString(R.string.push_temp_text),
                    PopupStrings.subtitleText, null, 107, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType()))).send();
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.STORAGE;
    }
}
