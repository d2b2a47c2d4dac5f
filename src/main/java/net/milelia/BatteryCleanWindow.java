/*
 * Shows a full-screen overlay that steps through the selected BatteryBean entries one at a time,
 * animating each app's icon while that app is stopped. show() adds the overlay and schedules
 * cleanNext(). When accessibility is enabled and the brand is not Xiaomi or Vivo, cleanNext opens
 * the app's settings page and waits for a CloseAppEvent or StopAppEvent from EventDispatcher
 * before moving on. Otherwise it calls AppManager.killApp itself and moves on through
 * playExitAnimation. The listener turns status codes into navigation, and dismiss and closeOverlay
 * remove the window and finish the activity.
 */
package net.milelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.Iface.IWindowMangerProxy;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.entity.EventBusEvent;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeActivity;
import app.booster.BoosterApp;
import core.service.accessibility.state.AccessibilityWatcher;
import qe.z.eenpa.ResultSafetyActivity;

/**
 * One instance is shared through getInstance, and its fields carry the state of a single run from
 * show() until closeOverlay's delayed cleanup.
 */
public class BatteryCleanWindow implements View.OnClickListener {
    IWindowMangerProxy listener = new IWindowMangerProxy() {
        @Override
        public void onEventStatus(int event) {
            // Status 0 and status 3 take the same route: stop, go to HomeActivity, then dismiss.
            // Status 3 comes from onClick.
            if (event == 0) {
                stopCleaning();
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setFlags(606076928);
                activity.startActivity(intent);
                dismiss();
            } else if (event == 1) {
                // Status 1 is sent by cleanNext once the list is empty, so the result page opens
                // after the last app.
                openResultPage();
                // This delayed dismiss is dropped if stopCleaning or dismiss runs first, because
                // both remove every pending handler callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 50000);
            } else if (event == 3) {
                stopCleaning();
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.setFlags(606076928);
                activity.startActivity(intent);
                dismiss();
            }
        }
    };
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView indexText;
    private TextView cancelText;
    private ImageView rotationIcon;
    private TextView totalText;
    private ImageView backIcon;
    private ImageView appIcon;
    private ViewGroup layoutView;
    /**
     * Set from isXiaomiOrVivo in show(). When true, cleanNext kills apps directly instead of going
     * through the settings page, and the active flag is not set.
     */
    boolean needsSpecialHandling = false;
    /**
     * Set by dismiss and onClick so that pending animation callbacks end the chain instead of
     * continuing. It is reset to false in closeOverlay's delayed runnable.
     */
    boolean dismissed = false;
    private int sourceType = -1;
    private ArrayList<BatteryBean> batteries;
    /**
     * Counts the apps started so far and is shown in indexText against totalCount. For example,
     * with three selected apps the display reads 1/3, 2/3, then 3/3.
     */
    private int cleanedCount;
    private int totalCount;
    /**
     * Captured on the first layout pass that reports a positive Y. cleanNext uses it to put the
     * icon back after the exit animation has raised it.
     */
    private float iconY;
    private static BatteryCleanWindow instance;
    private Activity activity;
    ObjectAnimator rotateAnimator;
    /**
     * Message 4097 is sent 3000 ms after a settings page is opened and is removed when a Close or
     * StopAppEvent arrives. If it fires, it posts StopAppEvent(-1004), which takes the default
     * branch and continues with the next app.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4097) {
                //在规定时间内没有收到关闭程序的广播，自动关闭该程序
                EventDispatcher.getInstance().post(new EventBusEvent.StopAppEvent(-1004));
            }
        }
    };
    View emptyView;

    private BatteryCleanWindow() {
    }

    /**
     * Keeps only the entries whose getIsSelected is true. When the shared list is empty,
     * getSelectedBatteries returns null and the loop throws, which the catch in show() turns into
     * a false return.
     */
    private void loadSelectedBatteries() {
        if (batteries == null) {
            batteries = new ArrayList<BatteryBean>();
        } else {
            batteries.clear();
        }


        for (BatteryBean save : BatteryCleanState.getInstance().getSelectedBatteries()) {
            if (save.getIsSelected()) {
                batteries.add(save);
            }
        }
    }

    public static BatteryCleanWindow getInstance() {
        if (instance == null) {
            instance = new BatteryCleanWindow();
        }
        return instance;
    }


