/*
 * Draws a dim full ring with a bright arc over it, whose sweep grows with the value; setValue
 * invalidates so the new value is drawn.
 */
package com.ui.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.milelia.BaseCanvasView;

/**
 * Ring gauge filled clockwise from the top for a value from 0 to 100.
 */
public class RingView extends BaseCanvasView {
    private final RectF oval = new RectF();
    private int value;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the centred stroke inside the view bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, viewWidth - inset, viewHeight - inset);
        paint.setColor(0x40FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // The sweep is 3.6 degrees per unit, so 25 sweeps 90 degrees and 100 the whole ring; -90
        // starts the arc at the top.
        canvas.drawArc(oval, -90, 3.6f * value, false, paint);
    }
}
