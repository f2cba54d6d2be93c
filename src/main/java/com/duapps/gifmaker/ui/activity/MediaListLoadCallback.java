/*
 * Receives the loaded media folders, merges any WhatsApp GIFs into them, sorts the first folder by
 * date and passes the result to the notifier.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.MediaPickerNotifier;
import com.duapps.gifmaker.mediapicker.loader.MediaItemDateComparator;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;
import com.duapps.gifmaker.mediapicker.photo.WhatsAppGifLoader;

import java.util.Collections;
import java.util.List;

/**
 * 媒体加载完成回调
 */
class MediaListLoadCallback
        implements MediaLoaderHelper.OnMediaLoadedListener<MediaItem> {
    final MainActivity mainActivity;
    final MediaPickerNotifier callback;

    MediaListLoadCallback(MainActivity activity, MediaPickerNotifier notifier) {
        mainActivity = activity;
        callback = notifier;
    }

    @Override
    public void onMediaLoaded(List<MediaFolder<MediaItem>> data) {
        //加載whatsapp的数据
        MediaFolder<MediaItem> whatsAppGifs = WhatsAppGifLoader.loadWhatsAppGifs();
        // When GIFs are found, they are added as their own folder at the end and also inserted at
        // the front of the first folder's items, so the first folder lists them too.
        if (whatsAppGifs.getItems().size() > 0) {
            data.add(whatsAppGifs);
            data.get(0).getItems().addAll(0, whatsAppGifs.getItems());
        }
        //按照时间排序
        if(data.size() > 0) {
            // Only the first folder is sorted with MediaItemDateComparator; the other folders keep
            // the order the loader gave them.
            Collections.sort(data.get(0).getItems(), new MediaItemDateComparator());
        }

        // A lone folder is dropped: if the loader returns one folder and no WhatsApp GIFs are
        // found, the notifier receives an empty list.
        if (data.size() == 1) {
            data.clear();
        }
        callback.notifyMediaChanged(data);
    }
}
