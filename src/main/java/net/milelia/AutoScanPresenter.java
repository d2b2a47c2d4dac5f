/*
 * Drives an automatic scan popup through an AdPopupView. It forwards icon, dialog and popup setup
 * to that view, loads an ad sized from the screen width, and runs a looping arrow animation that
 * flips the arrow at each turn. When opened, it goes either to the scan screen or to the scan
 * result screen, depending on ScanManager's state. Every method goes through the one view passed
 * to the constructor, and onDestroy destroys it.
 */
package net.milelia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import scanresult.ScanResultActivity;
import app.security.scan.ScanActivity;

public class AutoScanPresenter {
    private AdPopupView view;

    public AutoScanPresenter(AdPopupView view) {
        this.view = view;
    }

    public void onDestroy() {
        view.destroy();

    }

    //动画循环效果

    public void startArrowAnimation(final View anchorView) {

        // Start offset relative to the parent, from the screen width in dp
        float tempHeight = DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 24.0F;
        // The start offset is a fraction of the parent's width, so 200 dp is divided by the usable
        // width. For a 384 dp screen: 384 − 24 = 360, and 200 / 360 ≈ 0.556, so the anchor starts
        // about 56% of the parent width to the left.
        float distance = 200.0F / tempHeight;

        // Moves only horizontally, from −distance to one full parent width, with no vertical
        // change.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -distance,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        translateAnimation.setDuration(3500);
        // 设置循环模式
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // REVERSE with INFINITE makes the anchor sweep back and forth every 3.5 s until it is
        // cleared, and each turn calls onAnimationRepeat.
        translateAnimation.setRepeatCount(Animation.INFINITE);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //设置标签翻转
                if (anchorView.getRotation() == 180) {
                    anchorView.setRotation(0);
                } else {
                    anchorView.setRotation(180);
                }
            }
        });

        anchorView.startAnimation(translateAnimation);
    }

    public void initIconAnimation(RelativeLayout layoutMain, ImageView appIcon, ImageView appShadow) {
        view.initIconAnimation(layoutMain, appIcon, appShadow);
    }

    public void initDialog() {
        view.initDialog();
    }

    public void loadAd() {
        int height = DensityUtils.px2dp(view.getOwnContext().getResources().getDimension(R.dimen.auto_scan_ad_height));
        int screenWidthDp = DensityUtils.px2dp(DensityUtils.getScreenWidth());
        // The ad is sized in dp: the height comes from a dimension resource, and the width is 30
        // dp less than the screen, e.g. 360 dp gives 330.
        int width = screenWidthDp - 30;
        AdManager.getInstance().showAd(Constant.AD_SLOT_NAME.SLOT_REAL_TIME_AD, (ViewGroup) view.getViewById(R.id.ad_layout), R.layout.auto_scan_ad_content_layout, width, height, new AdListener<AdItem>() {
            @Override
            public void onAdLoaded(AdItem item) {
                view.onAdLoaded();
            }
        }, true);

    }

    public void initPopupWindow() {
        view.initPopupWindow();
    }

    public void openSecurityScan() {
        // A scanner state of Category.ZERO opens the scan screen; any other state opens the result
        // screen, tagged as a security scan. overridePendingTransition(0, 0) suppresses the switch
        // animation in both cases.
        if (ScanManager.getInstance().getState() == Category.ZERO) {
            Intent scanIntent = new Intent(view.getOwnContext(), ScanActivity.class);
            view.getOwnContext().startActivity(scanIntent);
            view.getOwnContext().overridePendingTransition(0, 0);
        } else {
            Intent resultIntent = new Intent(view.getOwnContext(), ScanResultActivity.class);
            resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
            view.getOwnContext().startActivity(resultIntent);
            view.getOwnContext().overridePendingTransition(0, 0);
        }

    }
}
