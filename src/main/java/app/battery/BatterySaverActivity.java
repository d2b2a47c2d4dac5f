/*
 * Runs the battery-saver scan screen: a radar view with app icons as blips, and a progress bar and
 * percentage label that rise together, then a hand-off to the next screen. onCreate binds the
 * views and builds a BatteryPresenter around this activity. The presenter's onAppsLoaded callback
 * hands the apps back to loadAppIcons, together with batteryList and a handler. startScanAnimation
 * adds bitmaps as blips and starts the fade, pulse and progress animators. When the radar view
 * reports it has finished, onFinished picks the next screen. The destroyed flag and stopAnimations
 * keep late callbacks from acting after onDestroy.
 */
package app.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbelix.sty.entity.BatteryBean;
import com.fey.power.smart.booster.R;

import widget.ScanRadarView;

import java.util.ArrayList;
import java.util.List;

import net.milelia.AppInfo2;
import net.milelia.BaseActivity2;
import net.milelia.BatteryListener;
import net.milelia.BatteryPresenter;
import net.milelia.ScanView2;

import app.battery.select.BatterySelectActivity;

public class BatterySaverActivity extends BaseActivity2 implements ScanRadarView.OnFinishListener, ScanView2, BatteryListener {

    ProgressBar batteryProgress;
    ScanRadarView scanningView;
    /**
     * Kept so stopAnimations can cancel the progress animation.
     */
    ValueAnimator mainAnimator;
    /**
     * Set in onDestroy; onFinished checks it so a callback that arrives after destruction opens
     * nothing.
     */
    private boolean destroyed;
    TextView percentageText;
    private Toolbar toolbar;
    private BatteryPresenter presenter;
    Handler handler = new Handler();
    /**
     * The same list is handed to the presenter's loadAppIcons and later checked by onFinished,
     * which opens BatterySelectActivity only when it is non-empty.
     */
    List<BatteryBean> batteryList = new ArrayList<>();


    private void bindViews() {
        batteryProgress = (ProgressBar) findViewById(R.id.battery_progress);
        scanningView = (ScanRadarView) findViewById(R.id.scanning_view);
        percentageText = (TextView) findViewById(R.id.tv_percentage);

        // Registering this activity as the radar's OnFinishListener is how onFinished gets called.
        scanningView.setListener(this);

        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
    }

