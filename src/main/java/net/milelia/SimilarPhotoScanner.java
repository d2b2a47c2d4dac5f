/*
 * Photos arrive through onPhotoScanned, and each is compared with the last photo of the open run.
 * A large enough difference closes the run, and finish closes the last one. Closed runs of two or
 * more become SimilarPhotoBean groups, which are kept and announced to listeners. Listeners also
 * see every photo as it passes, and the end of the scan.
 */
package net.milelia;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.bean.SimilarPhotoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups photos taken one after another whose grey hashes (getPixels) are close. In each
 * group the sharpest photo is marked checked, the one to keep. PhotoManager feeds it on the main
 * thread, in date order.
 */
public class SimilarPhotoScanner {

    /** Largest number of differing hash bits (of 64) for two photos to count as similar. */
    private static final int MAX_DISTANCE = 10;

    /**
     * Call order: onScanning for each photo, onSimilarFound for each closed group, and
     * onScanFinished once, from finish.
     */
    public interface ScanListener {
        void onScanFinished();

        void onScanning(MediaStoreData photo);

        void onSimilarFound(SimilarPhotoBean similarPhotoBean);
    }

    private final List<SimilarPhotoBean> groups = new ArrayList<SimilarPhotoBean>();
    private final List<ScanListener> listeners = new ArrayList<ScanListener>();
    /**
     * The open run. The bean built for a closed group keeps this very list.
     */
    private List<MediaStoreData> current = new ArrayList<MediaStoreData>();
    private boolean scanFinished;

    void onPhotoScanned(MediaStoreData photo) {
        // Listeners are copied first, so a callback can add or remove listeners without a
        // ConcurrentModificationException.
        for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
            listener.onScanning(photo);
        }
        // Only the latest photo is compared, so gradual change can chain many photos into one
        // group. E.g. a 6-entry difference joins the run, while 11 closes it first.
        if (!current.isEmpty() && distance(current.get(current.size() - 1).getPixels(), photo.getPixels()) > MAX_DISTANCE) {
            closeGroup();
        }
        current.add(photo);
    }

    void finish() {
        // Closes the final run, which no later photo would close.
        closeGroup();
        scanFinished = true;
        for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
            listener.onScanFinished();
        }
    }

    private void closeGroup() {
        // A run of one photo is dropped, since it has nothing similar.
        if (current.size() > 1) {
            MediaStoreData best = current.get(0);
            for (MediaStoreData photo : current) {
                // The largest getBlurriness value wins. Strictly greater means the first photo is
                // kept on a tie.
                if (photo.getBlurriness() > best.getBlurriness()) {
                    best = photo;
                }
            }
            best.setChecked(true);
            SimilarPhotoBean bean = new SimilarPhotoBean();
            // The group's date is the date the kept photo was taken.
            bean.setPhotoTime(DateFormatter.formatDate(best.getDateTaken()));
            bean.setSimilarPhotos(current);
            groups.add(bean);
            for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
                listener.onSimilarFound(bean);
            }
        }
        // A fresh list, not a cleared one, since the bean above holds the old one.
        current = new ArrayList<MediaStoreData>();
    }

    /**
     * Counts positions whose values differ. b must be at least as long as a.
     */
    private static int distance(int[] a, int[] b) {
        int d = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                d++;
            }
        }
        return d;
    }

    public List<SimilarPhotoBean> getSimilarPhotos() {
        // The live list, not a copy, so removePhotos changes what callers hold.
        return groups;
    }

    public int getPhotoCount() {
        // Counts every photo in every group, kept ones included.
        int count = 0;
        for (SimilarPhotoBean group : groups) {
            count += group.getSimilarPhotos().size();
        }
        return count;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Takes deleted photos out of their groups; a group left with one photo is dropped.
     */
    public void removePhotos(List<MediaStoreData> photos) {
        Iterator<SimilarPhotoBean> iterator = groups.iterator();
        while (iterator.hasNext()) {
            List<MediaStoreData> list = iterator.next().getSimilarPhotos();
            // removeAll uses MediaStoreData equality and edits the bean's own list in place.
            list.removeAll(photos);
            // E.g. a group of three that loses two photos keeps one and is removed.
            if (list.size() < 2) {
                iterator.remove();
            }
        }
    }

    public void addScanListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }
}