    /**
     * Marks the shared state done before leaving. The request code 1024 is the one
     * finishActivity(1024) later uses to close the settings page. Gingerbread and later get the
     * package URI; older versions get an extra whose key depends on the version.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        BatteryCleanState.getInstance().setDone(true);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // setFlags overwrites the flags added by the two addFlags calls above, so only this value
        // applies.
        intent.setFlags(536936448);

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            String className = sdkVersion == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(className, packageName);
        }

        activity.startActivityForResult(intent, 1024);
        activity.overridePendingTransition(0, 0);
    }



    /**
     * Only on KitKat and later with a non-null view. The listener reapplies the same flags
     * whenever the system clears the fullscreen bit, so the bars stay hidden while the overlay is
     * shown.
     */
    private void hideSystemUi(View decor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (decor != null) {
                int flags = 5895;
                decor.setSystemUiVisibility(flags);
                decor.setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {

                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    decor.setSystemUiVisibility(flags);
                                }
                            }
                        });
            }

        }
    }

    private void bindViews(ViewGroup layoutView) {
        emptyView = new LinearLayout(BoosterApp.getInstance());
        // The inflated view replaces the LinearLayout created on the line above. flushOverlay and
        // closeOverlay use this view.
        emptyView = LayoutInflater.from(BoosterApp.getInstance()).inflate(R.layout.empty, null);
        appIcon = layoutView.findViewById(R.id.ivIcon);
        indexText = layoutView.findViewById(R.id.tv_appindex);
        rotationIcon = layoutView.findViewById(R.id.iv_rotation);
        totalText = layoutView.findViewById(R.id.tv_total);
        backIcon = layoutView.findViewById(R.id.iv_back);
        cancelText = layoutView.findViewById(R.id.tv_cancel);
        // Both the cancel text and the back icon go to onClick, which stops the run with status 3.
        cancelText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Started here so the spinner turns as soon as the overlay appears.
        startRotation();
        layoutView.findViewById(R.id.ivIcon).getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only the first positive reading is kept, so later layouts after the icon
                        // has moved do not overwrite the rest position.
                        if (iconY <= 0) {
                            iconY = layoutView.findViewById(R.id.ivIcon).getY();
                        }
                    }
                });
    }

    // Greys out, shrinks and fades the current icon; when done either continues with the next app or ends
    private void playExitAnimation(boolean flag) {

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0F);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        appIcon.setColorFilter(colorFilter);
        // This is the image alpha, from 0 to 255. The fade below animates the view's alpha
        // instead.
        appIcon.setAlpha(128);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(appIcon, "scaleX", new float[]{1f, 0.5f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(appIcon, "scaleY", new float[]{1f, 0.5f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L).setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(animatorX, animatorY);

        float y = appIcon.getY();
        // The rise starts from the current Y, which cleanNext reset to iconY, and goes 40 dp up.
        float raisedY = y - DensityUtils.dpToPx(BoosterApp.getInstance(), 40);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(appIcon, "Y", new float[]{y, raisedY});
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(appIcon, "alpha", new float[]{1f, 0f});
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(500L).setInterpolator(new AccelerateInterpolator());
        animatorSet2.playTogether(animatorY2, animatorAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        AnimatorSet animatorAll = new AnimatorSet();
        // The two 500 ms sets run one after the other, so the exit takes about one second.
        animatorAll.playSequentially(animatorSet, animatorSet2);
        animatorAll.start();
        animatorAll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dismissed) {
                    BatteryCleanState.getInstance().setDone(false);
                } else if (flag) {
                    cleanNext();
                } else {
                    BatteryCleanState.getInstance().setDone(false);
                }
            }


        });

    }


    private void startRotation() {
        // Cancels any earlier animator so repeated show() calls do not stack rotations.
        AnimatorUtil.cancel(rotateAnimator);
        rotateAnimator = ObjectAnimator.ofFloat(rotationIcon, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        // Turns once per second without end. The detach listener cancels it when the overlay
        // leaves the window.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
        rotationIcon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AnimatorUtil.cancel(rotateAnimator);
            }
        });

    }

    // Takes the next selected app, stops it and animates its icon; reports status 1 when none is left
    public final synchronized void cleanNext() {

        boolean needsDelay = false;
        if (batteries.size() > 0) {
            int duration;

            BatteryBean appStopItem = batteries.get(0);
            // This condition chooses the path. Through the settings page, the icon grows over 1000
            // ms and the continuation comes from an event. With a direct kill, it grows over 400
            // ms and the exit animation chains on.
            if (AccessibilityWatcher.isEnabled() && !needsSpecialHandling) {
                handler.sendEmptyMessageDelayed(4097, 3000);
                openAppSettings(activity, appStopItem.getPackageName());
                duration = 1000;
            } else {
                duration = 400;
                needsDelay = true;
            }


            // The entry is removed before animating, so the next call takes the following app.
            batteries.remove(0);
            cleanedCount++;
            indexText.setText(String.valueOf(cleanedCount));


            appIcon.clearColorFilter();
            appIcon.setImageDrawable(appStopItem.getAppIcon());
            appIcon.setAlpha(255);
            // Undoes the greying, fading and raising left by the previous playExitAnimation.
            appIcon.setY(iconY);

            ObjectAnimator animationX = ObjectAnimator.ofFloat(appIcon, "scaleX", new float[]{0, 1.0f});
            ObjectAnimator animationY = ObjectAnimator.ofFloat(appIcon, "scaleY", new float[]{0, 1.0f});
            ObjectAnimator animationL = ObjectAnimator.ofFloat(appIcon, "alpha", new float[]{0, 1.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration).setInterpolator(new AccelerateInterpolator());
            animatorSet.playTogether(animationX, animationY, animationL);
            animatorSet.start();
            // Copied into a final local so the anonymous listener can read it.
            boolean finalNeedsDelay = needsDelay;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    BatteryCleanWindow.this.flushOverlay();


                    // Uses the same test as above: on the settings path only the system UI is
                    // hidden again, and otherwise the app is killed here.
                    if (AccessibilityWatcher.isEnabled() && !needsSpecialHandling) {
                        hideSystemUi(layoutView);
                    } else {
                        AppManager.killApp(activity, appStopItem.getPackageName());
                    }
                    // If the run was dismissed during the animation, no exit animation plays and
                    // the chain stops.
                    if (dismissed) {
                        BatteryCleanState.getInstance().setDone(false);
                    } else {
                        playExitAnimation(finalNeedsDelay);
                    }
                }


            });

        } else {
            // With nothing left, done is cleared and status 1 sends the user to the result page.
            BatteryCleanState.getInstance().setDone(false);
            if (listener != null) {
                listener.onEventStatus(1);
            }
        }
    }

    /**
     * Returns true only on Xiaomi devices running Marshmallow or later without overlay permission.
     * In that case show() opens the result page and finishes the activity instead of showing the
     * overlay.
     */
    public boolean needsOverlayPermission() {

        if ("XIAOMI".equalsIgnoreCase(Build.BRAND)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setListener(IWindowMangerProxy listener) {
        this.listener = listener;
    }


    /**
     * Returns true only when the overlay was added and the first cleanNext was scheduled 100 ms
     * later. Any exception, including an empty selection, returns false.
     */
    public boolean show(int sourceType, Activity activity) {
        this.activity = null;
        this.activity = activity;

        try {
            if (needsOverlayPermission()) {
                openResultPage();
                this.activity.finish();
                return false;
            }

            needsSpecialHandling = isXiaomiOrVivo();

            EventDispatcher.getInstance().register(this);
            // Assigns the listener field to itself, so the default listener above stays in use
            // unless setListener was called earlier.
            setListener(listener);
            this.sourceType = sourceType;
            // A run still marked active may have left views attached, so they are removed before
            // new ones are inflated.
            if (BatteryCleanState.getInstance().isActive()) {
                try {
                    if (emptyView != null) {
                        windowManager.removeView(emptyView);
                    }
                    if (layoutView != null) {
                        windowManager.removeView(layoutView);
                    }
                } catch (Exception e) {
                    try {
                        windowManager.removeView(layoutView);
                    } catch (Exception ignored) {
                    }
                }

            }
            if (!needsSpecialHandling) {
                BatteryCleanState.getInstance().setActive(true);
            }
            cleanedCount = 0;
            layoutView = (ViewGroup) View.inflate(BoosterApp.getInstance(), R.layout.layout_battery_clean, null);

            windowManager = (WindowManager) BoosterApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = this.createLayoutParams();

            bindViews(layoutView);
            loadSelectedBatteries();
            // An empty selection undoes the registration and stops the spinner before returning
            // false.
            if (batteries == null || !(batteries.size() > 0)) {
                EventDispatcher.getInstance().unregister(this);
                AnimatorUtil.cancel(rotateAnimator);
                return false;
            }
            // Fixed for the whole run, because cleanNext shrinks the list.
            totalCount = batteries.size();
            totalText.setText("/" + totalCount);
            hideSystemUi(layoutView);
            windowManager.addView(layoutView, layoutParams);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanNext();
                }
            }, 100);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Removes every pending handler message and callback, including the 4097 timeout, scheduled
     * cleanNext calls and the delayed dismiss.
     */
    public void stopCleaning() {

        BatteryCleanState.getInstance().setDone(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports 1 and stores the current time when accessibility is enabled, and reports 0
     * otherwise. The save-time list is read as hours at index 0 and minutes at index 1, so it
     * needs at least two entries.
     */
    public void openResultPage() {
        if (AccessibilityWatcher.isEnabled()) {
            StatisticsReporter.getInstance().report(ReportKeys.Battery.specialHandling, 1);
            PrefsManager.getInstance().putLong(PrefsManager.BatteryKeys.batteryLastTime, System.currentTimeMillis());
        } else {
            StatisticsReporter.getInstance().report(ReportKeys.Battery.specialHandling, 0);
        }

        List<Integer> timeList = BatteryStats.getSaveTime(BoosterApp.getInstance());

        Intent intent = new Intent(activity, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, timeList.get(0));
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, timeList.get(1));

        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(BoosterApp.getInstance()));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(BoosterApp.getInstance()));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(BoosterApp.getInstance()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);


    }

    /**
     * Does nothing once closeOverlay's runnable has cleared layoutView. Before that runnable runs,
     * a second call repeats the teardown.
     */
    public void dismiss() {
        if (layoutView!=null) {
            stopCleaning();
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            closeOverlay();
        }
    }

    @Override
    public void onClick(View v) {
        stopCleaning();
        dismissed = true;
        if (activity != null) {
            // Closes a settings page opened by openAppSettings, if one is still open.
            activity.finishActivity(1024);
            activity.overridePendingTransition(0, 0);

        }
        if (listener != null) {
            listener.onEventStatus(3);
        }
    }

    /**
     * An event for this app's own package ends the run. Any other package means the settings page
     * for the current app closed, so the timeout is cancelled and the next app starts after 500
     * ms.
     */
    public void onEventMainThread(EventBusEvent.CloseAppEvent event) {
        if (event.mPkg.equalsIgnoreCase(BoosterApp.getInstance().getPackageName())) {
            dismiss();

        } else {
            activity.finishActivity(1024);
            activity.overridePendingTransition(0, 0);
            handler.removeMessages(4097);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanNext();
                }
            }, 500);
        }

    }

    public void onEventMainThread(EventBusEvent.StopAppEvent event) {
        // Result 1001 is ignored. -1003 only refreshes the overlay and does not continue. -1001
        // opens the result page and dismisses. Every other result, including the timeout's -1004,
        // continues with the next app.
        if (event.result != 1001) {
            //不用上一个Activity的过度动画
            activity.finishActivity(1024);
            activity.overridePendingTransition(0, 0);

            switch (event.result) {
                case -1003:

                    flushOverlay();
                    break;
                case -1001:

                    openResultPage();
                    dismiss();

                    break;
                default:
                    handler.removeMessages(4097);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cleanNext();
                        }
                    }, 500);
                    break;
            }
        }
    }


    public boolean isXiaomiOrVivo() {
        String brand = android.os.Build.BRAND;
        // The brand comparison ignores case.
        if ("XIAOMI".equalsIgnoreCase(brand) || "VIVO".equalsIgnoreCase(brand)) {
            return true;
        }
        return false;
    }

    public void closeOverlay() {
        EventDispatcher.getInstance().unregister(this);
        if (layoutView != null) {
            // active is cleared at once, so a show() call during the 500 ms delay will not try to
            // remove these views again.
            BatteryCleanState.getInstance().setActive(false);
            appIcon.clearAnimation();
            activity.finishActivity(1024);
            activity.overridePendingTransition(0, 0);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If removing emptyView throws, as it does when that view is not attached, the
                    // catch still removes layoutView.
                    try {
                        windowManager.removeView(emptyView);
                        windowManager.removeView(layoutView);
                        activity.finishActivity(1024);
                        activity.overridePendingTransition(0, 0);

                    } catch (Exception e) {
                        try {
                            windowManager.removeView(layoutView);
                        } catch (Exception ignored) {
                        }
                    }
                    // Clearing these fields lets the next show() start fresh and turns further
                    // dismiss calls into no-ops.
                    layoutView = null;
                    dismissed = false;
                    emptyView = null;
                    try {
                        activity.finish();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, 500);

        }

    }

    public WindowManager.LayoutParams createLayoutParams() {
        // The window type given here is replaced below according to the SDK version.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST, 205850408, PixelFormat.TRANSLUCENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }

    /**
     * Briefly adds and removes the empty view on the window manager.
     */
    public void flushOverlay() {
        try {
            // The view is removed first in case it is still attached, then added and removed
            // again. If any step throws, the fallback adds it with createLayoutParams and removes
            // it once more.
            windowManager.removeViewImmediate(emptyView);
            windowManager.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            windowManager.removeViewImmediate(emptyView);
        } catch (Exception e1) {
            try {
                windowManager.addView(emptyView, createLayoutParams());
                windowManager.removeViewImmediate(emptyView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            e1.printStackTrace();

        }
    }

}
