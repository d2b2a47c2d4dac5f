package app.booster;

import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.mgr.ScanManager;

import net.milelia.AdManager;
import net.milelia.AppManager2;
import net.milelia.BatteryLevelProvider;
import net.milelia.BatteryStats;
import net.milelia.BoostChecker;
import net.milelia.ConfigManager;
import net.milelia.HlgAdManager;
import net.milelia.MemoryMonitor;
import net.milelia.NotifyManager;
import net.milelia.PhotoTrashManager;
import net.milelia.PopManager;
import net.milelia.PrefsManager;
import net.milelia.UpgradeManager;
import net.milelia.VirusScanEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as a fresh process starts it: Robolectric makes a new Application for every test, but
 * the app's singletons would keep the previous test's context and state, so they are cleared
 * before the app's own start-up runs, and the start-up thread is given the moments a phone gives
 * it before a user's first tap. Used by every test (robolectric.properties).
 */
public class FreshBoosterApp extends BoosterApp {
    @Override
    public void onCreate() {
        for (Class<?> c : new Class<?>[]{ConfigManager.class, NotifyManager.class, PopManager.class,
                PrefsManager.class, AdManager.class, HlgAdManager.class, UpgradeManager.class,
                BatteryLevelProvider.class, BatteryStats.class, MemoryMonitor.class, VirusScanEngine.class,
                ScanManager.class, NetWiFiManager.class, BoostChecker.class, PhotoTrashManager.class, AppManager2.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        super.onCreate();
        for (int i = 0; i < 500 && ScanManager.getInstance() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
