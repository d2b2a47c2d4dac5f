/*
 * Follow-up variant of RescanPushItem. It inherits the HomeActivity rescan intent unchanged and
 * overrides only the stat name and push type it reports.
 */
package net.milelia;

import android.graphics.Bitmap;

import com.cm.clnlib.push.PushConstants;

public class FollowUpRescanPushItem extends RescanPushItem {
    public FollowUpRescanPushItem(String name, String text, String subtitle, Bitmap icon, int id, RuleItem ruleItem) {
        super(name, text, subtitle, icon, id, ruleItem);
    }

    @Override  // net.milelia.RescanPushItem
    public String getStatName() {
        return PushConstants.StatName.FOLLOW_UP_RESCAN;
    }

    @Override  // net.milelia.RescanPushItem
    public String getType() {
        return PushConstants.PushType.FOLLOW_UP_RESCAN;
    }
}
