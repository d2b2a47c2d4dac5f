/*
 * Draws a circular progress indicator as two arcs that start at the bottom of the view: a filled
 * translucent wedge with a white stroked ring on top. Progress arrives through onProgressChanged,
 * either directly or through animateTo. That method stores the value, recomputes sweepRatio
 * against maxProgress, redraws, and forwards the value to the optional listener set with
 * setiProcessChange. The constructors build the paints and read the ring padding from resources
 * once.
 */
package app.widget2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fey.power.smart.booster.R;

import net.milelia.ProgressListener;

public class CircleProgressView extends  View implements ProgressListener {

    private final String tagName = "DeepCircleProgress";
    private Context context = null;
    Paint progressPaint;
    Paint backgroundPaint;
    /**
     * The fraction of a full turn to draw; for example, 45 out of 100 gives 0.45, which is 162
     * degrees.
     */
    float sweepRatio;
    private float progress;
    private int maxProgress = 100;

    private int progressStrokeWidth = 8;

    private int backgroundStrokeWidth = 18; //背景圆环的宽度

    /**
     * The ring's inset from the view edge, read from progress_width in initPaints.
     */
    private float ringPadding = 0;

    ProgressListener progressListener;

    public CircleProgressView(Context context) {
        super(context);
        initWithContext(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initPaints() {

        progressPaint = new Paint();
        backgroundPaint = new Paint();


        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE); //设置圆环的颜色
        progressPaint.setStrokeWidth(progressStrokeWidth);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(context.getResources().getColor(R.color.one_transparent));
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);

        ringPadding = context.getResources().getDimension(R.dimen.progress_width);

    }

    private void initWithContext(Context context) {
        this.context = context;
        initPaints();
    }


    /** Animates the progress from its current value to the given one over 300 ms. */
    public void animateTo(float target) {
        // The animation starts from the stored progress, so a call made during another animateTo
        // begins at whatever value that one last reported.
        ValueAnimator anim = ValueAnimator.ofFloat(progress, target);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                onProgressChanged((Float) va.getAnimatedValue());
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public void onProgressChanged(float progress) {

        this.progress = progress;

        sweepRatio =  this.progress * 1.0f / maxProgress;
        invalidate();
        // The listener receives the same raw progress value, not the ratio, after the redraw has
        // been requested.
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Both sides are set to the smaller one, so the arcs fit a square anchored at the
        // top-left; for example, a 300x200 view draws in 200x200.
        if (width>height) {
            width = height;
        } else {
            height = width;
        }

        RectF smallOval = new RectF();
        // progressStrokeWidth / 2 is integer division (8 gives 4). Because a stroke is centred on
        // the oval's edge, this inset keeps the whole ring inside ringPadding.
        smallOval.left = progressStrokeWidth / 2 + ringPadding;
        smallOval.top = progressStrokeWidth / 2 + ringPadding;
        smallOval.right = width - progressStrokeWidth / 2 - ringPadding;
        smallOval.bottom = height - progressStrokeWidth / 2 - ringPadding;

        canvas.drawColor(Color.TRANSPARENT);

        RectF bigOval = new RectF();
        // The wedge oval uses fixed pixel insets: left and top are 8+8+34 = 50, while right and
        // bottom are the side minus 9+8+32 = 49.
        bigOval.left = progressStrokeWidth + 8 + 34;
        bigOval.top = progressStrokeWidth + 8 + 34;
        bigOval.right = width - backgroundStrokeWidth / 2 - 8 - 32;
        bigOval.bottom = height - backgroundStrokeWidth / 2 - 8- 32;
        // Both arcs start at 90 degrees, the bottom of the oval, and sweep clockwise by the same
        // angle, so the wedge and the ring always grow together.
        canvas.drawArc(bigOval, 90, 360 * sweepRatio, true, backgroundPaint);  //不带边框，扇形，背景

        canvas.drawArc(smallOval, 90, 360 * sweepRatio, false, progressPaint); //带边框，圆环，前景


    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the forwarding.
     */
    public void setiProcessChange(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
