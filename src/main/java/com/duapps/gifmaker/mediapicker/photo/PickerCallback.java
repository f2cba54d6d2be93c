/*
 * Picker page callbacks; PhotoPickerFragment's refreshSelection re-sends its current title.
 */
package com.duapps.gifmaker.mediapicker.photo;

public interface PickerCallback {

    void refreshSelection();

    void onSelectionCleared();
}
