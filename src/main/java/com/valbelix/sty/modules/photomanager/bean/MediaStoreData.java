/*
 * Holds one photo or video's media record (URI, numeric id, byte size, type code, added, modified
 * and taken dates, display date text) together with screen state and analysis results that are
 * filled in later through setters: two selection flags, blurriness, similarity, pixel array,
 * thumbnail, group label and index. The full constructor fills only the record fields, and
 * everything else keeps its Java default until set. Items order by dateAdded through compareTo.
 */
package com.valbelix.sty.modules.photomanager.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Comparable is used raw, so compareTo casts its argument and throws ClassCastException for
 * anything that is not a MediaStoreData.
 */
public class MediaStoreData implements Comparable {
    public enum Type {
        VIDEO, IMAGE
    }

    private Uri uri;
    /**
     * The delete and remove code in the activity and in SimilarPhotoBean reads selected; checked
     * is a separate flag with its own accessors.
     */
    private boolean selected;
    private boolean checked;
    private double blurriness;
    /**
     * These initial values, size 0 and mediaId -1, remain only when the no-argument constructor is
     * used.
     */
    private long size = 0;
    private long mediaId = -1;
    private int mediaType;
    private String dateText;
    private Bitmap thumbnail;
    private long dateAdded;
    private long dateModified;
    private long dateTaken;
    private int[] pixels;
    private double similarity;
    private String label;
    private int index;

    public MediaStoreData() {

    }

    /**
     * Blurriness, similarity, thumbnail, pixels, label, index and checked stay at their defaults
     * (0, null or false) until their setters run.
     */
    public MediaStoreData(long mediaId, Uri uri, boolean selected, String dateText,
                          long size, long dateAdded, long dateModified, long dateTaken, int mediaType) {
        this.uri = uri;
        this.selected = selected;
        this.dateText = dateText;
        this.size = size;
        this.mediaId = mediaId;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.dateTaken = dateTaken;
        this.mediaType = mediaType;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Returns 1 when this item was added later, -1 when earlier, and 0 when dateAdded values
        // are equal.
        long other = ((MediaStoreData) o).dateAdded;
        // Explicit comparisons avoid casting a long difference to int, which could overflow; for
        // example, dateAdded 100 against 200 gives -1, so an ascending sort puts the older item
        // first.
        return this.dateAdded > other ? 1 : (this.dateAdded < other ? -1 : 0);
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public final boolean isSelected() {
        return selected;
    }

    public double getSimilarity() {
        return similarity;
    }

    public final void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public int[] getPixels() {
        return pixels;
    }


    public long getMediaId() {
        return mediaId;
    }

    public double getBlurriness() {
        return blurriness;
    }

    public String getDateText() {
        return dateText;
    }

    public void setBlurriness(double blurriness) {
        this.blurriness = blurriness;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public final void setChecked(boolean selected) {
        this.checked = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getDateAdded() {
        return dateAdded;
    }


    public Uri getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }
}
