/*
 * Closes the keyboard settings screen when the back arrow in its action bar is tapped.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {
    final GIFKeyboardSettingsActivity activity;

    SettingsBackListener(GIFKeyboardSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
