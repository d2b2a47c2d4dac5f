/*
 * Feeds every touch to a ScaleGestureDetector and applies the running scale to the view's own
 * scaleX and scaleY, so the whole view grows about its pivot.
 */
package com.valbelix.sty.modules.photomanager.imagezoo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that pinch-zooms between 1x and 4x.
 */
public class GestureImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is clamped at every step: at 3.5x a pinch factor of 1.5 gives 5.25,
                // which is capped at 4.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture even when super
        // declines it.
        return true;
    }
}
