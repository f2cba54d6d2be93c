/*
 * Orders media items newest first, reading each item's file modification time from disk on every
 * comparison.
 */
package com.duapps.gifmaker.mediapicker.loader;

import com.duapps.gifmaker.mediapicker.MediaItem;

import java.io.File;
import java.util.Comparator;

public class MediaItemDateComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem imageItem, MediaItem imageItem2) {
        return compareByDate(imageItem, imageItem2);
    }

    public int compareByDate(MediaItem imageItem, MediaItem imageItem2) {
        long date1 = new File(imageItem.getPath()).lastModified();
        long date2 = new File(imageItem2.getPath()).lastModified();
        // The order is reversed: an older date1 returns 1, so 100 against 200 puts item2 first,
        // and a missing file reads as 0 and sinks to the end.
        return date1 < date2 ? 1 : (date1 > date2 ? -1 : 0);
    }
}
