/*
 * Draws a track rectangle barWidth pixels wide, then a left-aligned fill with a horizontal
 * gradient from startColor to endColor, then the label. Callers chain the setters to set colours
 * and width before the view is drawn, since those setters do not invalidate. setLabel redraws at
 * once, and animateTo drives percent with a ValueAnimator, redrawing on each frame.
 */
package net.milelia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Horizontal usage bar: a track of barWidth px, a fill for the used percent and a label on it.
 * The colour setters take colour resource ids.
 */
public class UsageBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each colour is 0 (fully transparent) until set, and a barWidth of 0 draws no track or fill.
     */
    private int barColor, trackColor, labelColor, startColor, endColor, barWidth;
    private float percent;
    private String label;

    public UsageBarView(Context context) {
        super(context);
        // 14sp, converted with scaledDensity so the label follows the user's font scale.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public UsageBarView setBarColor(int colorRes) {
        barColor = color(colorRes);
        return this;
    }

    public UsageBarView setTrackColor(int colorRes) {
        trackColor = color(colorRes);
        return this;
    }

    public UsageBarView setLabelColor(int colorRes) {
        labelColor = color(colorRes);
        return this;
    }

    public UsageBarView setStartColor(int colorRes) {
        startColor = color(colorRes);
        return this;
    }

    public UsageBarView setEndColor(int colorRes) {
        endColor = color(colorRes);
        return this;
    }

    public UsageBarView setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        return this;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Grows the fill from empty to percent (0 to 100) over duration ms.
     */
    public void animateTo(float percent, int duration) {
        // Always starts from 0, not from the current percent, so each call regrows the fill from
        // empty.
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                UsageBarView.this.percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        paint.setShader(null);
        paint.setColor(trackColor);
        canvas.drawRect(0, 0, barWidth, height, paint);
        // For example, barWidth 300 and percent 40 give a fill 120 px wide.
        float fill = barWidth * percent / 100;
        // Skipping zero avoids a gradient whose start and end points coincide.
        if (fill > 0) {
            paint.setColor(barColor);
            paint.setShader(new LinearGradient(0, 0, fill, 0, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, fill, height, paint);
            // Cleared so the label below is drawn in plain labelColor.
            paint.setShader(null);
        }
        if (label != null) {
            paint.setColor(labelColor);
            // x sits half a text size from the left, and the baseline is at (height + text size) /
            // 2, roughly centring the text; for example, height 40 and size 28 give baseline 34.
            canvas.drawText(label, paint.getTextSize() / 2, (height + paint.getTextSize()) / 2, paint);
        }
    }
}
