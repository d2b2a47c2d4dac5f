/*
 * Counts a TextView up from 0 to a target number over a set time, writing each animated whole
 * number as its text. It then calls the Callback given at construction. Each start call builds its
 * own separate animator.
 */
package net.milelia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

public class NumberTextAnimator {
    private final Callback callback;

    public interface Callback {
        void onAnimationEnd();
    }

    public NumberTextAnimator(Callback callback) {
        this.callback = callback;
    }

    public void start(final TextView textView, float target, long durationMs) {
        // The target is cast to int, so a fraction is dropped: 12.9 animates from 0 to 12.
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd();
            }
        });
        animator.start();
    }
}
