/*
 * Storage push item that extends PushItem directly. Its intent opens CpuCoolActivity with the
 * from-push source extra, and it reports the storage stat name and push type.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.push.PushConstants;

import tallarix.CpuCoolActivity;

public class StoragePushItem extends PushItem {
    public StoragePushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, CpuCoolActivity.class);
        // Marks the launch source as push, the same extra every other push item sets.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        return intent;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.STORAGE;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.STORAGE;
    }
}
