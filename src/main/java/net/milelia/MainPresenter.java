/*
 * Implements ScanView for the home screen by turning lifecycle, permission and intent callbacks
 * into calls on a HomeController. handleIntent marks the first launch done, routes the intent
 * through navigateTo, reads display metrics and shows a promo dialog. navigateTo picks a dialog or
 * a rescan delay from the intent's type extra. The permission handlers refresh the view only when
 * PermissionUtils reports every permission granted, and most other overrides forward to the view
 * or to the ad and statistics helpers.
 */
package net.milelia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.UIBean;
import com.valbelix.sty.view.card.model.BaseHomeCardData;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.push.PushConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.booster.BoosterApp;

public class MainPresenter implements ScanView {
    /**
     * A day-only pattern, so the stored first scan time has year, month and day but no time of
     * day. The instance is static and SimpleDateFormat is not thread-safe, so concurrent format
     * calls can interfere.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String tag = "MainPresenter";
    HomeController view;
    /**
     * showLoading reports these card types only when the list is non-empty.
     */
    List<LibConstants.AnalyseMainCardEnum> cardTypes = new ArrayList<>();
    private List<BaseHomeCardData> cards = new ArrayList<>();

    public MainPresenter(HomeController view) {
        this.view = view;
    }

    private void prepareHook() {
    }

    private void markFirstLaunchDone() {
        PrefWriter.putBoolean(this.view.getActivity(), Constant.Pref.IS_FIRST_LAUNCH_MAIN, false);
    }

    @Override
    public void resume() {
        this.view.onResume();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 2 is handled. The view refreshes only once all permissions are
        // granted, so a partial grant leaves the status unchanged.
        if (requestCode != 2) {
            return;
        }
        if (PermissionUtils.isAllGranted(this.view.getActivity())) {
            this.view.refreshStatus();
        }
    }

    @Override
    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handling happens only for request code 3 on API 23 or later, with a non-empty result
        // array.
        if (requestCode != 3 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || grantResults == null || grantResults.length <= 0) {
            return;
        }
        for (int index = 0; index < grantResults.length; index++) {
            // Any denied entry, not just a camera one, sets the camera flag to false unless
            // PermissionUtils still reports that permission granted. For example, results
            // {GRANTED, DENIED} clear the flag once if the second permission is not granted.
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED && !PermissionUtils.isPermissionGranted(this.view.getActivity(), permissions[index])) {
                PrefsManager.getInstance().setCameraPermission(false);
            }
        }
        if (PermissionUtils.isAllGranted(this.view.getActivity())) {
            this.view.refreshStatus();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The first-launch flag is written before navigateTo, so it is already false while the
        // intent is routed.
        markFirstLaunchDone();
        navigateTo(intent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.view.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.view.showPromoDialog();
        float width = displayMetrics.widthPixels * displayMetrics.density;
        float heightPixels = displayMetrics.heightPixels;
        float height = displayMetrics.density * heightPixels;
        prepareHook();
    }

    @Override
    public void showLoading() {
        AdManager.getInstance().setEnabled(true);
        // Usage access is recorded as "0" when granted and "1" when missing. The notification
        // setting is stored the other way round, as "1" when enabled.
        StatTracker.reportEntry(AppUsageChecker.hasUsageAccess(this.view.getActivity()) ? "0" : "1");
        PrefWriter.putString(this.view.getActivity(), LibConstants.UserProps.notifyEnabled, NotifyManager.isNotificationEnabled(this.view.getActivity()) ? "1" : "0");
        if (this.cardTypes.size() > 0) {
            StatTracker.reportCards(this.cardTypes);
        }
    }

    @Override
    public boolean isScanning() {
        // Showing the main-scene toast tip is a side effect here. The method always reports that
        // no scan is running.
        NotifyManager.getInstance(this.view.getActivity()).showTip(PushConstants.TipType.TOAST, PushConstants.TipScene.MAIN);
        return false;
    }

    @Override
    public void onScanStart() {
        this.view.dismissSplash();
    }

    @Override
    public void finishScan() {
        this.view.hide();
    }

    @Override
    public void navigateTo(Intent intent) {
        // The pending icon flag is cleared only when the screen came from a persistent push. The
        // open time is recorded even when the intent is null or has no type.
        if (this.view.getProgress() == Constant.ProcessKey.ProcessTypeFromSource.persistPush) {
            AppIconLoader.setPending(this.view.getActivity(), false);
        }
        PrefsManager.getInstance().recordAppOpenTime();
        if (intent != null) {
            String type = intent.getStringExtra(Constant.IntentAction.INTNT_TYPE);
            if (TextUtils.isEmpty(type)) {
                return;
            }
            int questionNum;
            if (type.equals(Constant.IntentAction.INTNT_TYPE_SCORE_DIALOG)) {
                // A missing extra reads as 0. Zero or less shows the tip dialog. A positive number
                // opens RateDialog with that rating only if AdPreloader is ready, and otherwise
                // also falls back to the tip dialog.
                questionNum = intent.getIntExtra(Constant.Params.PARAMS_QUESTION_NUM, 0);
                if (questionNum <= 0) {
                    this.view.showTipDialog();
                } else {
                    // FIRST_SCAN_TIME is written once and is never overwritten after it has a
                    // value.
                    if (TextUtils.isEmpty(PrefWriter.getString(BoosterApp.getAppContext(), Constant.Pref.FIRST_SCAN_TIME, ""))) {
                        PrefWriter.putString(BoosterApp.getAppContext(), Constant.Pref.FIRST_SCAN_TIME, dateFormat.format(new Date()));
                    }
                    if (AdPreloader.getInstance(this.view.getActivity()).isReady()) {
                        RateDialog rateDialog = new RateDialog(this.view.getActivity());
                        rateDialog.setRating(questionNum);
                        rateDialog.show();
                    } else {
                        this.view.showTipDialog();
                    }
                }
            } else if (type.equals(Constant.IntentAction.INTNT_TYPE_RESCAN)) {
                this.view.setTimeout(300L);
            } else if (type.equals(Constant.IntentAction.INTNT_TYPE_OPEN_APPLOCKER)) {
            } else {
                if (type.equals(Constant.IntentAction.INTNT_TYPE_OPEN_APPLOCKER_SNOOPER)) {
                }
            }
        }
    }

    @Override
    public void onclick(UIBean.NavigateItemType navigateItemType) {
        this.view.navigate(navigateItemType);
    }

    @Override
    public void showGiftAd(String slot, int width, int height) {
        this.view.onPlaceholder(slot, width, height);
    }

    @Override
    public void refreshView() {
        // This loads ads through AdLoader rather than redrawing the view.
        AdLoader.getInstance(this.view.getActivity()).load(this.view.getActivity());
    }
}
