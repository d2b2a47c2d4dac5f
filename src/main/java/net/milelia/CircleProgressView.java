/*
 * Draws a circular gauge: a track arc, an outer ring, a thin inner ring, a dashed guide arc, a
 * progress arc, a centre dot, a rotating arrow, and percentage and description text. setProcess
 * clamps the value to 0..100, converts it to a target sweep and restarts ProgressAnimation, which
 * grows animatedSweep and displayProgress toward it frame by frame. On its last frame the
 * animation schedules refreshTask, which keeps redrawing with a small offset on the arc until
 * restart or detach removes it. onMeasure fills the four rects that onDraw reads, so drawing
 * depends on a prior measure pass.
 */
package net.milelia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fey.power.smart.booster.R;

public class CircleProgressView extends View {

	private Paint progressPaint;
	private Paint ringPaint;
	private Paint trackPaint;
	private Paint dotPaint;
	private Paint thinPaint;
	private Paint dashPaint;
	private Paint textPaint;
	private Paint descPaint;
	private Path arrowPath;

	PathEffect dashEffect;
	private RectF progressRect = new RectF();
	private RectF outerRect = new RectF();
	private RectF innerRect = new RectF();
	private RectF trackRect = new RectF();

	// size of the views elements
	private float strokeWidth;
	private float innerStrokeWidth;
	private float thinStrokeWidth;
	private float dotRadius;
	private int textSize;
	private int textOffset;
	private int descTextSize;

	// the location of the edges of the view
	private float rightEdgeOuter;
	private float rightEdgeMiddle;
	private float rightEdgeInner;
	private float ringInset;

	private String text;// progress text
	private String desText;// description text
	private int textColor = getResources().getColor(R.color.gradution_process_color);
	private int wheelColor;
	/**
	 * Clamped target from 0 to 100; displayProgress is the number the animation currently shows
	 * while counting up to it.
	 */
	private int progress = 0;// default progress
	private int displayProgress;// the canvas display progress

	private float targetSweep;// the stopping point of the progress sweep
	private float animatedSweep;// the sweep angle currently
	private float totalSweep;// the max sweep angle

	private int animDuration = 1200;
	ProgressAnimation animation;

