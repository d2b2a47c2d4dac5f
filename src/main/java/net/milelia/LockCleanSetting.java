/*
 * Stores the "lock_clean" flag in prefs; it reads as on until set otherwise.
 */
package net.milelia;

public class LockCleanSetting {
    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("lock_clean", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("lock_clean", enabled);
    }
}
