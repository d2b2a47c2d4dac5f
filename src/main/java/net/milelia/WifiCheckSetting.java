/*
 * Keeps the "wifi_check" switch in PrefsManager; it reads as on until something stores false.
 */
package net.milelia;

public class WifiCheckSetting {
    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("wifi_check", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("wifi_check", enabled);
    }
}
