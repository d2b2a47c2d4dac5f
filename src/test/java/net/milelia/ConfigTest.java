/*
 * Robolectric tests check the app's server-driven behaviour against a local HTTP server. setUp
 * points the booster.server property at LocalServer and the booster.config property at a temporary
 * JSON file that the server returns, then fetches "{}" so each test starts from an empty config.
 * config() rewrites that file and fetches again. waitFor() polls a condition while idling the main
 * looper, which lets worker-thread results posted back to it run. Tests then trigger app start, an
 * unlock, a network change, a push period or a reminder broadcast. They assert on the activities
 * started, the notifications posted, the server's received feedback and the stored counters.
 */
package net.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import app.about.AboutActivity;
import app.alltest.AllTestActivity;
import app.background.service.BackgroundWorkService;
import app.core.receiver.reminder.ScanReminderReceiver;
import app.feedback.FeedbackActivity;
import app.pop.ui.activity.PopActivity;
import qe.z.eenpa.ResultSafetyActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * The action the start-up task sends to BackgroundWorkService; matched by action string only.
     */
    static final String APP_START = "com.fey.power.smart.booster.service.action.ACTION_APP_START";

    /** The app, started with the singletons an earlier test left behind cleared first. */

    private Context app;
    private File config;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalServer.start() returns the port it listens on, and the app reads the server address
        // from this property.
        System.setProperty("booster.server", "http://127.0.0.1:" + LocalServer.start());
        config = File.createTempFile("config", ".json");
        System.setProperty("booster.config", config.getPath());
        // An empty object is fetched first, so no upgrade, popup, push or reminder settings carry
        // over from another test.
        config("{}");
    }

    @After
    public void tearDown() {
        // Stops the server and clears both properties, so a later test cannot reach this test's
        // server or config file.
        LocalServer.stop();
        System.clearProperty("booster.server");
        System.clearProperty("booster.config");
        config.delete();
    }

    /** The server now serves this config, and the app has fetched it. */
    private void config(String json) throws Exception {
        // The file is written before the fetch, so the fetch sees the new content.
        Files.write(config.toPath(), json.getBytes("UTF-8"));
        ConfigManager.fetch(app);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round: one already true returns at once without
        // idling. Otherwise the loop fails after 10 s of wall-clock time and sleeps 10 ms between
        // rounds so worker threads can progress.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Results that the workers post to the main thread run only when the paused main
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's start-up task (a worker thread) ends by asking BackgroundWorkService for ACTION_APP_START. */
    private static void waitForStartupTask() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric records startService intents without running the service, so the
                // started-service list shows whether the task has reached its last step.
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                    if (APP_START.equals(i.getAction())) return true;
                }
                return false;
            }
        });
    }

    private int aboutBadge() {
        // Builds a new About screen each call, so the badge reflects the config at that moment.
        return Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.iv_tips).getVisibility();
    }

    /** App start shows the ongoing notification and runs the config tasks; the fetched upgrade version turns on About's upgrade badge. */
    @Test
    public void appStartFetchesConfigAndAboutShowsUpgrade() throws Exception {
        // Written without a fetch, so the badge is still hidden at first and only the app's own
        // start-up fetch can bring in version 2.
        Files.write(config.toPath(), "{\"upgradeConfig\":{\"version\":2}}".getBytes("UTF-8"));
        assertEquals(View.GONE, aboutBadge());
        waitForStartupTask();
        // the app start also asks the service for the ongoing notification
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (BackgroundWorkService.class.getName().equals(i.getComponent().getClassName())) {
                // Robolectric does not run started services, so each intent sent to
                // BackgroundWorkService is replayed through handleIntent by hand.
                Robolectric.buildIntentService(BackgroundWorkService.class, i).create().handleIntent();
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(NotifyManager.ONGOING_ID) != null);
        // The fetch runs off the main thread, so the test polls until version 2 has arrived before
        // checking the badge.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigManager.getInstance(app).getUpgradeConfig().getVersion() == 2;
            }
        });
        assertEquals(View.VISIBLE, aboutBadge());
    }

    /** Feedback typed on the feedback screen reaches the server, and the screen closes. */
    @Test
    public void feedbackIsPostedToServer() throws Exception {
        // The server's list of received feedback is cleared first, so the size check counts only
        // this submission.
        LocalServer.feedback.clear();
        final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.name_input)).setText("scan is slow");
        ((TextView) a.findViewById(R.id.contact_input)).setText("me@example.org");
        a.findViewById(R.id.submit_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Submission ends with the screen finishing, so finishing marks the point after
                // which the post has been made.
                return a.isFinishing();
            }
        });
        // Exactly one post, carrying both the typed message and the contact.
        assertEquals(1, LocalServer.feedback.size());
        assertTrue(LocalServer.feedback.get(0).contains("scan is slow"));
        assertTrue(LocalServer.feedback.get(0).contains("me@example.org"));
    }

    /** The Wi-Fi test chain runs its checks, downloads from the server and opens the result page. */
    @Test
    public void wifiTestsEndWithSpeedFromServer() throws Exception {
        final AllTestActivity a = Robolectric.buildActivity(AllTestActivity.class,
                new Intent(app, AllTestActivity.class)).setup().get();
        // Advances the main clock 20 s so the chain's timed steps run, then polls for the result
        // screen while the download from the local server completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.WIFI, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        String speed = ((TextView) a.findViewById(R.id.tv_speed)).getText().toString();
        // The speed text must start with digits or dots and have something after them, such as a
        // unit.
        assertTrue(speed, speed.matches("[0-9.]+.+"));
    }

    /** Unlocks the phone, runs the popup check on its worker looper, then waits out the 10 s show delay. */
    private void unlockScreen() {
        // The unlock broadcast is delivered on the main looper, which then hands the popup check
        // to a worker looper; that looper is idled as well.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l != Looper.getMainLooper()) shadowOf(l).idle();
        }
        // 11 s covers the 10 s show delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /**
     * The single %d fills memoryThreshold. The only rule, popConfigKey2, has weight 1 and may show
     * once.
     */
    static final String MEMORY_POP = "{\"popConfigBean\":{\"globRule\":{\"popEnabled\":true,\"memoryThreshold\":%d},"
            + "\"mRules\":{\"popConfigKey2\":{\"name\":\"popConfigKey2\",\"weight\":1,\"maxShowCount\":1}}}}";

    /** Unlocking the phone shows the boost popup (its ad finds no fill, so its ad area stays hidden); OK opens phone boost. */
    @Test
    public void unlockShowsBoostPopupWithoutAd() throws Exception {
        // A threshold of 0 means any memory use passes the check.
        config(String.format(MEMORY_POP, 0));
        unlockScreen();
        Intent pop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopActivity.class.getName(), pop.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(PopActivity.class, pop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.booster), ((TextView) a.findViewById(R.id.btn_ok)).getText().toString());
        // The ad area is hidden because the ad request gets no fill.
        assertEquals(View.GONE, a.findViewById(R.id.ad_layout).getVisibility());
        // Showing the popup raised its stored show count from 0 to 1.
        assertEquals(1, PrefWriter.getInt(app, com.valbelix.sty.constant.protoConstants.ALL_POP_V_NUM, 0));
        a.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
        // getNextStartedActivity consumes each intent, so this is the one OK started, not the
        // popup's own.
        assertEquals(app.boost.PhoneBoostActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Joining a Wi-Fi network shows the Wi-Fi popup with its name; OK opens the Wi-Fi tests. */
    @Test
    public void wifiConnectionShowsWifiPopup() throws Exception {
        config("{\"popConfigBean\":{\"globRule\":{\"popEnabled\":true},"
                + "\"mRules\":{\"popConfigKey8\":{\"name\":\"popConfigKey8\",\"weight\":1,\"maxShowCount\":1}}}}");
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        // Robolectric's WifiManager reports this connection info, so the popup can read the
        // network name from it.
        shadowOf(info).setSSID("Cafe");
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected NetworkInfo in the state-changed broadcast is what reports the new network.
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, 1, 0, true, android.net.NetworkInfo.State.CONNECTED)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main clock another 11 s so the 10 s delay can expire
                // whenever the check is queued.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Activity a = Robolectric.buildActivity(PopActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.tv_ssid)).getText().toString().contains("Cafe"));
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(AllTestActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Under the fetched battery threshold, unlocking shows the battery popup once the user apps are listed. */
    @Test
    public void lowBatteryShowsBatteryPopup() throws Exception {
        config("{\"popConfigBean\":{\"globRule\":{\"popEnabled\":true,\"batteryThreshold\":20},"
                + "\"mRules\":{\"popConfigKey1\":{\"name\":\"popConfigKey1\",\"weight\":1,\"maxShowCount\":1}}}}");
        // Sticky, so later readers of ACTION_BATTERY_CHANGED get it without a receiver; 10 of a
        // 100 scale is 10 %, below the threshold of 20.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        PackageInfo p = new PackageInfo();
        p.packageName = "org.example.game";
        // Installs a user app so the listing that the battery popup waits for has an entry.
        shadowOf(app.getPackageManager()).installPackage(p);
        Activity a = popupAfterUnlock(10);
        String title = ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
        // 10 / 100 gives the 10.0 % shown in the title.
        assertTrue(title, title.contains("10.0%"));
    }

    /** A rule whose check fails leaves the draw to the rules not yet tried: the boost popup still shows. */
    @Test
    public void failedPopupRuleLeavesTheDrawToTheOthers() throws Exception {
        // key1 (battery) weighs 100000 against key2's 1, so it is drawn first in all but about one
        // draw in 100001.
        config("{\"popConfigBean\":{\"globRule\":{\"popEnabled\":true,\"batteryThreshold\":20,\"memoryThreshold\":0},\"mRules\":{"
                + "\"popConfigKey1\":{\"name\":\"popConfigKey1\",\"weight\":100000,\"maxShowCount\":1},"
                + "\"popConfigKey2\":{\"name\":\"popConfigKey2\",\"weight\":1,\"maxShowCount\":1}}}}");
        // 90 % is above the threshold of 20, so the battery rule's check fails and key2 must then
        // be drawn.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        unlockScreen();
        Intent pop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(pop != null && PopActivity.class.getName().equals(pop.getComponent().getClassName()));
    }

    /** The fetched config decides: popups off, or memory use under the threshold, show nothing. */
    @Test
    public void popupFollowsFetchedSwitchAndThreshold() throws Exception {
        // popEnabled is the only "true" in the template, so the replace turns popups off and
        // leaves the rule untouched.
        config(String.format(MEMORY_POP, 0).replace("true", "false"));
        unlockScreen();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the threshold at 101 the memory check is expected to fail, so again no popup
        // starts.
        config(String.format(MEMORY_POP, 101));
        unlockScreen();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A junk rule draws the junk popup with the junk size found; OK opens junk clean. */
    @Test
    public void unlockDrawsJunkPopupWithSizeFound() throws Exception {
        plantJunk();
        config("{\"popConfigBean\":{\"globRule\":{\"popEnabled\":true},"
                + "\"mRules\":{\"popConfigKey4\":{\"name\":\"popConfigKey4\",\"weight\":1,\"maxShowCount\":1}}}}");
        Activity a = popupAfterUnlock(11);
        String title = ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
        // The title reports the 3000 bytes that plantJunk wrote, formatted the way the app formats
        // sizes.
        assertTrue(title, title.contains(AppIconLoader.formatSize(3000)));
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(cleaner.main.ui.junk.JunkCleanActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Unlocks, idles the given seconds at a time until the popup screen is started, and opens it. */
    private Activity popupAfterUnlock(final int seconds) throws Exception {
        unlockScreen();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // seconds is how far the main clock moves per poll, so each caller can choose a
                // step longer than the popup's delay.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return Robolectric.buildActivity(PopActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static void plantJunk() throws Exception {
        // A 3000-byte file of zeros in the Download folder, the junk that the popup and push tests
        // expect to be found.
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "Download/old.tmp");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[3000]);
    }

    /** Each push tick reports the same junk with the same size; the privacy push waits for privacy records. */
    @Test
    public void pushClockRepeatsJunkSizeAndPostsPrivacyOnlyWithRecords() throws Exception {
        plantJunk();
        // The lock screen is reported as secure before the push tasks start.
        shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // A junk threshold of 0 lets any amount of junk trigger the junk push.
        config("{\"pushConfigBean\":{\"globRule\":{\"junkThreshold\":0}}}");
        waitForStartupTask();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 2; i++) {
            // Cleared each round, so the wait can only succeed on a notification posted in this
            // period.
            nm.cancelAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyManager.PUSH_PERIOD));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(nm).getNotification(104) != null;
                }
            });
            // Both rounds report the same 3000 bytes: the size is found again each tick and does
            // not grow.
            assertEquals(String.format(PopupStrings.junkTitle, AppIconLoader.formatSize(3000)),
                    shadowOf(nm).getNotification(104).extras.getString("android.title"));
        }
        // No privacy push yet; the clipboard text set next is what gives the check a record.
        assertNull(shadowOf(nm).getNotification(113));
        ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("", "card 1234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyManager.PUSH_PERIOD));
        assertTrue(shadowOf(nm).getNotification(113) != null);
    }

    /** The periodic push check posts the low-battery notification once the level is under the fetched threshold. */
    @Test
    public void lowBatteryPushFollowsFetchedThreshold() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Level 10 is not under a threshold of 10, so no notification 105 follows the first
        // period.
        config("{\"pushConfigBean\":{\"globRule\":{\"batteryThreshold\":10}}}");
        waitForStartupTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyManager.PUSH_PERIOD));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(105));
        // Raising the threshold to 11 puts 10 under it; after the next period, 105 is posted
        // titled with the level and the battery text.
        config("{\"pushConfigBean\":{\"globRule\":{\"batteryThreshold\":11}}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifyManager.PUSH_PERIOD));
        assertEquals("10%" + PopupStrings.batteryTitle, shadowOf(nm).getNotification(105).extras.getString("android.title"));
    }

    /** The reminder check notifies about a risky app, by its name, at most the configured times a day. */
    @Test
    public void scanReminderNotifiesWithinDailyCap() throws Exception {
        // An interval of 0 allows a check at any time, so only the cap of one a day can stop the
        // second check.
        config("{\"reminderConfig\":{\"enabled\":true,\"intervalHours\":0,\"maxDailyCount\":1}}");
        PackageInfo p = new PackageInfo();
        p.packageName = "org.example.sms";
        // The app requests sending and reading SMS, and its source dir points at a real temporary
        // file that the check can open.
        p.requestedPermissions = new String[]{"android.permission.SEND_SMS", "android.permission.READ_SMS"};
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.sourceDir = File.createTempFile("app", ".apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(p);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The explicit component delivers the broadcast to ScanReminderReceiver; the same intent
        // is sent twice.
        final Intent check = new Intent(app, ScanReminderReceiver.class).setAction(ReceiverActions.ACTION_CHECK_REMIND);
        app.sendBroadcast(check);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(nm).getNotification(ReminderNotifier.ID) != null;
            }
        });
        String text = shadowOf(nm).getNotification(ReminderNotifier.ID).extras.getString("android.text");
        assertTrue(text, text.contains(app.getPackageManager().getApplicationLabel(p.applicationInfo)));
        nm.cancelAll();
        app.sendBroadcast(check);
        // The second check runs off the main thread, so the test waits briefly and idles before
        // asserting that the cap held back the notification.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(ReminderNotifier.ID));
    }

    /** The promotion counters (AdManager) and the per-page counters (HlgAdManager) reset once a day. */
    @Test
    public void adCountersResetOncePerDay() {
        // Yesterday's date in the yyyy-MM-dd form, in the default time zone, so both managers see
        // a stored day that is not today.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        PrefWriter.putString(app, Constant.Pref.PROMOTE_AD_TIME_STEP, yesterday);
        PrefWriter.putInt(app, LibConstants.PrefKeys.keyPrimary, 3);
        PrefsManager.getInstance().setHlgDate(yesterday);
        PrefsManager.getInstance().putInt(PrefsManager.HlgKeys.hlgCleanTimes, 2);
        // Each manager compares its stored day with today and, on a mismatch, zeroes its counter.
        AdManager.getInstance().refreshConfig();
        HlgAdManager.getInstance().updateShowDate();
        assertEquals(0, PrefWriter.getInt(app, LibConstants.PrefKeys.keyPrimary, -1));
        assertEquals(0, PrefsManager.getInstance().getInt(PrefsManager.HlgKeys.hlgCleanTimes, -1));
        // the same day again keeps the counts
        PrefWriter.putInt(app, LibConstants.PrefKeys.keyPrimary, 3);
        PrefsManager.getInstance().putInt(PrefsManager.HlgKeys.hlgCleanTimes, 2);
        AdManager.getInstance().refreshConfig();
        HlgAdManager.getInstance().updateShowDate();
        assertEquals(3, PrefWriter.getInt(app, LibConstants.PrefKeys.keyPrimary, -1));
        assertEquals(2, PrefsManager.getInstance().getInt(PrefsManager.HlgKeys.hlgCleanTimes, -1));
    }
}
