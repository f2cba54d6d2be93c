/*
 * Toggle callback for WhatsApp: reports the new state for WhatsApp's package name, then has the
 * settings activity save it and start or stop the background service.
 */
package com.duapps.gifmaker.ui.fragment;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duappsi.gif.emoji.gifmaster.R;

class WhatsAppToggleListener implements GIFKeyboardSettingsActivity.ToggleCallback {
    final GIFKeyboardSettingsActivity activity;

    WhatsAppToggleListener(GIFKeyboardSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean state) {
        StatsReporter.reportAppSelection(activity.getString(R.string.whatsapp_package_name), state);
        activity.setAppEnabled(activity.getString(R.string.whatsapp_package_name), state);
    }
}
