/*
 * Runs the home screen: it shows storage and RAM usage cards with animated percentages and opens a
 * task screen for each tapped tile or card. Some taps go straight to ResultSafetyActivity with
 * zeroed figures instead, either because BoostChecker says there is nothing to clean or because
 * the same task ran within a few minutes, judged by timestamps in PrefsManager. onCreate builds a
 * HomeController and wraps it in a MainPresenter (pageController), then calls initViews, which
 * finds the views, fills the cards, computes the scan state, may show the upgrade dialog and
 * records home status. Lifecycle callbacks, permission results and activity results are forwarded
 * to pageController, and event-bus events registered in onCreate refresh the scan state. Back
 * closes the end-side drawer first and otherwise needs a second press within two seconds to leave.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.CleanCardEntity;
import com.valbelix.sty.entity.EventBusEvent;
import com.valbelix.sty.event.ScanResultEvent;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.view.fragment.NavigationFragment;
import com.valbelix.sty.view.widget.CleanHeaderCard;
import com.fey.power.smart.booster.R;

import cleaner.main.ui.junk.JunkCleanActivity;

import app.security.scan.ScanActivity;

import tallarix.CpuCoolActivity;

import qe.z.eenpa.ResultSafetyActivity;

import app.battery.BatterySaverActivity;

import app.boost.PhoneBoostActivity;

import java.util.List;

import net.milelia.AdManager;
import net.milelia.AdSessionHelper;
import net.milelia.BaseActivity2;
import net.milelia.BatteryStats;
import net.milelia.BoostChecker;
import net.milelia.Category;
import net.milelia.CountAnimator;
import net.milelia.EventDispatcher;
import net.milelia.EventLogger;
import net.milelia.ExitAdHelper;
import net.milelia.HomeController;
import net.milelia.HomeStatus;
import net.milelia.MainPresenter;
import net.milelia.MemoryUtil;
import net.milelia.PrefsManager;
import net.milelia.ScanHost;
import net.milelia.ScanView;
import net.milelia.StatTracker;
import net.milelia.UpgradeDialog;
import net.milelia.UpgradeManager;
import net.milelia.AppIconLoader;

/**
 * Acts as the ScanHost for pageController, which reaches back through getActivity, getProgress,
 * closeDrawer, hide and setTimeout.
 */
public class HomeActivity extends BaseActivity2 implements View.OnClickListener, ScanHost {

    private DrawerLayout drawerLayout;
    private RelativeLayout mainHeadLayout;
    private Toolbar toolbar;
    private RelativeLayout topLayout;
    private RelativeLayout menuLayout;
    private RelativeLayout scanLayout = null;
    private RelativeLayout cpuLayout = null;
    private RelativeLayout batteryLayout = null;
    private RelativeLayout boostLayout = null;
    private LinearLayout cleanCardLayout;
    private LinearLayout boostCardLayout;
    /**
     * Starts as TWO, the value computeScanState gives on a first scan, and is overwritten on each
     * refreshScanState.
     */
    private Category scanState = Category.TWO;
    private TextView storagePercentText;
    private TextView storageUsedText;
    private TextView storageTotalText;
    private TextView ramPercentText;
    private TextView ramUsedText;
    private TextView ramTotalText;
    /**
     * Built once on the first qualifying call to showPromptDialog and reused afterwards.
     */
    UpgradeDialog promptDialog = null;
    /**
     * Time of the last back press that armed the exit; zero means no back press yet.
     */
    private long lastBackPressTime = 0;
    private NavigationFragment navigationFragment;
    /**
     * Created in onCreate before pageController, which receives it as its constructor argument.
     */
    HomeController presenter;
    /**
     * Must be set before initViews, which hands it to the navigation fragment as its listener.
     */
    ScanView pageController;


    /**
     * Called from initViews and again from onRestart, so the figures are re-read each time the
     * activity comes back from being stopped.
     */
    private void refreshCards() {
        updateStorageCard();
        updateRamCard();
    }

