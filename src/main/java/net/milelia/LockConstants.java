package net.milelia;

/** Locker extras and actions; KEY_* are pseudo packages for the Wi-Fi, Bluetooth, recents and clear locks. */
public class LockConstants {
    public static final String EXTRA_TYPE = "lock_type";
    public static final String EXTRA_SET_PASSWORD = "set_password";
    public static final String EXTRA_FROM_SETTINGS = "from_settings";
    public static final String TYPE_INTERVAL = "interval";
    public static final String ALARM_ACTION = "com.fey.power.smart.booster.LOCK_CHECK";
    public static final String AD_KEY = "slot_locker";
    public static final String KEY_CLEAR = "#lock.clear";
    public static final String KEY_BLUETOOTH = "#lock.bluetooth";
    public static final String KEY_RECENT = "#lock.recent";
    public static final String KEY_WIFI = "#lock.wifi";
}
