/*
 * Counts a TextView up from 0 to a target over a given duration. The shared listener is told after
 * each frame's text is set, so it can react to every step.
 */
package net.milelia;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class CountAnimator {
    private final UpdateListener listener;

    public interface UpdateListener {
        void onUpdate();
    }

    public CountAnimator(UpdateListener listener) {
        this.listener = listener;
    }

    public void animateCount(final TextView textView, float target, int durationMs) {
        // The float is truncated when shown, so a target of 87.6 ends on 87. The listener passed
        // to the constructor must be non-null, because every frame calls it.
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf((int) (float) (Float) animation.getAnimatedValue()));
                listener.onUpdate();
            }
        });
        animator.start();
    }
}
