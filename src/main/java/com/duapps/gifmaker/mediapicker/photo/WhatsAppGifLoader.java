/*
 * Builds a single MediaFolder from the .mp4 files in a fixed folder under external storage.
 * listMp4Files collects and date-sorts the items, each made by constructMediaItem, and
 * loadWhatsAppGifs names the folder and takes its title from the first item's path. All the work,
 * including reading each file's video size, runs on the calling thread.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.os.Environment;
import android.util.Log;

import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.data.ImageInfo;
import com.duapps.gifmaker.mediapicker.loader.MediaItemDateComparator;
import com.duapps.screen.recorder.codec2.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhatsAppGifLoader {

    public static MediaFolder<MediaItem> loadWhatsAppGifs() {
        MediaFolder<MediaItem> mediaFolder = new MediaFolder<MediaItem>();
        mediaFolder.setPath("WhatsApp Animated Gifs");

        List<MediaItem> gifItems = listMp4Files("WhatsApp/Media/WhatsApp Animated Gifs");
        mediaFolder.getItems().addAll(gifItems);
        // With no files the title stays unset, and the empty folder is still returned.
        if (mediaFolder.getItems().size() != 0) {
            mediaFolder.setTitle(mediaFolder.getItems().get(0).getPath());
        }
        return mediaFolder;
    }

    private static List<MediaItem> listMp4Files(String dirName) {
        ArrayList<MediaItem> result = new ArrayList();
        File gifDir = new File(Environment.getExternalStorageDirectory(), dirName);
        // A missing path, a plain file or a directory that cannot be listed all give an empty
        // list.
        if (gifDir.isDirectory()) {
            File[] files = gifDir.listFiles();
            if (files == null || files.length == 0) {
                return result;
            }
            // Find all *.mp4 files
            for (File file : files) {
                // Case-sensitive suffix test, so clip.MP4 is skipped.
                if (file.getName().endsWith(".mp4")) {
                    result.add(constructMediaItem(file));
                }
            }

            Collections.sort(result, new MediaItemDateComparator());
        }
        return result;
    }

    private static MediaItem constructMediaItem(File f) {
        Log.d("WhatsAppGIFLoader", "constructMediaItem: f = " + f.getAbsolutePath());
        // The item is typed IMAGE and then wrapped in ImageInfo, with width and height read from
        // the file's video metadata.
        MediaItem rawItem = new MediaItem(23, f.getAbsolutePath(),
                4, f.lastModified(),
                MediaItem.MediaType.IMAGE);
        MediaUtil.VideoMetaData metaData = MediaUtil.getVideoMetaData(f.getAbsolutePath(), false);
        return new ImageInfo(rawItem, metaData.width, metaData.height);
    }
}
