/*
 * Shows a bottom transition dialog that plays a scan-finished animation and then hands over to a
 * full-screen ad. onCreate reads the timing config, binds the views, fades in the type and result
 * text, and preloads the ad. show() posts startAnimationRunnable after 500 ms. That runnable plays
 * a Lottie animation, cuts it at 70% and slides the view out. When the slide ends, showAdRunnable
 * runs, requests the ad and arms a 2 s fallback dismiss that a loaded ad cancels. All scheduled
 * work goes through one Handler, and dismiss() clears it and then notifies the TransferListener.
 */
package net.milelia;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.fey.power.smart.booster.R;

public class ScanTransferDialog extends Dialog {

    private  TextView titleView;
    private  View adCloseView;

    private Activity activity = null;
    TransferListener callback;


    private String title;


    private View  contentView;

    private TextView typeView = null;
    private TextView resultView = null;
    private Toolbar toolbar;


    private View mainView = null;
    private LottieAnimationView animationView;
    private View animatorView = null;
    private View lightView;

    private long pageShowTime;

    private boolean progressAvailable;

    {
        // Instance initializers run in textual order. Because progressStep and delay declare no
        // value of their own, these defaults stand until initView replaces them.
        progressStep = (float) 2;
        delay = 10;
    }

    float progressStep;
    int delay;

    final int baseDelay=10;

    Reporter scanTransform = ReporterFactory.getReporter("scantransform");

    private View adView;

