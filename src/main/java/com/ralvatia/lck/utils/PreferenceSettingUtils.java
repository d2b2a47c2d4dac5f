/*
 * Lock settings kept in the private "lock_settings" SharedPreferences of the app context, reached
 * through a lazily created singleton. Each setter writes one key, and each getter supplies its own
 * default when the key was never written. Turning the lock on also starts LockerService, while
 * turning it off only clears the flag.
 */
package com.ralvatia.lck.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvatia.lck.service.LockerService;

import net.milelia.SwitchUtils;

import app.booster.BoosterApp;

public class PreferenceSettingUtils {
    private static PreferenceSettingUtils instance;
    private final SharedPreferences prefs;

    private PreferenceSettingUtils() {
        prefs = BoosterApp.getAppContext().getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads arriving first at the same moment cannot each build an
     * instance.
     */
    public static synchronized PreferenceSettingUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceSettingUtils();
        }
        return instance;
    }

    private void put(String key, boolean value) {
        // apply() updates the in-memory value at once, so a getter called right after sees it, and
        // writes to disk later without reporting errors.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", false);
    }

    public void setLockEnabled(boolean enabled) {
        put("lock_enabled", enabled);
        if (enabled) {
            // Only enabling starts the service here; disabling writes the flag and does nothing
            // more in this method.
            LockerService.start(BoosterApp.getAppContext(), LockerService.serviceStartAction, null);
        }
    }

    public boolean isPasswordEnabled() {
        return prefs.getBoolean("password_enabled", false);
    }

    public void setPasswordEnabled(boolean enabled) {
        put("password_enabled", enabled);
    }

    public boolean isSecondaryEnabled() {
        return prefs.getBoolean("secondary_enabled", false);
    }

    public void setSecondaryEnabled(boolean enabled) {
        put("secondary_enabled", enabled);
    }

    public boolean isPasswordSet() {
        // A stored empty string counts as no password, the same as a missing key.
        return !TextUtils.isEmpty(prefs.getString("password", null));
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public boolean isPasswordCorrect(String password) {
        // A null argument is never correct, and with no stored password the stored null never
        // equals a non-null input, so the result is false.
        return password != null && password.equals(prefs.getString("password", null));
    }

    public boolean isReminderShown() {
        return prefs.getBoolean("reminder_shown", false);
    }

    public void setReminderShown(boolean shown) {
        put("reminder_shown", shown);
    }

    public void setCurrentPackage(String pkg) {
        put("current_package", pkg);
    }

    /** The app under the lock cover: set when the cover shows, cleared when it goes. */
    public void setLockingPackage(String pkg) {
        put("locking_package", pkg);
    }

    public String getLockingPackage() {
        // Never null: putString with null removes the key, and a missing key reads back as the
        // empty default.
        return prefs.getString("locking_package", "");
    }

    public void setPendingPackage(String pkg) {
        put("pending_package", pkg);
    }

    /**
     * Reads the same key that setPendingPackage writes.
     */
    public String getPreLockPackage() {
        return prefs.getString("pending_package", "");
    }

    public boolean shouldCloseWifi() {
        return prefs.getBoolean("wifi_closed", false);
    }

    public void setWifiClosed(boolean closed) {
        put("wifi_closed", closed);
    }

    public boolean shouldCloseBluetooth() {
        // Not a stored preference: the answer comes from SwitchUtils.isBluetoothOn() on every
        // call.
        return SwitchUtils.isBluetoothOn();
    }

    public long getCheckInterval() {
        // Defaults to 10 minutes (600000 ms) when unset; no method in this class writes this key.
        return prefs.getLong("check_interval", 10 * 60 * 1000L);
    }
}
