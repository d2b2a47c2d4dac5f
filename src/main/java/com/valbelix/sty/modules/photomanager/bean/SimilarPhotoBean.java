/*
 * Groups photos judged similar, with a time label and a byte total. afterRemovedPhoto drops every
 * photo flagged selected from the list in place, and getSimilarPhotoSize recomputes the total from
 * whatever the list holds at the moment it is called.
 */
package com.valbelix.sty.modules.photomanager.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimilarPhotoBean implements Serializable{
    private boolean allSelected = false;
    private long similarPhotoSize;
    private String photoTime;
    private List<MediaStoreData> similarPhotos = new ArrayList<>();

    /**
     * Items are removed through the iterator so the list can change during the loop without a
     * ConcurrentModificationException; the same list object is returned, so other holders of it
     * see the removal, and a null list is returned as null.
     */
    public List<MediaStoreData> afterRemovedPhoto(){
        if(similarPhotos != null) {
            Iterator<MediaStoreData> iterator = similarPhotos.iterator();
            while(iterator.hasNext()) {
                MediaStoreData item = iterator.next();
                if(item.isSelected()) {
                    iterator.remove();
                }
            }
        }
        return similarPhotos;
    }
    public String getPhotoTime() {
        return photoTime;
    }

    public long getSimilarPhotoSize() {
        // The total is rebuilt on every call and overwrites the field, so a value passed to
        // setSimilarPhotoSize lasts only until the next read; for example, sizes 100 and 250 give
        // 350.
        similarPhotoSize = 0;

        for(MediaStoreData item : similarPhotos) {
            similarPhotoSize += item.getSize();
        }
        return similarPhotoSize;
    }

    public List<MediaStoreData> getSimilarPhotos() {
        return similarPhotos;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public void setSimilarPhotoSize(long similarPhotoSize) {
        this.similarPhotoSize = similarPhotoSize;
    }

    public void setSimilarPhotos(List<MediaStoreData> similarPhotos) {
        this.similarPhotos = similarPhotos;
    }
}
