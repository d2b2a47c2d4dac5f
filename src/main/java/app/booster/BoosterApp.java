/*
 * Sets up the application process. onCreate records the static instance and application context in
 * every process; only when the running process name matches the main package does it go on. In
 * that case it registers activity-lifecycle counting, initialises the SDK modules and ads, starts
 * services and runs initCore. initCore wires analytics, broadcast receivers, the locker callbacks
 * and the push listener, and hands startupTask to ThreadUtils for the remaining startup steps. The
 * run mode set in initSdks is read later by initStatistics and by startupTask, and each installs a
 * crash handler tied to its own thread. activityCount and background together track whether any
 * activity is visible, and getBackground exposes the result.
 */
package app.booster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.valbelix.sty.mgr.ScanManager;
import com.cm.clnlib.LibConstants;
import com.cm.clnlib.push.PushConstants;
import com.common.lib.analyse.IStatics;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.CleanAgent;
import com.ralvatia.lck.Iterface.ILockerCallBack;
import com.ralvatia.lck.Iterface.ILockerStatics;

import java.util.Map;

import net.milelia.SmartSwipeSetting;
import net.milelia.AdManager;
import net.lib.AlarmHelper;
import net.milelia.Analytics;
import net.lib.AppConfig;
import net.lib.AppEnvironment;
import net.milelia.AppIconLoader;
import net.milelia.AppInfo;
import net.milelia.AppUsageChecker;
import net.lib.BaseApplication;
import net.milelia.BatteryPushChecker;
import net.milelia.BatteryStats;
import net.lib.ChargingPushChecker;
import net.milelia.ConfigManager;
import net.milelia.ConfiguredPushChecker;
import net.lib.DeepCleanPushChecker;
import net.milelia.DensityUtils;
import net.milelia.HlgAdManager;
import net.milelia.JunkPushChecker;
import net.lib.LockPushChecker;
import net.lib.LockerManager;
import net.lib.LockerReporter;
import net.lib.LogConfig;
import net.milelia.MemoryMonitor;
import net.lib.ModuleLoader;
import net.lib.NotificationPushChecker;
import net.milelia.NotifyManager;
import net.milelia.PassivePushChecker;
import net.milelia.PrefsManager;
import net.milelia.PushCheckerBase;
import net.lib.RunMode;
import net.lib.ServiceStarter;
import net.lib.StartupTracker;
import net.milelia.StatisticsReporter;
import net.lib.StatusReceiver;
import net.lib.TemperaturePushChecker;
import net.milelia.ThreadUtils;
import net.lib.TrackerManager;
import net.lib.UsageCallback;
import net.lib.VideoSdk;

import app.home.HomeActivity;

import app.receiver.LockStateReceiver;

import app.background.service.BackgroundWorkService;

import app.launch.SplashActivity;

import app.ui.locker.LockerActivity;

/**
 * The static instance and appContext stay null until onCreate assigns them, so getInstance and
 * getAppContext return null before that, for example from attachBaseContext.
 */
public class BoosterApp extends BaseApplication {

    private static BoosterApp instance;
    private static Context appContext;
    /**
     * Build id read from TrackerManager at the start of initCore.
     */
    private int bid;
    /**
     * Activities started minus activities stopped; only the lifecycle callbacks change it, and
     * they run on the main thread.
     */
    private int activityCount;

