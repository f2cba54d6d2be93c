/*
 * Raw MediaFolder subclass whose addItem accepts any T, unchecked.
 */
package com.duapps.gifmaker.mediapicker;

public class MediaFolderEditor<T> extends MediaFolder {
    public void addItem(T item) {
        items.add(item);
    }
}
