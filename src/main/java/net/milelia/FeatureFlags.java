package net.milelia;

/** The new-photos switch (on unless turned off): while on, the overlay panel shows new photos first. */
public class FeatureFlags {
    private static final String KEY = "panel_new_photos";

    public static boolean isEnabled() {
        return PrefsManager.getInstance().getBoolean(KEY, true);
    }

    public static void enable() {
        PrefsManager.getInstance().putBoolean(KEY, true);
    }
}
