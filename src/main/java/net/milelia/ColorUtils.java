/*
 * Resolves a colour resource id to its colour value for the given context, going through the
 * support library so it works on every API level.
 */
package net.milelia;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