    private void initPushListener() {
        NotifyManager.getInstance(this).setPushListener(new NotifyManager.PushListener() {
            @Override
            public void onPush(String pushName) {
                // A new checker is built for each push, and names are compared ignoring case. A
                // name matching none of the eight constants leaves pushChecker null, so that push
                // is ignored.
                PushCheckerBase pushChecker = null;
                if (pushName.equalsIgnoreCase(PushConstants.PushName.BATTERY)) {
                    pushChecker = new BatteryPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.TEMPERATURE)) {
                    pushChecker = new TemperaturePushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.JUNK)) {
                    pushChecker = new JunkPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.NOTIFICATION)) {
                    pushChecker = new NotificationPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.LOCK)) {
                    pushChecker = new LockPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.DEEP_CLEAN)) {
                    pushChecker = new DeepCleanPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.BATTERY_CHARGING)) {
                    pushChecker = new ChargingPushChecker();
                } else if (pushName.equalsIgnoreCase(PushConstants.PushName.BATTERY_SAVE)) {
                    pushChecker = new PassivePushChecker();
                }
                if (pushChecker != null) {
                    pushChecker.check();
                }
            }
        });
    }

    private void initSdks() {
        // Mode 2 is set before any module starts; initStatistics and startupTask read it back
        // later, so with this mode both of them install the crash handler.
        RunMode.getInstance().setMode(2);

        ModuleLoader.setDebugMode(this, false);

        // One Options object, built with SplashActivity as the launch activity and logging off, is
        // shared by every module initialised below.
        ModuleLoader.Options builder = ModuleLoader.createOptions(this, ModuleLoader.newBuilder(this).setLaunchActivity(SplashActivity.class).setLogEnabled(false));

        ModuleLoader.initCoreModule(this, builder);
        ModuleLoader.initPushModule(this, builder);
        ModuleLoader.initAdModule(this, builder);
        ModuleLoader.initStatsModule(this, builder);
        ModuleLoader.initLockerModule(this, builder);
        ModuleLoader.initCleanModule(this, builder);
        ModuleLoader.initBoostModule(this, builder);
        ModuleLoader.initBatteryModule(this, builder);
        ModuleLoader.initNotifyModule(this, builder);
        ModuleLoader.initUpdateModule(this, builder);
        ModuleLoader.initCoolerModule(this, builder);
        ModuleLoader.initWifiModule(this, builder);

        TrackerManager.getInstance(this)
                .setEnabled(true);

        VideoSdk.getInstance()
                .with(this)
                .setConfigUrl("https://config.booster.example/v1/config")
                .setAppKey("power_booster_180524")
                .setVideoUrl("https://video.booster.example")
                .setSdkInfo(getString(R.string.video_sdk_name), R.mipmap.ic_video_sdk)
                .init();
        // Ads are requested last, after every module above, the ad module included, has been
        // initialised.
        initAds();
    }
    private void reserved() {
    }
    public static BoosterApp getInstance() {
        return instance;
    }

    /**
     * Modes 1 and 2 both install the crash handler bound to the calling thread; any other mode
     * installs nothing.
     */
    private void onModeChanged(int bid) {
        switch (bid) {
            case 1:
                installCrashHandler();
                break;
            case 2:
                installCrashHandler();
        }
    }

    private void initAds() {
        // The real-time slot is the screen width in dp less 30 wide, with its height taken from
        // the auto_scan_ad_height dimension converted to dp.
        AdManager.getInstance().showAdNoCallback(Constant.AD_SLOT_NAME.SLOT_REAL_TIME_AD, null, R.layout.auto_scan_ad_content_layout, DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 30, DensityUtils.px2dp(getResources().getDimension(R.dimen.auto_scan_ad_height)), true);

        int width = DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 50;
        // Keeps a 320:300 width-to-height ratio using integer division. On a 360 dp wide screen,
        // width is 310 and height is 310 * 300 / 320 = 290.
        int height = width * 300 / 320;
        AdManager.getInstance().showAdNoCallbackWithoutRefresh(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, null, R.layout.item_card_ad_content_layout, width, height, false);
    }
    public static Context getAppContext() {
        return appContext;
    }

    private void initCore() {

        try {
            // Loading AsyncTask here runs its class initialisation on the thread running onCreate;
            // any failure is swallowed so startup carries on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        bid = TrackerManager.getBuildId(this);
        MemoryMonitor.init(this);
        MemoryMonitor.getInstance().start();
        // onContextReady has an empty body in this class, so this call does nothing unless a
        // subclass overrides it.
        onContextReady(appContext);
        BatteryStats.init(this);

        initStatistics();
        reserved();
        registerScreenReceiver();
        AppIconLoader.setPending(getAppContext(), AppIconLoader.getPending());


        // startupTask is a field set when the object is constructed, so it is already non-null
        // when onCreate reaches this call.
        ThreadUtils.execute(startupTask);
        CleanAgent.getInstance().init(appContext, ConfigManager.getInstance(appContext).getCleanConfigBean());

        registerStatusReceiver();
        SmartSwipeSetting.apply();

        HlgAdManager.getInstance().start();
        // The locker module receives the product id, icons, app name, the home and locker activity
        // classes and the channel, plus callbacks for entering and leaving the app.
        LockerManager.getInstance().init(this,
                AppConfig.productId,
                R.drawable.default_small_logo,
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher,
                appContext.getString(R.string.app_name),
                HomeActivity.class,
                LockerActivity.class,
                LibConstants.DefaultValues.CHANNEL,
                new ILockerCallBack() {
                    @Override
                    public void onAppEnter() {
                        // Entering the app records the entered flag and cancels the notifications
                        // posted under ids 113 and 112.
                        PrefsManager.getInstance().setAppEntered(true);
                        NotifyManager.getInstance(appContext).cancel(113);
                        NotifyManager.getInstance(appContext).cancel(112);
                    }

                    @Override
                    public void onAppExit(AppInfo lastAppInfo) {
                        // On exit, a ConfiguredPushChecker is run for the AppInfo that the locker
                        // passes in.
                        new ConfiguredPushChecker(lastAppInfo).execute();
                    }

                    @Override
                    public void onAppLuncher(String s) {
                        //nothing
                    }
                });

        initPushListener();
    }

    /**
     * A single receiver instance is kept so that unregisterStatusReceiver removes the same object
     * that registerStatusReceiver registered.
     */
    private StatusReceiver statusReceiver = new StatusReceiver();

    private void initNetStatus() {
        // Whether usage access is granted is read once here and passed to AppUsageChecker as a
        // value fixed at startup.
        final boolean isGrant = AppIconLoader.isUsageAccessGranted(appContext);

        AppUsageChecker.init(appContext, isGrant);

        // The callback overrides no methods, so it only has whatever behaviour UsageCallback
        // itself defines.
        AppUsageChecker.setCallback(new UsageCallback() {
        });
    }

    private void installCrashHandler() {
        // Captures the id of the thread that calls this method; only exceptions on that thread end
        // the process.
        final long threadId = Thread.currentThread().getId();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This replaces any earlier default handler, so the last call decides which thread id ends
        // the process. startupTask calls it after initStatistics does, from the thread running
        // startupTask. Exceptions on any other thread are passed to the handler installed before.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // An uncaught exception on the captured thread exits with status 0 and never
                // reaches the earlier handler. Exceptions on other threads are delegated, and with
                // no earlier handler they are dropped here.
                if (threadId == t.getId()) {
                    System.exit(0);
                } else if (previous != null) {
                    // If installCrashHandler ran before, previous is that earlier handler, so an
                    // exception on the thread it captured also reaches System.exit through this
                    // delegation.
                    previous.uncaughtException(t, e);
                }
            }

        });
    }

    /**
     * True from launch until a non-splash activity resumes, and set back to true once every
     * started activity has stopped; read through getBackground.
     */
    boolean background = true;
    private void registerLifecycle() {

        // Example: SplashActivity starts (count 1) and resumes, leaving background true.
        // HomeActivity starts (2) and resumes, clearing it. Splash stops (1), then Home stops (0),
        // so background is true again.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // nothing...
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // SplashActivity is excluded, so a launch that has shown only the splash screen
                // still counts as background.
                if (background && !(activity instanceof SplashActivity)) {
                    // 说明当前是从后台返回
                    background = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // nothing...
            }
            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Testing <= 0 rather than == 0 means a count that goes below zero still marks the
                // app as background.
                if (activityCount <= 0) {
                    background = true;
                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // nothing
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                // nothing...
            }
        });
    }

    private void initStatistics() {

        // With the mode 2 set in initSdks, this installs the crash handler bound to the thread
        // running onCreate.
        switch (RunMode.getInstance().getMode()) {
            case 1:
                installCrashHandler();
                break;
            case 2:
                installCrashHandler();
        }

        // Adapter that forwards each statistics callback to the matching Analytics call.
        IStatics is = new IStatics() {
            @Override
            public void onEvent(String page) {
                Analytics.logEvent(page);
            }

            @Override
            public void onPageStart(String page) {
                Analytics.startPage(page);
            }

            @Override
            public void onPageEnd(String page) {
                Analytics.endPage(page);
            }

            @Override
            public void onParamEvent(String id, String screen) {
                Analytics.logParamEvent(id, screen);
            }

            @Override
            public void onValueEvent(String k, String v, Long d) {
                // A null duration is sent as 0, whereas onMapEvent below passes its duration
                // through unchanged, null included.
                Analytics.logValueEvent(k, v, d != null ? d : 0L);
            }

            @Override
            public void onMapEvent(String k, String v, Long d, Map<String, Object> m) {
                Analytics.logMapEvent(k, v, d, m);
            }

            @Override
            public String getSegmentId() {
                return ConfigManager.getInstance(appContext).getSegmentId();
            }

        };

        StatisticsReporter.getInstance().init(appContext, is);
        LockerReporter.init(appContext, LibConstants.DefaultValues.CHANNEL, AppConfig.productId);

        ILockerStatics s = new ILockerStatics() {

            @Override
            public void onPageBegin(String page, String view) {
                Analytics.startPage(page);
            }

            @Override
            public void onPageEnd(String page) {
                Analytics.endPage(page);
            }

            @Override
            public void sendEvent(String eventId, String screen, String tag, Long value, Map<String, Object> countable) {
                Analytics.logFullEvent(eventId, screen, tag, value, countable);
            }

            @Override
            public void sendCountableEvent(String eventId, String screen, String tag) {
                Analytics.logCountableEvent(eventId,screen,tag,1L);
            }

            @Override
            public void sendCountableEvent(String eventId, String screen, String tag, int value) {
                Analytics.logCountableEvent(eventId,screen,tag,value);
            }

            @Override
            public void onInterfaceBegin(String key) {
                Analytics.logKeyEvent("onInterfaceBegin",key);
            }

            @Override
            public void onActivityStart(Activity a) {
                Analytics.startPage(a.getLocalClassName());
            }

            @Override
            public void onActivityStop(Activity a) {
                Analytics.endPage(a.getLocalClassName());
            }

            @Override
            public void onFragmentStart(Fragment f, String str) {
                Analytics.startFragment(f);
            }

            @Override
            public void onFragmentStop(Fragment f, String str) {
                Analytics.stopFragment(f);
            }

            @Override
            public void onFragmentStart(android.support.v4.app.Fragment f, String str) {
                Analytics.startSupportFragment(f);
            }

            @Override
            public void onFragmentStop(android.support.v4.app.Fragment f, String str) {
                Analytics.stopSupportFragment(f);
            }

            @Override
            public String getBid() {
                return bid + "";
            }

            @Override
            public String getsid() {
                return ConfigManager.getInstance(appContext).getSegmentId();
            }
        };

    }

    private void registerScreenReceiver() {
        // Screen on, screen off, user present and system-dialog-close broadcasts go to a new
        // LockStateReceiver. It is registered at runtime, so it receives them only while this
        // process is alive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        registerReceiver(new LockStateReceiver(), filter);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Hook with an empty body; initCore calls it with the application context after MemoryMonitor
     * has started.
     */
    public void onContextReady(Context context) {
    }

    public void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LibConstants.UrlConstants.ACTION_OPEN);
        filter.addAction(LibConstants.UrlConstants.ACTION_CLOSE);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Priority 1001 delivers ordered broadcasts of these actions to this receiver ahead of
        // lower-priority receivers.
        filter.setPriority(1001);
        registerReceiver(statusReceiver, filter);
    }

    public void unregisterStatusReceiver() {
        // Requires the receiver to be registered at the time of the call; the platform throws
        // IllegalArgumentException otherwise.
        super.unregisterReceiver(statusReceiver);
    }

    String getProcessName(Context context) {
        // Returns the name of the running process whose pid matches this one, an empty string when
        // no ActivityManager is available, or null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == mActivityManager) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfig.setLevel(3);

        AppEnvironment.init(this);

        // The instance and context are set in every process, before the main-process check. The
        // package literal is the receiver of equalsIgnoreCase, so an empty or null process name
        // simply fails the match and skips initialisation.
        appContext = getApplicationContext();
        instance = this;

        // Only the main process initialises the app
        if ("com.fey.power.smart.booster".equalsIgnoreCase(getProcessName(this))) {
            // AppConfig receives the product id and package name before any module or SDK is
            // initialised.
            AppConfig.init(this,
                    "power_booster_180524",
                    "com.fey.power.smart.booster");

            registerLifecycle();
            // initSdks must run before initCore because it sets the run mode that initStatistics
            // and startupTask read.
            initSdks();
            ServiceStarter.start(appContext);

            initCore();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on real devices, so this
        // unregistration normally does not run.
        unregisterStatusReceiver();
    }

    /**
     * Set at construction so initCore can pass it to ThreadUtils; its steps run on whatever thread
     * ThreadUtils uses.
     */
    private final Runnable startupTask = new Runnable() {
        @Override
        public void run() {
            int mode = RunMode.getInstance().getMode();

            // For modes 1 and 2 this installs another crash handler, bound to this thread and
            // chained to the one installed by initStatistics.
            onModeChanged(mode);

            StartupTracker.init(BoosterApp.this);
            // The NotifyManager instance is obtained before its service is started.
            NotifyManager.getInstance(appContext);
            NotifyManager.startService(appContext);

            AlarmHelper.schedule(appContext, false);

            // A failure to start the background service is printed and skipped, so the scan and
            // network setup below still run.
            try {
                BackgroundWorkService.startAction(appContext, "com.fey.power.smart.booster.service.action.ACTION_APP_START");
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The ScanManager instance is obtained before init is called with the application
            // context.
            ScanManager.getInstance();
            ScanManager.init(appContext);
            initNetStatus();
            NetWiFiManager.getInstance(appContext);
        }
    };

    /**
     * Returns the flag kept by the lifecycle callbacks; it is true before any non-splash activity
     * has resumed.
     */
    public boolean getBackground() {
        return background;
    }

}
