/*
 * Reads and sets the phone's switches through Android system services and Settings.System, and
 * opens setting and app screens by starting activities. Most calls fetch the application Context
 * from BoosterApp on each use. setWifiEnabled and setBluetoothEnabled take a context instead, and
 * the on/off pairs such as setWifiOn delegate to them. The only state held here is torchOn, the
 * last torch mode this class set successfully, and openFlash toggles against it rather than
 * against the real torch.
 */
package net.milelia;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.ralvatia.lck.utils.PreferenceSettingUtils;
import com.valbelix.sty.constant.protoConstants;

import app.booster.BoosterApp;
import overlay.util.check.perm.OverlayChecker;

/** The phone's switches (Wi-Fi, Bluetooth, sound, rotation, brightness, torch) and its setting screens. */
public class SwitchUtils {
    /**
     * Updated only after setTorchMode succeeds, so a torch switched by another app is not
     * reflected here.
     */
    private static boolean torchOn;

    /**
     * The context is ignored; readiness is just whether the overlay permission check passes.
     */
    public static boolean isReady(Context context) {
        return OverlayChecker.isAllowed();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    public static void setBluetoothEnabled(Context context, boolean enabled) {
        // getDefaultAdapter returns null on a device without Bluetooth, and then nothing happens.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    private static Context ctx() {
        return BoosterApp.getAppContext();
    }

    public static boolean isWifiOn() {
        return ((WifiManager) ctx().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public static void setWifiOn(boolean on) {
        setWifiEnabled(ctx(), on);
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth reports off rather than failing.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothOn(boolean on) {
        setBluetoothEnabled(ctx(), on);
    }

    private static AudioManager audio() {
        return (AudioManager) ctx().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getRingerMode() {
        return audio().getRingerMode();
    }

    public static void setRingerMode(int mode) {
        audio().setRingerMode(mode);
    }

    public static boolean isSilentOn() {
        return getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    public static void setSilent(boolean silent) {
        // Turning silent off always sets normal, so a phone that was on vibrate before going
        // silent comes back ringing, not vibrating.
        setRingerMode(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }

    /** 1 while the app lock is on. */
    public static int getLockMode() {
        return PreferenceSettingUtils.getInstance().isLockEnabled() ? 1 : 0;
    }

    public static void setLockMode(int mode) {
        // Any non-zero mode turns the lock on; for example 2 enables it just as 1 does.
        PreferenceSettingUtils.getInstance().setLockEnabled(mode != 0);
    }

    public static boolean isAutoRotateOn() {
        // A missing setting reads as 0, so it counts as off.
        return Settings.System.getInt(ctx().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotate(boolean on) {
        // Writing Settings.System needs the app to hold permission to write system settings.
        Settings.System.putInt(ctx().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }

    public static int getBrightness() {
        return Settings.System.getInt(ctx().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void setBrightness(int value) {
        // The value is written as given with no clamping; Android's brightness setting normally
        // runs from 0 to 255.
        Settings.System.putInt(ctx().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    /** The screen sleeps within 30 seconds. */
    public static boolean isSleepOn() {
        // A missing setting reads as 0 and so counts as on; for example 15000 ms is on and 60000
        // ms is off.
        return Settings.System.getInt(ctx().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) <= 30000;
    }

    /** The torch holds the camera. */
    public static boolean isCameraActive() {
        return torchOn;
    }

    public static void stopCamera() {
        setTorch(false);
    }

    public static void openFlash() {
        // Toggles from the remembered state: if torchOn is false, the torch is asked to turn on.
        setTorch(!torchOn);
    }

    private static void setTorch(boolean on) {
        CameraManager manager = (CameraManager) ctx().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Uses the first camera id. If the list is empty, the index throws and is caught,
            // leaving torchOn unchanged.
            manager.setTorchMode(manager.getCameraIdList()[0], on);
            torchOn = on;
        } catch (Exception e) {
            // no camera with a flash
        }
    }

    private static void open(String action) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an Activity,
        // starts the screen. If no app handles the action, startActivity throws and nothing here
        // catches it.
        ctx().startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openSleep() {
        open(Settings.ACTION_DISPLAY_SETTINGS);
    }

    public static void openAlarm() {
        open(AlarmClock.ACTION_SHOW_ALARMS);
    }

    public static void openCamera() {
        open(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
    }

    public static void openSearch() {
        open(Intent.ACTION_WEB_SEARCH);
    }

    public static void openShortcut() {
        // Unlike the other open methods, this goes through OneTapHelper with protoConstants.MAIN
        // rather than an intent action.
        OneTapHelper.getInstance().start(ctx(), protoConstants.MAIN);
    }

    public static void openTools() {
        open(Settings.ACTION_SETTINGS);
    }
}
