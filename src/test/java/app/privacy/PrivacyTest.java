/*
 * Robolectric tests for the privacy features: the privacy scan page, the per-app permission
 * detail, the drawer's privacy app list, and the icon shuffle in the clean-result presenter. setUp
 * installs one fake chat app into Robolectric's shadow package manager, and the first three tests
 * read that app's permissions. Tests that wait on background work alternate short real sleeps with
 * advancing the main looper's clock. They then measure and lay out each RecyclerView at a fixed
 * size so its rows exist as child views to inspect.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Before;
import com.valbelix.sty.mgr.ScanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.privacy2.PrivacyDetailActivity;
import net.milelia.PrivacyCleanResultPresenter;
import privacy.space.page.PrivacyActivity;
import qe.z.eenpa.ResultSafetyActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * Package name of the fake app installed in setUp and looked up by the scan, detail and list
     * tests.
     */
    private static final String APP = "com.example.chat";
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo p = new PackageInfo();
        p.packageName = APP;
        // READ_SMS, SEND_SMS and READ_CALENDAR are the three the detail test expects under the
        // dangerous header. INTERNET and WAKE_LOCK are the two it expects under the normal header.
        p.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.READ_SMS",
                "android.permission.WAKE_LOCK", "android.permission.SEND_SMS", "android.permission.READ_CALENDAR"};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = APP;
        // A source path and a label give the shadow package the fields an installed app has; the
        // list test expects the label "Chat" on this app's row.
        p.applicationInfo.sourceDir = "/data/app/" + APP + "/base.apk";
        p.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** The privacy sweep counts risky apps and clipboard text, clears the clipboard and opens the result page. */
    @Test
    public void privacyScanCountsAndOpensResult() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text counts as one finding, and the chat app as another, which makes the
        // expected CleanCount of 2.
        cm.setText("card 4111 1111 1111 1111");
        Intent start = new Intent(app, PrivacyScanActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.frompush);
        // setup() runs create, start and resume, so the scan begins here; its outcome is collected
        // by the polling loop below.
        PrivacyScanActivity a = Robolectric.buildActivity(PrivacyScanActivity.class, start).setup().get();
        ShadowActivity sa = shadowOf(a);
        Intent result = null;
        Set<String> settings = new HashSet<>();
        // Up to 100 rounds. Each sleeps 20 ms of wall time so background threads can move on,
        // advances the paused main looper 500 ms to run delayed posts, then drains every started
        // intent. Actions are kept to check which settings screens opened, and the loop stops once
        // the safety result page has been started.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent next; (next = sa.getNextStartedActivity()) != null; ) {
                if (next.getAction() != null) settings.add(next.getAction());
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ResultSafetyActivity.class.getName())) {
                    result = next;
                }
            }
        }
        assertNotNull(result);
        assertEquals(AppEntity.ProcessType.PRIVACY_CLEAN, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // one risky app (two dangerous permissions) and the clipboard text
        assertEquals(2, result.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0));
        assertTrue(cm.getText() == null || cm.getText().length() == 0);
        assertTrue(a.isFinishing());
        // the finished scan stops rebuilding its icon grids
        View dot = ((android.view.ViewGroup) a.findViewById(R.id.rl_left)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dot == ((android.view.ViewGroup) a.findViewById(R.id.rl_left)).getChildAt(0));
        // usage access is allowed and drawing over apps is not: only the missing one's settings open
        assertEquals(Collections.singleton(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION), settings);
    }

    /** One app's permissions, scored from permissions.json, highest first under their headers. */
    @Test
    public void privacyDetailScoresPermissions() throws Exception {
        // Extras are passed in by hand; the test expects the passed score, 80, shown as is with
        // the high-requirement label.
        Intent intent = new Intent(app, PrivacyDetailActivity.class)
                .putExtra("pkgName", APP).putExtra("type", 3).putExtra("score", 80);
        org.robolectric.android.controller.ActivityController<PrivacyDetailActivity> c =
                Robolectric.buildActivity(PrivacyDetailActivity.class, intent).setup();
        PrivacyDetailActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scoring finishes off the main thread, so this polls up to 100 times until the adapter
        // has rows.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("80", ((TextView) a.findViewById(R.id.score)).getText().toString());
        assertEquals(a.getString(R.string.privacy_detail_high), ((TextView) a.findViewById(R.id.require)).getText().toString());
        // Measuring 1080 wide and up to 20000 tall lays out every row at once, since RecyclerView
        // only creates child views for rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(5, list.getChildCount());
        String[] names = new String[5];
        for (int i = 0; i < 5; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
        }
        // The two SMS permissions are compared as a set, so their order is not fixed.
        // READ_CALENDAR must rank third, the last dangerous row.
        assertEquals(new HashSet<>(Arrays.asList("android.permission.READ_SMS", "android.permission.SEND_SMS")),
                new HashSet<>(Arrays.asList(names[0], names[1])));
        assertEquals("android.permission.READ_CALENDAR", names[2]);
        TextView danger = list.getChildAt(0).findViewById(com.facebook.R.id.title);
        TextView normal = list.getChildAt(3).findViewById(com.facebook.R.id.title);
        assertEquals(a.getString(R.string.danger_permissions), danger.getText().toString());
        assertEquals(a.getString(R.string.normal_permissions), normal.getText().toString());
        // Only a section's first row shows its header; row 2 is the third dangerous permission, so
        // its title is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(com.facebook.R.id.title).getVisibility());
        // each header keeps its own spacing: none above the first
        assertEquals(0, ((LinearLayout.LayoutParams) danger.getLayoutParams()).topMargin);
        assertTrue(((LinearLayout.LayoutParams) normal.getLayoutParams()).topMargin > 0);
        // uninstalling the app closes the screen
        a.findViewById(R.id.btn_uninstall).performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(a).getNextStartedActivity().getAction());
        // The package is deleted before pause and resume, so the resumed page finds the app gone
        // and is expected to finish.
        shadowOf(app.getPackageManager()).deletePackage(APP);
        c.pause().resume();
        assertTrue(a.isFinishing());
    }

    /** The drawer's privacy list scores the installed apps into sections; a row opens its detail, an uninstalled app leaves. */
    @Test
    public void privacyListScoresAppsAndOpensDetail() throws Exception {
        // A second app with only WAKE_LOCK and no label; it is expected to land in the low
        // section, last in the list.
        PackageInfo low = new PackageInfo();
        low.packageName = "com.example.notes";
        low.requestedPermissions = new String[]{"android.permission.WAKE_LOCK"};
        low.applicationInfo = new ApplicationInfo();
        low.applicationInfo.packageName = low.packageName;
        shadowOf(app.getPackageManager()).installPackage(low);
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Same polling wait as in the detail test, here for the list's scoring.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // this app itself is left out: the chat app leads the high section, the notes app is low
        int count = list.getChildCount();
        assertEquals(2, count);
        View chat = list.getChildAt(0), notes = list.getChildAt(count - 1);
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        // Matched exactly, including the full-width colon in the label.
        assertEquals("Permission scores：10", ((TextView) chat.findViewById(R.id.score)).getText().toString());
        assertEquals(a.getString(R.string.privacy_list_high), ((TextView) list.getChildAt(0).findViewById(com.facebook.R.id.title)).getText().toString());
        assertEquals(a.getString(R.string.privacy_list_low), ((TextView) notes.findViewById(com.facebook.R.id.title)).getText().toString());
        chat.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(APP, detail.getStringExtra("pkgName"));
        assertEquals(3, detail.getIntExtra("type", 0));
        // The list sends its own computed score, 10, unlike the 80 the detail test passes in by
        // hand.
        assertEquals(10, detail.getIntExtra("score", 0));
        shadowOf(app.getPackageManager()).deletePackage(APP);
        // Opening the detail for a package that is already deleted must take it out of the list;
        // the still-open list's adapter is expected to lose one row.
        Robolectric.buildActivity(PrivacyDetailActivity.class, detail).setup();
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    /** Every icon flies off exactly once and any icon may go last. */
    @Test
    public void shuffledIndicesIsAFairPermutation() {
        PrivacyCleanResultPresenter p = new PrivacyCleanResultPresenter(null);
        Set<Integer> lasts = new HashSet<>();
        // 200 runs of a 4-element shuffle: each result must be a permutation of 0..3, and every
        // index must come last in some run. A fair shuffle leaves a given index never last with
        // chance (3/4)^200, about 1e-25, so the check does not flake.
        for (int run = 0; run < 200; run++) {
            Integer[] order = p.shuffledIndices(4);
            assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(Arrays.asList(order)));
            lasts.add(order[3]);
        }
        assertEquals(4, lasts.size());
    }
}
