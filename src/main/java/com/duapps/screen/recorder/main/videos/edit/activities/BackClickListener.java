/*
 * Forwards a click on the view it is attached to into the edit activity's back handling, so the
 * button acts like the system back key.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseVideoEditActivity activity;

    BackClickListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
