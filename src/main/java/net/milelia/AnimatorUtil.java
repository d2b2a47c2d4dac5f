/*
 * Builds and combines view animators. values drives one ValueAnimator and, on each frame, writes
 * its current value to every listed property of every view, so several views move in lockstep. to
 * builds one ObjectAnimator per view toward a target value and plays them together. The public
 * helpers wrap these two for rotation, scale, translation and alpha. together, sequence and the
 * zero-length runAction let callers chain steps, for example making views visible once an earlier
 * step in a sequence ends.
 */
package net.milelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

public class AnimatorUtil {
    /**
     * One shared animator and one value per frame for every view and every property. For example,
     * scale sets both SCALE_X and SCALE_Y from the same value.
     */
    private static ValueAnimator values(long duration, float[] values, final View[] views,
                                        final Property<View, Float>... properties) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (View view : views) {
                    for (Property<View, Float> property : properties) {
                        // The cast holds because the animator was built with ofFloat.
                        property.set(view, (Float) animation.getAnimatedValue());
                    }
                }
            }
        });
        return animator;
    }

    private static Animator to(long duration, Property<View, Float> property, float to, View... views) {
        AnimatorSet set = new AnimatorSet();
        Animator[] animators = new Animator[views.length];
        for (int i = 0; i < views.length; i++) {
            // Each ObjectAnimator starts from that view's current value. Views at different
            // positions therefore all end at the same target value.
            animators[i] = ObjectAnimator.ofFloat(views[i], property, to);
        }
        set.playTogether(animators);
        // Setting the duration on the set applies it to every child animator.
        set.setDuration(duration);
        return set;
    }

    public static void cancel(Animator... animators) {
        for (Animator animator : animators) {
            // Null entries are skipped, so a caller can pass animator fields that were never
            // created.
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public static AnimatorSet together(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static AnimatorSet sequence(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }

    public static Animator withInterpolator(Animator animator, TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        // Returns the same animator, so the call can be nested directly inside together or
        // sequence.
        return animator;
    }

    public static ValueAnimator rotate(long duration, float[] degrees, View... views) {
        return values(duration, degrees, views, View.ROTATION);
    }

    public static ValueAnimator scale(long duration, float[] scales, View... views) {
        return values(duration, scales, views, View.SCALE_X, View.SCALE_Y);
    }

    public static ValueAnimator translateX(long duration, float[] offsets, View... views) {
        return values(duration, offsets, views, View.TRANSLATION_X);
    }

    public static ValueAnimator translateYFromTo(long duration, float from, float to, View... views) {
        // Starts from the given from value, not from the view's current translation as
        // translateYTo does.
        return values(duration, new float[]{from, to}, views, View.TRANSLATION_Y);
    }

    public static Animator translateYTo(long duration, float to, View... views) {
        return to(duration, View.TRANSLATION_Y, to, views);
    }

    public static ValueAnimator alphaValues(long duration, float[] alphas, View... views) {
        return values(duration, alphas, views, View.ALPHA);
    }

    public static ValueAnimator alphaFromTo(long duration, float from, float to, View... views) {
        return values(duration, new float[]{from, to}, views, View.ALPHA);
    }

    public static Animator alphaTo(long duration, float to, View... views) {
        return to(duration, View.ALPHA, to, views);
    }

    public static Animator progress(long duration, int[] values, Object target) {
        // ObjectAnimator looks up a setProgress(int) method on target by the name progress, so the
        // target must have one, as a ProgressBar does.
        return ObjectAnimator.ofInt(target, "progress", values).setDuration(duration);
    }

    public static Animator runAction(final Runnable action) {
        // A zero-length animator used only for its end callback, so the action runs when this step
        // is reached in a sequence. Cancelling it also triggers onAnimationEnd, so the action runs
        // then as well.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1).setDuration(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                action.run();
            }
        });
        return animator;
    }

    public static Animator visibilityAction(final int visibility, final View... views) {
        return runAction(new Runnable() {
            @Override
            public void run() {
                // Visibility is applied when the action runs, not when the animator is built.
                setVisibility(visibility, views);
            }
        });
    }

    public static Animator showAction(View... views) {
        return visibilityAction(View.VISIBLE, views);
    }

    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public static void setAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    public static void setScale(float scale, View... views) {
        for (View view : views) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
