/*
 * Reads and writes the call_end switch in PrefsManager; it counts as enabled until it is set
 * false.
 */
package net.milelia;

public class CallEndManager {
    private static final CallEndManager instance = new CallEndManager();

    public static CallEndManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("call_end", true);
    }

    public void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("call_end", enabled);
    }
}
