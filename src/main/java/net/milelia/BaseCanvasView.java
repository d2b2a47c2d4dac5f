/*
 * Base for custom-drawn views: subclasses share one anti-aliased paint, the display density for
 * dp-to-pixel sums, and the measured width and height.
 */
package net.milelia;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Canvas view base: an anti-aliased paint, the screen density and the measured size.
 */
public class BaseCanvasView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected int viewWidth;
    protected int viewHeight;

    public BaseCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored after super.onMeasure so they hold this pass's measured size; they stay 0 until
        // the first measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