	/**
	 * Created without a Looper argument, so it posts to the thread that builds the view, and
	 * refreshTask runs there.
	 */
	Handler handler = new Handler();
	/**
	 * After the fill animation ends, this loop redraws every 600 ms with the arc set to
	 * targetSweep plus RandomUtils.nextInt(4).
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			int  randIndex = RandomUtils.nextInt(4);
			if (randIndex % 2 == 0) {
				animatedSweep = randIndex + targetSweep;
			} else {
				animatedSweep = randIndex + targetSweep;
			}
			postInvalidate();
			// Reposts itself, so the loop runs until restart or onDetachedFromWindow removes it
			// from the handler.
			handler.postDelayed(this, 600);
		}
	};
	Context context;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives
	 * 27.5 + 0.5 = 28 px.
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) ((dp * metrics.density) + 0.5f);
	}

	public CircleProgressView(Context context) {
		super(context);
		this.context = context;
		initAttributes(null, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributes(attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttributes(attrs, defStyle);

	}

	private void initAttributes(AttributeSet attrs, int defStyle) {
		// Attributes are read by index into R.styleable.circleProgressView, so the indices
		// must follow that array's order.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.circleProgressView);
		// size of circle
		strokeWidth = a.getDimension(0, DensityUtils.dpToPx(context, 10));
		// color of circle
		wheelColor = a.getColor(2, getResources().getColor(
				R.color.gradution_process_color));
		// size of text
		textSize = (int) a.getDimension(3, dpToPx(context, 30));
		// description text color
		int desTextColor = a.getColor(1,
				getResources().getColor(R.color.halt_white));
		// total sweep size
		totalSweep = a.getDimension(5, 270);
		// Recycled once every attribute is read; the TypedArray must not be used after this.
		a.recycle();

		// Fixed sizes converted once from dp; onMeasure uses them to place the nested rings.
		ringInset = dpToPx(getContext(), 2);
		innerStrokeWidth = dpToPx(getContext(), 3);
		thinStrokeWidth = dpToPx(getContext(), 2);
		dotRadius = dpToPx(getContext(), 8);
		descTextSize = dpToPx(getContext(), 15);
		textOffset = dpToPx(getContext(), 30);

		// setup main paint
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(wheelColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.BUTT);

		// setup ring paint
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(wheelColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(innerStrokeWidth);
		ringPaint.setStrokeCap(Paint.Cap.BUTT);

		// track paint
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(getResources().getColor(R.color.trans_black));
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStrokeCap(Paint.Cap.BUTT);

		// dot style and color
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(wheelColor);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setStrokeWidth(strokeWidth);
		dotPaint.setStrokeCap(Paint.Cap.BUTT);

		// setup thin paint
		thinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thinPaint.setColor(wheelColor);
		thinPaint.setStyle(Paint.Style.STROKE);
		thinPaint.setStrokeWidth(thinStrokeWidth);
		thinPaint.setStrokeCap(Paint.Cap.BUTT);

		// setup dash paint
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(getResources().getColor(R.color.halt_white));
		dashPaint.setStyle(Paint.Style.STROKE);
		// The dashed guide uses a third of the main stroke, so it is thinner than the progress arc
		// drawn over it.
		dashPaint.setStrokeWidth(strokeWidth / 3);
		dashPaint.setStrokeCap(Paint.Cap.BUTT);

		// Each dash is 4 px long followed by a 10 px gap, with a 1 px phase offset.
		dashEffect = new DashPathEffect(new float[] { 4, 10 }, 1);
		dashPaint.setPathEffect(dashEffect);

		// setup progress text
		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);

		// setup description text
		descPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		descPaint.setColor(desTextColor);
		descPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		descPaint.setTextSize(descTextSize);
		descPaint.setTextAlign(Paint.Align.LEFT);

		// set arrow path
		arrowPath = new Path();
		// set default progress text
		text = "0";
		// set description text
		desText = "";
		// set target sweep
		targetSweep = 0;
		// setup animation
		animation = new ProgressAnimation();
		// This single Animation instance is replayed by restart, setDesText and setText.
		animation.setDuration(animDuration);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If the fill animation already ended, this restarts the refresh loop that detach stopped;
		// otherwise ProgressAnimation schedules it on its last frame. Removing first keeps only
		// one loop posted.
		if (animation.hasEnded()) {
			handler.removeCallbacks(refreshTask);
			handler.post(refreshTask);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop so it does not keep invalidating a detached view.
		handler.removeCallbacks(refreshTask);
		super.onDetachedFromWindow();
	}

	public void restart() {
		// Clears every pending post on this handler, including refreshTask, so the loop stops
		// writing animatedSweep during the replay; the last animation frame posts it again.
		handler.removeCallbacksAndMessages(null);
		startAnimation(animation);
	}

	boolean drawn = false;

	@Override
	protected void onDraw(Canvas canvas) {

		// Every arc starts at -totalSweep/2 - 90 degrees, measured clockwise from 3 o'clock; with
		// 270 that runs from -225 to 45, leaving a 90 degree gap centred at the bottom.
		drawn = true;
		// draw the arc
		canvas.drawArc(trackRect, -totalSweep / 2 - 90, totalSweep, false,
				trackPaint);
		// draw out the outer ring
		canvas.drawArc(outerRect, -totalSweep / 2 - 90, totalSweep, false,
				ringPaint);

		canvas.drawArc(innerRect, -totalSweep / 2 - 90, totalSweep, false,
				thinPaint);

		// The full-length dashed guide is drawn before the progress arc on the same rect, so the
		// solid arc covers it up to animatedSweep.
		canvas.drawArc(progressRect, -totalSweep / 2 - 90, totalSweep, false,
				dashPaint);
		canvas.drawArc(progressRect, -totalSweep / 2 - 90, animatedSweep, false,
				progressPaint);

		// draw the center dot
		canvas.drawCircle( progressRect.centerX(), progressRect.centerY(),
				dotRadius,dotPaint);

		// The bounds supply the text height for vertical placement; horizontal centring uses
		// measureText.
		Rect rectText = new Rect();
		String progressText = displayProgress + "%";
		textPaint.getTextBounds(progressText, 0, progressText.length(),
				rectText);

		// The baseline is half the text height below progressRect's bottom, then raised by 50 raw
		// pixels, not dp.
		canvas.drawText(
				"" + progressText,
				progressRect.centerX() - textPaint.measureText(progressText) /  2,
				progressRect.bottom + rectText.height() / 2
						- 50,
				textPaint
		);
		// The description is centred on its own width and placed textOffset above the percentage
		// baseline.
		canvas.drawText(desText, progressRect.centerX()
				- descPaint.measureText(desText) / 2, progressRect.bottom
				+ rectText.height() / 2 - 50 - textOffset, descPaint);
		// Triangle with a 20 px base across the centre and its tip half of progressRect's height
		// above it, so unrotated it points straight up.
		arrowPath.reset();
		arrowPath.moveTo(trackRect.centerX() - 10, trackRect.centerY());
		arrowPath.lineTo(trackRect.centerX(),
				trackRect.centerY() - progressRect.height() / 2);
		arrowPath.lineTo(trackRect.centerX() + 10, trackRect.centerY());
		arrowPath.close();
		// save and restore keep the rotation from affecting anything drawn later.
		canvas.save();
		// Rotating the upward arrow by animatedSweep + totalSweep/2 + 90 points it at the end of
		// the progress arc; with totalSweep 270 and animatedSweep 0 it turns 225 degrees and
		// points at 135, the arc's start.
		canvas.rotate(animatedSweep + totalSweep / 2 + 90,
				trackRect.centerX(), trackRect.centerY());
		canvas.drawPath(arrowPath, dotPaint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightSpecSize = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int widthSpecSize = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Forces a square using the smaller side, so every rect below is a square centred in the
		// view.
		int size = Math.min(widthSpecSize, heightSpecSize);
		setMeasuredDimension(size, size);
		// Gap left between neighbouring rings, a third of the main stroke.
		float trackOffset = 1.0f * strokeWidth / 3;

		// with the view measured we can set the drawing edges

		// outter ring
		float rightOuterEdge = ringInset + innerStrokeWidth / 2;
		rightEdgeOuter = size - rightOuterEdge;
		outerRect.set(rightOuterEdge, rightOuterEdge, rightEdgeOuter,
				rightEdgeOuter);

		// progress ring
		float rigthEdgeMiddleEdge = rightOuterEdge + innerStrokeWidth / 2
				+ trackOffset + strokeWidth * 1.0f / 2;
		// Each inset adds half the previous stroke, the gap and half this stroke; at density 2
		// with a 20 px main stroke the outer ring sits 7 px in, this one 26.67, the thin ring
		// 45.33 and the track 53.33.
		rightEdgeMiddle = size - rigthEdgeMiddleEdge;
		progressRect.set(rigthEdgeMiddleEdge, rigthEdgeMiddleEdge,
				rightEdgeMiddle, rightEdgeMiddle);

		// thin ring
		float rightEdgeInnerEdge = rigthEdgeMiddleEdge + strokeWidth * 1.0f / 2
				+ trackOffset + thinStrokeWidth * 1.0f / 2;
		rightEdgeInner = size - rightEdgeInnerEdge;
		innerRect.set(rightEdgeInnerEdge, rightEdgeInnerEdge, rightEdgeInner,
				rightEdgeInner);

		float trackEdge = rigthEdgeMiddleEdge + strokeWidth * 1.0f / 2 + trackOffset
				+ strokeWidth * 1.0f / 2;
		float rightTrackEdge = size - trackEdge;
		trackRect
				.set(trackEdge, trackEdge, rightTrackEdge, rightTrackEdge);
	}

	public void setDesText(String text) {
		desText = text;
		// Replays the fill animation from zero.
		startAnimation(animation);
	}

	public void setProcess(int progress) {
		// Out-of-range values are clamped first; with totalSweep 270, 150 becomes 100 and a
		// targetSweep of 270, while 50 gives 135.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		this.progress = progress;
		this.targetSweep = totalSweep * (this.progress * 1.0f / 100);
		// restart makes the arc and percentage animate to the new value.
		restart();

	}

	/**
	 * Changes only the arc target; progress and the percentage stay as they are, and the new angle
	 * shows on the next animation frame or refresh tick.
	 */
	public void setSweepAngle(float sweepAngle) {
		this.targetSweep = sweepAngle;
	}

	public void setText(String text) {
		this.text = text;
		startAnimation(animation);
	}

	public void setTextColor(int color) {
		textColor = color;
		textPaint.setColor(textColor);

	}

	public void setWheelColor(int color) {
		// Only the progress arc changes colour; the rings, dot and arrow keep wheelColor.
		progressPaint.setColor(color);
	}

	/**
	 * Called each frame with interpolatedTime from 0 to 1, scaling both sweep and percentage
	 * linearly; e.g. at 0.5 with progress 80 the arc is half of targetSweep and the text shows
	 * 40%.
	 */
	public class ProgressAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
										   Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				animatedSweep = targetSweep * interpolatedTime;
				displayProgress = (int) (CircleProgressView.this.progress * interpolatedTime);
			} else {
				// The final frame snaps to exact values and starts refreshTask after one second.
				animatedSweep = targetSweep;
				displayProgress = CircleProgressView.this.progress;
				handler.postDelayed(refreshTask, 1000);
			}
			postInvalidate();
		}
	}

}
