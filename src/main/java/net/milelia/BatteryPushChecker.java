/*
 * Reads the battery level and turns it into a percentage. When push is enabled for this checker's
 * type and that percentage is below the configured battery threshold, it builds a battery push
 * item and hands it to a NotifyCheckPushSender to send.
 */
package net.milelia;

import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import java.text.DecimalFormat;

import app.booster.BoosterApp;

public class BatteryPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        float battery;
        if(this.isPushEnabled()) {
            // getBatteryLevel is multiplied by 100, so a level of 0.153 becomes 15.3.
            battery = BatteryLevelProvider.getInstance(BoosterApp.getAppContext()).getBatteryLevel() * 100.0F;
            if(!(battery >= ConfigManager.getInstance(BoosterApp.getAppContext()).getPushConfigBean().globRule.getBatteryThreshold())) {
                // The "###.#" pattern keeps at most one decimal place, so 15.3 prints as 15.3 and
                // 20.0 prints as 20.
                showBatteryNotification(new DecimalFormat("###.#").format(battery));
            }
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.BATTERY;
    }

    void showBatteryNotification(String level) {
        RuleItem ruleItem = ConfigManager.getInstance(BoosterApp.getAppContext()).getPushConfigBean().getRuleItemByName(this.getType());
        String batteryTitle = PopupStrings.batteryTitle;
        // The title joins the level, a percent sign and batteryTitle with no separator, for
        // example "15.3%" followed by the title text. The rule item may be null and is passed on
        // as is; 105 is the item id.
        BatteryPushItem item = new BatteryPushItem(level + "%" + batteryTitle, PopupStrings.batteryText, PopupStrings.subtitleText, ImageUtils.toBitmap(BoosterApp.getAppContext().getResources().getDrawable(R.drawable.notification_battery)), 105, ruleItem);
        new NotifyCheckPushSender(item).send();
    }
}
