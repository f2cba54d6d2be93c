/*
 * Shows a toast asking the user to download a messaging app. The app's display name is loaded from
 * the entry's string resource and put into the prompt text; the settings screen attaches this only
 * to rows for apps that are not installed.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.View;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class AppDownloadPromptListener implements View.OnClickListener {
    final GIFKeyboardSettingsActivity activity;
    final GIFKeyboardSettingsActivity.AppEntry entry;

    AppDownloadPromptListener(GIFKeyboardSettingsActivity activity, GIFKeyboardSettingsActivity.AppEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.showToast(activity.getString(
                R.string.dugif_ask_to_download_social_app, activity.getString(entry.nameRes)));
    }
}