    private AppEntity.ProcessType processType;
    /**
     * 构造器
     *
     * @param activity
     * @param type 传递类型
     */
    public ScanTransferDialog(Activity activity, AppEntity.ProcessType type, String title) {
        super(activity, R.style.transfer);
        this.activity = activity;
        this.title=title;
        this.processType=type;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.DialogBottom);

    }
    private void initView(View view) {
        AppConfigBean.TransitionPageConfig transitionPageConfig = ConfigManager.getInstance(activity).getTransitionPageConfig();
        progressAvailable = transitionPageConfig.isProgressAvailable();
        // pageShowTime is at least 1500 ms; any configured value below 1500 is raised to it.
        if(transitionPageConfig.getPageShowTime() >= 1500) {
           pageShowTime = transitionPageConfig.getPageShowTime();
        } else {
            pageShowTime = 1500;
        }
        // Only the time beyond 1500 ms sets the step. With delay 10, leastDur is 30 / 10 = 3, so
        // the step is 3000 / overFastTime. For example, 3000 ms gives 3000 / 1500 = 2.0 and 2500
        // ms gives 3.0. At exactly 1500 ms, the step is 2 with a 20 ms delay.
        float overFastTime = pageShowTime - 1500;
        if(overFastTime <= 0) {
            progressStep = (float) 2;
            delay = 20;
        } else {
            delay = 10;
            int leastDur = 30;
            leastDur = leastDur / delay;
            if(leastDur < 1) {
                leastDur = 1;
            }
            progressStep = leastDur * 100 * delay;
            progressStep = progressStep / overFastTime;
        }
        if(progressStep < 0) {
            progressStep = (float) 2;
            delay = 20;
        }


        typeView = (TextView) view.findViewById(R.id.transfer_type);//安全
        resultView = (TextView) view.findViewById(R.id.transfer_result);//已完成
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);//加载动画镜头
        animationView.cancelAnimation();
        mainView = view.findViewById(R.id.transfer_main);// 背景和animation_view镜头
        animatorView = view.findViewById(R.id.transfer_animator);
        adView = view.findViewById(R.id.ad_view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        adCloseView = view.findViewById(R.id.img_close_ad);

	    if (titleView != null && !TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(toolbar != null) {
            // The toolbar back arrow and the ad close icon both clear pending handler work before
            // dismissing. Both are optional in the layout, hence the null checks.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelPendingTasks();
                    dismiss();
                }
            });
        }

        if (adCloseView != null){
            adCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelPendingTasks();
                    dismiss();
                }
            });
        }

        // Security, deep scan and privacy clean always show the safety string as the type. For
        // these, resultView shows the title only when it is non-empty and differs from that
        // string, ignoring case. Every other type shows the title in typeView when it is non-empty
        // and otherwise keeps the layout's text.
        switch (processType){
            case SECURITY_SCAN:
            case DEEP_SCAN:
            case PRIVACY_CLEAN:{
                String safe = activity.getResources().getString(R.string.result_state_safety);
                typeView.setText(safe);
                if(!TextUtils.isEmpty(title) && !safe.equalsIgnoreCase(title)) {
                    resultView.setText(title);
                    resultView.setAlpha(0f);// 已完成设置透明度
                    resultView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case BATTERY:
                if (!TextUtils.isEmpty(title)){
                    typeView.setText(title);
                }
                break;
            case CLEAN:
                if (!TextUtils.isEmpty(title)){
                    typeView.setText(title);
                }
                break;
            case CPU_COOLER:
                if (!TextUtils.isEmpty(title)){
                    typeView.setText(title);
                }
                break;
            default:
                if (!TextUtils.isEmpty(title)){
                    typeView.setText(title);
                }
                break;
        }
        typeView.setAlpha(0f);// 安全设置透明度
        resultView.setAlpha(0f);// 已完成设置透明度
        // Both texts start transparent and fade to full opacity over 700 ms after a 1000 ms delay.
        ValueAnimator fadeAnimator = AnimatorUtil.alphaValues(700l, new float[]{0f, 1f},
                new View[]{typeView,resultView});

        fadeAnimator.setStartDelay(1000);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.start();
    }

    private void playTransferAnimation(){
        // Warms the SLOT_RESULT_ONE layout ad while the transfer animation plays.
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE,R.layout.item_card_ad_content_layout, null);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // BatteryCleanWindow is closed as soon as the Lottie animation starts.
                BatteryCleanWindow.getInstance().dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Update listeners fire on every frame. The flag makes the 70% hand-off run once,
                // so playSlideOutAnimation() and the ad are not triggered repeatedly.
                if(animator.getAnimatedFraction() > 0.7f && !animationEnded) {
                    // The Lottie animation is cut at about 70% of its run, and the slide-out takes
                    // over from there.
                    animationView.cancelAnimation();
                    animationEnded = true;
                    playSlideOutAnimation();
                }

            }
        });
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The animation is drawn at 1.5 times its scale.
        animationView.setScale(1.5f);
        animationView.playAnimation();
    }

    @Override
    public void dismiss(){
        // Pending tasks are cleared first, so a queued dismissRunnable, startAnimationRunnable or
        // progress message cannot fire after the dialog closes. The listener is notified on every
        // call, including repeated ones.
        cancelPendingTasks();
        super.dismiss();
        if(callback != null) {
            callback.onDismiss();
        }
    }

    public void cancelPendingTasks(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Message 0 drives a progress loop: each tick adds progressStep and re-sends itself after
     * delay ms. Once progress exceeds progressStep + 100, it posts showAdRunnable. With a step of
     * 2, progress runs 100 → 102 (delay drops to 0) → 104, and 104 > 102 triggers the ad.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(progress > progressStep + 100){
                        handler.post(showAdRunnable);
                    } else {
                        progress += progressStep;
                        if(progress >= 100){
                            delay = 0;
                        }
                        handler.sendEmptyMessageDelayed(0, delay);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // This is a fallback. If no ad loads within 2 s, the dialog closes by itself;
            // onAdLoaded removes this callback.
            handler.postDelayed(dismissRunnable, 2000);
            final ViewGroup adLayout = (ViewGroup) findViewById(R.id.ad_layout);
            int padding = 50;
            // The ad size is in dp: the screen width in dp minus 50, with height at a 330:380
            // ratio. For example, a 360 dp screen gives 310 and 310 * 380 / 330 = 356.
            int adWidth = DensityUtils.px2dp(DensityUtils.getScreenWidth()) - padding;
            int adHeight = adWidth * 380 / 330;
            AdManager.getInstance().showAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, adLayout, R.layout.dialog_result_ad_layout, adWidth, adHeight,
                    new AdListener<AdItem>() {
                        @Override
                        public void onAdLoaded(AdItem adItem) {
                            if(adItem != null){
                                // A loaded ad removes both the fallback dismiss and any
                                // still-pending start runnable, then swaps the animation area for
                                // the ad view.
                                handler.removeCallbacks(startAnimationRunnable);
                                handler.removeCallbacks(dismissRunnable);
                                animatorView.setVisibility(View.GONE);
                                adView.setVisibility(View.VISIBLE);
                                lightView = adLayout.findViewById(R.id.light);
                            }
                        }

                        @Override
                        public void onAdClosed(AdItem adItem) {
                            super.onAdClosed(adItem);
                            ScanTransferDialog.this.cancelPendingTasks();
                            dismiss();
                        }

                        @Override
                        public void onAdClicked(AdItem adItem) {
                            ScanTransferDialog.this.cancelPendingTasks();
                            dismiss();
                            super.onAdClicked(adItem);
                        }

                        @Override
                        public void onAdFailed(AdItem adItem, int code,String msg, Object extra) {
                            ScanTransferDialog.this.cancelPendingTasks();
                            dismiss();
                            super.onAdFailed(adItem, code,msg, extra);
                        }


                    },true);
        }
    };
    private Runnable startAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            playTransferAnimation();
        }
    };
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            cancelPendingTasks();
            dismiss();
        }
    };
    /**
     * 背景和animation_view过渡向上消失 的动画
     */
    void playSlideOutAnimation() {
        // The view moves up by its own height (Y goes from 0 to -1.0 relative to itself) while
        // fading out over 600 ms. fillAfter keeps it at the end state.
        float startY = 0;
        float endX = 0;
        // 从自身位置平移到指定位置
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, endX, Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF,
                -1.0f);
        translateAnimation.setDuration(600);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting alpha to 0 keeps the view hidden once the animation is done, before the
                // ad is requested.
                animatorView.setAlpha(0);
                handler.post(showAdRunnable);
            }
        });

        animatorView.startAnimation(animationSet);
    }

    /**
     * This is written only by the 70% check in the update listener.
     */
    boolean animationEnded = false;
    private float progress = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView(View) binds the views and starts the text fade; it must run before the start
        // runnable posted in show() calls playTransferAnimation().
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_transfer, null);
        setContentView(contentView);
        initView(contentView);
        // 预加载广告
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    @Override
    public void show(){

        super.show();
        // The Lottie animation starts 500 ms after the dialog appears. dismiss() removes this
        // runnable if it has not run yet.
        handler.postDelayed(startAnimationRunnable, 500);
    }
}
