/*
 * The memory alert sends the phone-boost notification when the push is enabled and memory usage is
 * at or above the memory threshold of the global pop rule. It is sent as a security push item with
 * the rule named by getType.
 */
package net.lib;

import android.content.Context;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import net.milelia.ConfigManager;
import net.milelia.MemoryMonitor;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;
import net.milelia.SecurityPushItem;

import app.booster.BoosterApp;

/** The memory alert: pushes the phone boost when memory use reaches the configured share. */
public class NotificationPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        // The comparison is inclusive: usage exactly equal to the configured threshold also sends
        // the push.
        if (isPushEnabled() && MemoryMonitor.getInstance().getMemoryUsage() >= ConfigManager.getInstance(c).getPopConfigBean().getGlobRule().getMemoryThreshold()) {
            new NotifyCheckPushSender(new SecurityPushItem(c.getString(R.string.push_memory_title), c.getString(R.string.push_memory_text),
                    PopupStrings.subtitleText, null, 109, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType()))).send();
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.SECURITY;
    }
}
