/*
 * Handles taps on the start button and the hint card of HomePageFullscreenHint: it reports which
 * of the two was tapped, then calls the owner's onStart callback if a listener is set.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duappsi.gif.emoji.gifmaster.R;

class ActionClickListener implements View.OnClickListener {
    final HomePageFullscreenHint owner;

    ActionClickListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                GifReport.guideCardClick("button");
                break;
            case R.id.hint_card:
                GifReport.guideCardClick("image");
                break;
        }
        // This runs for any view id, so onStart fires even when the id matches neither case and
        // nothing is reported.
        if (owner.actionListener != null) {
            owner.actionListener.onStart();
        }
    }
}
