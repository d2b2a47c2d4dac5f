/*
 * Stores the speed-record switch in PrefsManager; it reads as on until first turned off.
 */
package net.milelia;

public class SpeedRecordSetting {
    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("speed_record", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("speed_record", enabled);
    }
}
