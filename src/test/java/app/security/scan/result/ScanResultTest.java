/*
 * Robolectric tests for the security scan's result screens: the result page and its cards, the
 * risky-app list and its uninstall flow, the app and file permission detail, the ignore list,
 * search-history clearing and new-install notifications. Each test seeds the ScanManager singleton
 * before opening a page, through findRisk, readClipboard, scanJunk, loadSearchHistory or
 * ignoreRisks, and the pages show what it holds. install adds fake packages to the shadow package
 * manager, and idle advances the main looper two seconds of virtual time. texts and findText walk
 * view trees to reach rows by their visible labels.
 */
package app.security.scan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionDetailActivity;
import app.whitelist.WhiteListActivity;
import feature.browse.search.history.HistoryActivity;
import net.milelia.ThreatInfo;
import net.milelia.VirusScanEngine;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    /**
     * Installed in setUp with READ_SMS, SEND_SMS and CAMERA; the tests that seed it expect
     * VirusScanEngine to report it as a risk.
     */
    private static final String RISKY = "com.example.flashlight";
    /**
     * Shadow of the application's package manager, kept so tests can install and delete packages
     * partway through.
     */
    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(RISKY, "Flashlight", "android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.CAMERA");
    }

    /**
     * Builds a minimal installed package with a version, label and apk path, then gives the
     * package manager an icon to return for it.
     */
    private void install(String pkg, String label, String... perms) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "1.0";
        p.requestedPermissions = perms;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        pm.installPackage(p);
        pm.setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff33aa33));
    }

    /** The scan's findings, as ScanManager keeps them after a quick scan. */
    private ThreatInfo findRisk(String pkg) {
        // Runs the engine's single-package check and stores the result under its own key in the
        // scan's risk map. updateState then brings ScanManager's summary state in line with that
        // entry. The returned finding lets tests look its key up later.
        ThreatInfo t = VirusScanEngine.getInstance().checkPackage(pkg);
        ScanManager.getInstance().getRiskItems().put(t.getKey(), t);
        ScanManager.getInstance().updateState();
        return t;
    }

    private static void idle() {
        // Advances the paused main looper clock by two seconds, running every task posted or
        // delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Depth-first collection of the text of every TextView. A view that is not VISIBLE stops the
     * walk into its whole subtree. The same list is returned, so callers pass a fresh one.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Pre-order search for the first TextView whose text equals the argument exactly; unlike texts
     * it ignores visibility. Returns null when nothing matches, which makes the callers' asserts
     * or clicks fail.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Targets this package's ScanResultActivity, the risky-app list, not the scanresult one used
     * by the result-page tests.
     */
    private static Intent riskyListIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
    }

    /** The quick scan's result page lists the privacy finding; its card opens the risky-app list. */
    @Test
    public void securityScanResultOpensRiskyAppList() {
        findRisk(RISKY);
        // The result page lives in the scanresult package; its privacy card must lead to this
        // package's list page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), scanresult.ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
        scanresult.ScanResultActivity a = Robolectric.buildActivity(scanresult.ScanResultActivity.class, intent).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.result_desc);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Laying out at a fixed tall size binds every row, so findViewHolderForAdapterPosition
        // returns holders rather than null for rows that would be off-screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View privacy = null;
        // If several privacy holders exist the last one wins; the test only needs one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h instanceof com.valbelix.sty.adapter.ScanResultAdapter.PrivacyViewHolder) privacy = h.itemView;
        }
        assertNotNull(privacy);
        privacy.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
    }

    /** The clipboard and junk cards' Confirm clear the clipboard and delete the junk, not only the cards. */
    @Test
    public void clipboardCardConfirmClearsTheClipboard() throws Exception {
        android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(android.content.ClipData.newPlainText("", "card 1234"));
        // readClipboard runs after the clip is set so ScanManager records that text as a finding.
        ScanManager.getInstance().readClipboard();
        java.io.File junk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download/old.tmp");
        junk.getParentFile().mkdirs();
        // A 3000-byte file in Download is the junk the scan is expected to find. scanJunk works in
        // the background, so the loop below polls hasJunk up to 100 times.
        java.nio.file.Files.write(junk.toPath(), new byte[3000]);
        ScanManager.getInstance().scanJunk(null);
        for (int i = 0; i < 100 && !ScanManager.getInstance().hasJunk(); i++) {
            Thread.sleep(20);
            idle();
        }
        RecyclerView list = scanResult(AppEntity.ProcessType.SECURITY_SCAN).findViewById(R.id.result_desc);
        // Cards are matched by their view tag, which holds the ResultType string. The list is laid
        // out again each round because the previous confirm may have changed its rows.
        for (String card : new String[] {Constant.ResultType.CLIPBOARD, Constant.ResultType.GARBAGE}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (card.equals(list.getChildAt(i).getTag())) list.getChildAt(i).performClick();
            }
            // Confirm is pressed on the most recent dialog, the one the card click just opened.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            Thread.sleep(1000); // the page takes one tap a second, by the wall clock
            idle();
        }
        // Both checks read real state, not the cards: the clipboard text is empty and the file is
        // gone from disk.
        assertEquals("", clip.getText().toString());
        assertFalse(junk.exists());
    }

    /** Uninstalling the checked apps one by one; a removed app leaves the scan's findings. */
    @Test
    public void riskyListUninstallsCheckedApps() {
        ThreatInfo t = findRisk(RISKY);
        // Opened after findRisk seeded one app, so the toolbar title ends with the count (1).
        ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, riskyListIntent()).setup().get();
        idle();
        Toolbar toolbar = a.findViewById(com.google.android.gms.R.id.toolbar);
        assertEquals(a.getString(R.string.uninstall_app_title) + "(1)", toolbar.getTitle().toString());
        // a suspicious app starts unchecked: check it, then uninstall
        View row = findText(a.findViewById(R.id.listView), "Flashlight");
        assertNotNull(row);
        // The label's parent row holds the row's checkbox.
        CheckBox box = ((View) row.getParent()).findViewById(R.id.cb_action);
        box.setChecked(true);
        a.findViewById(R.id.bt_ok).performClick();
        // Uninstall goes through startActivityForResult with ACTION_DELETE and a package: URI for
        // the checked app.
        Intent del = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, del.getAction());
        assertEquals("package:" + RISKY, del.getDataString());
        // The package is deleted before RESULT_OK is delivered, as after a real uninstall. The
        // test then expects the finding gone from the risk map and the page finished with code 55.
        pm.deletePackage(RISKY);
        shadowOf(a).receiveResult(del, Activity.RESULT_OK, null);
        assertFalse(ScanManager.getInstance().getRiskItems().containsKey(t.getKey()));
        assertTrue(a.isFinishing());
        assertEquals(55, shadowOf(a).getResultCode());
    }

    /** After one checked app is uninstalled, the title counts the apps still listed, the unchecked ones too. */
    @Test
    public void riskyListTitleCountsAppsLeftListed() {
        // A second risky app, installed before findRisk so the engine sees its permissions.
        install("com.example.torch", "Torch", "android.permission.READ_SMS", "android.permission.SEND_SMS");
        findRisk(RISKY);
        findRisk("com.example.torch");
        ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, riskyListIntent()).setup().get();
        idle();
        ((CheckBox) ((View) findText(a.findViewById(R.id.listView), "Torch").getParent()).findViewById(R.id.cb_action)).setChecked(true);
        // Only Torch is checked; Flashlight stays listed but unchecked.
        a.findViewById(R.id.bt_ok).performClick();
        Intent del = shadowOf(a).getNextStartedActivityForResult().intent;
        pm.deletePackage("com.example.torch");
        shadowOf(a).receiveResult(del, Activity.RESULT_OK, null);
        Toolbar toolbar = a.findViewById(com.google.android.gms.R.id.toolbar);
        // Two apps were listed and one was removed; the title shows (1) because the unchecked
        // Flashlight still counts.
        assertEquals(a.getString(R.string.uninstall_app_title) + "(1)", toolbar.getTitle().toString());
    }

    /** A row opens the app's permission detail; ignoring it there returns 222 and drops the row. */
    @Test
    public void permissionDetailIgnoresApp() {
        findRisk(RISKY);
        ScanResultActivity list = Robolectric.buildActivity(ScanResultActivity.class, riskyListIntent()).setup().get();
        idle();
        ((View) findText(list.findViewById(R.id.listView), "Flashlight").getParent().getParent()).performClick();
        // Clicking the whole row, the label's grandparent, opens the detail for a result with the
        // package under PKG_KEY.
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RISKY, detailIntent.getStringExtra("PKG_KEY"));
        // The detail is built from the very intent the list sent, as the system would start it.
        PermissionDetailActivity d = Robolectric.buildActivity(PermissionDetailActivity.class, detailIntent).setup().get();
        idle();
        List<String> shown = texts(d.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Flashlight"));
        assertTrue(shown.contains(d.getString(R.string.permission_dangerous)));
        // Cancel acts as ignore here: the detail finishes with 222, and ScanManager's ignored map
        // gains the package name as a key.
        d.findViewById(R.id.bt_cancel).performClick();
        assertTrue(d.isFinishing());
        assertEquals(222, shadowOf(d).getResultCode());
        assertTrue(ScanManager.getInstance().getIgnoredItems().containsKey(RISKY));
        // Delivering that 222 back to the list is expected to finish the list too, with 55.
        shadowOf(list).receiveResult(detailIntent, 222, null);
        assertTrue(list.isFinishing());
        assertEquals(55, shadowOf(list).getResultCode());
    }

    /** The ignore list shows ignored apps; deleting them there takes them off the list for good. */
    @Test
    public void whiteListDeleteRestoresApp() {
        ThreatInfo t = findRisk(RISKY);
        List<ThreatInfo> ignore = new ArrayList<>();
        // Seeds the ignore list through ScanManager directly, with the finding marked checked,
        // rather than through the UI.
        t.setChecked(true);
        ignore.add(t);
        ScanManager.getInstance().ignoreRisks(ignore);
        WhiteListActivity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        idle();
        List<String> shown = texts(a.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains("Flashlight"));
        assertTrue(shown.contains(a.getString(R.string.white_risk_apps)));
        // The first iv_edit click is expected to show row checkboxes. The second, after Flashlight
        // is checked, removes the checked rows.
        a.findViewById(R.id.iv_edit).performClick();
        idle();
        ((CheckBox) ((View) findText(a.findViewById(R.id.recyclerView), "Flashlight").getParent())
                .findViewById(R.id.cb_action)).setChecked(true);
        a.findViewById(R.id.iv_edit).performClick();
        idle();
        // With its only app removed the page shows its empty view, and the ignore map no longer
        // holds the finding's key.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty).getVisibility());
        assertFalse(ScanManager.getInstance().getIgnoredItems().containsKey(t.getKey()));
    }

    /** Search history read from the browser is listed; "clear" deletes it and reports 44. */
    @Test
    public void searchHistoryClear() {
        // A one-element array so the anonymous provider can count delete calls.
        final int[] deleted = {0};
        // A fake browser provider. query returns one row with search and date columns until delete
        // has been called, then an empty cursor, so a reload after clearing finds nothing.
        ContentProvider browser = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"search", "date"});
                if (deleted[0] == 0) c.addRow(new Object[]{"cheap flights", "1"});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { deleted[0]++; return 1; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        // Registered under the authority "browser", so resolver calls for that authority reach the
        // fake.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("browser", browser);
        // History is loaded into ScanManager before the page opens.
        ScanManager.getInstance().loadSearchHistory();
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertNotNull(findText(list, "cheap flights"));
        a.findViewById(R.id.btn_clear).performClick();
        // Clear must call delete exactly once, leave ScanManager reporting no history, and set the
        // page's result code to 44.
        assertEquals(1, deleted[0]);
        assertFalse(ScanManager.getInstance().hasSearchHistory());
        assertEquals(44, shadowOf(a).getResultCode());
    }

    /**
     * Calls the install receiver directly with a PACKAGE_ADDED intent. It then polls up to 100
     * rounds, each a 20 ms real sleep plus two seconds of looper time, for the first posted
     * notification with a content intent. Notifications without one are skipped, and null means
     * none arrived in time.
     */
    private android.app.Notification installBroadcast(String pkg) throws InterruptedException {
        // as the system delivers it
        new app.install.receiver.NewInstallAppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
            for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
                if (n.contentIntent != null) return n;
            }
        }
        return null;
    }

    /** A safe new install is announced; the notification opens its detail; removing the app takes it away. */
    @Test
    public void newInstallNotifiesAndRemovalCancels() throws Exception {
        // An app asking only for INTERNET is the safe case, so its notification is expected to
        // open its permission detail.
        install("com.example.notes", "Notes", "android.permission.INTERNET");
        android.app.Notification n = installBroadcast("com.example.notes");
        assertNotNull(n);
        // getSavedIntent reads the intent wrapped in the PendingIntent, the one a tap on the
        // notification would start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PermissionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.notes", open.getStringExtra("PKG_KEY"));
        PermissionDetailActivity d = Robolectric.buildActivity(PermissionDetailActivity.class, open).setup().get();
        assertEquals("Notes", ((TextView) d.findViewById(R.id.tv_app_name)).getText().toString());
        // Back from a detail opened this way is expected to start HomeActivity.
        d.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(app.home.HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // After the removal broadcast, no remaining notification may point at a package detail.
        new app.install.receiver.NewInstallAppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        idle();
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification left : shadowOf(nm).getAllNotifications()) {
            assertTrue(left.contentIntent == null || !shadowOf(left.contentIntent).getSavedIntent().hasExtra("PKG_KEY"));
        }
    }

    /** A risky new install asks for a rescan instead. */
    @Test
    public void riskyInstallAsksForRescan() throws Exception {
        // setUp already installed RISKY with SMS permissions, so its install broadcast should
        // yield the rescan notification that opens HomeActivity.
        android.app.Notification n = installBroadcast(RISKY);
        assertNotNull(n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.home.HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Constant.IntentAction.INTNT_TYPE_RESCAN, open.getStringExtra(Constant.IntentAction.INTNT_TYPE));
    }

    /**
     * Builds the scanresult page for a scan type and idles two seconds so posted work settles
     * before the test reads it.
     */
    private scanresult.ScanResultActivity scanResult(AppEntity.ProcessType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), scanresult.ScanResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessType, type);
        scanresult.ScanResultActivity a = Robolectric.buildActivity(scanresult.ScanResultActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Usage access allowed from the usage card: the result page comes back over the settings screen, without the card. */
    @Test
    public void usageCardGrantBringsTheResultPageBackWithoutIt() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.AppOpsManager ops = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        // Usage access starts denied for this app's uid and package.
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        // Registers a settings activity for ACTION_USAGE_ACCESS_SETTINGS with CATEGORY_DEFAULT,
        // which implicit activity intents need in order to resolve, so the grant request has a
        // target.
        pm.addActivityIfNotPresent(settings);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(settings, filter);
        // ScanManager reads the denied mode now, so the result page built next includes the usage
        // card.
        ScanManager.getInstance().updateUsageState(app);
        findRisk(RISKY);
        scanresult.ScanResultActivity a = scanResult(AppEntity.ProcessType.SECURITY_SCAN);
        RecyclerView list = a.findViewById(R.id.result_desc);
        // Row count before the grant, compared with the count after it.
        int rows = list.getAdapter().getItemCount();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        findText(list, a.getString(R.string.scan_result_grant_btn)).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.getAction());
        // the user allows it in settings: the poll brings the existing page back, and settings closes
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // Two seconds of looper time let the page see MODE_ALLOWED and start itself again, with
        // exactly CLEAR_TOP and SINGLE_TOP as its flags.
        idle();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(scanresult.ScanResultActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // RESULT_CANCELED is what the settings screen hands back when it closes. After it the
        // usage card is gone, one row fewer, and ScanManager no longer asks for the check.
        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertFalse(ScanManager.getInstance().isUsageCheckNeeded());
    }

    /** A card holder that showed the app-lock offer shows the usage card's own title when reused for it. */
    @Test
    public void reusedCardHolderShowsTheUsageTitle() {
        // One APPLOCK_TWO item is bound to a holder created for its view type. The same holder is
        // then rebound after the item becomes the usage card. The assertion fails if binding the
        // usage type leaves the app-lock title in place.
        net.milelia.ScanResultItem item = new net.milelia.ScanResultItem();
        item.setType(Constant.ResultType.APPLOCK_TWO);
        List<net.milelia.ScanResultItem> items = new ArrayList<>();
        items.add(item);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.valbelix.sty.adapter.ScanResultAdapter adapter = new com.valbelix.sty.adapter.ScanResultAdapter(page, items, AppEntity.ProcessType.SECURITY_SCAN);
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(page));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        item.setType(Constant.ResultType.USEAGE);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(page.getString(R.string.notification_usage), ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    /** "Resolve all" works through every finding, then shows the safe result page. */
    @Test
    public void resolveAllEndsOnSafeResult() {
        findRisk(RISKY);
        scanresult.ScanResultActivity a = scanResult(AppEntity.ProcessType.SECURITY_SCAN);
        // btn_process starts resolve-all; up to 20 two-second idles wait for the next page to be
        // started.
        a.findViewById(R.id.btn_process).performClick();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(qe.z.eenpa.ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        // The safety page receives SAFE as its state, and the resolved risk is expected in the
        // ignored map under its package name.
        assertEquals(com.valbelix.sty.constant.protoConstants.SAFE, next.getStringExtra(com.valbelix.sty.constant.protoConstants.SCAN_STATE));
        assertTrue(ScanManager.getInstance().getIgnoredItems().containsKey(RISKY));
        assertTrue(a.isFinishing());
    }

    /** A deep scan with nothing found skips the list and opens the safe result page at once. */
    @Test
    public void cleanDeepScanGoesStraightToResult() {
        // No finding is seeded here; the deep-scan page is expected to start the safety page
        // during setup and idle, passing DEEP_SCAN on.
        scanresult.ScanResultActivity a = scanResult(AppEntity.ProcessType.DEEP_SCAN);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(qe.z.eenpa.ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.DEEP_SCAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertTrue(a.isFinishing());
    }

    /** A deep-scan finding opens as a file; "delete" removes the file and reports it handled. */
    @Test
    public void permissionDetailDeletesInfectedFile() throws Exception {
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download/eicar.com");
        f.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        // Writes the standard EICAR antivirus test string in US-ASCII, giving the detail page a
        // real file to show and delete.
        out.write("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes("US-ASCII"));
        out.close();
        // FILE_PATH in place of PKG_KEY opens the detail for a file, and the title shows the
        // file's name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionDetailActivity.class)
                .putExtra("FILE_PATH", f.getPath())
                .putExtra("TYPE_KEY", AppEntity.PermissonActivitySourceType.ONKEYSCAN)
                .putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.DEEP_SCAN);
        PermissionDetailActivity d = Robolectric.buildActivity(PermissionDetailActivity.class, intent).setup().get();
        assertEquals("eicar.com", ((TextView) d.findViewById(R.id.tv_app_name)).getText().toString());
        d.findViewById(R.id.btn_delete).performClick();
        assertFalse(f.exists());
        // Delete removes the file from disk, and the page returns 222, the same code the ignore
        // path returns.
        assertEquals(222, shadowOf(d).getResultCode());
    }
}
