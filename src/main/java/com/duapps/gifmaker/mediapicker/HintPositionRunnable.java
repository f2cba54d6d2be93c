/*
 * Shows the picker's guidance popup for five seconds, lifted above the view it was posted to.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.gifmaker.util.ViewUtils;

class HintPositionRunnable implements Runnable {
    final MediaLoadedCallback owner;
    final View view;

    HintPositionRunnable(MediaLoadedCallback owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        int tabbarHeight = owner.activity.getResources().getDimensionPixelOffset(R.dimen.__picker_video_item_height);
        if (owner.activity.hintPopup != null) {
            // Margin is the item-height dimension divided by 1.1 plus the view's measured height,
            // truncated to int; a 110px dimension and a 50px view give 100 + 50 = 150px.
            int bottomMargin = (int) (tabbarHeight / 1.1 + view.getHeight());
            ViewUtils.setBottomMargin(owner.activity.hintPopup, bottomMargin);
            owner.activity.hintPopup.show(R.string.guidance_choose_recent_video, 5000L);
        }
    }
}
