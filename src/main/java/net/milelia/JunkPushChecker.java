/*
 * When push is enabled, starts a junk scan through ScanManager. In the scan callback it posts a
 * junk notification if the found size reaches the configured megabyte threshold. Otherwise it
 * records the current time under this checker's check key, which isPushEnabled later reads. The
 * notification item carries the formatted size in its title and in its junkSize field.
 */
package net.milelia;

import com.valbelix.sty.Iface.JunkCallBack;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.push.PushConstants;
import com.fey.power.smart.booster.R;

import app.booster.BoosterApp;

public class JunkPushChecker extends PushCheckerBase {
    @Override
    public void check() {
        if(this.isPushEnabled()) {
            ScanManager.getInstance().scanJunk(new JunkCallBack() {
                @Override
                public void onFindJunk(long junkBytes) {
                    // The size is formatted before the threshold test so the same text can go into
                    // the title and the item.
                    String junkSize = AppIconLoader.formatSize(junkBytes);
                    // bytes to megabytes
                    if(((float)junkBytes) / 1048576.0F >= ConfigManager.getInstance(BoosterApp.getAppContext()).getPushConfigBean().globRule.getJunkThreshold()) {
                        JunkPushChecker.this.showJunkNotification(junkSize);
                    }
                    else {
                        // Below the threshold, the current time is stored under "check_" plus the
                        // type. For example, 30 MB found against a 50 MB threshold ends here.
                        PrefWriter.putLong(BoosterApp.getAppContext(), JunkPushChecker.this.getCheckKey(), System.currentTimeMillis());
                    }
                }
            });
        }
    }

    @Override
    public String getType() {
        return PushConstants.PushType.JUNK;
    }

    protected void showJunkNotification(String junkSize) {
        RuleItem ruleItem = ConfigManager.getInstance(BoosterApp.getAppContext()).getPushConfigBean().getRuleItemByName(this.getType());
        String junkTitle = PopupStrings.junkTitle;
        // junkTitle is used as a format string, and the formatted size fills its placeholder. 104
        // is the item id.
        junkTitle = String.format(junkTitle, junkSize);
        JunkPushItem item = new JunkPushItem(junkTitle, PopupStrings.junkText, PopupStrings.subtitleText, ImageUtils.toBitmap(BoosterApp.getAppContext().getResources().getDrawable(R.drawable.notification_junk)), 104, ruleItem);
        // Set after construction and before send, so the sender already sees the size.
        item.junkSize = junkSize;
        new NotifyCheckPushSender(item).send();
    }
}
