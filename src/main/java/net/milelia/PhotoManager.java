/*
 * A generation counter ties work to one scan. startScan captures the counter and the current
 * scanners, the worker stops reading rows when the counter changes, and every main-thread post
 * checks it again before running. reset bumps the counter and replaces both scanners, so listeners
 * must be added after reset, to the new scanners.
 */
package net.milelia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.valbelix.sty.modules.photomanager.PhotoProcessor;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/**
 * Runs the photo scan: reads the images from MediaStore on a worker thread, gives each a grey
 * hash and a blur value (PhotoProcessor), and hands them in date order to the similar scanner
 * and then to the blurry scanner on the main thread.
 */
public class PhotoManager {

    private static final PhotoManager instance = new PhotoManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SimilarPhotoScanner similarScanner = new SimilarPhotoScanner();
    private PhotoScanner blurryScanner = new PhotoScanner();
    /**
     * Bumped by reset and compared by the scan loop and by post; a mismatch means that scan's
     * results are stale.
     */
    private int generation;

    public static PhotoManager getInstance() {
        return instance;
    }

    /**
     * Forgets the results; a scan still running stops reporting.
     */
    public void reset() {
        generation++;
        similarScanner = new SimilarPhotoScanner();
        blurryScanner = new PhotoScanner();
    }

    public SimilarPhotoScanner getSimilarScanner() {
        return similarScanner;
    }

    public PhotoScanner getBlurryScanner() {
        return blurryScanner;
    }

    public void setSimilarScanListener(SimilarPhotoScanner.ScanListener listener) {
        similarScanner.addScanListener(listener);
    }

    public void setBlurryScanListener(PhotoScanner.ScanListener listener) {
        blurryScanner.addScanListener(listener);
    }

    public void startScan() {
        // Captured so that a reset during the scan cannot send results into the new scanners.
        final int scanGeneration = generation;
        final SimilarPhotoScanner similar = similarScanner;
        final PhotoScanner blurry = blurryScanner;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaStoreData> photos = new ArrayList<MediaStoreData>();
                ContentResolver resolver = BoosterApp.getAppContext().getContentResolver();
                // Queries all images, sorted by date taken ascending. The column order fixes the
                // indices read below: 0 id, 1 path, 2 size, 3 added, 4 modified, 5 taken.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN},
                        null, null, MediaStore.Images.Media.DATE_TAKEN);
                if (cursor != null) {
                    // Checks the generation before each row, so a reset stops the scan at the next
                    // image.
                    while (cursor.moveToNext() && scanGeneration == generation) {
                        long id = cursor.getLong(0);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        // A small decode, halved toward a shorter side of 64 pixels, is enough for
                        // the grey hash and the blur value; images that fail to decode are
                        // skipped.
                        Bitmap bitmap = PhotoLoader.decode(resolver, uri, 64);
                        if (bitmap == null) {
                            continue;
                        }
                        final MediaStoreData photo = new MediaStoreData(id, uri, false, cursor.getString(1),
                                cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5),
                                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        photo.setPixels(PhotoProcessor.getInstance().computeGrayArray(bitmap));
                        photo.setBlurriness(PhotoProcessor.getInstance().getBitmapBlurryValue(bitmap, 1, 64));
                        // Recycled once both values are computed, since only those derived values
                        // are kept on the photo.
                        bitmap.recycle();
                        photos.add(photo);
                        // Each photo reaches the similar scanner as soon as it is processed, with
                        // one post per photo.
                        post(scanGeneration, new Runnable() {
                            @Override
                            public void run() {
                                similar.onPhotoScanned(photo);
                            }
                        });
                    }
                    cursor.close();
                }
                // Posted after all per-photo posts, so the similar scanner sees every photo before
                // finish. The blurry scanner gets the full list only afterwards, then finishes.
                // With a null cursor both scanners finish with no photos.
                post(scanGeneration, new Runnable() {
                    @Override
                    public void run() {
                        similar.finish();
                        for (MediaStoreData photo : photos) {
                            blurry.onPhotoScanned(photo);
                        }
                        blurry.finish();
                    }
                });
            }
        }).start();
    }

    private void post(final int scanGeneration, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so posts queued before a reset are dropped.
                if (scanGeneration == generation) {
                    runnable.run();
                }
            }
        });
    }
}
