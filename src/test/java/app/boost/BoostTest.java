/*
 * Robolectric tests for the boost, CPU cooler, battery saver, junk clean, one-tap boost and
 * process monitor screens. Before each test, phone() installs two user apps and two system apps,
 * marks the launcher as home and the keyboard as default input method, and sets five running
 * processes, memory at 60 % used and the battery at 40 %. PhoneActivityManager records every kill
 * and drops the killed package's processes. Each test drives a screen with the looper clock (run)
 * or real-time polling (waitFor), then checks the kills and the intent of the result page.
 * endProcess clears the static state the screens share.
 */
package app.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;

import net.milelia.BatteryAccessibilityDialog;
import net.milelia.BatteryCleanState;
import net.milelia.BoostChecker;
import net.milelia.MemoryUtil;
import net.milelia.OneTapHelper;
import net.milelia.OverlayPermissionDialog;
import net.milelia.PrefsManager;
import net.milelia.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.battery.BatterySaverActivity;
import app.battery.select.BatterySelectActivity;
import app.shortcut.ShortcutActivity;
import app.ui.security.permission.GrantPermissionActivity;
import cleaner.main.ui.junk.JunkCleanActivity;
import core.service.accessibility.ForceStopService;
import process.MonitorActivity;
import qe.z.eenpa.ResultSafetyActivity;
import tallarix.CpuCoolActivity;

