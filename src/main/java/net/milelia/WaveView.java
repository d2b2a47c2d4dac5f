/*
 * Draws a translucent white sine wave whose level rises from the bottom as progress goes from 0 to
 * 100. Progress also shifts the wave's phase, so each setProgress both raises the water and slides
 * the wave, and onDraw rebuilds the whole path each time.
 */
package net.milelia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Water that rises with the progress (0 to 100); the wave moves as the progress changes.
 */
public class WaveView extends BaseCanvasView {
    private final Path path = new Path();
    private float progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Measured from the top: with viewHeight 400 and progress 25, level = 400 × 0.75 = 300, so
        // the bottom quarter is filled.
        float level = viewHeight * (1 - progress / 100f);
        path.reset();
        path.moveTo(0, viewHeight);
        for (int x = 0; x <= viewWidth; x += 4) {
            // One sine period spans the width, 6 dp high, sampled every 4 px; a rise of 10 points
            // shifts the phase by 2 radians.
            path.lineTo(x, level + 6 * density * (float) Math.sin(2 * Math.PI * x / viewWidth + progress / 5));
        }
        path.lineTo(viewWidth, viewHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
