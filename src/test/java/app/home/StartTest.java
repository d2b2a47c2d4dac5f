/*
 * Robolectric tests that drive the app from the launcher through the home screen and the screens
 * it opens. Each test builds activities, clicks views, and checks what the click produced: the
 * next started intent's component, extras or action, a shown dialog or toast, or a stored
 * preference. The tests share the PrefsManager singleton, whose last-run stamps are zeroed before
 * every test, and Robolectric's per-test lists of started intents and shown dialogs. The helpers
 * below build the home screen, advance the paused main looper, read the next started screen and
 * find drawer items by their label.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.alltest.AllTestActivity;
import app.battery.BatterySaverActivity;
import app.boost.PhoneBoostActivity;
import app.launch.SplashActivity;
import app.launch.WelcomeActivity;
import app.lock.settings.LockSettingsActivity;
import app.receiver.LockStateReceiver;
import app.security.scan.ScanActivity;
import app.setting.SettingActivity;
import com.notice.intercept.NoticeListener;
import cleaner.main.ui.junk.JunkCleanActivity;
import drawer.grid.DrawerGridItem;
import net.milelia.AppIconLoader;
import net.milelia.ConfigManager;
import net.milelia.LocalServer;
import net.milelia.PrefWriter;
import net.milelia.PrefsManager;
import net.milelia.TipPrompt;
import net.milelia.UpgradeDialog;
import process.MonitorActivity;
import qe.z.eenpa.ResultSafetyActivity;
import tallarix.CpuCoolActivity;

/**
 * Every test runs with an 800dp-tall screen qualifier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StartTest {

    /**
     * Zeroing these stamps puts the last boost, the last battery run and the last app-lock tip far
     * in the past, so tiles open their own screens and the tip may show; the cooldown test sets
     * its own stamps after this has run.
     */
    @Before
    public void noRecentRuns() {
        PrefsManager.getInstance().putLong(PrefsManager.BoostKeys.phoneBoostLastTime, 0);
        PrefsManager.getInstance().putLong(PrefsManager.BatteryKeys.batteryLastTime, 0);
        PrefsManager.getInstance().setAppLockTipDialogLastShowTime(0);
    }

    /**
     * The main looper is paused, so posted and delayed main-thread tasks run only when its clock
     * is advanced here; idleFor runs every task due within the given span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * setup() takes the activity through create, start and resume with no intent extras; the
     * one-second idle lets delayed start-up work run before views are read or clicked.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1);
        return home;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
     * return consecutive launches and a screen already checked is not seen again; null means
     * nothing was started.
     */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Robolectric runs on the JVM, so this reads the host machine's /proc/meminfo. All non-digits
     * are stripped, so "MemTotal:  16318548 kB" gives 16318548, a count of kB, which the caller
     * multiplies by 1024. A missing key fails with the key as the message.
     */
    private static long meminfo(String key) throws Exception {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith(key)) return Long.parseLong(line.replaceAll("\\D+", ""));
            }
        }
        throw new AssertionError(key);
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Expects a number, a space and a unit, and scales by 1024 per unit step: "512 MB" gives 512 ×
     * 1024² = 536870912, and "1.5 GB" gives 1.5 × 1024³.
     */
    private static double bytes(Activity a, int id) {
        String[] size = text(a, id).split(" ");
        return Double.parseDouble(size[0]) * Math.pow(1024, Arrays.asList("B", "KB", "MB", "GB", "TB").indexOf(size[1]));
    }

    /** The card shows the phone's real total, and as percent the used share of it. */
    private static void assertCard(Activity a, int percent, int used, int total, long realTotal) {
        // The total must match the formatter's output exactly, but the percent only within 1.5,
        // because the used and total sizes are themselves rounded text. For example, 3.2 GB of 8
        // GB gives 40, so a shown "40" or "41" passes.
        assertEquals(AppIconLoader.formatSize(realTotal), text(a, total));
        assertTrue(bytes(a, used) > 0);
        assertEquals(bytes(a, used) * 100 / bytes(a, total), Integer.parseInt(text(a, percent)), 1.5);
    }

    @Test
    public void launcherOpensSplashThenHomeWithStorageAndRamCards() throws Exception {
        // The activity is only built, not created: it is needed just for its application and
        // package manager, and the app's receivers are registered when the application itself
        // starts.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        boolean screenWatched = false;
        for (ShadowApplication.Wrapper w : shadowOf(any.getApplication()).getRegisteredReceivers()) {
            // The flag is OR-ed over every registered receiver, so one LockStateReceiver whose
            // filter includes SCREEN_OFF is enough.
            screenWatched |= w.broadcastReceiver instanceof LockStateReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenWatched);
        // The launcher intent is resolved from the manifest, and the splash screen is then built
        // from that same intent.
        Intent launch = any.getPackageManager().getLaunchIntentForPackage(any.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // A stored first-launch time makes splash skip the welcome screen and go straight to home.
        PrefWriter.putString(any, Constant.Pref.FIRST_LAUNCH_TIME, "1"); // a later launch
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes a missing extra fail, so the extra must be present and false.
        assertFalse(next.getBooleanExtra(Constant.Pref.IS_FIRST_LAUNCH, true));
        assertTrue(splash.isFinishing());

        // Building home from the splash's intent carries its extras over, as a real start would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle(1);
        // The storage card is checked against the files directory's total space and the RAM card
        // against MemTotal converted from kB to bytes.
        assertCard(home, R.id.txt, R.id.keeper_item_used1, R.id.keeper_item_total1, home.getFilesDir().getTotalSpace());
        assertCard(home, R.id.txt2, R.id.keeper_item_used2, R.id.keeper_item_total2, meminfo("MemTotal:") * 1024);
    }

    /** A header card names its own kind: the RAM card reads Memory. */
    @Test
    public void ramHeaderCardIsTitledMemory() {
        // A bare activity hosts the card, so the card's title is tested apart from the home
        // screen.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.valbelix.sty.view.widget.CleanHeaderCard ram = new com.valbelix.sty.view.widget.CleanHeaderCard(
                page, com.valbelix.sty.view.widget.CleanHeaderCard.KeepCardType.RAM, 8, 3);
        page.setContentView(ram);
        idle(1);
        assertEquals(page.getString(R.string.keeper_ram), ((TextView) ram.findViewById(R.id.item_type)).getText().toString());
    }

    /** A first launch shows the welcome: its consent choice is applied, Start saves the launch time and opens home. */
    @Test
    public void firstLaunchShowsTheWelcomeThenHome() {
        // Nothing marks an earlier launch here, so splash starts the welcome screen, which is
        // built from that intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The consent box is ticked before Start, and real-time protection is on afterwards.
        welcome.findViewById(R.id.cb_consent).performClick();
        welcome.findViewById(R.id.btn_start).performClick();
        assertTrue(PrefsManager.getInstance().isRealTimeProtection());
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of false makes a missing extra fail, so home must be told this is the first
        // launch.
        assertTrue(home.getBooleanExtra(Constant.Pref.IS_FIRST_LAUNCH, false));
        assertTrue(welcome.isFinishing());
        // A new splash after Start goes straight to home, which shows that Start stored the launch
        // time.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), opened(splash));
    }

    @Test
    public void tilesOpenTheirScreens() {
        HomeActivity home = home();
        // The two arrays pair index by index, and two different tiles both lead to
        // PhoneBoostActivity. Each opened() call consumes that click's intent, so every iteration
        // checks only its own tile.
        int[] tiles = {R.id.keep_rl_scan, R.id.keep_rl_cpu, R.id.keep_rl_battery, R.id.keep_rl_boost, R.id.ll_card2, R.id.ll_card1};
        Class<?>[] screens = {ScanActivity.class, CpuCoolActivity.class, BatterySaverActivity.class,
                PhoneBoostActivity.class, PhoneBoostActivity.class, JunkCleanActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), opened(home));
        }
    }

    @Test
    public void recentBoostAndBatteryRunsShowTheResultPageUntilTheirCooldownsPass() {
        // Boost ran 4 minutes ago and battery 2 minutes ago. Battery at 2 minutes shows the result
        // page but at 4 minutes opens the saver, and boost at 4 minutes shows the result page but
        // at 6 opens the boost screen. Both cooldowns therefore fall within those spans.
        long now = System.currentTimeMillis();
        PrefsManager.getInstance().putLong(PrefsManager.BoostKeys.phoneBoostLastTime, now - 4 * 60000);
        PrefsManager.getInstance().putLong(PrefsManager.BatteryKeys.batteryLastTime, now - 2 * 60000);
        HomeActivity home = home();

        home.findViewById(R.id.keep_rl_boost).performClick();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        // The process-type extra tells the shared result page which task it is reporting.
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        home.findViewById(R.id.keep_rl_battery).performClick();
        result = shadowOf(home).getNextStartedActivity();
        assertEquals(AppEntity.ProcessType.BATTERY, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // Only the battery result is checked for the saved-hours extra.
        assertTrue(result.hasExtra(Constant.ProcessKey.Battery.SaveTimeHour));

        // The stamps change after home is built, so these clicks show that the check reads the
        // stored time when the tile is clicked.
        PrefsManager.getInstance().putLong(PrefsManager.BatteryKeys.batteryLastTime, now - 4 * 60000);
        home.findViewById(R.id.keep_rl_battery).performClick();
        assertEquals(BatterySaverActivity.class.getName(), opened(home));
        PrefsManager.getInstance().putLong(PrefsManager.BoostKeys.phoneBoostLastTime, now - 6 * 60000);
        home.findViewById(R.id.ll_card2).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), opened(home));
    }

    /**
     * A depth-first search in child order that returns the label TextView of the first
     * DrawerGridItem whose text equals the label exactly. Clicks go to that TextView, not to the
     * grid item, and a label not found gives null.
     */
    private static View drawerItem(View view, String label) {
        if (view instanceof DrawerGridItem
                && label.equals(((TextView) view.findViewById(R.id.tv)).getText().toString())) {
            return view.findViewById(R.id.tv);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = drawerItem(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void menuOpensTheDrawerWhoseItemsOpenTheirScreens() {
        HomeActivity home = home();
        // The menu button opens the drawer, and the idle lets its posted work run.
        home.findViewById(R.id.rl_menu).performClick();
        idle(1);
        View nav = home.findViewById(R.id.nav_view);

        // The labels and screens pair by index as with the tiles.
        int[] labels = {R.string.nav_scan, R.string.menu_text_phoneboost, R.string.dialog_app_lock_title,
                R.string.home_process_title, R.string.home_wifi_title, R.string.menu_text_setting};
        Class<?>[] screens = {ScanActivity.class, PhoneBoostActivity.class, LockSettingsActivity.class,
                MonitorActivity.class, AllTestActivity.class, SettingActivity.class};
        for (int i = 0; i < labels.length; i++) {
            drawerItem(nav, home.getString(labels[i])).performClick();
            assertEquals(screens[i].getName(), opened(home));
        }

        // With no newer version known, Update only shows a toast. Share starts an implicit
        // chooser, so its action is read instead of a component.
        drawerItem(nav, home.getString(R.string.menu_text_update)).performClick();
        assertEquals(home.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());
        drawerItem(nav, home.getString(R.string.menu_text_share)).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // the drawer's own back arrow closes it
        android.support.v4.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // END is the side the drawer is checked on below.
        drawer.openDrawer(android.support.v4.view.GravityCompat.END, false); // no frames are drawn here to slide it open
        ViewGroup bar = nav.findViewById(R.id.toolbar);
        // Each ImageButton in the drawer's toolbar is clicked, which includes its back arrow.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        }
        // Sixty frames of 16 ms each cover about 0.96 s of animation. The canvas only gives the
        // decor view something to draw into.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) { // it slides shut as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(android.support.v4.view.GravityCompat.END));
    }

    /** Drawer → Notification Cleaner: without notification access it opens that settings screen; with it, the other apps' notifications go and the result page counts them. */
    @Test
    public void notificationCleanerCancelsOtherAppsNotificationsOrAsksForAccess() {
        // A settings activity with a filter for the notification-listener action is registered, so
        // the app's settings intent has an activity to resolve to.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        HomeActivity home = home();
        // The drawer is never opened here; the item is found and clicked directly in the view
        // tree.
        View item = drawerItem(home.findViewById(R.id.nav_view), home.getString(R.string.guide_activity_top_bar_text));
        item.performClick();
        // Listener access has not been granted yet, so the click asks for it.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Access is granted the way the platform records it, as "package/listener class" in
        // enabled_notification_listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/" + NoticeListener.class.getName());
        NoticeListener listener = Robolectric.buildService(NoticeListener.class).create().get();
        listener.onListenerConnected();
        // Three notifications from three other packages, with ids 1 to 3, are then each passed to
        // onNotificationPosted so the listener handles them.
        for (int i = 1; i <= 3; i++) shadowOf(listener).addActiveNotification("org.example.app" + i, i, new Notification.Builder(app).build());
        for (StatusBarNotification sbn : listener.getActiveNotifications()) listener.onNotificationPosted(sbn);
        item.performClick();
        // After the second click no notifications remain active and the listener's history is
        // empty.
        assertEquals(0, listener.getActiveNotifications().length);
        assertTrue(NoticeListener.getHistory().isEmpty());
        // The result page is built from the intent home started, and the string's %s is filled
        // with the count, 3.
        Activity result = Robolectric.buildActivity(ResultSafetyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(home.getString(R.string.safe_state_notification_junks).replace("%s", "3"), text(result, R.id.tv_result_state));
    }

    /** The drawer's auto-scan item opens real-time protection: its switch stores the setting, its button opens the scan results. */
    @Test
    public void realtimeProtectionScreenTogglesProtectionAndOpensScanResults() {
        HomeActivity home = home();
        home.findViewById(R.id.rl_menu).performClick();
        idle(1);
        drawerItem(home.findViewById(R.id.nav_view), home.getString(R.string.setting_auto_scan_title)).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(realtime.protect.RealtimeActivity.class.getName(), intent.getComponent().getClassName());
        Activity realtime = Robolectric.buildActivity(realtime.protect.RealtimeActivity.class, intent).setup().get();
        // The current setting is read instead of assumed, so the test holds whether protection
        // starts on or off; one click must flip it.
        boolean on = PrefsManager.getInstance().isRealTimeProtection();
        android.widget.CompoundButton toggle = (android.widget.CompoundButton) realtime.findViewById(R.id.cb_action);
        assertEquals(on, toggle.isChecked());
        toggle.performClick();
        assertEquals(!on, PrefsManager.getInstance().isRealTimeProtection());
        // never scanned: the button opens the security result page
        realtime.findViewById(R.id.btn_scan).performClick();
        Intent result = shadowOf(realtime).getNextStartedActivity();
        assertEquals(scanresult.ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
    }

    @Test
    public void newVersionInTheRemoteConfigShowsTheUpgradeDialogOnceAndUpdateOpensTheStore() throws Exception {
        // The temporary config offers version 2 with the name "2.0"; both system properties are
        // set before the fetch and cleared again in finally.
        File config = File.createTempFile("config", ".json");
        Files.write(config.toPath(), "{\"upgradeConfig\": {\"version\": 2, \"versionName\": \"2.0\"}}".getBytes("UTF-8"));
        System.setProperty("booster.server", "http://127.0.0.1:" + LocalServer.start());
        System.setProperty("booster.config", config.getPath());
        try {
            ConfigManager.fetch(RuntimeEnvironment.getApplication());
            HomeActivity home = home();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Creating home is enough to show the upgrade dialog, and it prefixes the version name
            // with "v".
            assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
            assertEquals("v2.0", ((TextView) dialog.findViewById(R.id.upgrade_version)).getText().toString());
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            String store = "market://details?id=" + home.getPackageName();
            dialog.findViewById(R.id.upgrade_update_btn).performClick();
            // Update dismisses the dialog and opens the store page for this package.
            assertFalse(dialog.isShowing());
            assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
            // A second home screen adds no dialog; the count stays at one, so the dialog shows
            // only once.
            home();
            assertEquals(1, ShadowDialog.getShownDialogs().size());

            // With a newer version known, the drawer's Update item opens the store instead of
            // showing a toast.
            drawerItem(home.findViewById(R.id.nav_view), home.getString(R.string.menu_text_update)).performClick();
            assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            // The config property is cleared and the config fetched again while the server
            // property is still set; only then are the server property and the server itself
            // cleared and stopped.
            System.clearProperty("booster.config");
            ConfigManager.fetch(RuntimeEnvironment.getApplication());
            System.clearProperty("booster.server");
            LocalServer.stop();
        }
    }

    @Test
    public void rescanIntentOpensTheScan() {
        // The rescan type is handled during start-up, so the scan screen is already started
        // without any idle.
        Intent rescan = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, rescan).setup().get();
        assertEquals(ScanActivity.class.getName(), opened(home));
    }

    @Test
    public void scoreRequestWithNoAdReadyOffersAppLockOnceADay() {
        // The @Before stamp put the last app-lock tip far in the past, so this score request shows
        // the tip.
        Intent score = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_SCORE_DIALOG)
                .putExtra(Constant.Params.PARAMS_QUESTION_NUM, 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, score).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipPrompt && tip.isShowing());
        tip.findViewById(R.id.dialog_ok).performClick();
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(LockSettingsActivity.class.getName(), lock.getComponent().getClassName());
        // The default of -1 makes a missing source extra fail.
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromHomeTipDilog, lock.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));

        // A second home built at once from the same request adds no dialog.
        Robolectric.buildActivity(HomeActivity.class, score).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A down and then an up event make one full key press, as the activity's back handling
     * expects.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backExitsOnlyOnTheSecondPress() {
        // No time passes between the presses: the first leaves home open and the second finishes
        // it.
        HomeActivity home = home();
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }
}
