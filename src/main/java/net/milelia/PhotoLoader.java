/*
 * Each load tags the view with its URI and clears it, decodes on a two-thread pool, and posts the
 * bitmap back to the main thread. There the bitmap is set only if the view's tag still holds that
 * URI. The photo scan also calls decode directly.
 */
package net.milelia;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes photos off the main thread, scaled down to the screen (or thumbnail) size, into image
 * views; a recycled view only gets the photo last asked for it.
 */
public class PhotoLoader {

    /**
     * Target shorter side in pixels for grid thumbnails.
     */
    private static final int THUMBNAIL_SIZE = 200;
    private static PhotoLoader instance;

    private final ContentResolver resolver;
    private final int screenSize;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PhotoLoader(Context context) {
        resolver = context.getContentResolver();
        // The longer screen side, so a full view fits either orientation: 1080 by 1920 gives 1920.
        screenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public static synchronized PhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void loadUri(Context context, Uri uri, ImageView view) {
        load(uri, view, screenSize);
    }

    public void loadPath(String path, ImageView view) {
        load(Uri.fromFile(new File(path)), view, screenSize);
    }

    public void loadThumbnail(Uri uri, ImageView view) {
        load(uri, view, THUMBNAIL_SIZE);
    }

    private void load(final Uri uri, final ImageView view, final int maxSize) {
        view.setTag(uri);
        // Clearing first keeps a recycled view from showing its previous photo while the new one
        // decodes.
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(resolver, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view rebound to another URI in the meantime has a new tag, so this
                        // stale result is dropped.
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The photo with both sides halved until the shorter one is at most about maxSize; null if
     * it can't be read.
     */
    static Bitmap decode(ContentResolver resolver, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, not the pixels, so the sample size can be
            // chosen.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample while one more halving still leaves the shorter side at or above
            // maxSize: 4000 by 3000 with maxSize 200 stops at sample 8 (3000/16 = 187), giving a
            // 500 by 375 bitmap.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, gives null instead of an exception.
            return null;
        }
    }
}
