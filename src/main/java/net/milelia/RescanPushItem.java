/*
 * Rescan push item whose intent always opens HomeActivity with the from-push source and the rescan
 * intent type. Unlike ConditionalRescanPushItem, it needs no package name, and
 * FollowUpRescanPushItem reuses its intent.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.home.HomeActivity;

public class RescanPushItem extends PushItemBase {
    public RescanPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        // This rescan type is what makes HomeActivity start a rescan instead of its normal start.
        intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.RESCAN;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.RESCAN;
    }
}
