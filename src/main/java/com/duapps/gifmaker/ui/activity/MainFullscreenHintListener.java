/*
 * Handles the two buttons of the home-page fullscreen hint for MainActivity: skip reports the card
 * closed, resets the camera guide routine, fades out the start button with no callback and clears
 * hintVisible, while start only calls hideFirstUsageHint.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.ui.view.HomePageFullscreenHint;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.UserGuideHelper;

class MainFullscreenHintListener implements HomePageFullscreenHint.OnActionListener {
    final MainActivity activity;

    MainFullscreenHintListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkip() {
        GifReport.guideCardClose();
        UserGuideHelper.resetRoutine("camera_guide_routine");
        activity.firstUsageHint.fadeOutStartButton(null);
        activity.hintVisible = false;
    }

    @Override
    public void onStart() {
        activity.hideFirstUsageHint();
    }
}
