/*
 * An eager singleton that stores an on/off flag under the "pay_notify" preference key; the flag is
 * off until it is set.
 */
package net.milelia;

public class PayNotifyManager {
    private static final PayNotifyManager instance = new PayNotifyManager();

    public static PayNotifyManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("pay_notify", false);
    }

    public void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean("pay_notify", enabled);
    }
}
