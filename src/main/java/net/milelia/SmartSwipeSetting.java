package net.milelia;

public class SmartSwipeSetting {
    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean("smart_swipe", true);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean2("smart_swipe", enabled);
    }
}
