/*
 * Shows a full-screen overlay window that holds a rotating wheel menu, a page list kept in step
 * with it, a torch panel and an ad container. show adds the view to the WindowManager and plays a
 * scale-and-fade entrance. animateHide plays the reverse and removes the window when it ends; it
 * is reached from the back key, the flip button, a closed ad, the home key, screen off or a tap
 * outside the wheel. Touches go to the wheel first; otherwise drags rotate the wheel and page list
 * together around a bottom corner, and a release snaps back or slides one page.
 */
package com.pelrevel.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.mp.WheelView;
import com.srh.PageList;
import com.TorchPanel;

import net.milelia.AdItem;
import net.milelia.AdListener;
import net.milelia.AdLoader;
import net.milelia.BannerConfigBuilder;
import net.milelia.ReceiverHelper;
import net.milelia.R;
import net.milelia.AdConstants;
import net.milelia.GeometryUtil;
import net.milelia.ViewUtil;
import net.milelia.WindowUtil;
import net.milelia.Reporter;
import net.milelia.ReporterFactory;

public class WheelMenuView extends FrameLayout {

	private static final Reporter LOG = ReporterFactory.getReporter(WheelMenuView.class
			.getSimpleName());

	private WheelView wheel;
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	private View backdrop;
	private View panel;
	private PageList pageList;
	/**
	 * Page animation in flight. animateToPage and slidePage start a new one only when this is null
	 * or finished, and every touch cancels it.
	 */
	Animator currentAnimator;
	/**
	 * Wheel degree captured on ACTION_DOWN; drag moves are applied relative to it.
	 */
	private float initialDegree;
	/**
	 * Set from pageList.getDegree() on ACTION_DOWN and used as the page list's base degree while
	 * dragging.
	 */
	private float initialWheelDegree;
	private int touchSlop;
	/**
	 * Release distance below which a gesture counts as a tap instead of a swipe.
	 */
	private int pagingTouchSlop;
	private long touchDownTime;
	private TorchPanel torchPanel;
	private ViewGroup container;
	private View flipButton;
	private View backView;
	/**
	 * Attached to flipButton in onFinishInflate, so any click on it starts the hide animation.
	 */
	final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			animateHide();
		}
	};
	/**
	 * Pivot of the wheel in this view's coordinates, recomputed in onLayout. All touch angles and
	 * the inside/outside tests are measured from it.
	 */
	private PointF center = new PointF(0, 0);
	private PointF touchDownPoint = new PointF();
	private PointF lastTouchPoint = new PointF();
	/**
	 * Registered only while attached, so screen off hides the menu only while it is on screen.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent != null ? intent.getAction() : null;
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				onScreenOff();
			}
		}
	};
	/**
	 * Hides the menu only when ACTION_CLOSE_SYSTEM_DIALOGS carries the "homekey" reason.
	 */
	private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
		String SYSTEM_DIALOG_REASON_KEY = "reason";
		String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent != null ? intent.getAction() : null;
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {

				String reason = intent
						.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					onHomeKeyPressed();
				}
				if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {

				}
			}
		}
	};

	public WheelMenuView(Context context, AttributeSet attrs, int defStyle) {
		// Child views are looked up later in onFinishInflate, so wheel, panel and the others stay
		// null until inflation finishes.
		super(context, attrs, defStyle);
		initTouchSlop(context);
	}

	public WheelMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	public WheelMenuView(Context context) {
		super(context);
		initTouchSlop(context);
	}

	private int getPage() {
		return wheel.getPage();
	}

	private int getPageCount() {
		return wheel.getPageCount();
	}

	/**
	 * Builds the request for the WHEEL_MENU_AD slot at 340x250, binding each banner part to a view
	 * id in R.layout.ad_banner; loadAd passes this view's container.
	 */
	public static AdLoader.AdRequest createDialogBuilder(Context context,
			ViewGroup container) {
		return new AdLoader.AdRequest.Builder(context, AdConstants.WHEEL_MENU_AD).setContainer(container)
				.setSize(340, 250).setBannerConfig(new BannerConfigBuilder(context).setLayoutId(R.layout.ad_banner)
						.setTitleId(R.id.ad_title).setTextId(R.id.ad_text).setIconId(R.id.ad_icon)
						.setImageId(R.id.ad_image).setCallToActionId(R.id.ad_call_to_action)
						.setAdChoicesId(R.id.ad_choices).setMediaId(R.id.ad_media)
						.setSponsoredId(R.id.ad_sponsored).setRatingId(R.id.ad_rating))
				.build();

	}

	/**
	 * Turns the wheel by the offset from wheel.degreeToPage and the page list by the same progress
	 * times -pageList.getAngle()/wheel.getAngle(), so the two turn in opposite directions. For
	 * example, with angles 30 and 60, a 60-degree wheel turn moves the page list by -30. setPage
	 * commits the page on end.
	 */
	private void animateToPage(final int page, long duration) {
		if (currentAnimator == null || !currentAnimator.isRunning()) {
			final float startDegree = wheel.getDegree();
			final float degreeDiff = wheel.degreeToPage(page, startDegree);

			// The wheel already sits on the page, so no animation and no setPage call.
			if (degreeDiff == 0) {
				return;
			}
			final float startPageDegree = pageList.getDegree();
			final float pageListDegreeRatio = -pageList.getAngle()
					/ wheel.getAngle();
			ValueAnimator animator = ValueAnimator.ofFloat(0, degreeDiff)
					.setDuration(duration);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					wheel.setDegree(startDegree
							+ (Float) animation.getAnimatedValue());
					pageList.setDegree(startPageDegree
							+ (Float) animation.getAnimatedValue()
							* pageListDegreeRatio);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					setPage(page);
				}
			});
			currentAnimator = animator;
			currentAnimator.start();
		}
	}

	/**
	 * Moves one page with the index wrapped by GeometryUtil and the turn from degreeToNext or
	 * degreeToPrevious, animated for 300 ms with the same counter-rotation ratio as animateToPage.
	 */
	private void slidePage(boolean right) {
		if (currentAnimator == null || !currentAnimator.isRunning()) {

			int newPage = right ? GeometryUtil.nextIndex(getPage(), getPageCount())
					: GeometryUtil.previousIndex(getPage(), getPageCount());
			final float startDegree = wheel.getDegree();
			float diff = right ? wheel.degreeToNext(startDegree) : wheel
					.degreeToPrevious(startDegree);
			final int page = newPage;
			final float startPageDegree = pageList.getDegree();
			final float pageListDegreeRatio = -pageList.getAngle()
					/ wheel.getAngle();
			ValueAnimator animator = ValueAnimator.ofFloat(0, diff).setDuration(
					300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					wheel.setDegree(startDegree
							+ (Float) animation.getAnimatedValue());

					pageList.setDegree(startPageDegree
							+ (Float) animation.getAnimatedValue()
							* pageListDegreeRatio);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					setPage(page);
				}
			});
			currentAnimator = animator;
			currentAnimator.start();
		}
	}

	/**
	 * Moves the panel, wheel, page list and flip button to one edge, and mirrors the flip button
	 * and back view about Y on the right side. It then snaps the wheel to its page's exact degree;
	 * onLayout reads the panel alignment, so the pivot follows.
	 */
	private void showSide(boolean left) {
		ViewUtil.setLeftAligned(panel, left);
		ViewUtil.setLeftAligned(wheel, left);
		ViewUtil.setLeftAligned(pageList, left);
		ViewUtil.setLeftAligned(flipButton, left);
		flipButton.setRotationY(left ? 0 : 180);
		backView.setRotationY(left ? 0 : 180);
		wheel.setDegree(wheel.degreeOfPage(wheel.getPage()));

	}

	/**
	 * Commits the page on both views so they agree once the degree animation ends.
	 */
	private void setPage(int page) {
		pageList.setPage(page);
		wheel.setPage(page);
	}

	/**
	 * Shared guard: while either show or hide runs, neither can start, so a hide requested during
	 * the entrance is ignored.
	 */
	private boolean isAnimating() {
		return (showAnimator != null && showAnimator.isRunning()) || (hideAnimator != null && hideAnimator.isRunning());
	}

	/**
	 * Translucent, full-screen, hardware-accelerated overlay window that covers the whole screen,
	 * using the window type chosen by WindowUtil.
	 */
	public static WindowManager.LayoutParams createLayoutParams() {
		return new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				WindowUtil.getOverlayWindowType(),
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, but only the release acts: the first press
		// collapses an expanded wheel and the next one hides. Other keys follow the default path.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (wheel.isExpanded()) {
				wheel.collapse();
			} else {
				animateHide();
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public TorchPanel getTorchPanel() {
		return torchPanel;
	}

	/**
	 * Runs on every attach. Closing the ad hides the menu, and nothing happens on load.
	 */
	void loadAd() {
		AdLoader
				.getInstance(getContext())
				.load(getContext(),
						createDialogBuilder(getContext(), container),
						new AdListener<AdItem>() {

							@Override
							public void onAdLoaded(AdItem cleanItem) {
							}

							@Override
							public void onAdClosed(AdItem cleanItem) {
								animateHide();
							}
						});
	}

	/**
	 * Removes the window only while attached, which triggers onDetachedFromWindow; a failing
	 * removal is ignored.
	 */
	public void dismiss() {
		if (getParent() != null) {
			try {
				((WindowManager) getContext().getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
			} catch (Exception e) {
			}
		}
	}

	public void initTouchSlop(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		pagingTouchSlop = vc.getScaledPagingTouchSlop();

	}

	/**
	 * Acts only when not attached. If addView throws, the wheel reset, side choice and entrance
	 * animation are all skipped.
	 */
	public void show(boolean left) {
		if (getParent() == null) {
			try {
				((WindowManager) getContext().getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE)).addView(
						this,
						createLayoutParams());
				if (wheel != null) {
					wheel.reset();
				}
				showSide(left);
				animateShow();
			} catch (Exception e) {
			}
		}
	}

	public void animateHide() {
		if (!isAnimating()) {
			// Collapses the wheel before shrinking, then runs 500 ms from scale 1 to 0 around the
			// corner pivot set in onLayout; dismiss runs when it ends.
			wheel.collapse();
			hideAnimator = ValueAnimator.ofFloat(1, 0);
			hideAnimator.setDuration(500);
			hideAnimator.setInterpolator(new AnticipateOvershootInterpolator(
					0.9f));
			hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float scale = (Float) animation.getAnimatedValue();
					panel.setScaleX(scale);
					panel.setScaleY(scale);
					// The anticipate-overshoot curve pushes scale above 1 and below 0, so alpha is
					// clamped. For example, 1.08 gives 1 and -0.05 gives 0.
					float alpha = Math.max(Math.min(scale, 1.f), 0.f);
					backdrop.setAlpha(alpha);
					container.setAlpha(alpha);
				}
			});
			hideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					dismiss();
				}
			});
			hideAnimator.start();
		}
	}

	/**
	 * Same two-step behaviour as the back key: collapse first, then hide.
	 */
	void toggle() {
		if (wheel.isExpanded()) {
			wheel.collapse();
		} else {
			animateHide();
		}
	}

	/**
	 * Scale overshoots past 1 before settling there; with no end listener the view simply stays
	 * shown at full size.
	 */
	public void animateShow() {
		if (!isAnimating()) {
			showAnimator = ValueAnimator.ofFloat(0, 1);
			showAnimator.setDuration(500);
			showAnimator.setInterpolator(new OvershootInterpolator(1.2f));
			showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float scale = (Float) animation.getAnimatedValue();
					panel.setScaleX(scale);
					panel.setScaleY(scale);
					float alpha = Math.max(Math.min(scale, 1.f), 0.f);
					backdrop.setAlpha(alpha);
					container.setAlpha(alpha);
				}
			});
			showAnimator.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the unregister calls in onDetachedFromWindow, so receivers live exactly as
		// long as the window.
		ReceiverHelper.registerReceiver(getContext(), screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));

		ReceiverHelper.registerReceiver(getContext(), dialogReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		loadAd();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ReceiverHelper.unregisterReceiver(getContext(), screenOffReceiver);
		ReceiverHelper.unregisterReceiver(getContext(), dialogReceiver);
		// Drops the ad views, so the next attach loads a new ad into an empty container.
		if (container != null) {
			container.removeAllViews();
		}
	}

	@Override
	protected void onFinishInflate() {
		// Every later method assumes these lookups succeed, so the inflated layout must contain
		// all of these ids, with the wheel, page list, flip button and back view inside the panel.
		super.onFinishInflate();
		backdrop = findViewById(R.id.backdrop);
		panel = findViewById(R.id.panel);
		backView = panel.findViewById(R.id.back_view);
		wheel = (WheelView) panel.findViewById(R.id.wheel);

		pageList = (PageList) panel.findViewById(R.id.page_list);
		pageList.setOnItemClickListener(new PageList.ItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, int page) {
				animateToPage(page, 300);
			}
		});
		flipButton = panel.findViewById(R.id.flip_button);
		container = (ViewGroup) findViewById(R.id.container);
		MarginLayoutParams lp = (MarginLayoutParams) container
				.getLayoutParams();
		// Keep the ad container below the status bar
		lp.setMargins(lp.leftMargin, ViewUtil.getStatusBarHeight(getContext()),
				lp.rightMargin, lp.bottomMargin);
		container.setLayoutParams(lp);

		torchPanel = (TorchPanel) findViewById(R.id.torch_panel);

		flipButton.setOnClickListener(clickListener);
		// Runs only after the wheel has been found and its siblings wired up.
		wheel.setup();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		boolean l = ViewUtil.isLeftAligned(panel);
		// Center is the bottom corner on the panel's side. For example, a right-aligned 1080x1920
		// view gives (1080, 1920), and the panel then scales from its bottom-right.
		center = new PointF(l ? 0 : right - left, bottom - top);
		panel.setPivotX(l ? 0 : panel.getWidth());
		panel.setPivotY(panel.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stops a running page animation at its current degree; ACTION_UP or ACTION_CANCEL later
		// snaps the wheel to a page.
		if (currentAnimator != null && currentAnimator.isRunning()) {
			currentAnimator.cancel();
		}
		// The wheel's width serves as its radius around the corner pivot.
		boolean isOutside = GeometryUtil.distance(this.center, new PointF(
				event.getX(), event.getY())) > wheel.getWidth();
		boolean wheelEventResult = false;
		// Forward the event to the wheel in its own coordinates
		MotionEvent shadow = MotionEvent.obtain(event);
		// Shifts the copy by the wheel's offset inside this view so the wheel sees local
		// coordinates; the copy is recycled in finally, leaving the original event untouched.
		final Point pt = ViewUtil.getRelativePosition(this, wheel);
		shadow.offsetLocation(-pt.x, -pt.y);
		try {
			wheelEventResult = wheel.onTouch(wheel, shadow);
			// A touch the wheel handles inside the radius skips all rotation logic below.
			if (wheelEventResult && !isOutside) {
				return super.onTouchEvent(event);
			}
		} finally {
			shadow.recycle();
		}

		// While the wheel is expanded, drags do not rotate it, and every release takes the snap
		// path.
		boolean wheelAnimating = wheel.isExpanded();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownPoint = new PointF(event.getX(), event.getY());
			touchDownTime = System.currentTimeMillis();
			initialWheelDegree = pageList.getDegree();
			initialDegree = wheel.getDegree();
			break;
		case MotionEvent.ACTION_MOVE:
			lastTouchPoint = new PointF(event.getX(), event.getY());
			if (!wheelAnimating) {
				final float screenCenterAngle = GeometryUtil.angle(
						this.center, lastTouchPoint);
				final float pointerDownAngle = GeometryUtil.angle(this.center,
						touchDownPoint);

				// Sweep around the pivot since the down point. Applying it to the down-time
				// degrees rather than adding it per move keeps rounding from building up.
				final float degreeDiff = screenCenterAngle - pointerDownAngle;
				pageList
						.setDegree(initialWheelDegree
								+ -pageList.getAngle() * degreeDiff
										/ wheel.getAngle());
				wheel.setDegree(initialDegree + degreeDiff);
			}
			break;
		case MotionEvent.ACTION_UP:
			lastTouchPoint = new PointF(event.getX(), event.getY());

			// A tap, or any release while expanded, snaps back over 50 ms. The menu toggles only
			// when both the down and up points lie beyond the radius.
			if (GeometryUtil.isWithinDistance(touchDownPoint, lastTouchPoint, pagingTouchSlop) || wheelAnimating) {
				animateToPage(getPage(), 50);

				float radius = wheel.getWidth();
				float dist = GeometryUtil.distance(
						this.center, touchDownPoint);
				if (dist > radius
						&& GeometryUtil.distance(this.center,
								lastTouchPoint) > radius) {
					toggle();
				}
				break;
			} else {
				// Direction comes from horizontal travel and is mirrored on the right side. For
				// example, on a right-aligned panel a left-to-right swipe gives right = false, so
				// slidePage goes to the previous page.
				boolean right = lastTouchPoint.x > touchDownPoint.x;
				if (!ViewUtil.isLeftAligned(panel)) {
					right = !right;
				}
				slidePage(right);
				break;
			}
		// Both ACTION_UP branches end with break, so a release never falls through to this snap.
		case MotionEvent.ACTION_CANCEL:
			animateToPage(getPage(), 50);
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * The hide animation removes the window through dismiss when it ends.
	 */
	void onHomeKeyPressed() {
		animateHide();
	}

	/**
	 * Same path as the home key: hide with animation, then dismiss.
	 */
	void onScreenOff() {
		animateHide();
	}
}
