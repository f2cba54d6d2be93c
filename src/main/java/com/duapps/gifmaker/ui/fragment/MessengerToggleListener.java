/*
 * Toggle callback for Messenger: reports the new state for Messenger's package name, then has the
 * settings activity save it and start or stop the background service.
 */
package com.duapps.gifmaker.ui.fragment;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duappsi.gif.emoji.gifmaster.R;

class MessengerToggleListener implements GIFKeyboardSettingsActivity.ToggleCallback {
    final GIFKeyboardSettingsActivity activity;

    MessengerToggleListener(GIFKeyboardSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean state) {
        StatsReporter.reportAppSelection(activity.getString(R.string.messenger_package_name), state);
        activity.setAppEnabled(activity.getString(R.string.messenger_package_name), state);
    }
}
