/*
 * Caches the paths of images that MediaStore lists as added after a stored seen time, newest
 * first. getPhotos() runs the query only while the cache is empty, and loadThumbnails() draws from
 * that list. markAllSeen() moves the seen time forward, and clear() empties the cache so the next
 * getPhotos() queries again.
 */
package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

/**
 * Photos added to the device since they were last marked seen, newest first. The list is read
 * from MediaStore once and kept until clear().
 */
public class PhotoStore {

    private static final String KEY_SEEN = "photos_seen_time";
    private static final PhotoStore instance = new PhotoStore();

    private List<PhotoItem> photos;

    public static PhotoStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BoosterApp.getAppContext().getSharedPreferences("photo_store", Context.MODE_PRIVATE);
    }

    public List<PhotoItem> getPhotos() {
        // A null cursor still leaves an empty list cached, so the query is not retried until
        // clear().
        if (photos == null) {
            photos = new ArrayList<PhotoItem>();
            // The seen time is in seconds, the same unit as DATE_ADDED. With nothing stored it is
            // 0, so every image qualifies.
            Cursor cursor = BoosterApp.getAppContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATE_ADDED + " > ?",
                    new String[]{String.valueOf(prefs().getLong(KEY_SEEN, 0))},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    photos.add(new PhotoItem(cursor.getString(0)));
                }
                cursor.close();
            }
        }
        return photos;
    }

    /** Thumbnails of the five newest new photos. */
    public List<Drawable> loadThumbnails() {
        List<Drawable> thumbnails = new ArrayList<Drawable>();
        for (PhotoItem item : getPhotos()) {
            // The check runs before loading, so at most five drawables are made and later items
            // are never read.
            if (thumbnails.size() == 5) {
                break;
            }
            thumbnails.add(DensityUtils.loadDrawable(item.path));
        }
        return thumbnails;
    }

    public void markAllSeen() {
        // Stores seconds (milliseconds / 1000) so the value compares with DATE_ADDED. The cached
        // list keeps its old entries until clear().
        prefs().edit().putLong(KEY_SEEN, System.currentTimeMillis() / 1000).apply();
    }

    public void clear() {
        photos = null;
    }
}
