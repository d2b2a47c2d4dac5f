/*
 * Static helpers that give a view a bounds-shaped outline and drive its elevation with state list
 * animators. The animators are either built in code or loaded from the view's styled attributes.
 * The class is marked as needing API 21.
 */
package net.milelia;

import com.fey.power.smart.booster.R;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ElevationHelper {

    /**
     * Holds one attribute only, so index 0 in the obtained TypedArray is stateListAnimator.
     */
    private static final int[] stateListAnimatorAttrs = new int[]{android.R.attr.stateListAnimator};

    /**
     * This should only be called on an API 21+ device.
     */
    public static void setBoundsOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /**
     * Builds a state list animator that animates the view's elevation.
     */
    public static void setElevation(View view, float restingElevation) {

        int duration = view.getResources().getInteger(R.integer.elevation_anim_duration);

        StateListAnimator stateListAnimator = new StateListAnimator();

        // The first state set that matches wins, so this enabled-and-lowered entry must come
        // before the plain enabled one. The negated id means state_raised must be absent.
        stateListAnimator.addState(
                new int[]{android.R.attr.enabled, R.attr.state_lowered, -R.attr.state_raised},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));
        stateListAnimator.addState(
                new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", restingElevation).setDuration(duration));
        // The empty set matches any state, which catches disabled views. Duration 0 drops
        // elevation to 0 at once.
        stateListAnimator.addState(
                new int[0],
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0));

        // Set the newly created state list animator
        view.setStateListAnimator(stateListAnimator);
    }

    /**
     * Loads the state list animator given in the view's attributes, if any.
     */
    public static void loadStateListAnimator(final View view,
                                             AttributeSet attrs,
                                             int defStyleAttr, int defStyleRes) {
        final Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, stateListAnimatorAttrs,
                defStyleAttr, defStyleRes);
        // recycle() sits in finally so the TypedArray is released even if loading the animator
        // throws.
        try {
            // Without the attribute, the view's current animator is left as it is.
            if (a.hasValue(0)) {
                final StateListAnimator sla = AnimatorInflater.loadStateListAnimator(context,
                        a.getResourceId(0, 0));
                view.setStateListAnimator(sla);
            }
        } finally {
            a.recycle();
        }
    }

}
