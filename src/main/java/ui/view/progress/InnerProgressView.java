/*
 * Draws a thin white ring whose arc grows clockwise from 12 o'clock in proportion to progress over
 * maxProgress. setProgress redraws at once, while setMaxProgress only takes effect at the next
 * draw.
 */
package ui.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.milelia.BaseCanvasView;

/**
 * Thin ring filled clockwise from the top as the progress nears the maximum.
 */
public class InnerProgressView extends BaseCanvasView {
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private float progress;

    public InnerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so that the stroke, centred on the oval's edge, stays inside
        // the view.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, viewWidth - inset, viewHeight - inset);
        // −90° is 12 o'clock. With progress 25 of 100 the sweep is 90°, a quarter ring ending at 3
        // o'clock; a sweep of 360° or more draws the full ring.
        canvas.drawArc(oval, -90, 360 * progress / maxProgress, false, paint);
    }
}
