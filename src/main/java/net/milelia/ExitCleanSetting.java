/*
 * Stores the exit-clean switch in PrefsManager. It reads as on until it is explicitly turned off.
 */
package net.milelia;

public class ExitCleanSetting {
    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("exit_clean", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("exit_clean", enabled);
    }
}
