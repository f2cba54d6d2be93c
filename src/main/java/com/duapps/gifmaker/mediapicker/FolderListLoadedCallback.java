/*
 * Prepares loaded folders before they reach the notifier. It may merge in an extra GIF folder,
 * drops the app's own output folder, sorts folder 0 by date, and empties a list left with a single
 * folder. Folder 0 serves as the combined list, so items are added to it and pruned from it
 * alongside their own folders.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.mediapicker.loader.MediaItemDateComparator;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;
import com.duapps.gifmaker.mediapicker.photo.WhatsAppGifLoader;
import com.duapps.gifmaker.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

class FolderListLoadedCallback implements MediaLoaderHelper.OnMediaLoadedListener<MediaItem> {
    final MediaPickerActivity activity;
    final boolean includeRecent;
    final boolean includeAlbum;

    FolderListLoadedCallback(MediaPickerActivity activity, boolean includeRecent, boolean includeAlbum) {
        this.activity = activity;
        this.includeRecent = includeRecent;
        this.includeAlbum = includeAlbum;
    }

    @Override
    public void onMediaLoaded(List<MediaFolder<MediaItem>> folders) {
        // When either flag is set, the loader's GIFs are appended as their own folder and also
        // prepended into folder 0; an empty GIF folder adds nothing.
        if (includeRecent || includeAlbum) {
            MediaFolder<MediaItem> whatsAppFolder = WhatsAppGifLoader.loadWhatsAppGifs();
            if (whatsAppFolder.getItems().size() > 0) {
                folders.add(whatsAppFolder);
                folders.get(0).getItems().addAll(0, whatsAppFolder.getItems());
            }
        }

        if (folders.size() > 1) {
            // Leave out the app's own output folder
            MediaFolder<MediaItem> gifMaker = null;
            // Folder 0 is "all", titled by the newest item wherever it lies, so it is never the one.
            for (MediaFolder<MediaItem> item : folders.subList(1, folders.size())) {
                // A folder matches when the parent directory of its title path equals the
                // permanent output directory, compared as absolute paths; the loop stops at the
                // first match.
                if (new File(item.getTitle()).getParentFile().getAbsolutePath().equals(new File(FileUtils.getPermanentDir()).getAbsolutePath())) {
                    gifMaker = item;
                    break;
                }
            }

            if (gifMaker != null) {
                // Its items also leave folder 0, so they do not remain in the combined list after
                // the folder itself is gone.
                folders.get(0).getItems().removeAll(gifMaker.getItems());
                folders.remove(gifMaker);
            }
        }

        if (folders.size() > 0) {
            Collections.sort(folders.get(0).getItems(), new MediaItemDateComparator());
        }

        // A lone remaining folder is cleared, so the notifier gets an empty list instead.
        if (folders.size() == 1) {
            folders.clear();
        }

        activity.notifier.notifyMediaChanged(folders);
    }
}
