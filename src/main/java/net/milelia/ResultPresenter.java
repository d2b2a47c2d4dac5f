/*
 * Drives navigation and visuals around a scan result for a ResultScreenView, using its activity to
 * start and finish screens. It can post a HandleDatas event, open ResultSafetyActivity with the
 * scan origin, state and process type, animate a view between two color resources, and launch the
 * system uninstall screen for a package.
 */
package net.milelia;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.constant.protoConstants;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.event.ScanResultEvent;

import qe.z.eenpa.ResultSafetyActivity;

import app.booster.BoosterApp;

public class ResultPresenter {
    private ResultScreenView view;

    public ResultPresenter(ResultScreenView view) {
        this.view = view;
    }

    /**
     * Posts a new HandleDatas event through EventDispatcher; whichever subscribers are registered
     * decide what happens next.
     */
    public void sendHandleDatas() {
        ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
        EventDispatcher.getInstance().post(event);
    }

    public void openResultScreen(int origin,
                                 boolean isSafe,
                                 AppEntity.ProcessType processType) {
        // The hide event is posted before ResultSafetyActivity starts and before this activity
        // finishes.
        ScanResultEvent.HideSafeResultActivity event = new ScanResultEvent.HideSafeResultActivity();
        EventDispatcher.getInstance().post(event);
        final Intent intent = new Intent(view.getOwnContext(), ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, origin);
        // SCAN_STATE is written only when isSafe is true, so otherwise the receiver finds no such
        // extra rather than a false value.
        if (isSafe) {
            intent.putExtra(protoConstants.SCAN_STATE, protoConstants.SAFE);
        }
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        view.getOwnContext().startActivity(intent);
        // Zero for both animation resources suppresses the transition between the two activities.
        view.getOwnContext().overridePendingTransition(0, 0);
        view.getOwnContext().finish();
    }

    public void animateBackground(View backgroundView,
                                  int duration,
                                  int safeColor,
                                  int riskColor) {

        // Equal resource ids would show no change, so no animator is created and the background is
        // left as it is.
        if (safeColor != riskColor) {
            final ObjectAnimator animator = ObjectAnimator.ofInt(backgroundView, "backgroundColor",
                    new int[]{
                            ColorUtils.getColor(BoosterApp.getAppContext(), safeColor),
                            ColorUtils.getColor(BoosterApp.getAppContext(), riskColor),
                    });
            animator.setDuration(duration);
            // A color evaluator is needed because the default int evaluator would interpolate the
            // packed ARGB values as plain numbers and pass through unrelated colors.
            animator.setEvaluator(new GammaColorEvaluator());
            animator.start();
        }
    }

    public void uninstallApp(String packageName, int code) {
        final Uri packageURI = Uri.parse("package:" + packageName);
        final Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageURI);
        // The uninstall outcome comes back to the activity's onActivityResult under the given
        // request code.
        view.getOwnContext().startActivityForResult(uninstallIntent, code);
    }
}
