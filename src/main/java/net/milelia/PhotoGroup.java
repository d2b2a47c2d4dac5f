package net.milelia;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.List;

/**
 * Photos taken on one date, shown under that date in the blurry-photo list.
 */
public class PhotoGroup {

    final String dateLabel;
    final boolean expanded;
    final List<MediaStoreData> photos;

    public PhotoGroup(String dateLabel, boolean expanded, List<MediaStoreData> photos) {
        this.dateLabel = dateLabel;
        this.expanded = expanded;
        this.photos = photos;
    }
}
