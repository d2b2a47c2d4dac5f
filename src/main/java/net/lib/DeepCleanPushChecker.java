package net.lib;

import android.content.Context;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import net.milelia.CleanPushItem;
import net.milelia.ConfigManager;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;

import app.booster.BoosterApp;

/** Pushes the privacy clean whenever its rule lets it. */
public class DeepCleanPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        if (isPushEnabled()) {
            new NotifyCheckPushSender(new CleanPushItem(c.getString(R.string.push_clean_title), c.getString(R.string.push_clean_text),
                    PopupStrings.subtitleText, null, 113, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType()))).send();
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.CLEAN;
    }
}
