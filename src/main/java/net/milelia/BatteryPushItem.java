/*
 * Battery push item. Tapping it opens BatterySaverActivity, marked as launched from a push, and it
 * reports the battery stat name and push type.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.battery.BatterySaverActivity;

public class BatteryPushItem extends PushItemBase {
    public BatteryPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, BatterySaverActivity.class);
        // The source extra lets BatterySaverActivity know that a push notification, not the app's
        // own UI, started it.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.BATTERY;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.BATTERY;
    }
}
