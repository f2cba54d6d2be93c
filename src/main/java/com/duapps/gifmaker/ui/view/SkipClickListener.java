/*
 * Click handler of the skip button. It forwards to the owner's onSkip callback when a listener is
 * set and, unlike the start handler, reports nothing itself.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;

class SkipClickListener implements View.OnClickListener{
    final HomePageFullscreenHint owner;

    SkipClickListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.actionListener != null) {
            owner.actionListener.onSkip();
        }
    }
}
