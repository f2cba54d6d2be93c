/*
 * Positions the tap-to-view-GIF hint below the thumbnail and action bar, shows it for 5000 ms and
 * sets fromGuide, which changes later back and share behaviour.
 */
package com.duapps.screen.recorder.main.videos;

import com.duapps.gifmaker.util.ViewUtils;
import com.duappsi.gif.emoji.gifmaster.R;

class GuidanceTipRunnable implements Runnable {

    final EditResultActivity activity;

    GuidanceTipRunnable(EditResultActivity editResultActivity) {
        this.activity = editResultActivity;
    }

    public void run() {
        if(this.activity.guideHint != null) {
            // Top margin is thumbnail height plus action bar height minus 20 px, e.g. 600 + 168 -
            // 20 = 748. getHeight() is 0 before layout, so this must run after the thumbnail is
            // laid out.
            ViewUtils.setTopMargin(this.activity.guideHint, this.activity.gifThumbView.getHeight() + this.activity.getResources().getDimensionPixelOffset(R.dimen.du_action_bar_height) - 20);
            this.activity.guideHint.show(R.string.guidance_tap_to_view_gif, 5000L);
            this.activity.fromGuide = true;
        }
    }
}
