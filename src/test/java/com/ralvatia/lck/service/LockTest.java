package com.ralvatia.lck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.fey.power.smart.booster.R;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import net.milelia.AppInfo;
import net.milelia.LockManager;
import net.milelia.PasswordDialog;
import net.milelia.PasswordReminderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.install.receiver.lock.PasswordSetupActivity;
import app.lock.settings.LockSettingsActivity;
import app.receiver.LockStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private static final String BANK = "com.example.bank";
    private final Context app = RuntimeEnvironment.getApplication();

    /** The lock singletons outlive a test: start and leave them with no lock. */
    @After
    public void noLock() {
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        prefs.setLockEnabled(false);
        prefs.setPasswordEnabled(false);
        prefs.setPassword("");
        prefs.setReminderShown(false);
        AppInfo bank = new AppInfo();
        bank.setPackageName(BANK);
        LockManager.getInstance().unlockApp(bank);
    }

    @Before
    public void phone() {
        noLock();
        PackageInfo pi = new PackageInfo();
        pi.packageName = BANK;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = BANK;
        pi.applicationInfo.nonLocalizedLabel = "Bank";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(BANK, BANK + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** A usage event as the phone records it (TopAppUtils reads the wall clock), then a second of checks. */
    private void foreground(String pkg) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Windows laid over other apps (activity windows left out). */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(v);
            }
        }
        return views;
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private void type(View overlay, String password) {
        find(overlay, EditText.class).setText(password);
        find(overlay, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the last startService intent, to a new service when there is none yet. */
    private ServiceController<LockerService> runService(ServiceController<LockerService> running) {
        Intent start = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            start = i;
        }
        assertNotNull("LockerService was not started", start);
        if (running == null) {
            return Robolectric.buildService(LockerService.class, start).create().startCommand(0, 1);
        }
        return running.withIntent(start).startCommand(0, 2);
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightPassword() {
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(app, LockSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.lockSwitch).performClick();
        assertTrue(PreferenceSettingUtils.getInstance().isLockEnabled());

        // no password yet: the password switch opens the setup screen
        settings.findViewById(R.id.passwordSwitch).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PasswordSetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        PasswordSetupActivity pw = Robolectric.buildActivity(PasswordSetupActivity.class, setup.intent).setup().get();
        for (String entry : new String[]{"1357", "1357"}) {
            ((EditText) pw.findViewById(R.id.password_input)).setText(entry);
            pw.findViewById(R.id.dialog_ok).performClick();
        }
        assertTrue(pw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
        shadowOf(settings).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.passwordSwitch)).isChecked());

        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.groupList);
        CheckedTextView bankRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof CheckedTextView && "Bank".contentEquals(((CheckedTextView) row).getText())) {
                bankRow = (CheckedTextView) row;
            }
        }
        assertNotNull(bankRow);
        bankRow.performClick();
        assertTrue(LockManager.getInstance().isLocked(BANK));

        ServiceController<LockerService> service = runService(null);
        foreground(BANK);
        assertEquals(1, overlays().size());
        type(overlays().get(0), "0000");
        assertEquals(1, overlays().size());
        type(overlays().get(0), "1357");
        assertTrue(overlays().isEmpty());
        // unlocked: the app stays usable on later checks
        foreground(BANK);
        assertTrue(overlays().isEmpty());
        service.destroy();
    }

    @Test
    public void screenOffLocksAgainAndLockOffStopsTheService() {
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        prefs.setLockEnabled(true);
        prefs.setPassword("2468");
        prefs.setPasswordEnabled(true);
        AppInfo bank = new AppInfo();
        bank.setPackageName(BANK);
        LockManager.getInstance().lockApp(bank);
        LockManager.getInstance().setUnlocked(BANK);
        LockManager.getInstance().save(bank);
        ServiceController<LockerService> service = runService(null);
        foreground(BANK);
        assertTrue(overlays().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        runService(service);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        runService(service);
        foreground(BANK);
        assertEquals(1, overlays().size());
        type(overlays().get(0), "2468");
        assertTrue(overlays().isEmpty());

        prefs.setLockEnabled(false);
        new LockStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        service.destroy();
    }
    @Test
    public void passwordSwitchAsksForTheStoredPasswordAndBackRemindsOnce() {
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(app, LockSettingsActivity.class)).setup().get();
        // no password: Back offers the reminder once, the next Back leaves
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordReminderDialog);
        assertFalse(settings.isFinishing());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());

        prefs.setPassword("9753");
        settings = Robolectric.buildActivity(LockSettingsActivity.class, new Intent(app, LockSettingsActivity.class)).setup().get();
        SwitchCompat pwSwitch = (SwitchCompat) settings.findViewById(R.id.passwordSwitch);
        pwSwitch.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        assertFalse(pwSwitch.isChecked());
        for (String entry : new String[]{"1111", "9753"}) {
            ((EditText) dialog.findViewById(R.id.password_input)).setText(entry);
            dialog.findViewById(R.id.dialog_ok).performClick();
            assertEquals("9753".equals(entry), prefs.isPasswordEnabled());
        }
        assertTrue(pwSwitch.isChecked());
        assertFalse(dialog.isShowing());
        pwSwitch.performClick();
        assertFalse(prefs.isPasswordEnabled());
        assertFalse(pwSwitch.isChecked());
    }
}
