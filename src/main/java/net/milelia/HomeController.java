/*
 * Wraps a ScanHost and drives the home screen. Most ScanHost calls are forwarded to the wrapped
 * host, but setVisible and hide are empty here. On resume it may show a splash dialog and then
 * preload the screen ad. navigate maps each menu item to a screen, and opens the result screen
 * instead when that feature ran recently. The controller also shows the upgrade dialog and an
 * app-lock tip dialog. The splash and promo dialog fields are shared: showScreenAd checks both of
 * them before deciding to show a splash.
 */
package net.milelia;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.UIBean;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.SensorManager;

import app.deepscan.DeepScanActivity;

import realtime.protect.RealtimeActivity;

import java.util.List;

import privacy.space.page.PrivacyActivity;

import app.setting.SettingActivity;

import qe.z.eenpa.ResultSafetyActivity;

import process.MonitorActivity;

import app.booster.BoosterApp;

import cleaner.main.ui.junk.JunkCleanActivity;

import app.battery.BatterySaverActivity;

import tallarix.CpuCoolActivity;

import app.boost.PhoneBoostActivity;

import app.feedback.FeedbackActivity;


import app.lock.settings.LockSettingsActivity;

import app.alltest.AllTestActivity;

public class HomeController implements ScanHost {

    /**
     * All activities and intents in this class come from host.getActivity().
     */
    ScanHost host;
    public HomeController(ScanHost host) {
        this.host = host;
    }


    /**
     * Created once, lazily, in showPromoDialog and then reused; showScreenAd returns early while
     * it is showing.
     */
    UpgradeDialog promoDialog = null;
    /**
     * Set by showSplash, and cleared to null once dismissed by showScreenAd or dismissSplash.
     */
    private SplashDialog splashDialog = null;

    /**
     * The field is overwritten without dismissing an earlier dialog; showScreenAd dismisses a
     * showing splash before it can get here.
     */
    private void showSplash() {
        splashDialog = new SplashDialog(host.getActivity());
        splashDialog.show();
    }

