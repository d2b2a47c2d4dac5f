/*
 * Moves photos into a private photo_trash folder and records, per bin file name, the path each
 * came from. recyclePhotos() deletes the MediaStore row only after the file has moved.
 * restorePhotos() moves a file back and has the media scanner index it again. deletePhoto()
 * removes both the file and its record. Every move goes through move(), which renames when it can
 * and copies otherwise.
 */
package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo recycle bin: deleted photos are moved into the app's own folder (their first place
 * kept in preferences) until they are restored or deleted for good.
 */
public class PhotoTrashManager {

    private static PhotoTrashManager instance;

    private final Context context;
    private final File trashDir;
    private final SharedPreferences origins;

    private PhotoTrashManager(Context context) {
        this.context = context;
        trashDir = new File(context.getFilesDir(), "photo_trash");
        trashDir.mkdirs();
        origins = context.getSharedPreferences("photo_trash", Context.MODE_PRIVATE);
    }

    public static synchronized PhotoTrashManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new PhotoTrashManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Moves the photos into the bin and out of MediaStore; returns the bytes they took.
     */
    public long recyclePhotos(List<MediaStoreData> photos) {
        long freed = 0;
        for (MediaStoreData photo : photos) {
            File source = new File(photo.getDateText());
            // The millisecond prefix stops two photos with the same file name from overwriting
            // each other in the bin.
            File target = new File(trashDir, System.currentTimeMillis() + "_" + source.getName());
            // If the move fails, the photo stays where it was, its MediaStore row is kept and its
            // size is not counted.
            if (move(source, target)) {
                origins.edit().putString(target.getName(), source.getPath()).apply();
                context.getContentResolver().delete(photo.getUri(), null, null);
                freed += photo.getSize();
            }
        }
        return freed;
    }

    public List<MediaStoreData> getRecycledPhotos() {
        List<MediaStoreData> photos = new ArrayList<MediaStoreData>();
        File[] files = trashDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Entries are built from the files alone, with id -1 and a file URI, because their
                // MediaStore rows were deleted.
                photos.add(new MediaStoreData(-1, Uri.fromFile(file), false, file.getPath(), file.length(),
                        file.lastModified() / 1000, file.lastModified() / 1000, file.lastModified(),
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            }
        }
        return photos;
    }

    public void deletePhoto(String path) {
        File file = new File(path);
        file.delete();
        // The record is keyed by the bin file's name, so the path alone is enough to find it.
        origins.edit().remove(file.getName()).apply();
    }

    public void restorePhotos(List<MediaStoreData> photos) {
        for (MediaStoreData photo : photos) {
            File file = new File(photo.getDateText());
            String origin = origins.getString(file.getName(), null);
            // If there is no recorded origin or the move fails, the file and its record stay in
            // the bin.
            if (origin != null && move(file, new File(origin))) {
                origins.edit().remove(file.getName()).apply();
                MediaScannerConnection.scanFile(context, new String[]{origin}, null, null);
            }
        }
    }

    private static boolean move(File from, File to) {
        // A rename fails across file systems, so the fallback copies the bytes and then deletes
        // the source.
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            to.getParentFile().mkdirs();
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Returns false when the source cannot be deleted, even though the copy already exists
            // at the target.
            return from.delete();
        } catch (Exception e) {
            return false;
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (out != null) out.close(); } catch (Exception ignored) { }
        }
    }
}