    /**
     * Opens the home screen from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HomeActivity.class);
        context.startActivity(starter);
    }

    private void setScanState(Category state) {
        this.scanState = state;
    }

    private void showPromptDialog() {
        // The dialog shows only when all three UpgradeManager checks pass; if any one is false,
        // nothing happens.
        if (UpgradeManager.getInstance(this).checkUpgradeNeeded() && UpgradeManager.getInstance(this).isAvailable() && UpgradeManager.getInstance(this).shouldShowUpgrade()) {
            // The tap is logged only when the dialog is first created, not on later calls.
            if (promptDialog == null) {
                EventLogger.logTap("-2");
                promptDialog = new UpgradeDialog(this);
            }
            // A dialog that is already showing is dismissed and shown again, so repeat calls never
            // stack a second window.
            if (promptDialog.isShowing())
                promptDialog.dismiss();
            promptDialog.show();
        }
    }

    /**
     * Worked example: not a first scan, saved state ONE, last scan five hours ago gives 5 h < 12
     * h, the saved state is not TWO, so the result is ZERO.
     */
    private Category computeScanState() {
        if (PrefsManager.getInstance().isFirstScan()) {
            return Category.TWO;
        } else {
            // A saved state of THREE wins before any time check, however old the last scan is.
            if (ScanManager.getInstance().getSavedState().equals(Category.THREE + ""))
                return Category.THREE;
            // A missing timestamp reads as 0 and is treated like a stale scan.
            long lastScanTime = PrefsManager.getInstance().getLong(PrefsManager.ScanKeys.lastScanTime, (long) 0);
            if (lastScanTime == 0) {
                return Category.TWO;
            }
            // Both the 24-hour and the 12-hour branch return TWO, so any scan at least 12 hours
            // old gives TWO.
            long date = System.currentTimeMillis() - lastScanTime;
            if (date >= 24 * 60 * 60 * 1000) {
                return Category.TWO;
            } else if (date >= 12 * 60 * 60 * 1000) {
                return Category.TWO;
            } else if (ScanManager.getInstance().getSavedState().equals(Category.TWO + "")) {
                return Category.TWO;
            } else if (ScanManager.getInstance().getSavedState().equals(Category.ONE + "")) {
                return Category.ZERO;
            }
            return Category.ZERO;
        }
    }

    /**
     * Called from initViews and on each ScanResultEvent.HandleDatas event.
     */
    public void refreshScanState() {
        setScanState(computeScanState());
    }

    @Override
    public boolean isScanning() {
        // Always reports true to the ScanHost caller, whatever is happening on screen.
        return true;
    }

    @Override
    public void setTimeout(long timeout) {
        EventLogger.logScreenView();
        ScanActivity.launch(this);
    }

