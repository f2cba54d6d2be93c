/*
 * Stops the GIF encoder when its view is clicked, ending a save in progress; onClick works only
 * through the encoder, not through the stored activity.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.gifmaker.decode.impl.gif.GifEditEncoder;

class CancelSaveClickListener implements View.OnClickListener {
    final VideoEditActivity activity;
    final GifEditEncoder saveAction;

    CancelSaveClickListener(VideoEditActivity videoEditActivity, GifEditEncoder gifEditEncoder) {
        this.activity = videoEditActivity;
        this.saveAction = gifEditEncoder;
    }

    @Override
    public void onClick(View v) {
        saveAction.stop();
    }
}
