/*
 * Turns the home-screen wallpaper, or any Drawable, into a Bitmap. getWallpaper hands the
 * wallpaper drawable to toBitmap, and it yields null when reading the wallpaper throws a
 * SecurityException or LinkageError.
 */
package net.milelia;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {
    /** The home-screen wallpaper; null when the app may not read it or the host has no wallpaper service. */
    public static Bitmap getWallpaper() {
        try {
            return toBitmap(WallpaperManager.getInstance(app.booster.BoosterApp.getAppContext()).getDrawable());
        } catch (SecurityException | LinkageError e) {
            return null;
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain color, reports -1, so each side is
        // clamped to at least 1 and such a drawable becomes a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
