/*
 * Clean push item. Its intent opens PrivacyScanActivity with the from-push source extra, its stat
 * name and type are the clean constants, and availability is left to the inherited check.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.privacy.PrivacyScanActivity;

public class CleanPushItem extends PushItemBase {
    public CleanPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, PrivacyScanActivity.class);
        // Marks the launch as coming from a push, the same source extra the other push items use.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.CLEAN;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.CLEAN;
    }

    @Override
    protected boolean isAvailable(Context context) {
        // Calls the inherited availability check unchanged, so clean pushes follow the same
        // availability rule as every other item.
        return super.isAvailable(context);
    }
}
