/*
 * Robolectric tests that drive the app's settings hub and related pages. Each test starts
 * activities, clicks their views, then checks stored preferences, started intents, dialogs and
 * overlay windows. The helper start builds an activity, sets it up and then drains the main
 * looper, so work posted during setup has run before any assertion. row finds a settings row by
 * its title text, and toggle clicks that row's switch. Some tests change process-wide state, such
 * as the overlay permission, Smart swipe or the default locale, and turn Smart swipe off or reset
 * the locale at the end so later tests do not see that change.
 */
package app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.mgr.ScanManager;

import net.milelia.BatteryInfoSettingActivity;
import net.milelia.NotifyManager;
import net.milelia.PrefsManager;
import net.milelia.HomePanel;
import net.milelia.PrivacyMode;
import net.milelia.SmartSwipeSetting;
import net.milelia.ThreatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import app.contacts.ContactAppListActivity;
import app.language.LanguageActivity;
import app.settings.notification.NotificationSettingsPage;
import app.settings.privacy.PrivacySettingsPage;
import app.terms.TermsPrivacyActivity;
import app.ui.security.permission.GrantPermissionActivity;
import virus.VirusPopActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application context: it builds intents, resolves strings and reaches the
     * package, window and app-ops system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // With no intent, a plain explicit intent for cls is used; setup() takes the activity
        // through create, start and resume, so it is visible when returned.
        T activity = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
        // Runs tasks the activity posted during setup, so views filled asynchronously are in place
        // when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The settings row whose title is the string titleId. */
    private static View row(Activity activity, int titleId) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        String title = activity.getString(titleId);
        // Only the direct children of R.id.container are checked, and each one is expected to hold
        // a content_title TextView; a row nested deeper is not found and ends in the
        // AssertionError.
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.content_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static CompoundButton toggle(Activity activity, int titleId) {
        CompoundButton cb = (CompoundButton) row(activity, titleId).findViewById(R.id.cb_action);
        // Clicking rather than calling setChecked runs the row's own click handling, which is what
        // stores the setting; callers read the button's state after this click.
        cb.performClick();
        return cb;
    }

    @Test
    public void settingsHubTogglesProtectionAndOpensSubpages() {
        SettingActivity activity = start(SettingActivity.class, null);
        // Real-time protection starts off in a fresh test application, so a single click must turn
        // both the switch and the stored preference on.
        assertFalse(PrefsManager.getInstance().isRealTimeProtection());
        assertTrue(toggle(activity, R.string.setting_protection).isChecked());
        assertTrue(PrefsManager.getInstance().isRealTimeProtection());
        // The temperature unit has no start value set by this test, so the test records it and
        // only checks that one click flips it.
        boolean fahrenheit = ScanManager.getInstance().isFahrenheit();
        row(activity, R.string.temprature).findViewById(R.id.cb_action).performClick();
        assertEquals(!fahrenheit, ScanManager.getInstance().isFahrenheit());
        // the notification bar goes off only once the dialog is confirmed
        assertFalse(toggle(activity, R.string.notify_toggle_title).isChecked());
        assertTrue(NotifyManager.isEnabled(activity));
        // The latest dialog is the confirmation the toggle just opened; the stored state changes
        // only when its OK button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(NotifyManager.isEnabled(activity));

        // Subpage rows are clicked on layout_item, not on a switch; Robolectric only records the
        // started intent, and getNextStartedActivity takes it off the queue.
        row(activity, R.string.setting_notification).findViewById(R.id.layout_item).performClick();
        assertEquals(NotificationSettingsPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity, R.string.consent).findViewById(R.id.layout_item).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        // The terms page is launched with the exact intent the hub started, so its url extra
        // reaches the page. The WebView must then have loaded that url, and the toolbar must show
        // the consent title.
        TermsPrivacyActivity page = start(TermsPrivacyActivity.class, terms);
        assertEquals(terms.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.consent), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }

    /** Switch and "more" rows given an icon show it. */
    @Test
    public void settingsRowsShowTheirIcons() {
        SettingActivity activity = start(SettingActivity.class, null);
        // One switch row (protection) and one row that opens a subpage (privacy) are checked; no
        // other row is checked.
        assertEquals(View.VISIBLE, row(activity, R.string.setting_protection).findViewById(R.id.content_img).getVisibility());
        assertEquals(View.VISIBLE, row(activity, R.string.setting_privacy).findViewById(R.id.content_img).getVisibility());
    }

    @Test
    public void notificationSwitchesEachKeepTheirOwnSetting() {
        // The order must match the getters in before and after, index by index. For example, the
        // fourth title (memory) is expected to drive isPrivacyModeEnabled.
        int[] titles = {R.string.notification_open_suspicious, R.string.notification_open_records,
                R.string.notification_open_clean, R.string.notification_open_memory, R.string.notification_open_battery};
        NotificationSettingsPage page = start(NotificationSettingsPage.class, null);
        ScanManager sm = ScanManager.getInstance();
        // The stored values are captured before any click, because this test does not set their
        // start values.
        boolean[] before = {sm.isNotificationEnabled(), sm.isAutoScanEnabled(), sm.isPopupEnabled(),
                sm.isPrivacyModeEnabled(), sm.isWifiScanEnabled()};
        // only the 1st and 4th are switched: the others must keep their stored value
        toggle(page, titles[0]);
        toggle(page, titles[3]);
        boolean[] after = {sm.isNotificationEnabled(), sm.isAutoScanEnabled(), sm.isPopupEnabled(),
                sm.isPrivacyModeEnabled(), sm.isWifiScanEnabled()};
        // A second page instance shows that the switches are read back from storage and not just
        // kept in the first page's views.
        NotificationSettingsPage again = start(NotificationSettingsPage.class, null);
        for (int i = 0; i < titles.length; i++) {
            // XOR with (i == 0 || i == 3) means indices 0 and 3 must be inverted, for example
            // before true gives after false, while indices 1, 2 and 4 must stay unchanged.
            assertEquals(before[i] ^ (i == 0 || i == 3), after[i]);
            assertEquals(after[i], ((CompoundButton) row(again, titles[i]).findViewById(R.id.cb_action)).isChecked());
        }
    }

    @Test
    public void privacyPageStoresWhatTheScanReads() {
        PrivacySettingsPage page = start(PrivacySettingsPage.class, null);
        boolean web = PrefsManager.getInstance().isBrowsingNeedScan();
        boolean clip = PrefsManager.getInstance().isClipboardNeedScan();
        // Toggling the web-history row must invert only the browsing flag; the clipboard flag must
        // keep the value read before the click.
        assertEquals(!web, toggle(page, R.string.privacy_web_history).isChecked());
        assertEquals(!web, PrefsManager.getInstance().isBrowsingNeedScan());
        assertEquals(clip, PrefsManager.getInstance().isClipboardNeedScan());
    }

    @Test
    public void languageChoiceIsStoredAppliedAndRestartsTheApp() {
        SettingActivity hub = start(SettingActivity.class, null);
        row(hub, R.string.setting_language).findViewById(R.id.layout_item).performClick();
        // The language screen is opened with the hub's own started intent, so it gets whatever
        // extras the hub put there.
        LanguageActivity activity = start(LanguageActivity.class, shadowOf(hub).getNextStartedActivity());
        ListView list = (ListView) activity.findViewById(R.id.lv_language);
        // List position 2 is expected to be Spanish; position 0 is the automatic choice that is
        // used further down.
        shadowOf(list).performItemClick(2);
        assertEquals("Español", PrefsManager.getInstance().getAppLanguage(app));
        // The choice is also applied to the application's resources at once, so the first locale
        // of the configuration is already Spanish.
        assertEquals("es", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ShadowActivity shadow = shadowOf(activity);
        Intent restart = shadow.getNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when the restart activity starts, and
        // the language screen itself must be finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        LanguageActivity second = start(LanguageActivity.class, null);
        shadowOf((ListView) second.findViewById(R.id.lv_language)).performItemClick(0);
        assertEquals("AUTO", PrefsManager.getInstance().getAppLanguage(app));
        // The default locale is process-wide, so it is reset to US to keep later tests in the same
        // JVM from running under a locale this test changed.
        Locale.setDefault(Locale.US);
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's uid and package in the shadow AppOpsManager,
        // so later checks of usage access for this app see mode.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void grantPermissionRowsLeadToTheSettingsAndTheLevelFollows() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        ComponentName usage = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(usage);
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Usage access starts refused. A fake system settings activity is registered for
        // ACTION_USAGE_ACCESS_SETTINGS with the default category, so that the implicit settings
        // intent resolves to an activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(usage, filter);
        GrantPermissionActivity activity = start(GrantPermissionActivity.class, null);
        TextView level = (TextView) activity.findViewById(R.id.tv_level_status);
        // With usage access refused, the level text reads security_level_secure; after access is
        // allowed, it must read security_level_basic.
        assertEquals(activity.getString(R.string.security_level_secure), level.getText().toString());
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_permiss);
        // getChildCount counts attached row views only, so all three permission rows must be laid
        // out.
        assertEquals(3, rv.getChildCount());

        // rows: accessibility, usage access, overlay
        rv.getChildAt(1).performClick();
        ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, req.intent.getAction());
        assertEquals(1589, req.requestCode);
        // The click starts the settings screen for a result with request code 1589, and the same
        // intent is also found in the plain started-activity queue.
        assertEquals(req.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // While access is still refused, two simulated seconds start nothing more.
        assertNull(shadowOf(activity).getNextStartedActivity());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the app-op is allowed, one more simulated second is enough for the screen to start
        // GrantPermissionActivity again and update the level text.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrantPermissionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(activity.getString(R.string.security_level_basic), level.getText().toString());

        rv.getChildAt(2).performClick();
        req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, req.intent.getAction());
        // The overlay row uses its own request code, 1590.
        assertEquals(1590, req.requestCode);
        // with Smart swipe on, the user allows overlays there and comes back: its edge strip is there at once
        SmartSwipeSetting.setEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_CANCELED is delivered with no data, as the settings screen returns none; the
        // count taken just before must rise by exactly one window.
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertEquals(shown + 1, windows.getViews().size());
        SmartSwipeSetting.setEnabled(false); // the strip goes again, as the next test expects none
    }

    /** Usage access allowed in the settings and the screen back before its poll runs: the level follows. */
    @Test
    public void grantPermissionLevelFollowsOnResume() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        org.robolectric.android.controller.ActivityController<GrantPermissionActivity> c =
                Robolectric.buildActivity(GrantPermissionActivity.class).setup();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The activity is set up while access is refused. Access is then allowed and only pause
        // and resume run, with no looper time, so the level text can only have changed during the
        // resume.
        c.pause().resume();
        TextView level = (TextView) c.get().findViewById(R.id.tv_level_status);
        assertEquals(app.getString(R.string.security_level_basic), level.getText().toString());
    }

    /** A finger dragged across a window's view, from x1 to x2 at height y, in ten steps. */
    private static void swipe(View view, float x1, float x2, float y) {
        for (int i = 0; i <= 11; i++) {
            // Twelve events: DOWN at i = 0, MOVE for i = 1 to 10, and UP at i = 11.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x reaches x2 at i = 10 and stays there for UP; for example, from 2 to 200 the MOVE
            // at i = 5 is at 2 + 198 * 5 / 10 = 101. Event times step 20 ms apart, so the drag
            // lasts 220 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, action, x1 + (x2 - x1) * Math.min(i, 10) / 10, y, 0));
        }
        // One simulated second lets any spring-back or close animation finish before the caller
        // checks the outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void edgePanelConfirmsPrivacyModeOffAndARightSwipeClosesIt() {
        PrivacyMode.setEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        SmartSwipeSetting.setEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // With overlays allowed, turning Smart swipe on adds the strip as the newest window, so
        // the last entry in the window manager's list is taken.
        View edge = windows.getViews().get(windows.getViews().size() - 1);
        swipe(edge, 2, 200, 300);
        // After the drag from x = 2 to 200 at y = 300, the opened panel is the newest window.
        View panel = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(HomePanel.getInstance().isShowing());

        // a finger on the toggle area's label shows the popup; its icon, the confirm; Confirm turns privacy mode off
        int[] label = new int[2];
        panel.findViewById(R.id.privacy_mode_label).getLocationInWindow(label);
        // getLocationInWindow gives the label's offset inside the panel window; equal start and
        // end x make the drag a press held in place, 2 px inside the label.
        swipe(panel, label[0] + 2, label[0] + 2, label[1] + 2);
        assertTrue(panel.findViewById(R.id.popup_panel).isShown());
        panel.findViewById(R.id.overlay).performClick();
        assertTrue(panel.findViewById(R.id.confirm_button).isShown());
        panel.findViewById(R.id.confirm_button).performClick();
        assertFalse(PrivacyMode.isEnabled());

        // a rightward swipe over the panel: short of a third of the width it springs back, past it the panel closes
        swipe(panel, 200, 250, 200);
        assertTrue(HomePanel.getInstance().isShowing());
        swipe(panel, 200, 319, 200);
        assertFalse(HomePanel.getInstance().isShowing());
        // After the panel closes, the edge strip must be visible again so that a later swipe can
        // reach it.
        assertEquals(View.VISIBLE, edge.getVisibility());
        // Turning Smart swipe off removes the strip, so other tests start with no edge window.
        SmartSwipeSetting.setEnabled(false);
    }

    /** With the status card chosen, the new-photos switch on and no new photos, the edge swipe still opens the panel. */
    @Test
    public void edgePanelOpensWithStatusCardChosenAndNoNewPhotos() {
        // The panel_card preference is set to the string 4 before the strip is added, so the panel
        // is built with that value.
        PrefsManager.getInstance().putString("panel_card", "4");
        ShadowSettings.setCanDrawOverlays(true);
        SmartSwipeSetting.setEnabled(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        swipe(windows.getViews().get(windows.getViews().size() - 1), 2, 200, 300);
        assertTrue(HomePanel.getInstance().isShowing());
        // The panel is dismissed directly, so no closing gesture is needed before Smart swipe is
        // turned off.
        HomePanel.getInstance().dismiss();
        SmartSwipeSetting.setEnabled(false);
    }

    @Test
    public void contactListShowsInstalledApps() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.name = "Notes";
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pi.packageName, pi.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launchable app is faked: installed package info, an activity for it, and a MAIN plus
        // LAUNCHER filter, so a query for launcher activities finds it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        ContactAppListActivity activity = start(ContactAppListActivity.class, null);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The check is at least one rather than exactly one, because other packages may also be
        // listed.
        assertTrue(rv.getAdapter().getItemCount() >= 1);
        // A click on the root layout must finish the activity.
        activity.findViewById(R.id.rootLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defenderBroadcastOpensBatteryInfoSettings() {
        app.sendBroadcast(new Intent("com.google.android.gms.fc.action.GO_SETTINGS"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast goes through the application, so the activity it triggers is read from the
        // application's shadow, not from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryInfoSettingActivity.class.getName(), started.getComponent().getClassName());
        BatteryInfoSettingActivity page = start(BatteryInfoSettingActivity.class, started);
        // row throws if the battery-info row is missing, so assertNotNull here only states the
        // expectation.
        assertNotNull(row(page, R.string.navigation_battery_info));
    }

    @Test
    public void virusPopupOffersUninstall() {
        ThreatInfo threat = new ThreatInfo();
        threat.packageName = "com.example.bad";
        threat.appName = "Bad App";
        // The threat is passed under the extra key AppInfo, and the popup must show its appName.
        VirusPopActivity pop = start(VirusPopActivity.class, new Intent(app, VirusPopActivity.class).putExtra("AppInfo", threat));
        assertEquals("Bad App", ((TextView) pop.findViewById(R.id.tv_virus_name)).getText().toString());
        pop.findViewById(R.id.btn_clip_cancel).performClick();
        Intent delete = shadowOf(pop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The delete intent's data is the package scheme followed by the threat's packageName, and
        // the popup must be finishing.
        assertEquals("package:com.example.bad", delete.getDataString());
        assertTrue(pop.isFinishing());
    }
}
