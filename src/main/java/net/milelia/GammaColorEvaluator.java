/*
 * Blends two ARGB colour ints for property animations in linear light: each RGB channel is raised
 * to the power 2.2, interpolated by fraction, then raised to 1/2.2, while alpha is interpolated
 * directly. One shared stateless instance is returned by getInstance.
 */
package net.milelia;

import android.animation.TypeEvaluator;
import android.support.annotation.RestrictTo;

/**
 * 色彩线性渐变估值器，用于线性颜色渐变
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GammaColorEvaluator implements TypeEvaluator {

    private static final GammaColorEvaluator instance = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return instance;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer startInt = (Integer) startValue;
        // Channels are unpacked by shifting and masking, then scaled to 0..1.
        float startA = ((startInt >> 24) & 0xff) / 255f;
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f, 2.2);
        float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255f, 2.2);
        float startB = (float) Math.pow((startInt & 0xff) / 255f, 2.2);

        Integer endInt = (Integer) endValue;
        float endA = ((endInt >> 24 & 0xff)) / 255f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f, 2.2);
        float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255f, 2.2);
        float endB = (float) Math.pow((endInt & 0xff) / 255f, 2.2);

        // Example: black to white at fraction 0.5 gives linear 0.5, which converts back to about
        // 0.73, so each channel becomes 186 rather than 128.
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        a = a * 255f;
        r = (float) Math.pow(r, 1 / 2.2) * 255f;
        g = (float) Math.pow(g, 1 / 2.2) * 255f;
        b = (float) Math.pow(b, 1 / 2.2) * 255f;

        // An alpha above 127 in the top byte makes the packed int negative, which is still a valid
        // colour int.
        return Math.round(a) << 24
                | Math.round(r) << 16
                | Math.round(g) << 8
                | Math.round(b);
    }

}
