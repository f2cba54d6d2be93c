/*
 * Contract for objects that expose an int index, like MediaFolder.
 */
package com.duapps.gifmaker.mediapicker;

public interface Indexed {
    int getIndex();
}
