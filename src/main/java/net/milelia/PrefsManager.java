/*
 * Process-wide wrapper around one private SharedPreferences file, named by protoConstants.settings
 * and reached through getInstance. The generic put methods write with apply, and the get methods
 * read with either a caller's default or a fixed one. Nested classes hold the key names for each
 * feature area, and the named accessors pair those keys with their defaults. setRealTimeProtection
 * also changes the protection runtime before it saves its flag.
 */
package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbelix.sty.constant.protoConstants;

import app.booster.BoosterApp;

public class PrefsManager {
    /**
     * Every key below is stored in this one file, so two key constants that share a string read
     * and write the same entry.
     */
    private static final String prefsName = protoConstants.settings;
    /**
     * Built on the first getInstance call and kept for the rest of the process.
     */
    private static PrefsManager instance;
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance has run
     * once. Every instance method depends on that first call.
     */
    private static SharedPreferences prefs;

    private PrefsManager() {
        // Uses the application context, so the stored instance does not hold on to an activity.
        Context context = BoosterApp.getAppContext();
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance() {
        // The first call builds the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new PrefsManager();
        
    } return instance;
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * sees the new value. No success or failure is reported. putLong, putInt and putBoolean
     * behave the same way.
     */
    public void putString(String key, String value) {
        prefs.edit()
                .putString(key, value)
                .apply();
    }

    public String getString(String key, String ss) {
        // Returns ss when the key is missing. SharedPreferences throws ClassCastException if the
        // key holds a non-string value.
        return prefs.getString(key, ss);
    }

    /** The overlay panel's card: "0" ad, "1" home, "2" temperature, "3" photos, "4" status. */
    public String getSelectedCard() {
        return prefs.getString("panel_card", "1");
    }

    public void putLong(String key, long value) {
        prefs.edit()
                .putLong(key, value)
                .apply();
    }

    public Long getLong(String key, Long ss) {
        // The Long default is unboxed for SharedPreferences.getLong, so passing null throws
        // NullPointerException. A missing key returns ss.
        return prefs.getLong(key, ss);
    }

    public void incrementCount(String countStr) {
        // Reads, adds one and writes back. A missing key counts from 0, so the first call stores 1
        // and the third stores 3.
        int count = getInt(countStr);
        count++;
        putInt(countStr, count);
    }

    public void putInt(String key, int value) {
        prefs.edit()
                .putInt(key, value)
                .apply();
    }

    public int getInt(String countStr) {
        // A missing key reads as 0, which is the starting point incrementCount relies on.
        return prefs.getInt(countStr, 0);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit()
                .putBoolean(key, value)
                .apply();
    }

    public int getInt(String countStr, int nn) {
        // Same lookup as getInt, but with the caller's default nn for a missing key.
        return prefs.getInt(countStr, nn);
    }

    public boolean getBoolean(String countStr, boolean ss) {
        // Returns ss when the key is absent.
        return prefs.getBoolean(countStr, ss);
    }

    /****************************************************************
     * 应用设置
     ****************************************************************/
    public static class SettingKeys {
        // 是否需要copy新的文件
        public static final String themeCopyNewFlag = protoConstants.THEME_COPY_NEW_FLAG;
        //防护实时保护的开关
        public static final String realTimeProtection = protoConstants.REAL_TIME_PROTECTION;
        public static final String realTimeProtectionCount = protoConstants.REAL_TIME_PROTECTION_COUNT;
        // 自动扫描提醒时间间隔
        public static final String autoScanShowInterval = protoConstants.AUTO_SCAN_SHOW_INTERVAL;

        //防护模块
        public static final String browsingNeedScan = protoConstants.BROWSING_NEED_SCAN;
        public static final String searchNeedScan = protoConstants.SEARCH_NEED_SCAN;

        //隐私模块
        //剪切板防护
        public static final String clipboardNeedScan = protoConstants.CLIPBOARD_NEED_SCAN;

        //权限忽略
        public static final String permissionIgnoreState = protoConstants.PERMISSION_IGNORE_STATE;
        public static final String permissionIgnoreTime = protoConstants.PERMISSION_IGNORE_TIME;

        /**
         * Read through getAppLanguage, which falls back to protoConstants.AUTO when no language
         * has been saved.
         */
        public static final String appLanguage = protoConstants.APP_LANGUAGE;
        // app lock tip dialog pop上次显示时间
        public static final String appLockTipDialogLastShowTime = protoConstants.APPLOCK_TIP_DIALOG_LAST_SHOW_TIME;
        // app lock dialog pop上次显示时间
        public static final String appLockDialogLastShowTime = protoConstants.APPLOCK_DIALOG_LAST_SHOW_TIME;
        // app lock card 未点击次数
        public static final String appLockCardUnclickCount = protoConstants.APPLOCK_CARD_UNCLICK_COUNT;
        // app lock card 上次显示时间
        public static final String appLockCardLastTime = protoConstants.APPLOCK_CARD_LAST_TIME;
        // 记录通知栏清理状态未打开的次数
        public static final String notificationCleanerUnopenCount = protoConstants.NOTIFICATION_CLEANER_UNOPEN_COUNT;
        // 应用程序应该显示还是隐藏上次的时间
        public static final String appIconHideOrShowTime = protoConstants.APP_ICON_HIDE_OR_SHOW_TIME;

        //需要显示的卡片
        public static final String appDangerCard = protoConstants.APP_DANGER_CARD;

        public static final String isTransferDialogShowProgress = protoConstants.IS_TRANSFER_DIALOG_SHOW_PROGRESS;

        public static final String cameraPermission = protoConstants.CAMERRA_PERMISSION;
        //记录app打开home页面时间
        public static final String appOpenHome = protoConstants.APP_OPEN_HOME;
        //app需要更新时的版本号
        public static final String appNeedUpdateVersion = protoConstants.APP_NEED_UPDATE_VERSION;
        public static final String cardPayShowFirstPositionCount = protoConstants.CARD_PAY_SHOW_FIRST_POSITION_COUNT;
        public static final String cardPayShowLastPositionTime = protoConstants.CARD_PAY_SHOW_LAST_POSITION_TIME;

        //提示信息被用户选择不再提醒次数 count
        public static final String appChangeTipsNotAskCount = protoConstants.APP_CHANGE_TIPS_NOT_ASK_COUNT;
        //最近一次允許提示時間 millis
        public static final String appChangeTipsShowLastTime = protoConstants.APP_CHANGE_TIPS_SHOW_LAST_TIME;

        //首页APPLockcard显示次数 count
        public static final String homeAppLockTipsShowCount = protoConstants.HOME_APPLOCK_TIPS_SHOW_COUNT;
        //最近一次允許提示時間
        public static final String homeAppLockTipsLastShowTime = protoConstants.HOME_APPLOCK_TIPS_LAST_SHOW_TIME;
        public static final String phoneBoostResult = protoConstants.PHONE_BOOST_RESULT;
        public static final String phoneBoostResultTime = protoConstants.PHONE_BOOST_RESULT_TIME;
    }

    /****************************************************************
     * 扫描
     ****************************************************************/
    public static class ScanKeys {
        public static final String isFirstOpen = protoConstants.IS_FIRST_OPEN;
        /**
         * isFirstScan() reads this with a default of true, so a fresh install counts as a first
         * scan until setFirstScan stores false.
         */
        public static final String isFirstScan = protoConstants.IS_FIRST_SCAN;
        public static final String lastScanTime = protoConstants.LAST_SCAN_TIME;
        public static final String lastLevel = protoConstants.LAST_LEVEL;
        public static final String isFinishScan = protoConstants.IS_FINISH_SCAN;
    }

    /**
     * 加速
     */
    public static class BoostKeys {
        public static final String phoneBoostLastTime = protoConstants.PHONE_BOOST_LAST_TIME;
        public static final String isFirstBoost = protoConstants.IS_FIRST_BOOST;
    }

    /**
     * 清理
     */
    public static class CleanKeys {
        public static final String cleanLastTime = protoConstants.CLEAN_LAST_TIME;
        public static final String isFirstClean = protoConstants.IS_FIRST_CLEAN;
        /**
         * isStoragePermissionNeedRemind reads this with a default of true, so the reminder stays
         * on until it is switched off.
         */
        public static final String storagePermissionNeedRemind = protoConstants.STRORAGE_PERMISSION_NEED_REMIND;
        public static final String cleanLastScanTime = protoConstants.CLEAN_LAST_SCAN_TIME;
    }

    /**
     * cpu cooler
     */
    public static class TallaRixKeys {
        /**
         * The last-time key for the CPU cooler, taken from the CPU_COOLER_LAST_TIME constant.
         */
        public static final String tallaRixLastTime = protoConstants.CPU_COOLER_LAST_TIME;
    }

    /**
     * battery
     */
    public static class BatteryKeys {
        public static final String batteryLastTime = protoConstants.Battery_LAST_TIME;
    }


    /****************************************************************
     * applock
     ****************************************************************/

    public static class AppLockKeys {
        public static final String appLockClickState = protoConstants.APP_LOCK_CLICK_STATE;
    }

    /**
     * result界面两个card上次显示时间
     */
    public static class ResultKeys {
        /**
         * getProblemNums reads this with a default of 0.
         */
        public static final String problemNums = protoConstants.PROBLEM_NUMS;
        public static final String resultAppLockOneLastTime = protoConstants.RESULT_APPLOCK_ONE_LAST_TIME;
        public static final String resultAppLockTwoLastTime = protoConstants.RESULT_APPLOCK_TWO_LAST_TIME;
    }

    /****************************************************************
     * 快速充电模块
     ****************************************************************/

    public static class FastChargerKeys {
        public static final String fastChargerCardShowCount = protoConstants.FAST_CHARGER_CARD_SHOW_COUNT;
        public static final String fastChargerCardShowTime = protoConstants.FAST_CHARGER_CARD_SHOW_TIME;

        /**
         * The dialog's last show time and the interval that goes with it;
         * getFastChargerDialogShowInterval reads the interval as 0 when it was never set.
         */
        public static final String fastChargerDialogLastShowTime = protoConstants.FAST_CHARGER_DIALOG_LAST_SHOW_TIME;
        public static final String fastChargerDialogShowIntervalTime = protoConstants.FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME;
        /**
         * Plain int values for the fast charger state, 0 for off and 1 for on. They are values,
         * not preference keys.
         */
        public static int fastChargerStateOff = 0;
        public static int fastChargerStateOn = 1;
    }

    public static class HlgKeys {
        /**
         * Holds a date string; getHlgDate returns null when it has never been written.
         */
        public static final String hlgDate = protoConstants.HLG_DATE;
        /**
         * One of six counters that resetHlgCounters sets back to 0 together.
         */
        public static final String hlgCleanTimes = protoConstants.HLG_CLEAN_TIMES;
        public static final String hlgBatteryTimes = protoConstants.HLG_BATTERY_TIMES;
        public static final String hlgBoostTimes = protoConstants.HLG_BOOST_TIMES;
        public static final String hlgSecurityTimes = protoConstants.HLG_SECURITY_TIMES;
        public static final String hlgScanTimes = protoConstants.HLG_SCAN_TIMES;
        public static final String hlgCpuTimes = protoConstants.HLG_CPU_TIMES;
    }


    public void setAppDangerCard(boolean value) {
        // isAppDangerCard reads this back with a default of false.
        putBoolean(SettingKeys.appDangerCard,value);
    }

    public void setHlgDate(String date) {
        // Stores only the date; the six counters are cleared separately by resetHlgCounters.
        putString(HlgKeys.hlgDate, date);
    }

    public void resetHlgCounters() {
        // Six separate edits, one for each counter, each applied on its own rather than as one
        // batch.
        putInt(HlgKeys.hlgCleanTimes, 0);
        putInt(HlgKeys.hlgBatteryTimes, 0);
        putInt(HlgKeys.hlgBoostTimes, 0);
        putInt(HlgKeys.hlgSecurityTimes, 0);
        putInt(HlgKeys.hlgScanTimes, 0);
        putInt(HlgKeys.hlgCpuTimes, 0);
    }

    public String getHlgDate() {
        // The null default lets a caller tell "never set" apart from any stored date.
        return prefs.getString(HlgKeys.hlgDate, null);
    }


    public static class NotificationKeys {
        /**
         * Each notification switch reads true when unset, so all of them start switched on.
         */
        public static final String notificationSuspicious = protoConstants.NOTIFICATION_SUSPICIOUS;
        public static final String notificationRecords = protoConstants.NOTIFICATION_RECORDS;
        public static final String notificationClean = protoConstants.NOTIFICATION_CLEAN;
        public static final String notificationMemory = protoConstants.NOTIFICATION_MEMORY;
        public static final String notificationBattery = protoConstants.NOTIFICATION_BATTERY;
    }


    public void setBrowsingNeedScan(boolean state) {
        putBoolean(SettingKeys.browsingNeedScan, state);
    }

    public boolean isBrowsingNeedScan() {
        // Browsing, search and clipboard scanning all read true until they are turned off.
        return prefs.getBoolean(SettingKeys.browsingNeedScan, true);
    }

    public void setSearchNeedScan(boolean state) {
        putBoolean(SettingKeys.searchNeedScan, state);
    }

    public boolean isSearchNeedScan() {
        return prefs.getBoolean(SettingKeys.searchNeedScan, true);
    }


    public void setClipboardNeedScan(boolean state) {
        putBoolean(SettingKeys.clipboardNeedScan, state);
    }

    public boolean isClipboardNeedScan() {
        return prefs.getBoolean(SettingKeys.clipboardNeedScan, true);
    }

    public void setStoragePermissionNeedRemind(boolean state) {
        putBoolean(CleanKeys.storagePermissionNeedRemind, state);
    }

    public boolean isStoragePermissionNeedRemind() {
        return prefs.getBoolean(CleanKeys.storagePermissionNeedRemind, true);
    }

    public void setAppLockClickState(boolean state) {
        putBoolean(AppLockKeys.appLockClickState, state);
    }

    public void setProblemNums(int nums) {
        putInt(ResultKeys.problemNums, nums);
    }

    public int getProblemNums() {
        // Returns 0 when no count has been stored.
        return getInt(ResultKeys.problemNums, 0);
    }

    public void setResultAppLockOneLastTime(long time) {
        putLong(ResultKeys.resultAppLockOneLastTime, time);
    }

    public void setResultAppLockTwoLastTime(long time) {
        putLong(ResultKeys.resultAppLockTwoLastTime, time);
    }

    public void setAutoScanShowInterval(long scanShowIntervalTime) {
        putLong(SettingKeys.autoScanShowInterval, scanShowIntervalTime);
    }

    public void setRealTimeProtection(boolean isRealTimeProtection) {
        // SystemProtection receives 1 for on and 0 for off.
        SystemProtection.setStatus(isRealTimeProtection ? 1 : 0);
        if(!isRealTimeProtection){
            // Turning protection off also stops ProtectionService; turning it on does not start
            // the service here.
            ProtectionService.getInstance().stop();
        }
        // The flag is saved after the runtime calls, so if either call throws, the stored value
        // stays the same.
        putBoolean(SettingKeys.realTimeProtection, isRealTimeProtection);
    }

    public boolean isRealTimeProtection() {
        // Defaults to false, so protection counts as off until it is enabled.
        return prefs.getBoolean(SettingKeys.realTimeProtection, false);
    }

    public void setCameraPermission(boolean granted) {
        putBoolean(SettingKeys.cameraPermission, granted);
    }

    public boolean isFirstScan() {
        return prefs.getBoolean(ScanKeys.isFirstScan, true);
    }

    public void setFirstScan(boolean isFirstScan) {
        // Writes directly through prefs.edit, with the same apply behavior as putBoolean.
        prefs.edit().putBoolean(ScanKeys.isFirstScan, isFirstScan).apply();
    }

    public void setAppEntered(boolean entered) {
        // Uses the literal key "app_entered" instead of a SettingKeys constant.
        prefs.edit().putBoolean("app_entered", entered).apply();
    }

    public void setAppLanguage(Context context, String language) {
        putString(SettingKeys.appLanguage, language);
    }

    public String getAppLanguage(Context context) {
        // Falls back to protoConstants.AUTO when no language has been saved.
        return getString(SettingKeys.appLanguage, protoConstants.AUTO);
    }

    public void setFastChargerDialogShowInterval(long time) {
        putLong(FastChargerKeys.fastChargerDialogShowIntervalTime, time);
    }

    public long getFastChargerDialogShowInterval() {
        // Returns 0 when no interval has been stored.
        return prefs.getLong(FastChargerKeys.fastChargerDialogShowIntervalTime, 0L);
    }

    public void setFastChargerDialogLastShowTime(long time) {
        putLong(FastChargerKeys.fastChargerDialogLastShowTime, time);
    }

    public void setNotificationSuspicious(boolean isOpen) {
        putBoolean(NotificationKeys.notificationSuspicious, isOpen);
    }

    public boolean isNotificationSuspicious() {
        return prefs.getBoolean(NotificationKeys.notificationSuspicious, true);
    }

    public void setNotificationRecords(boolean isOpen) {
        putBoolean(NotificationKeys.notificationRecords, isOpen);
    }

    public boolean isNotificationRecords() {
        return prefs.getBoolean(NotificationKeys.notificationRecords, true);
    }

    public void setNotificationClean(boolean isOpen) {
        putBoolean(NotificationKeys.notificationClean, isOpen);
    }

    public boolean isNotificationClean() {
        return prefs.getBoolean(NotificationKeys.notificationClean, true);
    }

    public void setNotificationMemory(boolean isOpen) {
        putBoolean(NotificationKeys.notificationMemory, isOpen);
    }

    public boolean isNotificationMemory() {
        return prefs.getBoolean(NotificationKeys.notificationMemory, true);
    }

    public void setNotificationBattery(boolean isOpen) {
        putBoolean(NotificationKeys.notificationBattery, isOpen);
    }

    public boolean isNotificationBattery() {
        return prefs.getBoolean(NotificationKeys.notificationBattery, true);
    }

    public void recordAppOpenTime() {
        // Stores the current wall-clock time in milliseconds.
        putLong(SettingKeys.appOpenHome, System.currentTimeMillis());
    }

    public long getAppOpenTime() {
        // With nothing recorded, the default is the current time, so time since opening reads as
        // about zero rather than as time since the epoch. The cast unboxes the Long.
        return (long) getLong(SettingKeys.appOpenHome, System.currentTimeMillis());
    }

    public void setAppNeedUpdateVersion(long versionCode) {
        putLong(SettingKeys.appNeedUpdateVersion, versionCode);
    }

    public long getAppNeedUpdateVersion() {
        // Returns 0 when no version has been saved.
        return prefs.getLong(SettingKeys.appNeedUpdateVersion, 0);
    }

    public void setAppLockTipDialogLastShowTime(long time) {
        putLong(SettingKeys.appLockTipDialogLastShowTime, time);
    }

    public long getAppLockTipDialogLastShowTime() {
        // Returns 0 when the dialog was never shown, so any interval measured from it has already
        // passed.
        return prefs.getLong(SettingKeys.appLockTipDialogLastShowTime, 0);
    }

    public int getAppLockCardUnclickCount() {
        // Returns 0 when the count is unset.
        return prefs.getInt(SettingKeys.appLockCardUnclickCount, 0);
    }

    public void setAppLockCardUnclickCount(int count) {
        putInt(SettingKeys.appLockCardUnclickCount, count);
    }

    public void setAppLockCardLastTime(long time) {
        putLong(SettingKeys.appLockCardLastTime, time);
    }

    public long getAppLockCardLastTime() {
        // Returns 0 when the card has never been shown.
        return prefs.getLong(SettingKeys.appLockCardLastTime, 0);
    }

    public boolean isAppDangerCard() {
        // Defaults to false when the flag has never been written.
        return prefs.getBoolean(SettingKeys.appDangerCard, false);
    }


}