/**
 * Boost, CPU cooler, battery saver, junk clean, one-tap boost and process monitor on a phone with
 * two user apps running (game, chat), a system launcher and a system keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.PhoneActivityManager.class)
public class BoostTest {
    /**
     * Only GAME and CHAT are user apps; LAUNCHER and IME are installed with FLAG_SYSTEM.
     */
    static final String GAME = "com.example.game", CHAT = "com.example.chat", LAUNCHER = "com.launcher", IME = "com.keyboard";

    /** As on a phone, a killed package's processes leave the running list. */
    @Implements(ActivityManager.class)
    public static class PhoneActivityManager extends ShadowActivityManager {
        /**
         * Static and synchronized because kills can arrive from worker threads while the test
         * thread reads the list; phone() empties it before each test.
         */
        static final List<String> KILLED = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            KILLED.add(pkg);
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            // Iterates over a copy of the current list and keeps each process whose first package
            // differs. Killing CHAT removes "com.example.chat:remote", whose pkgList is CHAT.
            for (ActivityManager.RunningAppProcessInfo p : new ArrayList<>(getRunningAppProcesses())) {
                if (!p.pkgList[0].equals(pkg)) left.add(p);
            }
            setProcesses(left);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private long usedPercent;

    @Before
    public void phone() {
        PhoneActivityManager.KILLED.clear();
        install(GAME, 0);
        install(CHAT, 0);
        install(LAUNCHER, ApplicationInfo.FLAG_SYSTEM);
        install(IME, ApplicationInfo.FLAG_SYSTEM);
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // MAIN with the HOME and DEFAULT categories makes LAUNCHER's Home activity resolve as the
        // home screen.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, IME + "/.Ime");

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Five processes, one per package including this app's own, with distinct pids; CHAT runs
        // only as its ":remote" process.
        shadowOf(am).setProcesses(Arrays.asList(
                process(app.getPackageName(), 4000001), process(GAME, 4000002),
                process(CHAT + ":remote", 4000003), process(LAUNCHER, 4000004), process(IME, 4000005)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = MemoryUtil.getTotalMemory();
        // Integer maths gives availMem = ⌊0.4 × total⌋. usedPercent therefore comes out as 60 for
        // any total, since the truncated remainder adds less than one percent.
        memory.availMem = memory.totalMem * 40 / 100;
        shadowOf(am).setMemoryInfo(memory);
        usedPercent = (memory.totalMem - memory.availMem) * 100 / memory.totalMem;

        // A sticky broadcast stays readable by any later registerReceiver; level 40 of scale 100
        // is the 40 % that the battery hours in these tests are based on.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The cleaner's and the battery window's process-wide state ends with this test's process. */
    @After
    public void endProcess() throws Exception {
        // BoostChecker's static instance field is nulled by reflection, and the battery selection
        // and its active flag are reset. Both are static and would otherwise carry one test's scan
        // or selection into the next.
        java.lang.reflect.Field checker = BoostChecker.class.getDeclaredField("instance");
        checker.setAccessible(true);
        checker.set(null, null);
        BatteryCleanState.getInstance().setBatteries(null);
        BatteryCleanState.getInstance().setActive(false);
    }

    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        // The label is the text after the last dot, such as "game", which
        // processMonitorStopsAUserApp searches rows for.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        // A blank 48×48 bitmap gives each installed package an icon to load.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // The package is the name before any ':', so "com.example.chat:remote" gets pkgList
        // [com.example.chat].
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name.split(":")[0]});
    }

    private static void run(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a worker thread of the job finish its part in real time, without moving the clock. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 500 passes of an idle and a 10 ms real sleep, about 5 s of real time. The looper
        // runs what is already due, but its clock stays put; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void assertKilledOnly(String... pkgs) throws Exception {
        // Waits until at least as many kills as expected packages have been recorded. It then
        // checks that each expected package is among them and that the launcher, the keyboard and
        // this app's package are not.
        waitFor(() -> PhoneActivityManager.KILLED.size() >= pkgs.length);
        List<String> killed = new ArrayList<>(PhoneActivityManager.KILLED);
        for (String pkg : pkgs) assertTrue(killed + " lacks " + pkg, killed.contains(pkg));
        for (String pkg : new String[]{LAUNCHER, IME, "com.fey.power.smart.booster"}) {
            assertFalse(killed + " has " + pkg, killed.contains(pkg));
        }
    }

    private static Intent resultPage(Activity from, AppEntity.ProcessType type, int source) {
        // getNextStartedActivity takes the intent off the started queue, so a second call reads
        // the intent that was started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // −1 is expected when the screen was opened without a source extra.
        assertEquals(source, next.getIntExtra(Constant.ProcessKey.ProcessTypeSource, -1));
        return next;
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for any TextView in the tree whose text contains the given string.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void phoneBoostKillsBackgroundAppsAndShowsTheFreedMemory() throws Exception {
        Intent intent = new Intent(app, PhoneBoostActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class, intent).setup().get();
        // 12 s on the looper clock lets the scan, the kills and the hand-off to the result page
        // all run.
        run(12000);

        Intent result = resultPage(boost, AppEntity.ProcessType.PHONE_BOOST, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        assertTrue(boost.isFinishing());
        assertKilledOnly(GAME, CHAT);
        // nothing was freed here, so the shown use drops by the 3 % floor and 200-300 MB are added
        assertEquals(usedPercent - 3, result.getIntExtra(Constant.ProcessKey.PhoneBoost.UseMemory, -1));
        long freed = result.getLongExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
        // 200L << 20 is 200 MiB (209,715,200 bytes); the freed amount must fall in [200, 300) MiB.
        assertTrue(freed >= 200L << 20 && freed < 300L << 20);
        assertTrue(PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, 0L) > 0);
        assertFalse(PrefsManager.getInstance().getBoolean(PrefsManager.BoostKeys.isFirstBoost, true));

        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, result).setup().get();
        // With usedPercent 60, the page must show the title followed by "57%".
        assertTrue(shows(page, app.getString(R.string.safe_head_booster_title) + (usedPercent - 3) + "%"));
        // the result dialog plays its animation and leaves the page
        Dialog done = ShadowDialog.getLatestDialog();
        // Each pass moves the clock 100 ms and sleeps 10 ms of real time, for at most 100 passes
        // (10 s on the clock).
        for (int i = 0; i < 100 && done.isShowing(); i++) {
            run(100);
            Thread.sleep(10);
        }
        assertFalse(done.isShowing());
    }

    /** Back during the scan: no app is killed and no result page opens. */
    @Test
    public void backDuringTheBoostScanKillsNothing() throws Exception {
        // With the Choreographer paused, animation frames advance only with the looper clock, so
        // the scan is still running when back is pressed at 1 s.
        ShadowChoreographer.setPaused(true);
        ActivityController<PhoneBoostActivity> boost = Robolectric.buildActivity(PhoneBoostActivity.class,
                new Intent(app, PhoneBoostActivity.class)).setup();
        run(1000);
        boost.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(boost.get().isFinishing());
        // After the activity is destroyed, 12 s on the clock and 300 ms of real time give any
        // pending task or worker a chance to kill or navigate; neither may happen.
        boost.pause().stop().destroy();
        run(12000);
        Thread.sleep(300);
        assertTrue(PhoneActivityManager.KILLED.isEmpty());
        assertNull(shadowOf(boost.get()).getNextStartedActivity());
    }

    /** With five apps to show, the memory count runs 3.2 s, not 2.5 s. */
    @Test
    public void boostCountdownFollowsTheRunningApps() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(am.getRunningAppProcesses());
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c"}) {
            install(pkg, 0);
            // Three more user apps with pids 4000015 to 4000017 bring the running user apps to
            // five.
            running.add(process(pkg, 4000010 + running.size()));
        }
        shadowOf(am).setProcesses(running);
        ShadowChoreographer.setPaused(true);
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class,
                new Intent(app, PhoneBoostActivity.class)).setup().get();
        // 2.7 s is past 2.5 s but short of 3.2 s. A figure still below usedPercent shows the count
        // has not finished.
        run(2700);
        TextView memory = (TextView) boost.findViewById(R.id.tv_memory_size);
        assertTrue(Integer.parseInt(memory.getText().toString()) < usedPercent);
    }

    @Test
    public void cpuCoolerKillsTheRowsLeftSelected() throws Exception {
        Intent intent = new Intent(app, CpuCoolActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
        CpuCoolActivity cool = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();
        CountDownLatch scanned = new CountDownLatch(1);
        // The test waits up to 10 s of real time for a marker posted to the "cooler cpu" scheduler
        // to run, then moves the clock 3.5 s.
        TaskScheduler.get("cooler cpu").post(scanned::countDown);
        assertTrue(scanned.await(10, TimeUnit.SECONDS));
        run(3500);

        RecyclerView list = (RecyclerView) cool.findViewById(R.id.recycler_scan_cpu);
        // Without a measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // the two user apps topped up to three with a system app (and the blank tail row), all
        // selected; the user unticks the first one (the game)
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(shows(first.itemView, GAME));
        first.itemView.performClick();

        cool.findViewById(R.id.clean_btn).performClick();
        run(2000);

        Intent result = resultPage(cool, AppEntity.ProcessType.CPU_COOLER, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
        assertEquals(Constant.DoneWithType.SCANED, result.getSerializableExtra(Constant.ProcessKey.DoneWithType));
        assertNotNull(result.getStringExtra(Constant.ProcessKey.CpuClean.CPUTempRature));
        // The exact order is checked instead of using assertKilledOnly, because the system
        // LAUNCHER added to fill the list is killed here too, after CHAT.
        assertEquals(Arrays.asList(CHAT, LAUNCHER), new ArrayList<>(PhoneActivityManager.KILLED));
        assertTrue(PrefsManager.getInstance().getLong(PrefsManager.TallaRixKeys.tallaRixLastTime, 0L) > 0);
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, result).setup().get();
        assertTrue(shows(page, app.getString(R.string.safe_head_cpu_dropped) + " "
                + result.getStringExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature)));
    }

    private BatterySaverActivity scanBattery() throws Exception {
        Intent intent = new Intent(app, BatterySaverActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        BatterySaverActivity saver = Robolectric.buildActivity(BatterySaverActivity.class, intent).setup().get();
        // Polls in real time until the radar view reports it is animating, then gives the scan 8 s
        // on the clock to finish the activity.
        waitFor(() -> ((widget.ScanRadarView) saver.findViewById(R.id.scanning_view)).animating);
        run(8000);
        assertTrue(saver.isFinishing());
        return saver;
    }

    @Test
    public void batteryScanOffersTheRunningUserApps() throws Exception {
        BatterySaverActivity saver = scanBattery();

        Intent next = shadowOf(saver).getNextStartedActivity();
        assertEquals(BatterySelectActivity.class.getName(), next.getComponent().getClassName());
        List<String> offered = new ArrayList<>();
        // Every offered bean must be selected. Sorting the package names makes the comparison
        // independent of scan order.
        for (BatteryBean bean : BatteryCleanState.getInstance().getSelectedBatteries()) {
            assertTrue(bean.getIsSelected());
            offered.add(bean.getPackageName());
        }
        Collections.sort(offered);
        assertEquals(Arrays.asList(CHAT, GAME), offered);
    }

    @Test
    public void batteryScanWithNothingToStopOpensTheSaveTimeResult() throws Exception {
        // With both user apps gone, the scan leads to the result page, with scan type 1, instead
        // of the selection screen.
        shadowOf(app.getPackageManager()).removePackage(GAME);
        shadowOf(app.getPackageManager()).removePackage(CHAT);
        BatterySaverActivity saver = scanBattery();

        Intent result = resultPage(saver, AppEntity.ProcessType.BATTERY, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        assertEquals(1, result.getIntExtra(Constant.ProcessKey.Battery.BatteryScanType, 0));
        // 40 % of 3000 mAh lasts 6 h at 200 mA and 12 h idle: 6 h saved
        assertEquals(6, result.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, -1));
        assertEquals(0, result.getIntExtra(Constant.ProcessKey.Battery.SaveTimeMinute, -1));
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, result).setup().get();
        // The hours and minutes from the extras appear ahead of the battery headline.
        assertTrue(shows(page, "6h 0mins " + app.getString(R.string.safe_head_battery)));
    }

    private static BatteryBean bean(String pkg, boolean selected) {
        BatteryBean bean = new BatteryBean();
        bean.setPackageName(pkg);
        bean.setAppName(pkg);
        bean.setSelected(selected);
        return bean;
    }

    @Test
    public void batteryOptimiseStopsTheSelectedAppsThenShowsTheResult() throws Exception {
        // Both apps preselected, overlay allowed and OPERATE set make the activity optimise at
        // once. With no accessibility service enabled in this test, both apps end up in KILLED.
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, true), bean(CHAT, true)));
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(app, BatterySelectActivity.class).putExtra(protoConstants.OPERATE, true)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        BatterySelectActivity select = Robolectric.buildActivity(BatterySelectActivity.class, intent).setup().get();
        run(5000);

        assertKilledOnly(GAME, CHAT);
        Intent result = resultPage(select, AppEntity.ProcessType.BATTERY, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        assertEquals(6, result.getIntExtra(Constant.ProcessKey.Battery.SaveTimeHour, -1));
    }

    @Test
    public void batteryOptimiseWithAccessibilityOpensEachAppsSettingsToForceStop() {
        // ForceStopService is listed as enabled, and CHAT is left unselected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForceStopService.class).flattenToString());
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, true), bean(CHAT, false)));
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(app, BatterySelectActivity.class).putExtra(protoConstants.OPERATE, true);
        BatterySelectActivity select = Robolectric.buildActivity(BatterySelectActivity.class, intent).setup().get();
        run(6000);

        // resultPage takes the first started intent, so the call after it reads the settings
        // intent.
        resultPage(select, AppEntity.ProcessType.BATTERY, -1);
        // only the selected app's page opened; the service had 3 s there to press Force stop
        Intent settings = shadowOf(select).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data is a "package:" URI whose scheme-specific part is the package
        // name.
        assertEquals(GAME, settings.getData().getSchemeSpecificPart());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertTrue(PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, 0L) > 0);
        // In this path apps are stopped through their settings pages, so killBackgroundProcesses
        // is never called.
        assertTrue(PhoneActivityManager.KILLED.isEmpty());
    }

    /** Xiaomi and Vivo open no app settings page, so the window stops each selected app itself. */
    @Test
    public void batteryOptimiseOnXiaomiWithAccessibilityStopsTheAppsItself() throws Exception {
        // The brand is set before the activity is built, so setup already reads it.
        org.robolectric.shadows.ShadowBuild.setBrand("Xiaomi");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForceStopService.class).flattenToString());
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, true), bean(CHAT, true)));
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(BatterySelectActivity.class,
                new Intent(app, BatterySelectActivity.class).putExtra(protoConstants.OPERATE, true)).setup();
        run(5000);
        assertKilledOnly(GAME, CHAT);
    }

    private static AccessibilityNodeInfo node(String id, AccessibilityNodeInfo... children) {
        // A fresh enabled node with the given resource id, and the given nodes attached as
        // children.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) shadowOf(node).addChild(child);
        return node;
    }

    /** The service is handed a Settings window's content, as the system does on each change. */
    private static void settingsShows(ForceStopService service, AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        // The root is set before the event, so the service sees the new window's content when it
        // handles the event.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    @Test
    public void accessibilityServiceForceStopsEachAppAndCompletesTheSecurityLevel() {
        // Usage access and overlay are granted, and the level must read basic until the
        // accessibility service is on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        GrantPermissionActivity security = Robolectric.buildActivity(GrantPermissionActivity.class).setup().get();
        TextView level = (TextView) security.findViewById(R.id.tv_level_status);
        assertEquals(app.getString(R.string.security_level_basic), level.getText().toString());
        ((RecyclerView) security.findViewById(R.id.rv_permiss)).getChildAt(0).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(security).getNextStartedActivity().getAction());
        // Accessibility settings offer this app's service, and the user turns it on
        List<android.content.pm.ResolveInfo> offered = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE), 0);
        // Exactly one service answers the accessibility interface, and its component is what gets
        // enabled.
        assertEquals(1, offered.size());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, new ComponentName(
                offered.get(0).serviceInfo.packageName, offered.get(0).serviceInfo.name).flattenToString());
        // 2 s on the clock for the screen to notice the new setting and raise the level.
        run(2000);
        assertEquals(app.getString(R.string.security_level_best), level.getText().toString());

        // animation frames run on the test's clock, so the window's 3 s timeout waits for it too
        ShadowChoreographer.setPaused(true);
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, true), bean(CHAT, true)));
        BatterySelectActivity select = Robolectric.buildActivity(BatterySelectActivity.class,
                new Intent(app, BatterySelectActivity.class).putExtra(protoConstants.OPERATE, true)).setup().get();
        ForceStopService service = Robolectric.setupService(ForceStopService.class);
        List<String> stopped = new ArrayList<>();
        // Two rounds, one per selected app. Each moves 700 ms to the next settings intent, shows a
        // window where only the button3 node may be clicked, then shows a dialog where only the
        // android:id/button1 node may be clicked.
        for (int i = 0; i < 2; i++) {
            run(700);
            stopped.add(shadowOf(select).getNextStartedActivity().getData().getSchemeSpecificPart());
            AccessibilityNodeInfo forceStop = node("com.android.settings:id/button3");
            settingsShows(service, node(null, node("com.android.settings:id/button2"), forceStop));
            assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
            AccessibilityNodeInfo ok = node("android:id/button1");
            settingsShows(service, node(null, node("android:id/button2"), ok));
            assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        }
        // each app moved on well within the 3 s timeout, and the list's end opens the result
        Collections.sort(stopped);
        assertEquals(Arrays.asList(CHAT, GAME), stopped);
        // After both apps, a further 700 ms leads to the result page, opened without a source
        // extra.
        run(700);
        resultPage(select, AppEntity.ProcessType.BATTERY, -1);
    }

    @Test
    public void batteryOptimiseWaitsForTheOverlayPermission() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForceStopService.class).flattenToString());
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, true)));
        BatterySelectActivity select = Robolectric.buildActivity(BatterySelectActivity.class,
                new Intent(app, BatterySelectActivity.class)).setup().get();
        // Accessibility is on but overlay is not granted, so optimising first shows the overlay
        // permission dialog.
        select.findViewById(R.id.tv_optimize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OverlayPermissionDialog && dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(select).getNextStartedActivity().getAction());
        // After 2 s with the permission still missing, nothing more has started.
        run(2000);
        assertNull(shadowOf(select).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // Within 600 ms of the grant, the screen restarts itself with OPERATE set and finishes.
        run(600);
        Intent operate = shadowOf(select).getNextStartedActivity();
        assertEquals(BatterySelectActivity.class.getName(), operate.getComponent().getClassName());
        assertTrue(operate.getBooleanExtra(protoConstants.OPERATE, false));
        assertTrue(select.isFinishing());
    }

    @Test
    public void batteryOptimiseAsksForAccessibilityAndNeedsOneSelectedApp() {
        // Neither accessibility nor a selected app: the accessibility dialog appears, and
        // cancelling leads only to the tips toast after 1 s, with nothing started or killed.
        BatteryCleanState.getInstance().setBatteries(Arrays.asList(bean(GAME, false)));
        BatterySelectActivity select = Robolectric.buildActivity(BatterySelectActivity.class,
                new Intent(app, BatterySelectActivity.class)).setup().get();
        select.findViewById(R.id.tv_optimize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BatteryAccessibilityDialog && dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        run(1000);
        assertEquals(protoConstants.BATTERY_SAVE_TIPS, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertTrue(PhoneActivityManager.KILLED.isEmpty());
    }

    /**
     * Creates the parent folders, then writes a zero-filled file of the given size.
     */
    private static File file(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void junkCleanDeletesTheJunkGroupsLeftTicked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File sd = Environment.getExternalStorageDirectory();
        File tmp = file(sd, "Download/a.tmp", 1000);
        File log = file(sd, "logs/b.log", 2000);
        // The cache case is the folder holding a 3000-byte file, not the file itself.
        File cache = file(sd, "app/cache/c.bin", 3000).getParentFile();
        File photo = file(sd, "DCIM/keep.jpg", 500);
        File empty = new File(sd, "empty/inner");
        empty.mkdirs();

        Intent intent = new Intent(app, JunkCleanActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        waitFor(() -> BoostChecker.getInstance().isScanFinished());
        run(100);
        // the user keeps the logs and the empty folders groups
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) junk.findViewById(R.id.explistview);
        // the groups with junk stand expanded, with no child rows: no header is pinned over the first
        assertTrue(groups.isGroupExpanded(0));
        assertEquals(0, ((com.valbelix.sty.view.listview.PinnedHeaderExpandableListView.PinnedHeaderAdapter)
                groups.getExpandableListAdapter()).getPinnedState(0, -1));
        // Group views are built straight from the adapter, and a click on each one's checkbox
        // unticks it. Groups 2 and 4 are the kept groups named above.
        groups.getExpandableListAdapter().getGroupView(2, false, null, groups).findViewById(R.id.cb_action).performClick();
        groups.getExpandableListAdapter().getGroupView(4, false, null, groups).findViewById(R.id.cb_action).performClick();
        junk.findViewById(R.id.btn_clean).performClick();
        run(1000);

        Intent result = resultPage(junk, AppEntity.ProcessType.CLEAN, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        // 4000 = 1000 (tmp) + 3000 (cache). The 2000-byte log and the empty folders stay.
        assertEquals(4000, result.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0));
        assertFalse(tmp.exists() || cache.exists());
        assertTrue(photo.exists() && log.exists() && empty.exists());
        ResultSafetyActivity page = Robolectric.buildActivity(ResultSafetyActivity.class, result).setup().get();
        assertTrue(shows(page, app.getString(R.string.safe_head_clean)));
    }

    @Test
    public void junkScanWaitsForTheStoragePermission() {
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class,
                new Intent(app, JunkCleanActivity.class)).setup().get();
        assertFalse(BoostChecker.getInstance().isScanning());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 3 matches the code the activity uses when it asks for storage.
        junk.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(BoostChecker.getInstance().isScanning());
        BoostChecker.getInstance().cancelScan();
    }

    /** Without storage the screen asks; once the system no longer asks, it opens the app's settings and scans on return. */
    @Test
    public void junkCleanAsksForStorageThenSettingsOnceTheSystemNoLongerAsks() {
        Intent intent = new Intent(app, JunkCleanActivity.class);
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(junk).getLastRequestedPermission();
        assertEquals(3, ask.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // denied with "don't ask again": the next visit can only send the user to Settings
        junk.onRequestPermissionsResult(3, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A second screen opens after the denial. It skips the system dialog and starts the app's
        // details settings for result, with request code 2.
        junk = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(junk).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(2, settings.requestCode);
        assertFalse(BoostChecker.getInstance().isScanning());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is now granted and the return from settings starts the scan, even though
        // the result code is RESULT_CANCELED. The scan is then cancelled so no work carries into
        // the next test.
        shadowOf(junk).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(BoostChecker.getInstance().isScanning());
        BoostChecker.getInstance().cancelScan();
    }

    @Test
    public void oneTapBoostKillsAppsAndShowsTheResultOnceInFiveMinutes() throws Exception {
        OneTapHelper.getInstance().start(app, "");
        // The started intent is captured so the same tap can be replayed later.
        Intent tap = shadowOf(app).getNextStartedActivity();
        ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, tap).setup().get();
        run(8000);

        assertKilledOnly(GAME, CHAT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.tap_result_txt)).getText().toString();
        // The freed amount is shown ending in "MB ".
        assertTrue(shown, shown.endsWith("MB "));
        dialog.findViewById(R.id.tv_done).performClick();
        run(500);
        assertTrue(shortcut.isFinishing());

        // The second tap comes about 16.5 s of clock time after the first, inside five minutes, so
        // it shows the phone-booster state text instead of a new amount.
        Robolectric.buildActivity(ShortcutActivity.class, tap).setup();
        run(8000);
        assertEquals(app.getString(R.string.safe_state_phone_booster),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tap_result_txt)).getText().toString());
    }

    @Test
    public void processMonitorStopsAUserApp() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // the most or the least use that reads a whole percentage, chosen where a float form
        // ((used * 100f) / total) would misread it (one exists for every total from 512 MB to 64 GB)
        long total = MemoryUtil.getTotalMemory(), used = 0;
        int percent = 0;
        // Starting at 73 %, each whole percentage p is tried with two candidates: the most use
        // still under p+1 %, (total·(p+1) − 1)/100, and the least use reaching p %, ⌈total·p/100⌉.
        // Exact integer maths puts both at p. The first candidate whose float form truncates to
        // something else is kept, and the search stops.
        for (int p = 73; used == 0 && p < 100; p++) {
            for (long u : new long[] {(total * (p + 1) - 1) / 100, (total * p + 99) / 100}) {
                if (used == 0 && (int) (u * 100f / total) != p) { used = u; percent = p; }
            }
        }
        memory.availMem = total - used;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        run(5000); // the memory monitor's next sample
        ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class,
                new Intent(app, MonitorActivity.class)).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.list_view);
        // Waits in real time until the list has rows beyond its headers.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // the header's figure animates up to the sample: once there, its animation's end keeps it
        TextView mem = (TextView) controller.get().findViewById(R.id.mem_text);
        String shown = percent + "%";
        // Each polling pass also moves the clock 1 s, so the header's count can reach the sampled
        // figure.
        waitFor(() -> { run(1000); return shown.equals(mem.getText().toString()); });
        // 4 s more on the clock, with the text unchanged, shows the figure stays at the sample.
        run(4000);
        assertEquals(shown, mem.getText().toString());
        controller.pause();

        int row = -1;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Keeps the last row showing "game", the label given to GAME at install.
            if (shows(list.getAdapter().getView(i, null, list), "game")) row = i;
        }
        View item = list.getAdapter().getView(row, null, list);
        int count = list.getAdapter().getCount();
        // The row's call-to-action button must kill only GAME and take its row out of the adapter.
        item.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(Collections.singletonList(GAME), new ArrayList<>(PhoneActivityManager.KILLED));
        assertEquals(count - 1, list.getAdapter().getCount());
    }
}
