/*
 * Text listener that copies each string dispatched by MediaPickerNotifier into the picker
 * activity's title view.
 */
package com.duapps.gifmaker.mediapicker;

class TitleListener implements MediaPickerNotifier.TextListener {
    final MediaPickerActivity activity;

    TitleListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        activity.titleView.setText(text);
    }
}
