/*
 * Sends the clean notification when the push is enabled and at least one record exists: a risky
 * app, a risky setting, or clipboard text. The checks run in that order, and the OR stops at the
 * first hit, so once one is found the later ones are skipped.
 */
package net.lib;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import net.milelia.CleanPushItem;
import net.milelia.ConfigManager;
import net.milelia.NotifyCheckPushSender;
import net.milelia.PopupStrings;
import net.milelia.PushCheckerBase;
import net.milelia.RiskScanner;

import app.booster.BoosterApp;

/** Pushes the privacy clean when its rule lets it and the privacy scan would find records. */
public class DeepCleanPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        Context c = BoosterApp.getAppContext();
        // The null check in the condition below treats a missing clipboard service as a clipboard
        // with no text, so that case alone never sends the push.
        ClipboardManager clip = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // The records PrivacyScanActivity counts: risky apps, risky settings, clipboard text.
        if (isPushEnabled() && (!RiskScanner.getRiskApps(c).isEmpty() || !RiskScanner.getRiskSettings(c).isEmpty()
                || (clip != null && !TextUtils.isEmpty(clip.getText())))) {
            // The push item carries the rule looked up under this checker's getType key, the same
            // key getType returns.
            new NotifyCheckPushSender(new CleanPushItem(c.getString(R.string.push_clean_title), c.getString(R.string.push_clean_text),
                    PopupStrings.subtitleText, null, 113, ConfigManager.getInstance(c).getPushConfigBean().getRuleItemByName(getType()))).send();
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.CLEAN;
    }
}
