/*
 * Click handler that closes its owning guidance window on every tap of the view it is attached to;
 * it keeps no state of its own.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.view.View;

/**
 * Click listener used to dismiss the window
 */
class DismissClickListener implements View.OnClickListener {

    final PermissionGuidanceWindow owner;

    DismissClickListener(PermissionGuidanceWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
