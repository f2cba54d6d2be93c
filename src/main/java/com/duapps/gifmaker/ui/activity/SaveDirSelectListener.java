/*
 * Handles a pick in a settings list whose item titles are language values. A new choice is saved,
 * applied as the locale, and the screens are restarted; picking the current language does nothing.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.AppSettings;
import com.briromex.base.LanguageHelper;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duapps.screen.recorder.main.dialog.SettingItem;

class SaveDirSelectListener
        implements ItemListDialog.OnItemClickListener<SettingItem> {

    final SettingActivity activity;

    SaveDirSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int index, SettingItem model) {
        // Comparing with the current language avoids saving and restarting screens when the same
        // language is picked again.
        if (!TextUtils.equals(LanguageHelper.getCurrentLanguage(GIFMakerApp.getInstance()),
                model.title)) {
            AppSettings.setAppLanguage(model.title);
            LanguageHelper.setLocale(GIFMakerApp.getInstance(),
                    model.title);
            // MainActivity is started with CLEAR_TOP, which clears the screens above it, and
            // relaunchSelf then starts a new settings screen on top of it.
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.relaunchSelf();
        }
    }
}
