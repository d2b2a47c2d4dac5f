/*
 * A LinearLayout that inflates a scanning screen: a size value with its unit, the path being
 * scanned, and a scan bar that sweeps over a phone image. startAnimation defers the sweep until
 * layout has measured the phone image, then runs it back and forth endlessly. setScanDone lets the
 * current sweep finish at its next turn, while stopAnimation tears everything down at once. The
 * text setters can be called at any time to update the labels as a scan progresses.
 */
package com.valbelix.sty.modules.photomanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import net.milelia.FontHelper;
import net.milelia.AppIconLoader;

import app.booster.BoosterApp;

public class ScanPhotoAnimationView extends LinearLayout {
    private final Context context;
    private TextView ramSizeTextView;
    private TextView ramSizeUnitTextView;
    private TextView scanTextView;
    private TextView freeableTextView;
    private ImageView photoPhoneImage;
    private ImageView scanImage;
    private int scanHeight;
    private ValueAnimator animator;
    private boolean scanDone;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private String ramSizeValue = "0";

    public ScanPhotoAnimationView(Context context) {
        this(context, null);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attributes and style 0, so every instance
     * inflates the same layout and starts out showing the zero-size value from
     * AppIconLoader.splitSize.
     */
    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.layout_scan_photo_animation_view, this);

        ramSizeTextView = (TextView) findViewById(R.id.ramSizeTextView);
        ramSizeUnitTextView = (TextView) findViewById(R.id.ramSizeUnitTextView);
        scanTextView = (TextView) findViewById(R.id.scanTextView);
        freeableTextView = (TextView) findViewById(R.id.freeableTextView);
        photoPhoneImage = (ImageView) findViewById(R.id.iv_photo_phone);
        scanImage = (ImageView) findViewById(R.id.scan_view);

        ramSizeTextView.setTypeface(FontHelper.getNumberTypeface());
        scanTextView.setTypeface(FontHelper.getTextTypeface());
        ramSizeUnitTextView.setTypeface(FontHelper.getTextTypeface());

        setTopUISize(net.milelia.AppIconLoader.splitSize(0L));
    }

    public void startAnimation() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the setup run once, on the first layout pass, when
                // the phone image has a real height to use as the sweep distance.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scanHeight = photoPhoneImage.getHeight();
                scanImage.setAlpha(0.7f);
                animator = ValueAnimator.ofInt(0, scanHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (int) valueAnimator.getAnimatedValue();
                        scanImage.setTranslationY(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // The done flag is checked only here, so after setScanDone(true) the bar
                        // stops at the next end of its sweep, within about one second.
                        if (scanDone) {
                            animator.end();
                        }
                    }
                });
                // Each pass takes 1000 ms, and REVERSE with INFINITE repeat makes the bar go down
                // then up forever, so a repeat fires every second at the top or bottom of the
                // image.
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Can be called before layout has happened or after the sweep has started. It clears a layout
     * listener still waiting to run, cancels a running sweep, and leaves both fields null.
     */
    public void stopAnimation() {
        if (layoutListener != null) {
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void setScanDone(boolean done) {
        this.scanDone = done;
    }

    public void setSearchPath(String relativeValue) {
        scanTextView.setText(BoosterApp.getInstance().getString(R.string.scan, relativeValue));
    }

    /**
     * Expects at least two entries, the number at index 0 and the unit at index 1; the number is
     * also kept in ramSizeValue.
     */
    public void setTopUISize(String[] sizeValueAndUnit) {
        ramSizeValue = sizeValueAndUnit[0];
        ramSizeTextView.setText(sizeValueAndUnit[0]);
        ramSizeUnitTextView.setText(sizeValueAndUnit[1]);
    }
}
