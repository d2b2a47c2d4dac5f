/*
 * These Robolectric tests drive the app-lock feature from the settings screen to the cover that
 * LockerService opens over locked apps. Before each test, phone() installs three launchable fake
 * apps and grants usage-stats and overlay access. noLock() resets the shared preference and
 * lock-manager singletons before and after each test. foreground() records a usage event and
 * advances the main looper one second, so the running service's checks see that app in front.
 * cover() takes the next started activity and builds it as the lock cover, and type() answers its
 * password dialog. runService() hands the latest LockerService start intent to a new or a running
 * service, so a test must drain starts in the order they happen.
 */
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
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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

import java.time.Duration;

import app.install.receiver.lock.PasswordSetupActivity;
import app.lock.settings.LockSettingsActivity;
import app.receiver.LockStateReceiver;
import app.ui.locker.LockerActivity;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * Each package name matches what phone() builds from its label; NOTES is never locked, so it
     * serves as the unlocked app put in front.
     */
    private static final String BANK = "com.example.bank";
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";
    /**
     * The Robolectric application whose package manager, app-ops and usage-stats services the
     * helpers shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The lock singletons outlive a test: start and leave them with no lock. */
    @After
    public void noLock() {
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        prefs.setLockEnabled(false);
        prefs.setPasswordEnabled(false);
        prefs.setPassword("");
        prefs.setReminderShown(false);
        // Only BANK and CHAT are unlocked here because they are the only packages the tests lock.
        for (String pkg : new String[]{BANK, CHAT}) {
            AppInfo app = new AppInfo();
            app.setPackageName(pkg);
            LockManager.getInstance().unlockApp(app);
        }
    }

    @Before
    public void phone() {
        // Resets first as well, since the singletons may hold state from whatever ran before this
        // class.
        noLock();
        for (String label : new String[]{"Bank", "Chat", "Notes"}) {
            // The label "Bank" gives com.example.bank, which equals BANK, and the label becomes
            // the row text the settings list shows.
            String pkg = "com.example." + label.toLowerCase();
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            pi.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(pi);
            // A main activity with a MAIN and LAUNCHER filter makes each package a launchable app,
            // and the settings list is expected to show exactly these three.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // Grants the usage-stats app op to this app's uid so the service may read usage events.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** A usage event as the phone records it (TopAppUtils reads the wall clock), then a second of checks. */
    private void foreground(String pkg) {
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, now, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // a check reads the events from before its own millisecond: on a fast machine the second
        // of checks could all fall in this one
        while (System.currentTimeMillis() == now) Thread.onSpinWait();
        // Advancing the main looper one simulated second runs the checks the service has scheduled
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The lock cover the service opened for pkg, shown as the phone shows it; null when none opened. */
    private LockerActivity cover(String pkg) {
        // Takes the started activity off the application's queue, so each cover is returned once
        // and a repeat call after the same start gives null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Fails the test if the cover was opened for another package.
        assertEquals(pkg, next.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
        // setup() runs create, start and resume, so the cover's dialog is showing for type() and
        // ShadowDialog to find.
        return Robolectric.buildActivity(LockerActivity.class, next).setup().get();
    }

    private void type(String password) {
        // Acts on the most recently shown dialog, which must be the cover's password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText(password);
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Runs what the OK click posted, such as finishing the cover on a right password.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings list as shown: group titles, and each app with + when checked. */
    private static String rows(ExpandableListView list) {
        // Advances the main looper 100 ms so pending layout and posted updates reach the list
        // before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder rows = new StringBuilder();
        // Only children currently laid out are read; group headers are plain TextViews and print
        // without a mark, so one locked app gives "Locked apps,Bank+,".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView) {
                rows.append(((TextView) row).getText()).append(row instanceof CheckedTextView
                        && ((CheckedTextView) row).isChecked() ? "+" : "").append(',');
            }
        }
        return rows.toString();
    }

    /** Delivers the last startService intent for LockerService, to a new service when there is none yet. */
    private ServiceController<LockerService> runService(ServiceController<LockerService> running) {
        Intent start = null;
        // Drains the whole started-service queue and keeps the last LockerService intent, so older
        // starts are not left for a later call.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (LockerService.class.getName().equals(i.getComponent().getClassName())) start = i;
        }
        assertNotNull("LockerService was not started", start);
        if (running == null) {
            // The first delivery creates the service and runs onStartCommand with start id 1;
            // later deliveries reuse the running controller with start id 2.
            return Robolectric.buildService(LockerService.class, start).create().startCommand(0, 1);
        }
        return running.withIntent(start).startCommand(0, 2);
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightPassword() {
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent(app, LockSettingsActivity.class)).setup().get();
        // Runs the settings screen's posted start-up work before its switches are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.lockSwitch).performClick();
        assertTrue(PreferenceSettingUtils.getInstance().isLockEnabled());

        // no password yet: the password switch opens the setup screen
        settings.findViewById(R.id.passwordSwitch).performClick();
        // The setup screen is started for a result, which Robolectric does not deliver itself,
        // hence receiveResult below.
        ShadowActivity.IntentForResult setup = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PasswordSetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        PasswordSetupActivity pw = Robolectric.buildActivity(PasswordSetupActivity.class, setup.intent).setup().get();
        // The same password typed twice, as entry and confirmation; afterwards the setup screen
        // finishes with RESULT_OK.
        for (String entry : new String[]{"1357", "1357"}) {
            ((EditText) pw.findViewById(R.id.password_input)).setText(entry);
            pw.findViewById(R.id.dialog_ok).performClick();
        }
        assertTrue(pw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
        // Handing the result back to settings is what turns the password switch on.
        shadowOf(settings).receiveResult(setup.intent, Activity.RESULT_OK, null);
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.passwordSwitch)).isChecked());

        // tapped apps move to the locked group at once
        ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.groupList);
        // Before any tap, all three apps sit under the single group Unlocked apps.
        assertEquals("Unlocked apps,Bank,Chat,Notes,", rows(list));
        for (String label : new String[]{"Bank", "Chat"}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Clicks the first row whose text equals the label, once per label.
                if (list.getChildAt(i) instanceof CheckedTextView && label.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                    list.getChildAt(i).performClick();
                    break;
                }
            }
        }
        // Only the start of the rows is checked; the full rows string is the failure message.
        assertTrue(rows(list), rows(list).startsWith("Locked apps,Bank+,Chat+,Unlocked apps,"));

        // Turning the lock switch on started the service; delivering that intent creates it.
        ServiceController<LockerService> service = runService(null);
        // Clears the activities the settings flow started, so cover() sees only covers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        foreground(BANK);
        LockerActivity bankCover = cover(BANK);
        assertNotNull(bankCover);
        foreground(BANK);
        assertNull("a covered app is not covered twice", cover(BANK));
        // A wrong password leaves the cover open.
        type("0000");
        assertFalse(bankCover.isFinishing());
        type("1357");
        assertTrue(bankCover.isFinishing());
        // unlocked: the app stays usable on later checks
        foreground(BANK);
        assertNull(cover(BANK));

        // another locked app is covered; an unlocked one in front takes the cover off
        foreground(CHAT);
        LockerActivity chatCover = cover(CHAT);
        // Putting the unlocked NOTES in front finishes the open Chat cover and opens none for
        // NOTES.
        foreground(NOTES);
        assertTrue(chatCover.isFinishing());
        assertNull(cover(NOTES));
        // back on the cover goes to the home screen
        foreground(CHAT);
        chatCover = cover(CHAT);
        // Back on the cover's password dialog, with the looper idled so the cover finishes and
        // starts the home screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chatCover.isFinishing());
        assertTrue(shadowOf(chatCover).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Stops the service so its scheduled checks do not run on after the test.
        service.destroy();
    }

    @Test
    public void screenOffLocksAgainAndLockOffStopsTheService() {
        // Builds the state a user would leave: a stored password in use and BANK locked but
        // already unlocked, saved through the lock manager.
        PreferenceSettingUtils prefs = PreferenceSettingUtils.getInstance();
        prefs.setPassword("2468");
        prefs.setPasswordEnabled(true);
        AppInfo bank = new AppInfo();
        bank.setPackageName(BANK);
        LockManager.getInstance().lockApp(bank);
        LockManager.getInstance().setUnlocked(BANK);
        LockManager.getInstance().save(bank);
        prefs.setLockEnabled(true); // turned on last, it starts the service
        ServiceController<LockerService> service = runService(null);
        foreground(BANK);
        // Marked unlocked, BANK is not covered on the first check.
        assertNull(cover(BANK));

        // Screen off and screen on each lead to a new LockerService start, which runService
        // delivers to the running service.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        runService(service);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        runService(service);
        foreground(BANK);
        // After screen off and on, BANK is covered again; the earlier unlock no longer holds.
        assertNotNull(cover(BANK));
        type("2468");
        foreground(BANK);
        assertNull(cover(BANK));

        // With locking off, the receiver gets a screen-on directly and must start no service.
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

        // With a stored password, the switch asks for it in a PasswordDialog instead of opening
        // setup, and stays off until the password is right.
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
            // Password use turns on only for the right entry: false after "1111", true after
            // "9753".
            assertEquals("9753".equals(entry), prefs.isPasswordEnabled());
        }
        assertTrue(pwSwitch.isChecked());
        assertFalse(dialog.isShowing());
        // Turning the switch off asks for nothing and disables the password at once.
        pwSwitch.performClick();
        assertFalse(prefs.isPasswordEnabled());
        assertFalse(pwSwitch.isChecked());
    }
}
