/*
 * Collects the blurry photos found during a scan and passes each scanned photo on to registered
 * listeners. onPhotoScanned() tests a photo against BLUR_THRESHOLD, keeps it if blurry, then
 * notifies listeners. finish() marks the scan done and notifies them once more. Callers read the
 * kept photos through getBlurryPhotos() and drop the deleted ones with afterRemovedPhotos(); both
 * return the same live list.
 */
package net.milelia;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Blurry-photo results of the current photo scan. PhotoManager feeds it on the main thread.
 */
public class PhotoScanner {

    /** Blur value (PhotoProcessor, k 1, r 64) below which a photo counts as blurry. */
    private static final double BLUR_THRESHOLD = 100;

    public interface ScanListener {
        void onPhotoFound(MediaStoreData photo);

        void onScanning(MediaStoreData photo);

        void onScanFinished();
    }

    private final List<MediaStoreData> blurryPhotos = new ArrayList<MediaStoreData>();
    private final List<ScanListener> listeners = new ArrayList<ScanListener>();
    private boolean scanFinished;

    void onPhotoScanned(MediaStoreData photo) {
        // The test is strictly below: a blurriness of 42 counts as blurry, but exactly 100 does
        // not.
        boolean blurry = photo.getBlurriness() < BLUR_THRESHOLD;
        if (blurry) {
            blurryPhotos.add(photo);
        }
        // Loops over a copy, so a listener can add or remove listeners inside its callback without
        // breaking this loop. Each listener gets onScanning() before onPhotoFound().
        for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
            listener.onScanning(photo);
            if (blurry) {
                listener.onPhotoFound(photo);
            }
        }
    }

    void finish() {
        scanFinished = true;
        for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
            listener.onScanFinished();
        }
    }

    /**
     * Returns the internal list itself, so later onPhotoScanned() and afterRemovedPhotos() calls
     * change what the caller holds.
     */
    public List<MediaStoreData> getBlurryPhotos() {
        return blurryPhotos;
    }

    /**
     * Counts only the blurry photos, not every photo scanned.
     */
    public int getPhotoCount() {
        return blurryPhotos.size();
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Drops the selected photos (the ones just deleted) and returns what is left.
     */
    public List<MediaStoreData> afterRemovedPhotos() {
        Iterator<MediaStoreData> iterator = blurryPhotos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        return blurryPhotos;
    }

    public void addScanListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }
}
