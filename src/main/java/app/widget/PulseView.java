/*
 * Draws one stroked circle centred in the view. Its radius grows linearly from the inner radius to
 * half the view's smaller side on every animation cycle. A ValueAnimator's custom evaluator
 * computes the radius each frame and requests a redraw. onDraw only paints the current radius, and
 * onMeasure supplies the size the radius is based on.
 */
package app.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

public class PulseView extends View {

    Paint paint;

    /**
     * The circle's current radius in pixels, written by the evaluator and read by onDraw.
     */
    int radius;

    float width, height;

    /**
     * In pixels, set through setInnerRadius, where dp is multiplied by density.
     */
    float innerRadius = 0;
    private float density;

    ValueAnimator animator;

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Pixels per dp, used for the 1 dp stroke and the inner radius.
        density = outMetrics.density;

        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));  //设置画笔颜色
        paint.setStyle(Paint.Style.STROKE);   //设置图形的填充属性为空心
        paint.setStrokeWidth(density);  //设置画笔宽度为1dp
        paint.setAntiAlias(true);   //设置抗锯齿
        paint.setFilterBitmap(true);  //设置过滤
        paint.setDither(true);  //设置外抖
    }

    public void stopAnimation() {
        // Cancelling keeps the animator and the last radius, so the circle stays drawn at that
        // size and a later startAnimation can restart it.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void startAnimation(int duration, int repeatCount, int alpha, float ratio) {
        // The animator is built only once, so later calls just restart it and keep the first
        // call's duration and repeat count.
        if(animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
            // The evaluator ignores the values and returns nothing, so it serves only as a
            // per-frame hook.
            animator.setObjectValues(new PointF());
            animator.setInterpolator(new LinearInterpolator());
            animator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction,
                                       Object startValue, Object endValue) {
                    return evaluatePoint(fraction, (PointF) startValue,
                            (PointF) endValue);
                }

                public final PointF evaluatePoint(float fraction,
                                      PointF startValue, PointF endValue) {
                    // Each frame switches the paint to translucent white, replacing the opaque
                    // white set in the constructor.
                    PulseView.this.paint.setColor(Color.parseColor("#55FFFFFF"));
                    float max = Math.min(width / 2, height / 2);
                    float scale = (max - innerRadius) / max;
                    // Example: a 200 by 300 view gives max 100. With innerRadius 20, scale is 0.8,
                    // so fraction 0.5 gives 100 * 0.5 * 0.8 + 20 = 60, fraction 0 gives 20 and
                    // fraction 1 gives 100.
                    radius = (int) (max * fraction *scale+ innerRadius);
                    PulseView.this.postInvalidate();
                    return null;
                }
            });

            // Exceptions from starting are swallowed, which leaves the circle static.
            try {
                animator.start();
            }catch (Exception e) {

            }
        }
        else if(!animator.isRunning())
            animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width/2, height/2, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the first measure, width and height are 0 and the circle's centre sits at the
        // origin.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setInnerRadius(int radius) {
        // Example: 30 dp at density 3.0 gives an inner radius of 90 px.
        this.innerRadius = radius * density;
    }
}
