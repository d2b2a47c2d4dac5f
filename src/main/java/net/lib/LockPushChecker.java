/*
 * While the push is enabled and the app lock is off, sends a notification that opens the lock
 * settings when tapped. The push item is an anonymous PushItemBase that supplies its own intent,
 * stat name and type. All three use PushConstants.PushName.LOCK, as does this checker's getType,
 * which is used to look up the rule.
 */
package net.lib;

import android.content.Context;
import android.content.Intent;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import net.milelia.ConfigManager;
import net.milelia.LockManager;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;
import net.milelia.PushItemBase;

import app.booster.BoosterApp;
import app.lock.settings.LockSettingsActivity;

/** While the app lock is off, pushes an invitation to lock private apps. */
public class LockPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        if (isPushEnabled() && !LockManager.getInstance().isEnabled()) {
            new NotifyCheckPushSender(new PushItemBase(c.getString(R.string.push_lock_title), c.getString(R.string.push_lock_text),
                    PopupStrings.subtitleText, null, 112, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType())) {
                @Override
                public Intent createIntent(Context context) {
                    // Tapping the notification opens LockSettingsActivity.
                    return new Intent(context, LockSettingsActivity.class);
                }

                @Override
                public String getStatName() {
                    return PushConstants.PushName.LOCK;
                }

                @Override
                public String getType() {
                    return PushConstants.PushName.LOCK;
                }
            }).send();
        }
    }

    @Override
    public String getType() {
        // The other checkers here return a PushType value. This one returns the PushName value, so
        // its rule is looked up under that key.
        return PushConstants.PushName.LOCK;
    }
}
