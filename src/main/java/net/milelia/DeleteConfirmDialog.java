/*
 * Confirm dialog for deleting photos. It builds its message from the selection's count and total
 * size. On confirm it moves the photos through PhotoTrashManager and passes the freed bytes to its
 * own ConfirmListener. Both result methods are overridden without calling the base versions, so
 * the base callback, listeners and ScanManager actions never run here.
 */
package net.milelia;

import android.content.Context;
import android.content.DialogInterface;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.List;

/**
 * Asks before moving the chosen photos to the recycle bin, then moves them and reports the
 * space freed.
 */
public class DeleteConfirmDialog extends ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(long freeableSize, boolean isCleaned);

        void onCancel();
    }

    private final List<MediaStoreData> photos;
    private ConfirmListener listener;

    /**
     * The message is filled in at construction, so the count and size reflect the list as it is at
     * that moment. For example, 3 photos of 2, 3 and 5 MB show as 3 items totalling about 10 MB.
     */
    public DeleteConfirmDialog(Context context, int theme, List<MediaStoreData> photos) {
        super(context, theme, context.getString(R.string.photo_delete_confirm, photos.size(), AppIconLoader.formatSize(totalSize(photos))),
                context.getString(R.string.label_cancel), context.getString(R.string.label_delete));
        this.photos = photos;
    }

    /**
     * Sums sizes in a long. An empty list gives 0.
     */
    private static long totalSize(List<MediaStoreData> photos) {
        long size = 0;
        for (MediaStoreData photo : photos) {
            size += photo.getSize();
        }
        return size;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirmClicked() {
        // This runs after the base onClick has already dismissed the dialog.
        long freed = PhotoTrashManager.getInstance(getContext()).recyclePhotos(photos);
        if (listener != null) {
            // Always passes false for isCleaned from here.
            listener.onConfirm(freed, false);
        }
    }

    /**
     * Replaces the base cancel handling, so only this dialog's own listener hears the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
