/*
 * Empty click handler set on the fullscreen hint so that taps on its backdrop are consumed and do
 * nothing.
 */
package com.duapps.gifmaker.ui.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final HomePageFullscreenHint owner;

    NoOpClickListener(HomePageFullscreenHint owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // No op.
    }
}
