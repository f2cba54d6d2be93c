/*
 * Builds an ImageDeleteHelper set up with the GIF delete prompt and success strings, then shows
 * its confirmation dialog. The deletion itself and the callback are left to that helper. A single
 * path is first wrapped in a one-item list.
 */
package com.duapps.screen.recorder.util;

import android.content.Context;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.screen.recorder.main.videos.ImageDeleteHelper;

import java.util.ArrayList;

public class GifDeleter {

    public static void deleteGif(Context context, String path, ImageDeleteHelper.DeleteCallback callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        deleteGifs(context, list, callback);
    }

    public static void deleteGifs(Context context, ArrayList<String> list, ImageDeleteHelper.DeleteCallback callback) {
        ImageDeleteHelper helper = new ImageDeleteHelper(context);
        helper.setConfig(list, callback, R.string.durec_delete_gif_prompt, R.string.durec_delete_gif_success);
        helper.showDeleteDialog();
    }

    /**
     * Sets up and shows the dialog exactly as deleteGifs does.
     */
    public static void deleteGifsWithPrompt(Context context, ArrayList<String> list, ImageDeleteHelper.DeleteCallback callback) {
        ImageDeleteHelper helper = new ImageDeleteHelper(context);
        helper.setConfig(list, callback, R.string.durec_delete_gif_prompt, R.string.durec_delete_gif_success);
        helper.showDeleteDialog();
    }

}
