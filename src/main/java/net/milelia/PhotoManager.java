package net.milelia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/**
 * Runs the photo scan: reads the images from MediaStore on a worker thread, gives each a
 * difference hash and a sharpness value, and hands them in date order to the similar scanner and
 * then to the blurry scanner on the main thread.
 */
public class PhotoManager {

    private static final PhotoManager instance = new PhotoManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SimilarPhotoScanner similarScanner = new SimilarPhotoScanner();
    private PhotoScanner blurryScanner = new PhotoScanner();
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
        final int scanGeneration = generation;
        final SimilarPhotoScanner similar = similarScanner;
        final PhotoScanner blurry = blurryScanner;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaStoreData> photos = new ArrayList<MediaStoreData>();
                ContentResolver resolver = BoosterApp.getAppContext().getContentResolver();
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN},
                        null, null, MediaStore.Images.Media.DATE_TAKEN);
                if (cursor != null) {
                    while (cursor.moveToNext() && scanGeneration == generation) {
                        long id = cursor.getLong(0);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        Bitmap bitmap = PhotoLoader.decode(resolver, uri, 64);
                        if (bitmap == null) {
                            continue;
                        }
                        final MediaStoreData photo = new MediaStoreData(id, uri, false, cursor.getString(1),
                                cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5),
                                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        photo.setPixels(differenceHash(bitmap));
                        photo.setBlurriness(sharpness(bitmap));
                        bitmap.recycle();
                        photos.add(photo);
                        post(scanGeneration, new Runnable() {
                            @Override
                            public void run() {
                                similar.onPhotoScanned(photo);
                            }
                        });
                    }
                    cursor.close();
                }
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
                if (scanGeneration == generation) {
                    runnable.run();
                }
            }
        });
    }

    private static int[] grey(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
        }
        return pixels;
    }

    /**
     * 64 bits, one per neighbour pair of a 9x8 grey copy: 1 where the left pixel is brighter.
     */
    private static int[] differenceHash(Bitmap bitmap) {
        int[] g = grey(bitmap, 9, 8);
        int[] hash = new int[64];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash[y * 8 + x] = g[y * 9 + x] > g[y * 9 + x + 1] ? 1 : 0;
            }
        }
        return hash;
    }

    /**
     * Variance of the Laplacian of a 64x64 grey copy; sharp photos give high values.
     */
    private static double sharpness(Bitmap bitmap) {
        int n = 64;
        int[] g = grey(bitmap, n, n);
        double sum = 0;
        double sumSq = 0;
        int count = 0;
        for (int y = 1; y < n - 1; y++) {
            for (int x = 1; x < n - 1; x++) {
                int i = y * n + x;
                int l = g[i - 1] + g[i + 1] + g[i - n] + g[i + n] - 4 * g[i];
                sum += l;
                sumSq += l * l;
                count++;
            }
        }
        double mean = sum / count;
        return sumSq / count - mean * mean;
    }
}