    @Override
    protected void loadAds(Intent intent) {
        super.loadAds(intent);
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);

    }

    @Override
    public void closeDrawer(boolean endSide) {
        EventLogger.logAction();
        if (endSide) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /**
     * 更新RAM
     */
    void updateRamCard() {


        // Built from MemoryUtil's used and total RAM at the moment of the call.
        CleanCardEntity model = new CleanCardEntity(CleanHeaderCard.KeepCardType.RAM
                , MemoryUtil.getUsedRam()
                , MemoryUtil.getTotalRam()
                , R.color.keeper_storage_item_color);

        // Used is scaled by 100 before dividing: 3 used of 4 total gives 75.
        final float percent = model.getUsedVol() * 100L / model.getTotalVol();

        // Each animator update writes the final truncated percent into the view, so the listener
        // always shows the end value.
        CountAnimator countAnimator = new CountAnimator(new CountAnimator.UpdateListener() {
            @Override
            public void onUpdate() {
                ramPercentText.setText(((int) percent) + "");
            }
        });
        ramPercentText.setVisibility(View.VISIBLE);
        // Animates the percent view towards the computed value over 500 ms.
        countAnimator.animateCount(ramPercentText, percent, 500);
        ramUsedText.setText(AppIconLoader.formatSize(model.getUsedVol()));
        ramTotalText.setText(AppIconLoader.formatSize(model.getTotalVol()));
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed on to pageController after the base class has handled
        // them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pageController.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results follow the same path as permission results: base class first, then
        // pageController.
        pageController.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化函数
     */
    public void initViews() {
        // Order matters here: views are looked up before refreshCards writes to them, and
        // drawerLayout must exist before trackHomeStatus may add a listener to it.
        EventLogger.logScreenView();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        // pageController has already been created in onCreate, so the fragment gets a non-null
        // listener.
        navigationFragment.setNavigationListener(pageController);
        mainHeadLayout = (RelativeLayout) findViewById(R.id.ll_main_head);
        // The toolbar id comes from the Google Play services R class rather than the app's own R.
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setFocusableInTouchMode(true);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        menuLayout.setOnClickListener(this);
        scanLayout = (RelativeLayout) findViewById(R.id.keep_rl_scan);
        cpuLayout = (RelativeLayout) findViewById(R.id.keep_rl_cpu);
        batteryLayout = (RelativeLayout) findViewById(R.id.keep_rl_battery);
        boostLayout = (RelativeLayout) findViewById(R.id.keep_rl_boost);
        cleanCardLayout = (LinearLayout) findViewById(R.id.ll_card1);
        boostCardLayout = (LinearLayout) findViewById(R.id.ll_card2);
        storagePercentText = (TextView) findViewById(R.id.txt);
        storageUsedText = (TextView) findViewById(R.id.keeper_item_used1);
        storageTotalText = (TextView) findViewById(R.id.keeper_item_total1);
        ramPercentText = (TextView) findViewById(R.id.txt2);
        ramUsedText = (TextView) findViewById(R.id.keeper_item_used2);
        ramTotalText = (TextView) findViewById(R.id.keeper_item_total2);
        // The cards are filled before the click listeners are attached.
        refreshCards();
        boostLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        cpuLayout.setOnClickListener(this);
        cleanCardLayout.setOnClickListener(this);
        boostCardLayout.setOnClickListener(this);
        // Scan state, upgrade prompt and status tracking run last, once every view is bound.
        refreshScanState();
        showPromptDialog();
        trackHomeStatus();
    }

    /**
     * 更新存储空间
     */
    void updateStorageCard() {
        // When a storage percent is available, used space is derived from it: total 64,000 at 25
        // percent gives 16,000; otherwise MemoryUtil measures used storage directly.
        long usedMem = MemoryUtil.isStoragePercentAvailable() ? (long) (MemoryUtil.getTotalStorage() * (MemoryUtil.getStoragePercent() / 100f)) : MemoryUtil.getUsedStorage(this);

        CleanCardEntity model = new CleanCardEntity(CleanHeaderCard.KeepCardType.STORAGE
                , usedMem
                , MemoryUtil.getTotalStorage()
                , R.color.keeper_ram_item_color);

        // Same scaling as the RAM card: used 16,000 of 64,000 gives 25.
        final float percent = model.getUsedVol() * 100L / model.getTotalVol();

        CountAnimator countAnimator = new CountAnimator(new CountAnimator.UpdateListener() {
            @Override
            public void onUpdate() {
                storagePercentText.setText(((int) percent) + "");
            }
        });
        storagePercentText.setVisibility(View.VISIBLE);
        countAnimator.animateCount(storagePercentText, percent, 500);
        storageUsedText.setText(AppIconLoader.formatSize(model.getUsedVol()));
        storageTotalText.setText(AppIconLoader.formatSize(model.getTotalVol()));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Each case logs its own stat calls and then opens a screen; ids that match no case do
        // nothing.
        switch (view.getId()) {
            case R.id.rl_scan: {
                EventLogger.logScreenView("");
                // rl_scan goes through setTimeout, which opens ScanActivity, the same screen
                // keep_rl_scan launches directly.
                setTimeout(0);
                break;
            }
            case R.id.rl_menu: {
                // The menu opens the END drawer, the same side that Back closes in onKeyDown.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            }
            case R.id.keep_rl_scan: {
                StatTracker.trackCardClick();
                EventLogger.logTap("");
                ScanActivity.launch(this);
                StatTracker.trackStep("111");
                StatTracker.trackPage("2");
                break;
            }
            case R.id.keep_rl_cpu: {
                StatTracker.trackStep("1");
                StatTracker.trackSource();
                Intent intent = new Intent(this, CpuCoolActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
                startActivity(intent);
                StatTracker.trackPage("0");
                break;
            }
            case R.id.keep_rl_battery: {
                StatTracker.trackStep("2");
                StatTracker.trackPage("3");
                // 180000 ms is three minutes: a battery run saved more than three minutes ago, or
                // never saved (time 0), opens BatterySaverActivity; otherwise the result screen
                // opens directly.
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, (long) 0) > 180000L) {
                    EventLogger.logTap("22");
                    Intent intent = new Intent(this, BatterySaverActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    // The result path reads hours from index 0 and minutes from index 1 of
                    // getSaveTime, so that list needs at least two entries.
                    List<Integer> scaleTimeList = BatteryStats.getSaveTime(this);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, scaleTimeList.get(0));
                    intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, scaleTimeList.get(1));
                    intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(this));
                    intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(this));
                    intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(this));
                    startActivity(intent);
                    // Disables the transition animation for this direct jump to the result screen
                    // only.
                    overridePendingTransition(0, 0);
                }
                break;
            }
            case R.id.keep_rl_boost: {
                StatTracker.trackPage("0");
                StatTracker.trackPage("1");
                // 300000 ms is five minutes: a boost older than that, or never recorded, opens
                // PhoneBoostActivity; otherwise the result screen gets zero space and zero memory.
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, (long) 0) > 300000L) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    EventLogger.logFlow("11");
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    startActivity(intent);
                }
                // This flow is tracked after either branch has started its activity.
                StatTracker.trackFlow("2");
                break;
            }
            case R.id.rl_title:
            case R.id.tv_title: {
                // Both title ids take the same path as rl_scan.
                setTimeout(0);
                break;
            }
            case R.id.ll_card1: {
                StatTracker.trackCardClick("0");
                StatTracker.trackAction("2");
                StatTracker.trackPage("3");
                // Junk cleaning runs only when canClean() is true; otherwise the clean result is
                // shown with a cleaned space of 0.
                if (BoostChecker.getInstance().canClean()) {
                    Intent intent = new Intent(this, JunkCleanActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_card2: {
                StatTracker.trackSource("0");
                StatTracker.trackCardClick("2");
                // Same five-minute check and the same two targets as keep_rl_boost, but with
                // different stat calls.
                if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, (long) 0) > 300000L) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    startActivity(intent);
                    // This action is logged only on the direct-result path.
                    EventLogger.logAction("6");
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is tracked before the layout is inflated.
        StatTracker.trackPage("33");
        setContentView(R.layout.activity_clean_main);
        // Registers for the onEventMainThread handlers below; onDestroy unregisters.
        EventDispatcher.getInstance().register(this);
        presenter = new HomeController(this);
        // The MainPresenter wraps the HomeController and is the object every later callback goes
        // through.
        pageController = new MainPresenter(presenter);
        // The starting intent is handled before the views exist; later intents arrive through
        // onNewIntent.
        pageController.handleIntent(getIntent());
        initViews();
        // The view refresh runs only after initViews has bound every view.
        pageController.refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls pageController before unregistering from events and releasing the exit-ad helper.
        pageController.showLoading();
        EventLogger.logAction("21");
        EventDispatcher.getInstance().unregister(this);
        ExitAdHelper.release();
    }

    /**
     * Receives CloseScreenAd events with an empty body.
     */
    public void onEventMainThread(EventBusEvent.CloseScreenAd event) {

    }

    /**
     * Scan results recompute the scan state from the saved preferences.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas event) {
        refreshScanState();
    }

    /**
     * ProcessFinishedChangeBackground events arrive here and are not acted on.
     */
    public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground event) {

    }

    /**
     * UpdateHomeCardEvent arrives here too; cards are refreshed only by refreshCards.
     */
    public void onEventMainThread(ScanResultEvent.UpdateHomeCardEvent event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A screen view is logged for every key, not only for Back.
        EventLogger.logScreenView();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open END drawer takes Back first; closing it does not arm the exit timer.
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                long currentTime = System.currentTimeMillis();
                // 2秒内再次按返回键才退出
                if (currentTime - lastBackPressTime > 2000) {
                    // First press, or a press more than 2000 ms after the last one: only the time
                    // is stored, so a press at 0 ms then another at 1500 ms exits, while one at
                    // 2500 ms just re-arms.
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // With an exit ad due, the activity finishes only when the dialog reports
                    // onExit.
                    if (ExitAdHelper.shouldShowExitAd()) {
                        ExitAdHelper.showExitDialog(new ExitAdHelper.ExitCallback() {
                            @Override
                            public void onExit() {
                                finish();
                            }
                        });
                    } else {
                        // Without an exit ad, the ad session is released before the base class
                        // handles the Back key.
                        pageController.isScanning();
                        AdSessionHelper.getInstance().release();
                        super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        // Back is reported as handled; other keys go to the base class.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks Back as consumed here, so the base class never handles it a second
        // time.
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity is passed to pageController.navigateTo.
        pageController.navigateTo(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause calls pageController.onScanStart.
        pageController.onScanStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a restart refreshes the cards; onResume does nothing beyond the base class.
        refreshCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start calls pageController.finishScan.
        pageController.finishScan();
    }

    @Override
    public int getProgress() {
        // Returns the inherited processSource value to the ScanHost caller.
        return processSource;
    }

    /**
     * Lets pageController reach this activity as its ScanHost.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    // 重新加载侧边栏数据
    @Override
    public void hide() {
        // The null check covers calls made before initViews has looked up the navigation fragment.
        if (navigationFragment != null) {
            navigationFragment.reloadItems();
        }
    }

    public void trackHomeStatus() {
        // Status is reset and re-attached to this activity before the protection and permission
        // flags are set.
        HomeStatus.reset();
        HomeStatus.attach(this);
        // Real-time protection is recorded as 1 when on and 0 when off.
        HomeStatus.setProtection(PrefsManager.getInstance().isRealTimeProtection() ? 1 : 0);
        // The permission flag is set only where usage access is supported, 0 when not granted and
        // 1 when granted; otherwise it is left as reset.
        if (AppIconLoader.isUsageAccessSupported(this)) {
            if (!AppIconLoader.isUsageAccessGranted(this))
                HomeStatus.setPermission(0);
            else
                HomeStatus.setPermission(1);
        }
        EventLogger.logAction();
        StatTracker.trackFlow();
        // A first scan gets its own page and action tracking and a drawer listener; later visits
        // branch on the saved scan state instead.
        if (PrefsManager.getInstance().isFirstScan()) {
            StatTracker.trackPage("0");
            StatTracker.trackAction("3");
            StatTracker.trackPage("4");
            // Both drawer callbacks only call the superclass, so the listener adds no behaviour of
            // its own.
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

            });
        } else {
            // The saved state is checked for THREE, then TWO, then ONE, with one shared set of
            // stat calls for any other value.
            if (ScanManager.getInstance().getSavedState().equals(Category.THREE + "")) {
                StatTracker.trackPage("0");
                EventLogger.logScreenView("-1");
                StatTracker.trackStep();
                StatTracker.trackPage("4");
                StatTracker.trackCardClick("5");
            } else if (ScanManager.getInstance().getSavedState().equals(Category.TWO + "")) {
                EventLogger.logScreenView("");
                StatTracker.trackAction();
                StatTracker.trackPage("4");
                EventLogger.logAction("3");
                StatTracker.trackAction();
            } else if (ScanManager.getInstance().getSavedState().equals(Category.ONE + "")) {
                StatTracker.trackPage("0");
                StatTracker.trackAction("1");
                EventLogger.logFlow("8");
                StatTracker.trackPage("2");
                StatTracker.trackAction();
                StatTracker.trackPage("5");
            } else {
                EventLogger.logAction("3");
                StatTracker.trackAction("1");
                StatTracker.trackPage("2");
                StatTracker.trackAction("4");
            }
        }
    }

}