    private void setupToolbarListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Builds but does not start an accelerating animator that runs from the first argument to the
     * second. Each frame multiplies the value by 100 and writes it into the progress bar, then
     * copies the bar's integer progress into the label and the radar view. For example, a value of
     * 0.425 sets progress 42, so the label shows 42.
     */
    public final ValueAnimator createProgressAnimator(float progressTo, float progressFrom, long duration) {
        ValueAnimator mAnimator = ObjectAnimator.ofFloat(progressTo, progressFrom);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                batteryProgress.setProgress((int) (value * 100));
                percentageText.setText(String.valueOf(batteryProgress.getProgress()));
                scanningView.setCurrentProgress(batteryProgress.getProgress());
            }
        });
        return mAnimator;
    }

    public void startScanAnimation(List<Bitmap> list) {
        int max;
        // A null or empty list adds no blips, but all the animations below still start.
        if (list!= null && !list.isEmpty()) {
            // max is the smaller of the list size and blipCount; for example, 7 bitmaps with
            // blipCount 5 gives max 5. Every blip receives max, and the loop stops at the same
            // bound.
            if (scanningView.blipCount > list.size()) {
                max = list.size();
            } else {
                max = scanningView.blipCount;
            }
            for (int i = 0; i < list.size() && scanningView.blipCount > i; i++) {
                Bitmap iScaledBitmap = list.get(i);
                // A null bitmap is skipped without shifting indices, so each blip keeps its list
                // position i, and fewer than max blips may be added.
                if (iScaledBitmap != null) {
                    ScanRadarView.ScanBlip blip = new ScanRadarView.ScanBlip(scanningView, iScaledBitmap, i, max);
                    // The add is synchronized on the blips list itself, so any other code that
                    // touches that list must take the same lock.
                    synchronized (scanningView.blips) {
                        scanningView.blips.add(blip);
                    }
                }
            }
        }
        scanningView.animating = true;

        // A running fade is cancelled before the field is replaced, so the older fade stops
        // writing fadeProgress.
        if (scanningView.fadeAnimator != null && scanningView.fadeAnimator.isRunning()) {
            scanningView.fadeAnimator.cancel();
        }
        scanningView.fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        scanningView.fadeAnimator.setDuration(1000L);
        scanningView.fadeAnimator.setInterpolator(new DecelerateInterpolator());
        scanningView.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanningView.fadeProgress = (Float) valueAnimator.getAnimatedValue();
                scanningView.invalidate();
            }
        });
        scanningView.fadeAnimator.start();

        // The same replace-after-cancel pattern protects the pulse set.
        if (scanningView.pulseSet != null && scanningView.pulseSet.isRunning()) {
            scanningView.pulseSet.cancel();
        }
        scanningView.pulseSet = new AnimatorSet();
        // The four pulse animators write centerDotAlpha, outerAlpha, middleAlpha and innerAlpha,
        // and each one invalidates the view. Their durations are 700, 1000, 500 and 333 ms and
        // they play together, so the set ends after 1000 ms and then triggers startNeedleExtend.
        ValueAnimator scalePulseAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        scalePulseAnimator.setInterpolator(new OvershootInterpolator());
        scalePulseAnimator.setDuration(700L);
        scalePulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanningView.centerDotAlpha = (Float) valueAnimator.getAnimatedValue();
                scanningView.invalidate();
            }
        });

        ValueAnimator outerPulseAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        outerPulseAnimator.setInterpolator(new OvershootInterpolator());
        outerPulseAnimator.setDuration(1000L);
        outerPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanningView.outerAlpha = (Float) valueAnimator.getAnimatedValue();
                scanningView.invalidate();
            }
        });

        ValueAnimator middlePulseAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        middlePulseAnimator.setDuration(500L);
        middlePulseAnimator.setInterpolator(new DecelerateInterpolator());
        middlePulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanningView.middleAlpha = (Float) valueAnimator.getAnimatedValue();
                scanningView.invalidate();
            }
        });
        ValueAnimator innerPulseAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        innerPulseAnimator.setDuration(333L);
        innerPulseAnimator.setInterpolator(new DecelerateInterpolator());
        innerPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                scanningView.innerAlpha = (Float) valueAnimator.getAnimatedValue();
                scanningView.invalidate();
            }
        });
        scanningView.pulseSet.playTogether(scalePulseAnimator, outerPulseAnimator, middlePulseAnimator, innerPulseAnimator);
        // An Animator's cancel also delivers onAnimationEnd, so cancelling this set still reaches
        // startNeedleExtend.
        scanningView.pulseSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationCancel(animation);
                scanningView.startNeedleExtend();
            }
        });
        scanningView.pulseSet.start();

        // The progress runs from 0 to 1 over 2.5 s, so the bar gets its final value of 100 well
        // after the 1 s pulse set has ended.
        mainAnimator = createProgressAnimator(0.0f, 1.0f, 2500L);
        mainAnimator.start();
    }

    @Override
    public void onFinished() {
        // Both branches finish this activity. With no battery entries, the presenter's
        // openBatteryScan receives processSource instead of BatterySelectActivity being opened.
        if (!destroyed) {
            if (batteryList != null && batteryList.size() != 0) {
                startActivity(new Intent(BatterySaverActivity.this, BatterySelectActivity.class));
            } else {
                presenter.openBatteryScan(processSource);
            }
            finish();

        }
    }

    /**
     * Each animator is cancelled only if it exists (and, for all but mainAnimator, only if it is
     * running). After that, the radar view is told to stopScan.
     */
    public final void stopAnimations() {
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        if (scanningView.fadeAnimator != null && scanningView.fadeAnimator.isRunning()) {
            scanningView.fadeAnimator.cancel();
        }
        if (scanningView.introAnimator != null && scanningView.introAnimator.isRunning()) {
            scanningView.introAnimator.cancel();
        }
        if (scanningView.sweepAnimator != null && scanningView.sweepAnimator.isRunning()) {
            scanningView.sweepAnimator.cancel();
        }
        if (scanningView.pulseAnimator != null && scanningView.pulseAnimator.isRunning()) {
            scanningView.pulseAnimator.cancel();
        }
        if (scanningView.pulseSet != null && scanningView.pulseSet.isRunning()) {
            scanningView.pulseSet.cancel();
        }
        if (scanningView.fadeOutAnimator != null && scanningView.fadeOutAnimator.isRunning()) {
            scanningView.fadeOutAnimator.cancel();
        }
        scanningView.stopScan();
    }

    @Override
    public void onAppsLoaded(List<AppInfo2> list) {
        // Icon loading goes to the presenter, which receives the same batteryList that onFinished
        // later checks, plus this activity's handler.
        presenter.loadAppIcons(list, batteryList, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        presenter = new BatteryPresenter(this);

        bindViews();
        setupToolbarListener();
        // saveSettings runs after bindViews and the toolbar listener, once the presenter exists.
        presenter.saveSettings(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before stopAnimations, so an onFinished call triggered while the
        // animators are being cancelled does nothing.
        destroyed = true;
        stopAnimations();
    }


}
