/*
 * Shows the battery-draining apps held by BatteryCleanState in a grid, lets the user toggle each
 * one, and starts a clean through BatteryResultPresenter. Starting a clean first checks the
 * accessibility service, then, on API 23 and above, overlay drawing, and shows a dialog for
 * whichever is missing. After sending the user to a system settings screen, one of two Runnables
 * polls on the shared Handler every 500 ms until the permission appears, then opens the result
 * page. onResume and onDestroy clear every pending poll. A true "operate" extra starts the clean
 * from onCreate, and a battery gauge sized to the current level blinks endlessly.
 */
package app.battery.select;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbelix.sty.entity.BatteryBean;
import com.fey.power.smart.booster.R;

import custom.view.standby.StandbyView;

import guide.page.accessibility.AccessibilityDescActivity;

import java.util.ArrayList;
import java.util.List;

import net.milelia.EventDispatcher;
import net.milelia.BaseActivity2;
import net.milelia.BatteryAccessibilityDialog;
import net.milelia.BatteryAppAdapter;
import net.milelia.BatteryCleanState;
import net.milelia.BatteryCleanWindow;
import net.milelia.BatteryResultPresenter;
import net.milelia.BatteryStats;
import net.milelia.OverlayPermissionDialog;
import net.milelia.ReportKeys;
import net.milelia.DensityUtils;
import net.milelia.SelectionListener;
import net.milelia.StatisticsReporter;
import net.milelia.SmartSwipeSetting;

import core.service.accessibility.state.AccessibilityWatcher;

import app.home.HomeActivity;

import app.booster.BoosterApp;

public class BatterySelectActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, SelectionListener, BatteryAccessibilityDialog.ActionListener {

    /**
     * Starts the clean, checks overlay permission and opens the result page; every permission path
     * here ends in one of its calls.
     */
    private BatteryResultPresenter selectHelper;
    /**
     * Asks the user to turn on accessibility; its onEnable and onCancel callbacks land in this
     * activity.
     */
    private BatteryAccessibilityDialog guideDialog;
    /**
     * Shown when overlay drawing is missing on API 23 and above; confirming opens the system
     * overlay settings.
     */
    private OverlayPermissionDialog overlayDialog;

    GridView gridView;
    /**
     * Replaced in initViews by the list from BatteryCleanState, so the flags flipped in
     * onItemClick are on the same entries that startClean receives.
     */
    List<BatteryBean> batteryList;
    TextView appCountText;
    TextView optimizeText;
    BatteryAppAdapter adapter;
    StandbyView standbyView;
    private Toolbar toolbar;

