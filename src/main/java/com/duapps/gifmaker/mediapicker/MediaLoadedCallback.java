/*
 * Prepares loaded folders for the picker. It sorts folder 0 by date, takes the fixed-name GIF
 * folder and its items out of it, and clears a list left with a single folder. Otherwise, in mode
 * 0 with the video2gif guide still enabled, it schedules the hint popup. Every path ends by
 * passing the folders to the notifier.
 */
package com.duapps.gifmaker.mediapicker;

import android.text.TextUtils;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.gifmaker.mediapicker.loader.MediaItemDateComparator;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;
import com.duapps.gifmaker.ui.view.GeneralPopUpHint;
import com.duapps.gifmaker.util.UserGuideHelper;

import java.util.Collections;
import java.util.List;

class MediaLoadedCallback implements MediaLoaderHelper.OnMediaLoadedListener<MediaItem> {
    final MediaPickerActivity activity;

    MediaLoadedCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaLoaded(List<MediaFolder<MediaItem>> folders) {
        if (folders.size() > 0) {
            MediaFolder<MediaItem> mainFolder = folders.get(0);
            Collections.sort(mainFolder.getItems(), new MediaItemDateComparator());
            if (folders.size() > 1) {
                // Drop the WhatsApp GIF folder and its items from the main folder
                MediaFolder whatsAppFolder = null;
                for (MediaFolder folder : folders) {
                    // Matching is by exact path string, and only the first match is removed.
                    if (TextUtils.equals(folder.getPath(), "WhatsApp Animated Gifs")) {
                        whatsAppFolder = folder;
                        break;
                    }
                }

                if (whatsAppFolder != null) {
                    mainFolder.getItems().removeAll(whatsAppFolder.getItems());
                    folders.remove(whatsAppFolder);
                }
            }
        }

        if (folders.size() == 1) {
            folders.clear();
        } else if (activity.mode == 0 && UserGuideHelper.isFeatureEnabled("video2gif")) {
            View targetView = activity.findViewById(R.id.tab_bar);
            activity.hintPopup = (GeneralPopUpHint) activity.findViewById(R.id.hint);
            // Posting to the tab bar defers the work until after layout, so HintPositionRunnable
            // reads a measured height.
            targetView.post(new HintPositionRunnable(this, targetView));

            // Disabling the flag right after posting makes the hint a one-time event, so later
            // loads skip it.
            UserGuideHelper.disableFeature("video2gif");
        }

        activity.notifier.notifyMediaChanged(folders);
    }
}
