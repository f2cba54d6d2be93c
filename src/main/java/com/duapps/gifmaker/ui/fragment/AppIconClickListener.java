/*
 * Handles a tap on an app icon on the keyboard settings screen. When the app is enabled it reports
 * the click and launches that app; otherwise it shows a toast asking the user to select the app
 * first.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.View;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duappsi.gif.emoji.gifmaster.R;

class AppIconClickListener implements View.OnClickListener {
    final GIFKeyboardSettingsActivity activity;
    final View view;
    final GIFKeyboardSettingsActivity.AppEntry entry;

    AppIconClickListener(GIFKeyboardSettingsActivity activity, View view, GIFKeyboardSettingsActivity.AppEntry entry) {
        this.activity = activity;
        this.view = view;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // Checks the stored select-state view, not the tapped icon, because that view's selected
        // flag is what holds whether the app is enabled.
        if (this.view.isSelected()) {
            StatsReporter.reportAppClick(entry.packageName);
            PackageUtils.launchApp(activity, entry.packageName);
        } else {
            ToastUtil.showToast(activity.getString(
                    R.string.dugif_ask_to_select_social_app, activity.getString(entry.nameRes)));
        }
    }
}
