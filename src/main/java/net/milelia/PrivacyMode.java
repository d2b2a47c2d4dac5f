package net.milelia;

/** The privacy switch, kept in the app settings. */
public class PrivacyMode {
    private static final String KEY = "privacy_mode";

    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        PrefsManager.getInstance().putBoolean(KEY, enabled);
    }
}
