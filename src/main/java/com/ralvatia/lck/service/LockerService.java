/*
 * Runs the app-lock loop. A repeating alarm broadcasts a check action, which the unlock receiver
 * turns into a main-thread handler message. onForegroundChanged then reads the top package and,
 * for a locked one, records it through applyPackage; the queued applyLock shows the overlay only
 * if the foreground package still matches. Start intents drive the same state: they restart or
 * reload locking, react to screen on and off, and put the Wi-Fi, Bluetooth, recent and clear keys
 * behind the overlay. The started and receiversRegistered flags keep locking and receiver
 * registration from being applied twice.
 */
package com.ralvatia.lck.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.LockAlarm;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.milelia.AppManager2;
import net.milelia.TopAppUtils;
import net.milelia.AppCore;
import net.milelia.ConfigLauncher;
import net.milelia.AdPreloader;
import net.milelia.TaskScheduler;
import net.milelia.LockManager;
import net.milelia.LockConstants;
import net.milelia.SwitchUtils;
import net.milelia.LockUtils;
import net.milelia.PermissionUtils;
import net.milelia.AppIconLoader;

import app.receiver.LockStateReceiver;

/**
 * 服务核心
 */

public class LockerService extends Service {
    /**
     * True between startLocking and stopLocking; loadLockedPackages rebuilds the locked map only
     * while this is false, so a reload must go through resetState first.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Guards the whole receiver group so that registering and unregistering each happen once per
     * cycle; the platform rejects unregistering a receiver that is not registered.
     */
    private AtomicBoolean receiversRegistered = new AtomicBoolean(false);
    /**
     * Used as a set: keys are the locked package names, values are always empty strings. Lookups
     * are case-sensitive, unlike the equalsIgnoreCase comparisons elsewhere.
     */
    private Map<String, String> lockedPackages = new HashMap<>();
    /**
     * Package, or overlay key such as the Wi-Fi key, that the service believes is in front;
     * applyLock shows the overlay only when this equals pendingPackage.
     */
    private AtomicReference<String> currentPackage = new AtomicReference<>("");
    private AtomicReference<String> pendingPackage = new AtomicReference<>("");
    /**
     * When set, the next foreground check only clears it and does nothing else, so an overlay key
     * just stored in currentPackage is not overwritten by the real top package.
     */
    private AtomicBoolean ignoreNextChange = new AtomicBoolean(false);
    /**
     * Weak, so that a static reference does not keep a destroyed service alive; onDestroy also
     * nulls it.
     */
    private static WeakReference<LockerService> instance = null;
    private CallStateReceiver callStateReceiver = new CallStateReceiver();
    public static final String serviceStartAction = AppCore.getInstance().getPackageName() + AppCore.getInstance().getPackageName() + ".SERVICE_START";
    public static final String lockerConfigAction = AppCore.getInstance().getPackageName() + ".LOCKER_CONFIG_ACTION";
    public static final String closeTopviewAction = AppCore.getInstance().getPackageName() + ".CLOSE_TOPVIEW_ACTION";
    public static final String showLastLockedTopviewAction = AppCore.getInstance().getPackageName() + ".SHOW_LAST_LOCKED_TOPVIEW_ACTION";
    public static final String showTopviewWifiAction = AppCore.getInstance().getPackageName() + ".SHOW_TOPVIEW_WIFI_ACTION";
    public static final String showTopviewClearAction = AppCore.getInstance().getPackageName() + ".SHOW_TOPVIEW_CLEAR_ACTION";
    public static final String showTopviewBluetoothAction = AppCore.getInstance().getPackageName() + ".SHOW_TOPVIEW_BLUTEETH_ACTION";
    public static final String showTopviewRecentAction = AppCore.getInstance().getPackageName() + ".SHOW_TOPVIEW_RECENT_ACTION";
    public static final String preloadAdAction = AppCore.getInstance().getPackageName() + ".PRELOAD_AD_ACTION";
    public static final String findPkgAction = AppCore.getInstance().getPackageName() + ".FIND_PKG";
    /**
     * Assigned only in initialize, to this app's own package name, so foreground checks skip any
     * moment when this app is the top package.
     */
    private String lastPackage;
    LockStateReceiver stateReceiver;
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Defers the foreground check to the main-thread handler instead of running it
                // inside the broadcast callback.
                if (LockAlarm.ACTION_CHECK.equalsIgnoreCase(action)) {
                    handler.sendEmptyMessage(4);
                }
            }
        }
    };
    /**
     * Bound to the main looper, so overlay refreshes, lock application and foreground checks all
     * run on the UI thread one at a time. Each case first drops queued copies of its own code, so
     * a burst of requests runs once.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { //  重新刷新图层...
                    handler.removeMessages(1);
                    AppManager2.getInstance().refresh();
                    break;
                }
                case 3: { // 开始上锁
                    handler.removeMessages(3);
                    applyLock(); //
                    break;
                }
                case 4: { // 检查前台应用
                    handler.removeMessages(4);
                    onForegroundChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initialize so that isRunning reports true while receivers and locking
        // are being set up.
        instance = new WeakReference<>(this);   //
        initialize();
    }

    @Override
    public void onDestroy() {
        resetState();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        if (null != i) {
            String action = i.getAction();
            String type = i.getStringExtra(LockConstants.EXTRA_TYPE);
            // The start action always resets and then, if locking is enabled, rebuilds the locked
            // map from scratch, ignoring every other branch below.
            if (serviceStartAction.equalsIgnoreCase(action)) {
                restartLocking();
            } else {
                // Reload runs for every other action, including screen on and off, before the
                // action-specific handling.
                if (SwitchUtils.isReady(this)) { // 刷新一遍锁定状态...
                    reloadLockState();
                }
                if (LockerService.lockerConfigAction.equalsIgnoreCase(action)) { // 跳转
                    openLockerConfig();
                }
                // Note the separate if above: the config action and the chain below are both
                // evaluated for the same intent.
                if (preloadAdAction.equalsIgnoreCase(action)) { //
                    if (LockManager.getInstance().isEnabled()) {
                        AdPreloader.getInstance().preload(LockConstants.AD_KEY);
                    }
                } else if ("android.intent.action.SCREEN_OFF".equalsIgnoreCase(action)) { // 关屏.
                    onScreenOff();
                    return START_STICKY;
                } else if ("android.intent.action.SCREEN_ON".equalsIgnoreCase(action)) { // 开屏.
                    onScreenOn();
                    return START_STICKY;
                } else if (closeTopviewAction.equalsIgnoreCase(action)) {
                    // An empty type still closes the overlay, but it leaves the stored package and
                    // the ignore flag unchanged.
                    if (!TextUtils.isEmpty(type)) {
                        PreferenceSettingUtils.getInstance().setCurrentPackage(type);
                        ignoreNextChange.set(true);
                        currentPackage.set(type);
                    }
                    // Received by closeTopviewReceiver only while the receiver group is
                    // registered.
                    sendBroadcast(new Intent(LockerService.closeTopviewAction));
                } else if (showTopviewClearAction.equalsIgnoreCase(action)) {
                    // Unlike the Bluetooth, recent and Wi-Fi branches, this one does not set
                    // ignoreNextChange, so the next alarm check may replace currentPackage before
                    // applyLock runs.
                    currentPackage.set(LockConstants.KEY_CLEAR);
                    // If the overlay already locks this key, the method returns before
                    // applyPackage, which avoids re-showing it; the interval rescheduling below is
                    // skipped as well.
                    if (LockConstants.KEY_CLEAR.equals(PreferenceSettingUtils.getInstance().getLockingPackage())) {
                        return START_STICKY;
                    }
                    applyPackage(LockConstants.KEY_CLEAR);
                } else if (showLastLockedTopviewAction.equalsIgnoreCase(action)) {
                    if (AppManager2.getInstance().isShowing()) {
                        refreshTopview();
                    }
                    // currentPackage is left as it is here, so applyLock shows the clear overlay
                    // only if currentPackage already equals the clear key.
                    ignoreNextChange.set(true);
                    applyPackage(LockConstants.KEY_CLEAR);
                } else if (showTopviewBluetoothAction.equalsIgnoreCase(action)) {
                    LockUtils.prepareTopview(this);
                    ignoreNextChange.set(true); // 下次波动, 停止加锁.
                    currentPackage.set(LockConstants.KEY_BLUETOOTH);
                    if (LockConstants.KEY_BLUETOOTH.equals(PreferenceSettingUtils.getInstance().getLockingPackage())) {
                        return START_STICKY;
                    }
                    applyPackage(LockConstants.KEY_BLUETOOTH); // 触发锁
                } else if (showTopviewRecentAction.equalsIgnoreCase(action)) {
                    ignoreNextChange.set(true);
                    currentPackage.set(LockConstants.KEY_RECENT);
                    if (LockConstants.KEY_RECENT.equals(PreferenceSettingUtils.getInstance().getLockingPackage())) {
                        return START_STICKY;
                    }
                    applyPackage(LockConstants.KEY_RECENT);
                } else if (showTopviewWifiAction.equalsIgnoreCase(action)) {
                    LockUtils.prepareTopview(this);
                    ignoreNextChange.set(true);
                    currentPackage.set(LockConstants.KEY_WIFI);
                    if (LockConstants.KEY_WIFI.equals(PreferenceSettingUtils.getInstance().getLockingPackage())) {
                        return START_STICKY;
                    }
                    applyPackage(LockConstants.KEY_WIFI);
                }
                // Only reached for actions that did not return early; it reschedules the task with
                // the stored check interval.
                if (LockConstants.TYPE_INTERVAL.equals(type)) {
                    long checkIntervals = PreferenceSettingUtils.getInstance().getCheckInterval();
                    TaskScheduler.getInstance().schedule(checkIntervals);
                }
            }
        }
        return START_STICKY;
    }

    void reloadLockState() {
        // A null locked-app list goes to loadLockedPackages, while an empty one stops locking.
        // loadLockedPackages does nothing if locking has already started.
        if (LockManager.getInstance().isLockEnabled()) {
            if (LockManager.getInstance().getLockedApps() != null
                    && LockManager.getInstance().getLockedApps().size() == 0) {
                resetState();
            } else {
                loadLockedPackages();
            }
        } else {
            resetState();
        }
    }

    void restartLocking() {
        // Clearing started here forces loadLockedPackages to rebuild the map and restart the
        // alarm.
        resetState(); // 重置...
        if (LockManager.getInstance().isLockEnabled()) { // 续上锁...
            loadLockedPackages();
        }
    }

    void openLockerConfig() {
        ConfigLauncher.launch(this);
    }

    public static boolean isRunning() {
        // False after onDestroy, and also when the weak reference has already been cleared.
        return null != instance && null != instance.get();
    }

    public void refreshTopview() {
        handler.sendEmptyMessage(1);
    }

    private synchronized void scheduleApply() {
        handler.sendEmptyMessage(3);
    }

    /**
     * Records the package as both the stored current package and the pending one. It then replaces
     * any queued apply message with a fresh one, so only the latest request reaches applyLock.
     */
    private void applyPackage(String appName) {
        // 1. 加锁...
        handler.removeMessages(3);
        PreferenceSettingUtils.getInstance().setCurrentPackage(appName);
        pendingPackage.set(appName);
        scheduleApply();
    }

    void applyLock() {
        // When leaving a Wi-Fi or Bluetooth overlay with the matching close option on, the radio
        // is switched off again before the next overlay is shown. The same restore appears in
        // closeTopviewReceiver.
        String lastApp = PreferenceSettingUtils.getInstance().getLockingPackage();
        if (LockConstants.KEY_WIFI.equalsIgnoreCase(lastApp) && PreferenceSettingUtils.getInstance().shouldCloseWifi()) {
            SwitchUtils.setWifiEnabled(AppCore.getInstance().getContext(), false);
            PreferenceSettingUtils.getInstance().setWifiClosed(true);
        } else if (LockConstants.KEY_BLUETOOTH.equalsIgnoreCase(lastApp) && PreferenceSettingUtils.getInstance().shouldCloseBluetooth()) {
            SwitchUtils.setBluetoothEnabled(AppCore.getInstance().getContext(), false);
        }
        String pending = pendingPackage.get();
        // If the foreground changed after applyPackage queued this call, currentPackage no longer
        // matches and nothing is shown. For example, with pending equal to the Wi-Fi key and
        // currentPackage equal to a newly opened app, the overlay is skipped.
        if (currentPackage.get().equalsIgnoreCase(pending)) {
            // The last argument tells the overlay whether the package is already unlocked.
            if (LockManager.getInstance().isUnlocked(pending)) {
                AppManager2.getInstance().show(pending, null, true);
            } else {
                AppManager2.getInstance().show(pending, null, false);
            }
        }
    }

    /**
     * 注册屏幕监听
     */
    private void registerScreenReceivers() {
        if (!receiversRegistered.get()) {
            receiversRegistered.set(true);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF"); //
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            filter.addAction("android.intent.action.BOOT_COMPLETED");
            filter.addAction("android.intent.action.MEDIA_MOUNTED");
            filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            // Priority 1000 asks to receive ordered broadcasts for these actions ahead of
            // lower-priority receivers.
            filter.setPriority(1000);
            // Reuses the existing state receiver across stop and start cycles.
            stateReceiver = stateReceiver == null ? new LockStateReceiver() : stateReceiver;
            registerReceiver(stateReceiver, filter); // 动态注册...
            registerUnlockReceiver();
            registerCallStateReceiver();
            registerCloseTopviewReceiver();
        }
    }

    private void unregisterUnlockReceiver() {
        try {
            unregisterReceiver(unlockReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterCallStateReceiver() {
        try {
            unregisterReceiver(callStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerCallStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(callStateReceiver, filter);
    }

    private void registerCloseTopviewReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LockerService.closeTopviewAction);
        registerReceiver(closeTopviewReceiver, filter);
    }

    private void unregisterCloseTopviewReceiver() {
        try {
            unregisterReceiver(closeTopviewReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerUnlockReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LockAlarm.ACTION_CHECK);
        registerReceiver(unlockReceiver, filter);
    }

    private boolean isCallIdle() {
        return callStateReceiver.isIdle();
    }

    /**
     * 开始监控锁定应用
     */
    private void startLocking() {
        // Stopping first unregisters the receivers and cancels the alarm, so the registration
        // below and the new alarm are not duplicated.
        stopLocking();
        registerScreenReceivers();
        LockAlarm.start(this, LockConstants.ALARM_ACTION, LockManager.getCheckInterval());
        started.set(true);
    }

    /**
     * 停止上锁
     */
    private void stopLocking() {
        stopMonitoring(); // 停止各广播监听...
        // Cancels the same alarm action that startLocking and start schedule.
        LockAlarm.cancel(this, LockConstants.ALARM_ACTION);
        started.set(false);
    }

    private void initialize() {
        TaskScheduler.getInstance().init();
        AppManager2.init(this); // 初始化窗口...
        registerScreenReceivers(); // 屏幕广播...
        // Set once here; see the lastPackage field.
        lastPackage = AppCore.getInstance().getPackageName();
        if (LockManager.getInstance().isLockEnabled()) { // 刷新...
            loadLockedPackages();
        }
        checkWifiState();
    }

    private void loadLockedPackages() {
        // Skipped while started, so repeated screen-on or reload calls keep the current map and
        // alarm.
        if (!started.get()) {
            List<String> packages = LockUtils.getLockedPackages(this);
            // A new map replaces the old one; a null package list leaves it empty, so nothing
            // counts as locked.
            lockedPackages = new HashMap<>();
            if (null != packages) {
                for (String pkg : packages) {
                    lockedPackages.put(pkg, "");
                }
            }
            startLocking(); // 开始上锁...
        }
    }

    private void resetState() {
        // Clears both stored package names, so the next foreground check and overlay start with no
        // locked package remembered.
        PreferenceSettingUtils.getInstance().setCurrentPackage("");
        PreferenceSettingUtils.getInstance().setPendingPackage("");
        stopLocking();
    }

    /**
     * 获取应用当前app package
     */
    private void onForegroundChanged() {
        // An empty locked-app list ends the check, but a null list does not.
        if (LockManager.getInstance().getLockedApps() != null && LockManager.getInstance().getLockedApps().size() == 0) {
            return;
        }
        String pkg = TopAppUtils.getTopPackage();
        // Consuming the flag costs exactly one check. Otherwise processing needs a non-empty top
        // package that differs from lastPackage, case-insensitively.
        if (ignoreNextChange.get()) {
            ignoreNextChange.set(false);
        } else if (!TextUtils.isEmpty(lastPackage) && !lastPackage.equalsIgnoreCase(pkg)
                && !TextUtils.isEmpty(pkg)) {
            currentPackage.set(pkg);
            String preLockPakcage = PreferenceSettingUtils.getInstance().getPreLockPackage();
            // The package stored as pre-lock is not handled again, which keeps it from being
            // locked right after it was reopened below.
            if (!pkg.equalsIgnoreCase(preLockPakcage)) {
                // Leaving for a locked app discards any pending package and may reopen the
                // pre-lock package, when LockManager asks for it.
                boolean currentIsLocked = lockedPackages.containsKey(currentPackage.get());
                if (currentIsLocked) {
                    PreferenceSettingUtils.getInstance().setPendingPackage("");
                    if (LockManager.getInstance().shouldReopen(preLockPakcage)) {
                        AppCore.getInstance().openPackage(preLockPakcage);
                    }
                }
                PreferenceSettingUtils.getInstance().setCurrentPackage(pkg);
                String currentLocked = PreferenceSettingUtils.getInstance().getLockingPackage();
                // Unlocked apps are only reported to AppCore. Locked apps continue only if they
                // are not already the package the overlay is locking.
                if (!currentIsLocked) {
                    AppCore.getInstance().onPackageChanged(currentPackage.get());
                } else if (!pkg.equalsIgnoreCase(currentLocked)
                        && pkg.equalsIgnoreCase(currentPackage.get())) {
                    if (!currentPackage.get().equalsIgnoreCase(lastPackage) && AppManager2.getInstance().isShowing()) {
                        refreshTopview();
                    }
                    AppCore.getInstance().onPackageChanged(currentPackage.get());
                    // Locks only when there is no call, locking is on, LockUtils also lists the
                    // package, and it is not yet unlocked. For example, a locked app during a
                    // ringing call is reported but not locked.
                    if (((shouldLock(currentPackage.get()) && !LockManager.getInstance()
                            .isUnlocked(currentPackage.get())))) {
                        applyPackage(currentPackage.get());
                    }
                }
            }
        }
    }

    /**
     * 确定是否锁定应用
     */
    private boolean shouldLock(String packageName) {
        // The idle flag comes from CallStateReceiver, which starts as idle and only changes while
        // the receiver group is registered.
        return isCallIdle() // 非电话中的，都可锁定...
                && LockManager.getInstance().isEnabled()
                && LockUtils.isLockedPackage(packageName);
    }

    private void checkWifiState() {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (null != wm) {
            int wifiState = wm.getWifiState();
            // Intermediate states such as enabling or disabling leave the stored flag untouched.
            if (WifiManager.WIFI_STATE_DISABLED == wifiState) {// 已关闭
                PreferenceSettingUtils.getInstance().setWifiClosed(true);
            } else if (WifiManager.WIFI_STATE_ENABLED == wifiState) {// 已打开
                PreferenceSettingUtils.getInstance().setWifiClosed(false);
            }
        }
    }

    /**
     * 监听广播
     */
    private BroadcastReceiver closeTopviewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
                // Performs the same Wi-Fi or Bluetooth restore as applyLock, then clears the
                // pending package and refreshes the overlay.
                String lastLocked = PreferenceSettingUtils.getInstance().getLockingPackage();
                if (LockConstants.KEY_WIFI.equalsIgnoreCase(lastLocked) && PreferenceSettingUtils.getInstance().shouldCloseWifi()) { // 恢复设置...
                    SwitchUtils.setWifiEnabled(AppCore.getInstance().getContext(), false);
                    PreferenceSettingUtils.getInstance().setWifiClosed(true);
                } else if (LockConstants.KEY_BLUETOOTH.equalsIgnoreCase(lastLocked) && PreferenceSettingUtils.getInstance().shouldCloseBluetooth()) {
                    SwitchUtils.setBluetoothEnabled(AppCore.getInstance().getContext(), false);
                }
                PreferenceSettingUtils.getInstance().setPendingPackage("");
                refreshTopview();
            }
        }
    };

    /** 屏幕开 **/
    private void onScreenOn() {
        if (LockManager.getInstance().isLockEnabled()) {
            loadLockedPackages();
        }
        // 10 * 60 * 1000 is 600,000 ms, which is ten minutes.
        TaskScheduler.getInstance().schedule(10 * 60 * 1000);
    }

    /** 屏幕关 **/
    private void onScreenOff() {
        // Schedules ten minutes out, then clears the pending package and stops locking completely,
        // which also unregisters every receiver until locking restarts.
        TaskScheduler.getInstance().schedule(10 * 60 * 1000);
        LockManager.getInstance().onScreenOff();
        PreferenceSettingUtils.getInstance().setPendingPackage("");
        resetState();
    }

    /**
     * 暂停监听广播
     */
    private void stopMonitoring() {
        // Unregisters the whole group together, mirroring registerScreenReceivers.
        if (receiversRegistered.get()) {
            receiversRegistered.set(false);
            unregisterReceiver(stateReceiver);
            unregisterCallStateReceiver();
            unregisterCloseTopviewReceiver();
            unregisterUnlockReceiver();
        }
    }

    /**
     * 监听电话广播
     */
    static class CallStateReceiver extends BroadcastReceiver {
        /**
         * Starts idle, so locking is allowed before any call broadcast arrives.
         */
        private boolean idle = true;

        private CallStateReceiver() {}

        public boolean isIdle() {
            return idle;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An outgoing call marks the phone busy at once. For other actions the idle flag is
            // taken from the current call state, where ringing and off-hook count as busy and idle
            // counts as idle.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                idle = false;
            } else {
                TelephonyManager telephony = (TelephonyManager) context
                        .getSystemService(TELEPHONY_SERVICE);
                switch (telephony.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        idle = false;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        idle = true;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        idle = false;
                        break;
                }
            }
        }
    }

    /**
     * 开启服务
     */
    public static void start(Context context, final String action, final String type) {
        // Without usage access, where the platform requires it, neither the service nor the alarm
        // is started.
        if (PermissionUtils.needsPermission(context) && !AppIconLoader.isUsageAccessGranted(context)) {
            return;
        }
        // Nothing starts when locking is disabled. The action and type are attached only when
        // non-empty, and the alarm is scheduled alongside the service start.
        if (LockManager.getInstance().isEnabled()) {
            Intent i = new Intent(context, LockerService.class);
            if (!TextUtils.isEmpty(action)) {
                i.setAction(action);
            }
            if (!TextUtils.isEmpty(type)) {
                i.putExtra(LockConstants.EXTRA_TYPE, type);
            }
            context.startService(i);
            LockAlarm.start(context, LockConstants.ALARM_ACTION, LockManager.getCheckInterval());
        }
    }
}
