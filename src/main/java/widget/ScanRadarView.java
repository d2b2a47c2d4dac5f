/*
 * Draws an animated radar: three concentric rings, a center dot, scattered blip bitmaps and a
 * rotating needle. Public float fields set the size and visibility of each part, and animators
 * update those fields and call invalidate. startNeedleExtend grows the needle over 300 ms, then
 * startSweep runs one-second 360° turns until progress reaches 100, then startSpinFade makes a
 * last 600 ms turn and pulls the needle in, and startFadeOut shrinks the rings and dot with
 * staggered delays before calling the OnFinishListener. Nothing is drawn unless animating is true;
 * the ring and dot factors start at 0.
 */
package widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.Random;

import net.milelia.DensityUtils;

public class ScanRadarView extends View {
	private int outerRadius;// 外圈半径
	private int middleRadius;// 中圈半径
	private int innerRadius;// 内圈半径
	private int centerRadius;// 中心点半径
	private Paint blipPaint;// 浮标画笔
	private Paint circlePaint;// 画圈的画笔
	private Paint centerPaint;// 中心点画笔
	private Paint needlePaint;// 指针画笔
	private Paint bitmapPaint;// 图片画笔
	private int centerX;// 中心x
	private int centerY;// 中心y
	/**
	 * The ring and dot factors multiply the radii in onDraw, so 1 draws a full-size ring and 0
	 * draws nothing; they do not set paint alpha.
	 */
	public float outerAlpha = 0;// 外圈缩放
	public float middleAlpha = 0;// 中圈缩放
	public float innerAlpha = 0;// 内圈缩放
	public float centerDotAlpha = 0;// 中心点缩放
	/**
	 * A blip is drawn only when its own alpha is at most this value, and lower values draw blips
	 * larger and more opaque.
	 */
	public float fadeProgress;// 浮标显示进度
	/**
	 * Fraction of outerRadius, 0 to 1, for the needle line; above 0.3 it also sets the needle
	 * bitmap's opacity.
	 */
	public float needleLength = 0;// 指针长度
	/**
	 * Compared with 100 only when a sweep turn ends.
	 */
	public float progress = 0;// 进度
	public int blipCount;// 浮标数量
	public ArrayList<ScanBlip> blips;// 浮标数据
	/**
	 * outerRadius·cos 45°, about 0.707 of the outer radius; ScanBlip places blips at 90% of it.
	 */
	public float blipRadius = 0;// 浮标分布半径
	private float sweepAngle = 0;// 扫描角度
	public Bitmap needleBitmap;// 指针图片
	public Rect needleBounds;// 指针边框
	public boolean animating = false;// 是否播放动画
	public AnimatorSet introAnimator;// 旋转收针动画
	public AnimatorSet pulseAnimator;// 放大动画
	public ValueAnimator sweepAnimator;// 扫描动画
	public AnimatorSet pulseSet;// 保留动画
	public AnimatorSet fadeOutAnimator;// 消失动画
	public ValueAnimator fadeAnimator;
	/**
	 * Set when the fade-out starts and never cleared here, so blips stay hidden from then on.
	 */
	private boolean blipsHidden;
	private Camera camera;
	private Matrix matrix;
	private OnFinishListener finishListener;

	public ScanRadarView(Context context) {
		super(context);
		blips = new ArrayList<ScanRadarView.ScanBlip>();
		blipCount = 6;
		initView(context);
	}

