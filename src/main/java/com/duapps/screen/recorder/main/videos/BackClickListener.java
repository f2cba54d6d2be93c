/*
 * Handles the back button on the result screen: when the activity's fromGuide flag is set it
 * reports a guide-back event, then it always finishes the activity.
 */
package com.duapps.screen.recorder.main.videos;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class BackClickListener implements View.OnClickListener {

    final EditResultActivity activity;

    BackClickListener(EditResultActivity editResultActivity) {
        this.activity = editResultActivity;
    }

    public void onClick(View view) {
        if(this.activity.fromGuide) {
            GifReport.guideBack("resultpage", "back");
        }

        this.activity.finish();
    }
}