    /**
     * Reposts itself every 500 ms while the service is off and opens the result page once it is
     * on; removing itself first keeps at most one copy queued if it is posted again.
     */
    Runnable accessPollTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(accessPollTask);
            boolean accessSatus = AccessibilityWatcher.isEnabled();
            if (!accessSatus) {
                handler.postDelayed(accessPollTask, 500L);
            } else {
                handler.removeCallbacks(accessPollTask);
                selectHelper.openResultPage();
            }
        }
    };

    /**
     * Same polling for overlay drawing; once it is granted it applies SmartSwipeSetting before
     * opening the result page, and below API 23, with no runtime overlay check, it opens the page
     * at once.
     */
    Runnable overlayPollTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(overlayPollTask);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BatterySelectActivity.this)) {
                    handler.postDelayed(overlayPollTask, 500L);
                } else {
                    handler.removeCallbacks(overlayPollTask);
                    SmartSwipeSetting.apply();
                    selectHelper.openResultPage();
                }
            } else {
                handler.removeCallbacks(overlayPollTask);
                selectHelper.openResultPage();
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, so both polls and the
     * delayed guide launch run there and can all be cancelled together.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Built ahead of super.onCreate, so any callback the base class makes during it finds
        // selectHelper set; handleIntent uses it.
        selectHelper = new BatteryResultPresenter(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_select_layout);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventDispatcher.getInstance().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any poll still queued so neither Runnable reaches selectHelper after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);

        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        selectHelper.initAds();
    }

    /**
     * Binds the views, fills the grid and sets up both dialogs; when the launching intent carries
     * operate=true it runs startOptimize's overlay check without the accessibility check and may
     * begin cleaning at once.
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        batteryList = new ArrayList<>();
        standbyView = (StandbyView) findViewById(R.id.standby_view);
        gridView.setOnItemClickListener(this);
        appCountText = (TextView) findViewById(R.id.tv_appnum);
        optimizeText = (TextView) findViewById(R.id.tv_optimize);
        optimizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOptimize();
            }
        });
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running clean, opens the home screen in a new task, then dismisses the
                // cleaning window; this activity itself is not finished here.
                BatteryCleanWindow.getInstance().stopCleaning();
                Intent intent = new Intent(BatterySelectActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                BatteryCleanWindow.getInstance().dismiss();
            }
        });
        StatisticsReporter.getInstance().report(ReportKeys.Battery.SELECT_SHOW);
        updateBatteryView();
        // Index 0 is used as hours and index 1 as minutes: 2 and 15 give 2*60+15 = 135 in the
        // draining text.
        List<Integer> temp = BatteryStats.getRemainingTime(BoosterApp.getInstance());
        int hour = temp.get(0);
        int minu = temp.get(1);
        ((TextView) findViewById(R.id.tv_draining)).setText(String.format(getString(R.string.draining_fast), hour * 60 + minu));
        batteryList = BatteryCleanState.getInstance().getSelectedBatteries();
        // A null or empty list leaves the grid without an adapter and only shows a toast;
        // onItemClick's size check then keeps it away from the null adapter.
        if (batteryList != null && batteryList.size() > 0) {
            appCountText.setText(String.format(getString(R.string.running_apps), batteryList.size()));
            adapter = new BatteryAppAdapter(this, batteryList);
            gridView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "the list is empty", Toast.LENGTH_SHORT).show();
        }
        // The blink animation starts even when the list was empty.
        startBatteryAnimation();

        guideDialog = new BatteryAccessibilityDialog(this);
        guideDialog.setListener(this);
        overlayDialog = new OverlayPermissionDialog(this);
        overlayDialog.setListener(new OverlayPermissionDialog.Listener() {
            @Override
            public void onConfirm() {
                // Keeps a dialog that outlives a finishing activity from opening the settings
                // screen.
                if (!isFinishing()) {
                    openOverlaySettings();
                }
            }
        });
        if (getIntent().getBooleanExtra("operate", false)) {

            // On API 23 and above the clean starts at once if the device brand matches the
            // hard-coded one, the system reports overlay permission, or the presenter's own check
            // passes; otherwise the overlay dialog asks first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ("VIVO".equalsIgnoreCase(android.os.Build.BRAND)
                        || Settings.canDrawOverlays(BatterySelectActivity.this)
                        || selectHelper.hasOverlayPermission(BatterySelectActivity.this)) {
                    selectHelper.startClean(batteryList, processSource);
                } else {
                    overlayDialog.show();
                }

            } else {
                selectHelper.startClean(batteryList, processSource);
            }
        }
    }

    /**
     * Sizes the level image to the battery percent; a level outside 1..100, such as 0 or a
     * negative value, leaves the gauge as laid out.
     */
    private void updateBatteryView() {
        int percent = BatteryStats.getInstance(this).getLevel();
        if (percent > 0 && percent <= 100) {
            // The gauge is only filled when the view exposes its level image.
            if (standbyView.batteryLevel != null) {
                standbyView.batteryBackground.setImageResource(R.drawable.battery_bg);
                standbyView.batteryLevel.setImageResource(R.drawable.battery_percent_bg);
                standbyView.statusIcon.setVisibility(View.GONE);
                // 得到应该显示的宽度
                standbyView.levelWidth = Math.round(DensityUtils.dpToPx(this, 105.0f) * percent / 100.0f);
                // 动态调整宽度
                ViewGroup.LayoutParams vlp = standbyView.batteryLevel.getLayoutParams();
                // If dpToPx(105) is 315 px, 60 percent gives a level width of round(315*60/100) =
                // 189 px.
                vlp.width = standbyView.levelWidth;
                standbyView.batteryLevel.setLayoutParams(vlp);
                // The blink bar spans the whole level at 20 percent or below and half of it above;
                // 189 px gives 94 px by integer division. It is hidden here and made visible again
                // by startBatteryAnimation, which initViews calls afterwards.
                int pw2 = percent <= 20 ? standbyView.levelWidth : standbyView.levelWidth / 2;
                ViewGroup.LayoutParams vlp2 = standbyView.blinkBar.getLayoutParams();
                vlp2.width = pw2;
                standbyView.blinkBar.setLayoutParams(vlp2);
                standbyView.blinkBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the blink bar in and out over a 2 s cycle that repeats forever; the bar is set to
     * alpha 0 before it is made visible, so the first cycle starts from invisible.
     */
    @SuppressLint("NewApi")
    private void startBatteryAnimation() {
        if (standbyView.blinkBar != null) {
            standbyView.blinkTarget = standbyView.blinkBar;
            ViewCompat.setAlpha(standbyView.blinkTarget, 0);
            standbyView.blinkTarget.setVisibility(View.VISIBLE);
            // 设置循环闪烁动画的属性
            standbyView.blinkAnimator = new ValueAnimator();
            standbyView.blinkAnimator.setDuration(2000);
            // The four keyframes are spread evenly over each cycle's fraction: fade in, hold fully
            // shown, fade out.
            standbyView.blinkAnimator.setFloatValues(0, 1f, 1f, 0f);
            standbyView.blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // A null blinkTarget makes frames skip the alpha change while the animator
                    // keeps running.
                    if (standbyView.blinkTarget != null) {
                        ViewCompat.setAlpha(standbyView.blinkTarget, value);
                    }

                }
            });
            standbyView.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            standbyView.blinkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                    standbyView.blinkAnimator.setStartDelay(500);
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }
            });
            standbyView.blinkAnimator.start();
        }
    }

    /**
     * Opens the overlay permission screen for this package and starts overlayPollTask. onResume
     * clears the handler, so polling lasts only while that screen covers this activity, and
     * returning without granting ends it.
     */
    public void openOverlaySettings() {

        Intent openSettingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivity(openSettingsIntent);
        handler.post(overlayPollTask);
    }

    /**
     * Accessibility is checked first; only with it on does the overlay check run. With both in
     * place, or below API 23, the clean starts with the current selection.
     */
    public void startOptimize() {

        if (!AccessibilityWatcher.isEnabled()) {
            guideDialog.show();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This is the inverse of the test in initViews: the dialog appears only when all
                // three overlay checks fail.
                if (!"VIVO".equalsIgnoreCase(Build.BRAND)
                        && !Settings.canDrawOverlays(BatterySelectActivity.this)
                        && !selectHelper.hasOverlayPermission(BatterySelectActivity.this)) {
                    overlayDialog.show();
                } else {
                    selectHelper.startClean(batteryList, processSource);
                }

            } else {
                selectHelper.startClean(batteryList, processSource);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null list or a position past its end is ignored; otherwise the entry's selected flag
        // flips and the grid redraws.
        if (batteryList != null && batteryList.size() > position) {
            batteryList.get(position).setSelected(!batteryList.get(position).getIsSelected());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the accessibility guide screen and starts polling for the service.
     */
    public void openBatterySelect() {
        Intent oobIntent = new Intent(this, AccessibilityDescActivity.class);
        startActivity(oobIntent);
        handler.post(accessPollTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears every queued poll, and the delayed guide launch from onEnable if it has not yet
        // run, whenever the activity comes back to the front.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEnable() {
        // Opens the accessibility settings, then after 1 s, unless the activity is finishing,
        // reports the choice and shows the guide while polling starts.
        AccessibilityWatcher.openSettings(this, 1588);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    StatisticsReporter.getInstance().report(ReportKeys.Battery.ACCESSIBILITY_DIALOG, 1);
                    openBatterySelect();
                }
            }
        }, 1000L);
    }

    @Override
    public void onCancel() {
        // Declining still starts the clean without the accessibility service; report value 0 here
        // pairs with 1 in onEnable.
        StatisticsReporter.getInstance().report(ReportKeys.Battery.ACCESSIBILITY_DIALOG, 0);
        selectHelper.startClean(batteryList, processSource);
    }

}
