/*
 * Sorts Indexed items in ascending order of their getIndex value.
 */
package com.duapps.gifmaker.mediapicker.loader;

import com.duapps.gifmaker.mediapicker.Indexed;

import java.util.Comparator;

public class MediaItemSizeComparator implements Comparator<Indexed> {
    @Override
    public int compare(Indexed imageItem, Indexed imageItem2) {
        return compareItems(imageItem, imageItem2);
    }

    public int compareItems(Indexed item1, Indexed item2) {
        // Returns 1, 0 or -1 rather than a difference, so index 5 against 3 gives 1 and lower
        // indexes come first.
        return item1.getIndex() > item2.getIndex()
                ? 1
                : item1.getIndex() == item2.getIndex() ? 0 : -1;
    }
}