	public ScanRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		blips = new ArrayList<ScanRadarView.ScanBlip>();
		blipCount = 6;
		initView(context);
	}

	public ScanRadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		blips = new ArrayList<ScanRadarView.ScanBlip>();
		blipCount = 6;
		initView(context);
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void initView(Context context) {
		// Diameters in dp are halved into pixel radii; for example 188 dp at density 2 gives 376
		// px, so the radius is 188 px.
		outerRadius = DensityUtils.dpToPx(context, 188) / 2;
		middleRadius = DensityUtils.dpToPx(context, 125) / 2;
		innerRadius = DensityUtils.dpToPx(context, 62) / 2;
		centerRadius = DensityUtils.dpToPx(context, 10) / 2;
		// The center comes from half the screen width, not the view's width, and the top of the
		// outer ring sits 20 dp below the view's top.
		centerX = DensityUtils.getScreenWidth(context) / 2;
		centerY = outerRadius + DensityUtils.dpToPx(context, 20);
		blipPaint = new Paint();
		blipPaint.setAntiAlias(true);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStyle(Paint.Style.FILL);
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setColor(Color.WHITE);
		centerPaint.setStyle(Paint.Style.FILL);
		needlePaint = new Paint();
		needlePaint.setAntiAlias(true);
		needlePaint.setColor(Color.WHITE);
		needlePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
		needlePaint.setStyle(Paint.Style.FILL);
		blipRadius = (float) (outerRadius * Math.cos(Math.toRadians(45)));
		camera = new Camera();
		matrix = new Matrix();
		needleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_needle);
		// A square around the outer ring, and the needle bitmap is stretched to fill it.
		needleBounds = new Rect(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY
				+ outerRadius);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}

	/**
	 * 开始扫描动画
	 */
	private void startSweep() {
		// Listeners are removed before the cancel because cancel also fires onAnimationEnd, which
		// would start yet another turn.
		if (sweepAnimator != null && sweepAnimator.isRunning()) {
			sweepAnimator.removeAllListeners();
			sweepAnimator.cancel();
		}
		sweepAnimator = ObjectAnimator.ofFloat(0.0F, 360.0F);
		sweepAnimator.setInterpolator(new LinearInterpolator());
		sweepAnimator.setDuration(1000);
		sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				sweepAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		sweepAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public final void onAnimationCancel(Animator animator) {
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				// Progress is checked only at the end of each turn, so the finish can start up to
				// one second after progress reaches 100.
				if (progress >= 100.0F) {
					startSpinFade();
				} else {
					startSweep();
				}
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}

			@Override
			public final void onAnimationStart(Animator animator) {
			}
		});
		sweepAnimator.start();
	}

	/**
	 * 开始旋转渐隐动画
	 */
	void startSpinFade() {
		if (introAnimator != null && introAnimator.isRunning()) {
			introAnimator.cancel();
		}
		introAnimator = new AnimatorSet();
		ValueAnimator sweepValueAnimator = ObjectAnimator.ofFloat(0.0F, 360.0F);
		sweepValueAnimator.setInterpolator(new LinearInterpolator());
		sweepValueAnimator.setDuration(600);
		sweepValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				sweepAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		ValueAnimator lengthValueAnimator = ObjectAnimator.ofFloat(1.0F, 0.0F);
		lengthValueAnimator.setDuration(300);
		lengthValueAnimator.setInterpolator(new DecelerateInterpolator());
		lengthValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				needleLength = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		// The spin runs first and the needle retracts (1 to 0) after it; the end of the whole set
		// starts the fade-out.
		introAnimator.playSequentially(sweepValueAnimator, lengthValueAnimator);
		introAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public final void onAnimationCancel(Animator animator) {
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				startFadeOut();
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}

			@Override
			public final void onAnimationStart(Animator animator) {
			}
		});
		introAnimator.start();
	}

	/**
	 * Each bitmap is recycled and the list emptied under the same lock that onDraw takes. onDraw
	 * also skips recycled bitmaps.
	 */
	public final void clearBlips() {
		synchronized (blips) {
			for (ScanBlip bean : blips) {
				bean.bitmap.recycle();
			}
			blips.clear();
			return;
		}
	}

	/**
	 * 开始针拉出动画
	 */
	public void startNeedleExtend() {
		// Entry point of the chain: the needle grows from 0 to full length, then the sweep loop
		// begins.
		if (pulseAnimator != null && pulseAnimator.isRunning()) {
			pulseAnimator.cancel();
		}
		pulseAnimator = new AnimatorSet();
		ValueAnimator needleAnimator = ObjectAnimator.ofFloat(new float[] { 0.0F, 1.0F });
		needleAnimator.setInterpolator(new AccelerateInterpolator());
		needleAnimator.setDuration(300);
		needleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				needleLength = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		pulseAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public final void onAnimationCancel(Animator animator) {
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				startSweep();
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}

			@Override
			public final void onAnimationStart(Animator animator) {
			}
		});
		pulseAnimator.playSequentially(new Animator[] { needleAnimator });
		pulseAnimator.start();
	}

	/**
	 * 开始消失动画
	 */
	void startFadeOut() {
		if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
			fadeOutAnimator.cancel();
		}
		fadeOutAnimator = new AnimatorSet();
		// Delays of 0, 75, 150 and 225 ms shrink the inner ring first, then the middle ring, the
		// outer ring and the dot, so the whole set lasts 525 ms.
		ValueAnimator centerDotAnimator = ObjectAnimator.ofFloat(1.0F, 0.0F);
		centerDotAnimator.setInterpolator(new AccelerateInterpolator());
		centerDotAnimator.setDuration(300);
		centerDotAnimator.setStartDelay(225);
		centerDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				centerDotAlpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		ValueAnimator outerAnimator = ObjectAnimator.ofFloat(1.0F, 0.0F);
		outerAnimator.setInterpolator(new AccelerateInterpolator());
		outerAnimator.setDuration(300);
		outerAnimator.setStartDelay(150);
		outerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				outerAlpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		ValueAnimator middleAnimator = ObjectAnimator.ofFloat(1.0F, 0.0F);
		middleAnimator.setDuration(300);
		middleAnimator.setStartDelay(75);
		middleAnimator.setInterpolator(new AccelerateInterpolator());
		middleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				middleAlpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		ValueAnimator innerAnimator = ObjectAnimator.ofFloat(1.0F, 0.0F);
		innerAnimator.setDuration(300);
		innerAnimator.setInterpolator(new DecelerateInterpolator());
		innerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public final void onAnimationUpdate(ValueAnimator valueAnimator) {
				innerAlpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
				invalidate();
			}
		});
		fadeOutAnimator.playTogether(centerDotAnimator, outerAnimator, middleAnimator, innerAnimator);
		fadeOutAnimator.addListener(new Animator.AnimatorListener() {
			public final void onAnimationCancel(Animator animator) {
			}

			public final void onAnimationEnd(Animator animator) {
				if (finishListener != null) {
					finishListener.onFinished();
				}
			}

			public final void onAnimationRepeat(Animator animator) {
			}

			public final void onAnimationStart(Animator animator) {
				// Hides every blip as soon as the fade-out begins.
				blipsHidden = true;
			}
		});
		fadeOutAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animating) {
			// Alpha 25 of 255 makes the rings faint; the center dot uses its own opaque paint.
			circlePaint.setAlpha(25);
			canvas.drawCircle(centerX, centerY, outerAlpha * outerRadius, circlePaint);
			canvas.drawCircle(centerX, centerY, middleAlpha * middleRadius, circlePaint);
			canvas.drawCircle(centerX, centerY, innerAlpha * innerRadius, circlePaint);
			canvas.drawCircle(centerX, centerY, centerDotAlpha * centerRadius, centerPaint);
			synchronized (blips) {
				for (int i = 0; i < blips.size(); i++) {
					ScanBlip blip = blips.get(i);
					// A blip is skipped until fadeProgress reaches its threshold; for example, a
					// blip with alpha 0.45 appears only once fadeProgress ≥ 0.45.
					if (blip.alpha > fadeProgress || blip.bitmap.isRecycled() || blipsHidden)
						continue;
					float width = blip.bitmap.getWidth();
					float height = blip.bitmap.getHeight();
					// For example, fadeProgress 0.5 and blip.scale 0.7 give scale 0.75 and alpha
					// 0.85, so the paint alpha is 216.
					float scale = blip.scale + 0.100F * (1.0F - fadeProgress);
					float alpha = 0.7F + 0.300F * (1.0F - fadeProgress);
					blipPaint.setAlpha((int) (255.0F * alpha));
					camera.save();
					camera.getMatrix(matrix);
					camera.restore();
					// Scales about the bitmap's center, then shifts it so the center lands at
					// (w·s/2, h·s/2). The canvas translate then puts that center exactly on the
					// bounds' top-left point.
					matrix.postTranslate(-width / 2.0F, -height / 2.0F);
					if (scale != 1.0F)
						matrix.postScale(scale, scale);
					matrix.postTranslate(width * scale / 2.0F, height * scale / 2.0F);
					float left = blip.bounds.left;
					float top = blip.bounds.top;
					canvas.save();
					canvas.translate(left - width * scale / 2.0F, top - height * scale / 2.0F);
					canvas.drawBitmap(blip.bitmap, matrix, blipPaint);
					canvas.restore();
					// Reset so the next blip starts from a clean matrix.
					matrix.reset();
				}
			}
			// The line runs outerRadius × needleLength from the center. The line and the bitmap
			// use rotation offsets that differ by 180° (225 and 45) on the same sweepAngle.
			if (sweepAngle > 0.0F || this.needleLength > 0.0F) {
				canvas.save();
				canvas.rotate(225.0F + sweepAngle, centerX, centerY);
				canvas.drawLine(centerX, centerY, centerX, centerY + outerRadius * this.needleLength, needlePaint);
				canvas.restore();
				// The bitmap appears only past 0.3 of the needle length, with opacity equal to the
				// length; for example, 0.5 gives 127.
				if (this.needleLength > 0.3F) {
					float needleAlpha = this.needleLength;
					canvas.save();
					canvas.rotate(45.0F + sweepAngle, centerX, centerY);
					bitmapPaint.setAlpha((int) (needleAlpha * 255.0F));
					canvas.drawBitmap(this.needleBitmap, null, needleBounds, bitmapPaint);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * 设置当前进度
	 * @param currentProgress
	 */
	public void setCurrentProgress(final float currentProgress) {
		// Only stores the value without redrawing; the sweep loop reads it when each turn ends.
		this.progress = currentProgress;
	}

	/**
	 * Stops drawing and drops the blips.
	 */
	public void stopScan() {
		// Stops drawing and cancels only the sweep, with its listeners removed so no spin or fade
		// follows; other running animators are not cancelled here.
		animating = false;
		if (sweepAnimator != null) {
			sweepAnimator.removeAllListeners();
			sweepAnimator.cancel();
		}
		clearBlips();
	}

	/**
	 * 设置动画完成监听
	 * @param listener
	 */
	public void setListener(OnFinishListener listener) {
		finishListener = listener;
	}

	public static interface OnFinishListener {
		public void onFinished();
	}

	public static class ScanBlip {
		Bitmap bitmap;
		int angle;
		float scale;
		float alpha;
		RectF bounds;

		/**
		 * count must be non-zero. The angle uses integer division, so count 6 gives 60° steps and
		 * count 7 gives 51°.
		 */
		public ScanBlip(ScanRadarView radar, Bitmap bitmap, int index, int count) {
			Random random = new Random();
			this.bitmap = bitmap;
			angle = 360 / count * index;
			double radius = radar.blipRadius;
			float distance = 9.0F * (float) radius / 10.0F;
			float offsetX = distance * (float) Math.sin(Math.toRadians(angle));
			float offsetY = distance * (float) Math.cos(Math.toRadians(angle));
			float x = radar.centerX + offsetX;
			// Angle 0 points straight up, and angles increase clockwise because y is subtracted.
			float y = radar.centerY - offsetY;
			// A signed value from -9 to 9. onDraw uses only the bounds' left and top, so this
			// moves the blip by up to 9 px from its ring point.
			float halfSize = (random.nextBoolean() ? 1 : -1) * random.nextInt(10);
			scale = 0.6F + 0.2F * random.nextFloat();
			// One of 0, 0.15, 0.30, 0.45 or 0.60, used as the fadeProgress threshold for showing
			// the blip.
			alpha = (0.150F * (float) random.nextInt(5));
			bounds = new RectF(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
		}
	}

}
