/*
 * These Robolectric tests cover the security scan: the quick scan opened from home with its app,
 * junk-file and clipboard findings and protection level, the SD-card deep scan with its exit
 * paths, and the popup for an infected install. setUp waits until the app's start-up task has
 * created the ScanManager singleton. install() and file() place fake packages and files on
 * external storage for the scans to find. Scans run on their own threads and post results to the
 * main looper, so waitFor() polls while idling that looper. Some steps hold a monitor, which the
 * inline comments say the scan thread needs, to stop the scan at a known point while the test
 * acts.
 */
package com.valbelix.sty.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import net.milelia.BoostChecker;
import net.milelia.Category;
import net.milelia.ConfigManager;
import net.milelia.PrefsManager;
import net.milelia.ScanListener;
import net.milelia.ThreatInfo;
import net.milelia.VirusScanEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import app.deepscan.DeepScanActivity;
import app.security.scan.ScanActivity;
import scanresult.ScanResultActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The standard antivirus test string; a file holding exactly these ASCII bytes is expected to
     * be reported as a virus, with EICAR_MD5 as its hash.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final String EICAR_MD5 = "44d88612fea8a8f36de82e1278abb02f";
    /**
     * Requests SMS permissions in the first test, which expects it in the risk map.
     */
    private static final String SPY = "com.example.smsspy";
    private Application ctx;
    /**
     * Root of external storage; the junk and deep scans find the files written under it.
     */
    private File sd;

    /** The app as a phone starts it, without the singletons that a previous test's app left. */

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        sd = Environment.getExternalStorageDirectory();
        // the app's start-up task makes the scan manager
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ScanManager.getInstance() != null;
            }
        });
    }

    /**
     * Creates missing parent folders, then writes the bytes; only size matters for junk files, and
     * only content for the virus files.
     */
    private static File file(File dir, String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    private void install(String pkg, String apk, String... perms) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.requestedPermissions = perms;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // sourceDir is the apk file given for hashing; a null apk leaves it unset.
        p.applicationInfo.sourceDir = apk;
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    /** Lets the scan threads post their results; the clock stands still meanwhile. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 2000 times, 5 ms apart, about 10 s of real time; idle() runs posted results
        // without moving the simulated clock.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Re-checks after the loop so a timeout fails the test.
        assertTrue(done.call());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Shared condition that the junk scan reports itself finished.
     */
    private static final Callable<Boolean> JUNK_DONE = new Callable<Boolean>() {
        public Boolean call() {
            return BoostChecker.getInstance().isScanFinished();
        }
    };

    /**
     * Keeps the last reported maps and junk size; junkReports counts onGarbageScanned calls so a
     * test can check that junk was reported exactly once.
     */
    static class Result extends ScanListener {
        Map<String, ThreatInfo> virus, risk;
        Long junk;
        int junkReports;

        @Override
        public void onThreatsFound(Map<String, ThreatInfo> virusMap, Map<String, ThreatInfo> riskMap, long total) {
            virus = virusMap;
            risk = riskMap;
        }

        @Override
        public void onGarbageScanned(long junkSize) {
            junk = junkSize;
            junkReports++;
        }
    }

    /**
     * Starts a scan on the shared manager and waits for both threat maps and the end of the junk
     * scan, then advances 10 s so delayed posts run.
     */
    private Result scan() throws Exception {
        final Result r = new Result();
        ScanManager.getInstance().startScan(r);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checking risk is enough for threats, since onThreatsFound sets both maps
                // together.
                return r.risk != null && BoostChecker.getInstance().isScanFinished();
            }
        });
        idleFor(10);
        return r;
    }

    /**
     * Home's scan button: the screen counts what it found and opens the scan result page; the level
     * follows the findings, and ignoring or cleaning them holds for the next scan.
     */
    @Test
    public void scanScreenCountsFindingsAndIgnoreOrCleanHoldForTheNextScan() throws Exception {
        ScanManager sm = ScanManager.getInstance();
        install(SPY, null, "android.permission.SEND_SMS", "android.permission.READ_SMS");
        // This app requests SEND_SMS too, yet is not reported: after SPY is ignored, the next
        // scan's risk map is empty.
        install("com.example.notes", null, "android.permission.SEND_SMS", "android.permission.GET_ACCOUNTS");
        // Junk here totals 3000 + 2048 + 1000 = 6048 bytes, while the photo is not junk; 6048 /
        // 1024 = 5.9, shown with unit KB.
        File junk = file(sd, "Download/old.tmp", new byte[3000]);
        file(sd, "logs/app.log", new byte[2048]);
        file(sd, "game/cache/img", new byte[1000]);
        file(sd, "DCIM/photo.jpg", new byte[5000]);
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text left on the clipboard counts as a privacy problem.
        clip.setPrimaryClip(ClipData.newPlainText("", "card 1234"));
        Activity home = Robolectric.setupActivity(Activity.class);
        // ScanActivity.launch is called from a plain activity, and the intent it starts is used to
        // build the scan screen.
        ScanActivity.launch(home);
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until something was scanned and the junk scan has finished, then advances 20 s for
        // the screen's delayed steps.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ScanManager.getInstance().getScanSize() > 0 && BoostChecker.getInstance().isScanFinished();
            }
        });
        idleFor(20);
        // real-time protection is off: one problem besides the threats; the app and the clipboard are privacy problems
        assertEquals("1", text(a, R.id.tv_virus));
        assertEquals("2", text(a, R.id.tv_privacy));
        assertEquals("5.9", text(a, R.id.tv_garbage));
        assertEquals("KB", text(a, R.id.tv_unit));
        // One virus and two privacy problems give the danger title.
        assertEquals(a.getString(R.string.message_top_danger), text(a, R.id.tv_top_tltle));
        // The screen opens ScanResultActivity marked as a security scan started from home, then
        // finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromhome, next.getIntExtra(Constant.ProcessKey.ProcessTypeSource, 0));
        assertTrue(a.isFinishing());

        // a quick scan whose junk scan ends after the app scan, as on a phone with much storage
        final Result held = new Result();
        synchronized (BoostChecker.getInstance()) { // holds the junk thread at its first find
            sm.startScan(held);
            waitFor(() -> held.risk != null);
            idleFor(10);
            // While the monitor is held, the app scan has reported but junk has not.
            assertNull(held.junk);
        }
        waitFor(JUNK_DONE);
        idleFor(10);
        // Once released, junk is reported exactly once, with all 6048 bytes.
        assertEquals(1, held.junkReports);
        assertEquals(6048, (long) held.junk);
        assertEquals(6048, sm.getJunkSize());
        assertEquals("Sends text messages", held.risk.get(SPY).getName()); // the first dangerous permission's label
        // a junk push after the scan leaves the scan's findings
        new net.milelia.JunkPushChecker().check();
        waitFor(JUNK_DONE);
        assertTrue(sm.getRiskItems().containsKey(SPY));

        // the result page turns protection on
        sm.markProtectionDone();
        assertEquals(Category.TWO, sm.getState());
        assertEquals(2, sm.getProblemCount());

        // Ignoring SPY leaves the level at TWO; clearing the clipboard lowers it to ONE and
        // cleaning junk to ZERO, which also deletes old.tmp.
        sm.ignoreRisk(sm.getRiskItems().get(SPY));
        assertEquals(Category.TWO, sm.getState());
        sm.clearClipboard();
        assertEquals("", clip.getText().toString());
        assertEquals(Category.ONE, sm.getState());
        sm.cleanJunk();
        assertEquals(Category.ZERO, sm.getState());
        assertFalse(junk.exists());

        // The next scan carries the earlier steps over: ignored SPY is not a risk and junk is 0
        // after cleaning.
        Result r = scan();
        assertTrue(r.risk.isEmpty());
        assertEquals(0, (long) r.junk);
        assertEquals(Category.ZERO, sm.getState());
        assertTrue(sm.getIgnoredItems().containsKey(SPY));

        // An installed app whose apk holds the test string is a virus keyed by package name, and
        // raises the level to THREE.
        install("com.example.dropper", file(ctx.getFilesDir(), "dropper.apk", EICAR.getBytes("US-ASCII")).getPath());
        assertEquals(EICAR_MD5, scan().virus.get("com.example.dropper").md5);
        assertEquals(Category.THREE, sm.getState());
    }

    /** After an earlier scan saved danger, the scan screen opens in the danger colour. */
    @Test
    public void scanScreenOpensInTheSavedLevelColour() throws Exception {
        // A saved level of THREE on a non-first scan; create() alone must already set the red
        // background.
        PrefsManager.getInstance().setFirstScan(false);
        ScanManager.getInstance().saveState(Category.THREE);
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class, new Intent(ctx, ScanActivity.class)).create().get();
        assertEquals(a.getColor(R.color.nt_red_main), ((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.rl_main).getBackground()).getColor());
        // Lets the junk scan the screen started finish before the test ends.
        waitFor(JUNK_DONE);
    }

    /** The drawer's SD scan: every app and file is counted, a virus file is found, results open. */
    @Test
    public void deepScanCountsScannedFilesAndOpensResults() throws Exception {
        // Granting storage access up front lets the deep scan start without the permission prompt.
        shadowOf(ctx).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        file(sd, "Download/old.tmp", new byte[3000]);
        File one = file(sd, "eicar.com", EICAR.getBytes("US-ASCII"));
        File two = file(sd, "Download/copy.txt", EICAR.getBytes("US-ASCII"));
        Intent intent = new Intent(ctx, DeepScanActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        DeepScanActivity a = Robolectric.buildActivity(DeepScanActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ScanManager.getInstance().getScanSize() > 0;
            }
        });
        idleFor(2);
        // Every installed package plus the three files written above, old.tmp, eicar.com and
        // copy.txt, counts as one scanned item.
        int scanned = ctx.getPackageManager().getInstalledPackages(0).size() + 3;
        assertEquals(scanned + a.getString(R.string.result_files), text(a, R.id.totle_file));
        assertEquals(scanned, ScanManager.getInstance().getScanSize());
        Map<String, ThreatInfo> virus = ScanManager.getInstance().getVirusItems();
        // File findings are keyed by path, so the two copies are separate entries.
        assertEquals(EICAR_MD5, virus.get(one.getPath()).md5);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.DEEP_SCAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, next.getIntExtra(Constant.ProcessKey.ProcessTypeSource, 0));
        assertTrue(a.isFinishing());
        // two copies of one virus file are two findings, and deleting each removes both files
        assertEquals(2, virus.size());
        // Iterates over a copy because removeRisk empties the same live map, as the following
        // isEmpty check shows.
        for (ThreatInfo t : new java.util.ArrayList<>(virus.values())) {
            ScanManager.getInstance().removeRisk(t);
        }
        assertTrue(virus.isEmpty());
        assertFalse(one.exists() || two.exists());
    }

    /** Back mid-scan, then confirming exit, or leaving through the grant prompt: the deep scan stops and no results open. */
    @Test
    public void confirmedExitStopsTheDeepScanWithoutResults() throws Exception {
        file(sd, "eicar.com", EICAR.getBytes("US-ASCII"));
        DeepScanActivity a = Robolectric.buildActivity(DeepScanActivity.class, new Intent(ctx, DeepScanActivity.class)).setup().get();
        // Without storage access, the screen first asks for it through the system permission
        // request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(ctx).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        synchronized (Looper.getMainLooper().getQueue()) { // holds the engine's thread at its first report
            // Delivers the grant with request code 3; 0 is PackageManager.PERMISSION_GRANTED.
            a.onRequestPermissionsResult(3, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // OK in the exit dialog confirms leaving while the scan is held.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        assertTrue(a.isFinishing());
        // the stopped scan reports nothing
        Thread.sleep(300);
        idleFor(2);
        // The first-scan flag still reads true, or is unset, so the stopped scan did not record a
        // finished first scan.
        assertTrue(net.milelia.PrefWriter.getBoolean(ctx, com.valbelix.sty.constant.protoConstants.DEEP_FIRST_SCAN, true));
        assertEquals(0, ScanManager.getInstance().getScanSize());
        assertNull(shadowOf(a).getNextStartedActivity());
        synchronized (Looper.getMainLooper().getQueue()) { // storage allowed: the scan starts under the prompt
            a = Robolectric.buildActivity(DeepScanActivity.class, new Intent(ctx, DeepScanActivity.class)).setup().get();
            // Leaving through the prompt dialog's back control must also stop the scan.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_back).performClick();
        }
        assertTrue(a.isFinishing());
        Thread.sleep(300);
        idleFor(2);
        assertTrue(net.milelia.PrefWriter.getBoolean(ctx, com.valbelix.sty.constant.protoConstants.DEEP_FIRST_SCAN, true));
    }

    /** Back mid-scan, down then up as a phone sends it, only opens the exit dialog; its OK closes the screen. */
    @Test
    public void backMidDeepScanAsksBeforeClosing() throws Exception {
        shadowOf(ctx).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        DeepScanActivity a;
        synchronized (Looper.getMainLooper().getQueue()) { // holds the engine's thread at its first report
            a = Robolectric.buildActivity(DeepScanActivity.class, new Intent(ctx, DeepScanActivity.class)).setup().get();
            // Back is sent as a down then an up, as a phone sends it; neither closes the screen by
            // itself.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(a.isFinishing());
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        }
        assertTrue(a.isFinishing());
    }

    /** Installing an infected app shows the risk popup over the screen; its uninstall button opens the uninstaller and closes it. */
    @Test
    public void infectedInstallShowsRiskPopupThatUninstalls() throws Exception {
        install("com.example.dropper", file(ctx.getFilesDir(), "dropper.apk", EICAR.getBytes("US-ASCII")).getPath());
        // The icon is set so the popup can load the new app's icon.
        shadowOf(ctx.getPackageManager()).setApplicationIcon("com.example.dropper", new android.graphics.drawable.ColorDrawable(0xFFFF0000));
        // Sends the package-added broadcast straight to the install receiver.
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.dropper"))
                .setClass(ctx, app.install.receiver.NewInstallAppReceiver.class));
        // The shadow window manager lists views added as overlay windows, which is where the popup
        // appears.
        final org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !wm.getViews().isEmpty();
            }
        });
        android.view.View popup = wm.getViews().get(0);
        // The popup names the threat the virus engine reports for the package.
        assertEquals(VirusScanEngine.getInstance().checkPackage("com.example.dropper").getName(),
                ((TextView) popup.findViewById(R.id.tv_virus_name)).getText().toString());
        // This button removes the popup and starts an ACTION_DELETE for the package.
        popup.findViewById(R.id.btn_clip_cancel).performClick();
        assertTrue(wm.getViews().isEmpty());
        Intent delete = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.dropper", delete.getDataString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
