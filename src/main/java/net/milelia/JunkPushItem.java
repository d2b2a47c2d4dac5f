/*
 * Junk push item that opens JunkCleanActivity, flagged as launched from a push. Unlike the
 * PushItemBase items, it extends PushItem directly and uses PushItem's six-argument constructor.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import cleaner.main.ui.junk.JunkCleanActivity;

public class JunkPushItem extends PushItem {
    public JunkPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, JunkCleanActivity.class);
        // The source extra tells JunkCleanActivity that a push notification launched it.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.JUNK;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.JUNK;
    }
}