    private void showScreenAd() {

        // On first launch nothing runs at all, not even the preload at the end.
        if (host.getActivity().getIntent() != null && host.getActivity().getIntent().getBooleanExtra(Constant.Pref.IS_FIRST_LAUNCH, false)) {
            return;
        }
        // A splash still on screen is dismissed before the checks, so a new one is not stacked on
        // top of it.
        if ((splashDialog != null) && (splashDialog.isShowing())) {
            splashDialog.dismiss();
            splashDialog = null;
        }
        if ((promoDialog != null) && (promoDialog.isShowing())) {
            return;
        }
        // Returns unless the host reports isScanning as true; this also skips the preload.
        if (!isScanning()) {
            return;
        }
        if (AdManager.getInstance().isPageAdAllowed(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE)) {
            // The splash is only shown when the page ad is allowed, the app reports itself in
            // the background and MemoryMonitor is ready.
            if (BoosterApp.getInstance().getBackground()) {
                if(!MemoryMonitor.getInstance().isReady()){
                    return;
                }
                // The launch is recorded, the splash shown, and then the show time saved under
                // SCREEN_AD_SHOW_TIME.
                StatTracker.recordLaunch();
                showSplash();
                PrefWriter.putLong(BoosterApp.getAppContext(), Constant.Pref.SCREEN_AD_SHOW_TIME, System.currentTimeMillis());
            }
        }
        // The preload runs when the page ad is not allowed or the app is not in the background,
        // but not when MemoryMonitor is not ready.
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_SCREEN_AD_ONE, R.layout.start_full_ad_content_layout, null);
    }

    @Override
    public boolean isScanning() {
        return host.isScanning();
    }


    /**
     * All three upgrade checks must pass. A dialog already showing is dismissed and then shown
     * again.
     */
    public void showPromoDialog() {


        if (UpgradeManager.getInstance(getActivity()).checkUpgradeNeeded()) {
            if (UpgradeManager.getInstance(getActivity()).isAvailable()) {
                if (UpgradeManager.getInstance(getActivity()).shouldShowUpgrade()) {
                    if (promoDialog == null) {
                        promoDialog = new UpgradeDialog(getActivity());
                    }
                    if (promoDialog.isShowing()) {
                        promoDialog.dismiss();
                    }
                    promoDialog.show();
                }
            }
        }

    }




    @Override
    public void setTimeout(long timeout) {
        host.setTimeout(timeout);
    }

    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * Each resume re-runs the splash and preload checks.
     */
    public void onResume() {

        showScreenAd();
    }

    public void dismissSplash() {
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
            splashDialog = null;
        }

    }

    public void refreshStatus() {
        // Any exception is swallowed; if refresh throws, the icon preload is skipped.
        try {
            ProcessHelper.getInstance(BoosterApp.getAppContext()).refresh();
            AppIconLoader.preload(BoosterApp.getAppContext(), AppIconLoader.getShareUrl());
        } catch (Exception e) {
        }
    }

    /**
     * Most cases record a stat code and start an activity. Each feature screen is tagged with the
     * sidebar source, and the result screen opens with no transition animation.
     * host.setVisible(true) runs after the switch for every type, including unmatched ones.
     */
    public void navigate(UIBean.NavigateItemType type) {

        switch (type){
            case Booster:{
                StatTracker.record("1");
                // When cleaning is not possible, the result page opens with a clean space of 0.
                if(BoostChecker.getInstance().canClean()){
                    Intent junkCleanIntent = new Intent(host.getActivity(), JunkCleanActivity.class);
                    junkCleanIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(junkCleanIntent);
                }else {
                    Intent resultIntent = new Intent(host.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    resultIntent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);

                    host.getActivity().startActivity(resultIntent);
                    host.getActivity().overridePendingTransition(0, 0);
                }
                break;
            }
            case PhoneBooster:{
                StatTracker.record("2");

                // Within five minutes of the last boost the result page is shown directly
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, 0L) > 300000L){
                    Intent phoneBoostIntent = new Intent(host.getActivity(), PhoneBoostActivity.class);
                    phoneBoostIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(phoneBoostIntent);

                }else {
                    Intent resultIntent = new Intent(host.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    host.getActivity().startActivity(resultIntent);
                    host.getActivity().overridePendingTransition(0, 0);
                }

                break;
            }
            case Batter:{
                StatTracker.record("3");
                // Within three minutes of the last battery check the result page is shown directly
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, 0L) > 180000L){
                    Intent batteryIntent = new Intent(host.getActivity(), BatterySaverActivity.class);
                    batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(batteryIntent);

                }else {
                    Intent resultIntent = new Intent(host.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    // As in the battery pop-up, the save-time list needs two entries, read as hour
                    // and minute.
                    List<Integer> saveArr = BatteryStats.getSaveTime(host.getActivity());
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    resultIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saveArr.get(0));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saveArr.get(1));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(host.getActivity()));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(host.getActivity()));
                    resultIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(host.getActivity()));
                    host.getActivity().startActivity(resultIntent);
                    host.getActivity().overridePendingTransition(0, 0);
                }

                break;
            }
            case CPUCOOL:{
                StatTracker.record("11");
                // CPU cooling uses its own timestamp with a five-minute window (300000 ms). The
                // result page carries the current CPU temperature, a drop of 0 and the EMPTY done
                // type.
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.TallaRixKeys.tallaRixLastTime, 0L) > 300000L){
                    Intent cpuIntent = new Intent(host.getActivity(), CpuCoolActivity.class);
                    cpuIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    host.getActivity().startActivity(cpuIntent);

                }else {
                    Intent resultIntent = new Intent(host.getActivity(), ResultSafetyActivity.class);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
                    resultIntent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
                    resultIntent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
                    resultIntent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
                    host.getActivity().startActivity(resultIntent);
                    host.getActivity().overridePendingTransition(0, 0);

                }
                break;
            }
            case SCAN:{
                // Only forwards a zero timeout to the host.
                this.setTimeout(0L);
                break;
            }
            case SdScan:{
                StatTracker.record("5");
                Intent deepScanIntent = new Intent(host.getActivity(), DeepScanActivity.class);
                deepScanIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                host.getActivity().startActivity(deepScanIntent);
                break;
            }
            case Setting:{
                StatTracker.record("10");
                Intent settingsIntent = new Intent(host.getActivity(), SettingActivity.class);
                host.getActivity().startActivity(settingsIntent);
                break;
            }
            case FeedBack:{
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case RealtimeScan:{
                Intent intent = new Intent(host.getActivity(), RealtimeActivity.class);
                host.getActivity().startActivity(intent);
                break;
            }
            case Share:{
                StatTracker.record("9");
                // The share URL is read from the config under the key in PopupStrings.shareText.
                // The image URL is empty, and the text comes from the share_title resource.
                String fallbackUrl = MemoryMonitor.getInstance().getConfig().getString(PopupStrings.shareText);
                String imageUrl = "";
                String title = "title";
                String subject = "subject";
                String text = host.getActivity().getString(R.string.share_title);
                AppIconLoader.share(host.getActivity(), fallbackUrl, imageUrl, title, subject, text);
                break;
            }
            case NOTIFICATION_CLEANER: {
                // Without usage access, access is requested; with it, the cleaner is launched with
                // the result activity's class name.
                if(AppUsageChecker.hasUsageAccess(host.getActivity())){
                        if (AppUsageChecker.launch(BoosterApp.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, ResultSafetyActivity.class.getName())) {
                        }
                }else{
                    AppUsageChecker.requestAccess(host.getActivity());
                }
                break;
            }
            case OneTap: {
                OneTapHelper.getInstance().start(BoosterApp.getAppContext(), protoConstants.MAIN);
                break;
            }
            case APPLOCKER: {
                StatTracker.record("0");
                // The click state is stored before lock settings opens.
                PrefsManager.getInstance().setAppLockClickState(true);
                Intent intent = new Intent(host.getActivity(), LockSettingsActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                host.getActivity().startActivity(intent);
                break;
            }

            case Privacy: {
                Intent intent = new Intent(host.getActivity(), PrivacyActivity.class);
                host.getActivity().startActivity(intent);
                // Event.Show is posted after the activity start is requested.
                EventDispatcher.getInstance().post(new Event.Show());
                break;
            }
            case MSG_LOCKER: {
                Intent intent = new Intent(host.getActivity(), LockSettingsActivity.class);
                host.getActivity().startActivity(intent);
                break;
            }
            case WIFI: {
                Intent intent = new Intent(host.getActivity(), AllTestActivity.class);
                host.getActivity().startActivity(intent);
                break;
            }
            case Monitor: {
                Intent intent = new Intent(host.getActivity(), MonitorActivity.class);
                host.getActivity().startActivity(intent);
                EventDispatcher.getInstance().post(new Event.Show());
                break;
            }
            case Update:{
                StatTracker.record("6");

                // When an upgrade is needed, the version code is stored, the host is hidden and
                // the guide is launched for this package. Otherwise a long toast shows at the
                // bottom, 30 pixels up.
                if (UpgradeManager.getInstance(host.getActivity()).checkUpgradeNeeded()) {
                    PrefsManager.getInstance().setAppNeedUpdateVersion(UpgradeManager.getInstance(host.getActivity()).getVersionCode());
                    host.hide();
                    GuideLauncher.launch(host.getActivity(), BoosterApp.getInstance().getPackageName());
                }else {
                    Toast tst = Toast.makeText(host.getActivity(), host.getActivity().getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    tst.setGravity(Gravity.BOTTOM, 0, 30);
                    tst.show();
                }

                break;
            }
            // The host's activity must be a BaseActivity2, or the cast throws ClassCastException.
            case HIDDEN: {
                ((BaseActivity2) host.getActivity()).closeDrawer(true);
                break;
            }
            case ALBUM: {
                Intent intent = new Intent(host.getActivity(), LockSettingsActivity.class);
                // OPEN_TYPE is put as a short, so it has to be read back as a short.
                intent.putExtra(AppLockExtras.OPEN_TYPE, (short) 1);
                host.getActivity().startActivity(intent);
                break;
            }

        }

        host.setVisible(true);
    }

    /**
     * Empty; nothing uses the placeholder or index values.
     */
    public void onPlaceholder(String placeholder, int item_index, int item_count) {

    }

    @Override
    public int getProgress() {
        return host.getProgress();
    }

    @Override
    public Activity getActivity() {
        return host.getActivity();
    }

    @Override
    public void hide() {

    }


    /**
     * Confirm and cancel both record a stat click and save the tip's last show time. Confirm also
     * sets the app-lock click state and opens lock settings with the home-tip source.
     */
    public void showTipDialog() {
        if (AppIconLoader.shouldShowTip(getActivity())) {
            StatTracker.recordView("0");
            TipPrompt prompt = new TipPrompt(getActivity(), new TipPrompt.Listener() {
                @Override
                public void onConfirm() {
                    StatTracker.recordClick("1");
                    PrefsManager.getInstance().setAppLockTipDialogLastShowTime(System.currentTimeMillis());
                    PrefsManager.getInstance().setAppLockClickState(true);
                    Intent intent = new Intent(getActivity(), LockSettingsActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeTipDilog);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onCancel() {
                    StatTracker.recordClick("0");
                    PrefsManager.getInstance().setAppLockTipDialogLastShowTime(System.currentTimeMillis());
                }
            });
            prompt.show();
        }
    }
}
