/*
 * Security push item, built through PushItem's constructor. Its intent opens PhoneBoostActivity,
 * marked as coming from a push, and it reports the security stat name and type.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import app.boost.PhoneBoostActivity;

public class SecurityPushItem extends PushItem {
    public SecurityPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, PhoneBoostActivity.class);
        // The source extra tells PhoneBoostActivity that a push started it.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.SECURITY;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.SECURITY;
    }
}
