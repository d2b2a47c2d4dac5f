/*
 * Shared base for push checkers. getCheckKey names the preference that holds each type's last
 * check time, and isPushEnabled decides whether a checker may push. That decision needs network
 * access first, then the type's switch in ScanManager, then the type's rule item from the push
 * config.
 */
package net.milelia;

import android.text.TextUtils;

import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.push.PushConstants;

import app.booster.BoosterApp;

public abstract class PushCheckerBase implements PushChecker {
    protected String getCheckKey() {
        // Each type gets its own key, so type T uses "check_T". JunkPushChecker writes this key
        // and isPushEnabled reads it.
        return "check_" + this.getType();
    }

    protected boolean isPushEnabled() {
        boolean enabled = false;
        boolean typeEnabled = true;
        // Without network access the method returns false before running any other test.
        if (NetworkUtil.isNetworkAvailable(BoosterApp.getAppContext())) {
            String type = this.getType();
            if (!TextUtils.isEmpty(type)) {
                // Only the clean, junk, battery, security and notify-check types have a
                // ScanManager switch, and battery is gated by isWifiScanEnabled. Any other type,
                // or an empty type, skips this gate.
                if(type.equalsIgnoreCase(PushConstants.PushType.CLEAN)) {
                    if(!ScanManager.getInstance().isAutoScanEnabled()) {
                        typeEnabled = false;
                    }
                }else if(type.equalsIgnoreCase(PushConstants.PushType.JUNK)) {
                    if(!ScanManager.getInstance().isPopupEnabled()) {
                        typeEnabled = false;
                    }
                }else if(type.equalsIgnoreCase(PushConstants.PushType.BATTERY)) {
                    if(!ScanManager.getInstance().isWifiScanEnabled()) {
                        typeEnabled = false;
                    }
                }else if(type.equalsIgnoreCase(PushConstants.PushType.SECURITY)) {
                    if(!ScanManager.getInstance().isPrivacyModeEnabled()) {
                        typeEnabled = false;
                    }
                }else if(type.equalsIgnoreCase(PushConstants.PushType.NOTIFY_CHECK)) {
                    if(!ScanManager.getInstance().isNotificationEnabled()) {
                        typeEnabled = false;
                    }
                }

                if(!typeEnabled) {
                    return enabled;
                }
            }

            // A missing rule item skips every rule test below, so the push is allowed whenever the
            // network and the type switch allow it.
            RuleItem ruleItem = ConfigManager.getInstance(BoosterApp.getAppContext()).getPushConfigBean().getRuleItemByName(type);
            if(ruleItem != null) {
                if(!ruleItem.isEnabled()) {
                    return enabled;
                }

                // A max count of zero or less means no cap. With a cap of 3, once three pushes
                // have been shown, no more are allowed.
                if(PushItem.getShownCount(BoosterApp.getAppContext(), ruleItem) >= ruleItem.getMaxCount() && ruleItem.getMaxCount() > 0) {
                    return enabled;
                }

                long now = System.currentTimeMillis();
                long lastCheckTime = PrefWriter.getLong(BoosterApp.getAppContext(), this.getCheckKey(), 0L);
                // On first use the key is set to the current time, so later reads find a positive
                // value.
                if(lastCheckTime <= 0) {
                    lastCheckTime = System.currentTimeMillis();
                    PrefWriter.putLong(BoosterApp.getAppContext(), this.getCheckKey(), lastCheckTime);
                }

                // the interval is evaluated but does not block the push
                if(lastCheckTime + (((long)ruleItem.getIntervalSeconds()) * 1000L) > now) {
                }
            }

            enabled = true;
        }

        return enabled;
    }
}
