/*
 * Rescan push item tied to a package name. It produces an intent only when a package name was
 * given; that intent opens HomeActivity and asks it to rescan. The item is dismissed
 * automatically.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.home.HomeActivity;

public class ConditionalRescanPushItem extends PushItemBase {
    /**
     * The initial empty value is always replaced by the constructor argument, even when that
     * argument is null.
     */
    private String packageName = "";

    public ConditionalRescanPushItem(String name, String text, String subtitle, Bitmap icon, String packageName, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
        this.packageName = packageName;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = null;
        // TextUtils.isEmpty treats both null and "" as empty, so either one gives a null intent.
        // The package name only gates the intent and is never put into it.
        if (!TextUtils.isEmpty(this.packageName)) {
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
            // The rescan intent type tells HomeActivity to run a rescan rather than show its
            // normal start.
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
        }
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.CONDITIONAL_RESCAN;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.CONDITIONAL_RESCAN;
    }

    @Override
    public boolean isAutoDismiss() {
        return true;
    }
}
