/*
 * Serves upgrade decisions from the remote upgrade config. getInstance creates one shared instance
 * lazily and re-reads the config into a static field on every call. Every other method therefore
 * works on the config as of the most recent getInstance. When no config is present, isAvailable
 * defaults to true and hasNewVersion to false. shouldShowUpgrade also writes the time it last
 * approved a prompt to preferences.
 */
package net.milelia;

import android.content.Context;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

public class UpgradeManager {
    private static UpgradeManager instance = null;

    private Context context;
    private static AppConfigBean.UpgradeConfigBean upgradeConfig;

    public UpgradeManager(Context c) {
        // Only the application context is kept, so the shared instance holds no Activity.
        this.context = c.getApplicationContext();

        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    public static UpgradeManager getInstance(Context c) {
        if (instance == null) {

            c = c.getApplicationContext();
            instance = new UpgradeManager(c);
        }

        // The config is refreshed on every lookup, not only when the instance is first created.
        upgradeConfig = ConfigManager.getInstance(BoosterApp.getAppContext()).getUpgradeConfig();
        return instance;
    }

    public boolean isAvailable() {
        boolean available = true;
        if(upgradeConfig != null) {
            available = upgradeConfig.isAvailable();
        }
        return available;
    }

    public String getVersionName() {
        return upgradeConfig.getVersionName();
    }

    /**
     * With no config, the list is empty. With remote content enabled, it is that content split on
     * ';' (for example, "Faster;Smaller" gives two lines), and empty content gives an empty list.
     * With remote content disabled, it is the three built-in string resources.
     */
    public List<String> getUpgradeContentList() {
        boolean isAvailable = upgradeConfig != null && upgradeConfig.isUpgradContentAvailable();

        List<String>  upgradeContentList = new ArrayList<String>();
        String content1 = context.getResources().getString(R.string.upgrade_content_one);
        String content2 = context.getResources().getString(R.string.upgrade_content_two);
        String content3 = context.getResources().getString(R.string.upgrade_content_three);
        if(upgradeConfig != null) {
            if (isAvailable) {
                String upgradContent = upgradeConfig.getUpgradeContent();
                if (!TextUtils.isEmpty(upgradContent)) {
                    // String.split drops trailing empty pieces, so "a;b;" also yields two lines.
                    String[] contentArray = upgradContent.split(";");
                    for (String s : contentArray) {
                        upgradeContentList.add(s);
                    }
                }
            } else {
                upgradeContentList.add(content1);
                upgradeContentList.add(content2);
                upgradeContentList.add(content3);
            }
        }

        return upgradeContentList;
    }

    public long getVersionCode() {
        return upgradeConfig.getVersion();
    }

    public boolean hasNewVersion() {
        boolean hasNew = false;
        if (upgradeConfig != null) {
            long currVersionCode = PackageChecker.getInstance(context).getVersionCode();
            // Only a strictly higher remote version counts. An equal version code reports no
            // update.
            if (upgradeConfig.getVersion() > currVersionCode) {
                hasNew = true;
            }
        }

        return hasNew;
    }

    /**
     * The prompt is shown only when the config allows it and at least getTimeInterval() ms have
     * passed since the last approval. The interval comes from a fresh config read, while
     * availability comes from the cached field.
     */
    public boolean shouldShowUpgrade() {
        boolean available = true;
        if(upgradeConfig != null) {
            available = upgradeConfig.isAvailable();
        }
        boolean timeShow = false;
        long currTime = System.currentTimeMillis();
        long lastTime = PrefWriter.getLong(context, Constant.UPGRADE_SHOW_TIME, 0L);
        AppConfigBean.UpgradeConfigBean currConfig = ConfigManager.getInstance(BoosterApp.getAppContext()).getUpgradeConfig();
        if(currConfig != null && currTime - lastTime >= currConfig.getTimeInterval()) {
            // The timestamp is written whenever the interval has elapsed, even when availability
            // then makes the result false, so that case also restarts the wait. On first run
            // lastTime is 0, so any interval up to the current epoch time passes.
            PrefWriter.putLong(context, Constant.UPGRADE_SHOW_TIME, currTime);
            timeShow = true;
        }
        return timeShow && available;
    }

    public boolean checkUpgradeNeeded() {

        return hasNewVersion();
    }
}
