/*
 * Notification-check push item for one app package. Its intent opens PermissionDetailActivity for
 * that package in notify mode. It gives no intent when the package name is null or empty, and it
 * is not dismissed automatically.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.cm.clnlib.push.PushConstants;

import app.permission.PermissionDetailActivity;

/**
 * 通知检查
 */
public class NotifyCheckPushItem extends PushItemBase {
    private String packageName = "";

    public NotifyCheckPushItem(String name, String text, String subtitle, Bitmap icon, String packageName, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
        // May be null or empty; createIntent checks this before building anything.
        this.packageName = packageName;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = null;
        if (!TextUtils.isEmpty(this.packageName)) {
            intent = new Intent(context, PermissionDetailActivity.class);
            // The package name and the notify-check source are passed under the literal string
            // keys "PKG_KEY" and "TYPE_KEY", next to a process type of NOTIFY.
            intent.putExtra("PKG_KEY", this.packageName);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.NOTIFY);
            intent.putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.NOTIFYCHECK);
        }
        return intent;
    }

    @Override
    public boolean isAutoDismiss() {
        // Returns false, so this item stays in place, while ConditionalRescanPushItem returns
        // true.
        return false;
    }

    @Override
    public String getStatName() {
        return PushConstants.StatName.NOTIFY_CHECK;
    }

    @Override
    public String getType() {
        return PushConstants.PushType.NOTIFY_CHECK;
    }
}
