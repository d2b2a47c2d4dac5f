/*
 * Holds the display settings for one ad type and a per-day date marker. getInstance loads the
 * configuration from ConfigManager and copies its show interval and availability. start repeats
 * both steps to pick up a changed configuration.
 */
package net.milelia;

import android.view.ViewGroup;

import com.cm.clnlib.config.jsonbean.AppConfigBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.booster.BoosterApp;

public class HlgAdManager {
    private static int showInterval = 0;
    private static HlgAdManager instance = null;
    private boolean available = true;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private AppConfigBean.AdConfigBean adConfig = null;
    private ViewGroup adContainer = null;

    public static HlgAdManager getInstance() {
        if (instance == null) {
            instance = new HlgAdManager();
            instance.loadAdConfig();
            instance.loadHlgConfig();
        }
        return instance;
    }

    /**
     * Keeps the previous values while adConfig is null; otherwise it requires getHlgAdConfig to be
     * non-null.
     */
    public void loadHlgConfig() {
        if (adConfig != null) {
            showInterval = adConfig.getHlgAdConfig().getShowInterval();
            available = adConfig.getHlgAdConfig().isAvailable();
        }
    }

    /**
     * Today's date is written on every call. The counters are reset only when daysSince reports at
     * least one day since the stored date, so repeated calls on the same day leave them untouched.
     */
    public void updateShowDate() {
        String initTime = PrefsManager.getInstance().getHlgDate();
        long steps = DateDiffUtils.daysSince(initTime);
        if (steps > 0) {
            PrefsManager.getInstance().setHlgDate(dateFormat.format(new Date()));
            PrefsManager.getInstance().resetHlgCounters();
        } else {
            PrefsManager.getInstance().setHlgDate(dateFormat.format(new Date()));
        }
    }

    public void start() {
        loadAdConfig();
        loadHlgConfig();
    }

    public void loadAdConfig() {
        try {
            adConfig = ConfigManager.getInstance(BoosterApp.getAppContext()).adConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
