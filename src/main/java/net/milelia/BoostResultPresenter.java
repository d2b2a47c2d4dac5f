/*
 * Drives the phone-boost result screen for a PermissionView host. loadAds preloads the two
 * result-page ad slots. loadRunningAppIcons and killRunningApps walk the same running-task list
 * and skip packages in the ignore set: the first collects icons to show, the second kills those
 * apps on a background thread. showIcon and animateBackgroundColor animate the screen, and
 * openBoostResult records the boost, fades the given view and replaces this activity with
 * ResultSafetyActivity.
 */
package net.milelia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.AppManager;
import com.google.android.gms.cl.manager.IgnoreListManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import qe.z.eenpa.ResultSafetyActivity;

import app.booster.BoosterApp;
import app.boost.PhoneBoostActivity;

public class BoostResultPresenter {

    private PermissionView host;

    public BoostResultPresenter(PermissionView host) {
        this.host = host;
    }

    public void loadAds() {
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    public void openBoostResult(int memoryUsed, PhoneBoostActivity.BoostStatus boostStatus, View view, int from, long totalMemory) {
        // An event is posted to hide any open safe-result screen. The used memory and the boost
        // time are then stored, and the status is reported as JSON before the figures are handed
        // on.
        ScanResultEvent.HideSafeResultActivity hideSafeResultActivity = new ScanResultEvent.HideSafeResultActivity();
        EventDispatcher.getInstance().post(hideSafeResultActivity);
        MemoryMonitor.getInstance().setLastUsed(memoryUsed);
        PrefsManager.getInstance().putLong(PrefsManager.BoostKeys.phoneBoostLastTime, System.currentTimeMillis());
        AppIconLoader.setPending(BoosterApp.getAppContext(), AppIconLoader.getPending());
        StatTracker.reportBoostResult(new Gson().toJson(boostStatus));
        // The 200 ms fade is started but not waited for. The new activity starts and this one
        // finishes right away, and overridePendingTransition(0, 0) removes the switch animation.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(200);
        fadeOut.start();
        Intent intent = new Intent(this.host.getOwnContext(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, from);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
        // totalMemory goes in as a long and memoryUsed as an int, so the result screen must read
        // each extra with the matching type.
        intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, totalMemory);
        intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, memoryUsed);
        this.host.getOwnContext().startActivity(intent);
        this.host.getOwnContext().overridePendingTransition(0, 0);
        this.host.getOwnContext().finish();
    }

    public void showIcon(ImageView imageView, Drawable drawable) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        // Grows from zero to full size around the view's centre; 0.5 of its own size is the
        // midpoint.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        imageView.startAnimation(scaleAnimation);
    }

    public void animateBackgroundColor(Integer colorFrom, Integer colorTo) {
        // Interpolates from colorFrom to colorTo over 600 ms, repainting rl_main on every frame.
        // Null arguments fail on unboxing.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new GammaColorEvaluator(), new Object[]{colorFrom, colorTo});
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated value is already an Integer, so the unboxing and reboxing yield the
                // same ARGB int that GammaColorEvaluator produced.
                BoostResultPresenter.this.host.getViewById(R.id.rl_main).setBackgroundColor(Integer.valueOf(((Integer) animator.getAnimatedValue()).intValue()).intValue());
            }
        });
        colorAnimator.setDuration(600);
        colorAnimator.start();
    }

    /**
     * Icons are appended before this returns, so the caller can count them right after.
     */
    public void loadRunningAppIcons(final ArrayList<Drawable> icons) {
        final PackageManager packageManager = this.host.getOwnContext().getPackageManager();
        Iterator it = AppManager.getRunningTaskList(this.host.getOwnContext()).iterator();
        // Packages in this set are left out here and in killRunningApps, so the icons shown match
        // the apps that are killed, as long as the running list is unchanged in between.
        Set ignore_NoShow_Pkg = IgnoreListManager.getIgnore_NoShow_Pkg();
        while (it.hasNext()) {
            String packageName = (String) it.next();
            if (!ignore_NoShow_Pkg.contains(packageName)) {
                try {
                    // A package that cannot be resolved, for example one uninstalled since the
                    // list was read, throws here. It is logged and skipped, so icons can end up
                    // with fewer entries than the running list.
                    icons.add(packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void killRunningApps() {
        // Runs on a new thread so the caller is not blocked while each app is killed. The host
        // context is still read from that thread on every iteration.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator it = AppManager.getRunningTaskList(BoostResultPresenter.this.host.getOwnContext().getApplicationContext()).iterator();
                Set ignore_NoShow_Pkg = IgnoreListManager.getIgnore_NoShow_Pkg();
                while (it.hasNext()) {
                    String packageName = (String) it.next();
                    if (!ignore_NoShow_Pkg.contains(packageName)) {
                        AppManager.killApp(BoostResultPresenter.this.host.getOwnContext(), packageName);
                    }
                }
            }
        }).start();
    }

}
