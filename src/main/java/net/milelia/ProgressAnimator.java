/*
 * Animates a whole-number progress value on the main thread and reports every single step to a
 * listener. animate() and cancel() post their work to the main looper, so they can be called from
 * any thread. Each new animate() cancels the previous animation.
 */
package net.milelia;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

public class ProgressAnimator {
    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ValueAnimator animator;
    private int last;

    public ProgressAnimator(ProgressListener listener) {
        this.listener = listener;
    }

    public void animate(final float from, final long durationMs, final float to) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A segment cut short still passes every value up to the next one's start.
                boolean behind = animator != null && animator.isRunning() && last < from;
                if (animator != null) {
                    animator.cancel();
                }
                // If the old run was still below the new start, last is kept so the next update
                // walks through the skipped values. For example, with last at 30, animate(50, d,
                // 80) first reports 31 to 50. Otherwise last jumps to from.
                if (!behind) last = (int) from;
                animator = ValueAnimator.ofInt((int) from, (int) to);
                animator.setDuration(durationMs);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Moves one step at a time, so the listener sees every integer even when a
                        // frame skips several.
                        int step = value > last ? 1 : -1;
                        while (last != value) {
                            last += step;
                            listener.onProgressChanged(last);
                        }
                    }
                });
                animator.start();
            }
        });
    }

    public void cancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (animator != null) {
                    animator.cancel();
                }
            }
        });
    }
}
