/*
 * Pixel, density and screen-size helpers. The context-free variants read the system Resources
 * metrics, while the context variants read the given context's resources, which can differ under a
 * configuration override.
 */
package net.milelia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 24 dp at density 2.75 gives 66 px.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(float px) {
        // The inverse of dpToPx, also rounded. For example, 66 px at density 2.75 gives 24 dp.
        return Math.round(px / metrics().density);
    }

    public static float spToPx(Context context, float sp) {
        // Unlike the dp helpers, this returns an unrounded float that includes the user's font
        // scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Drawable loadDrawable(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each dimension, so a 4000×3000 image becomes 500×375, keeping
        // memory small for previews.
        options.inSampleSize = 8;
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeFile(path, options));
    }
}
