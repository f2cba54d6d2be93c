/*
 * Handles the downloaded large GIF for a chosen item. If the cover is still showing, it copies the
 * file into the permanent directory and hands the copy to the keyboard manager to send. A failed
 * copy or download dismisses the cover.
 */
package com.duapps.gifmaker.autoemoji;

import com.daldato.common.util.io.IOUtils;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.autoemoji.appmanager.KeyboardAppManager;

import java.io.File;
import java.io.IOException;

class SaveCallback implements ResultCallback<File> {

    final EmojiFloatingWindow.EmojiViewHolder holder;
    final long startTime;

    SaveCallback(EmojiFloatingWindow.EmojiViewHolder holder, long startTime) {
        this.holder = holder;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(File file) {
        // If the cover was closed in the meantime, nothing is copied or sent.
        if (holder.cover.isShowing()) {
            // The copy gets a .gif suffix, so a cached file named abc becomes abc.gif.
            File gif = new File(FileUtils.getPermanentDir(), file.getName() + ".gif");
            try {
                IOUtils.copyFile(file, gif);
            } catch (IOException e) {
                Logger.logException("FloatingWindow", e);
                Logger.fatal("copy file error");
                EmojiFloatingWindow.dismiss(holder.cover);
                return;
            }
            // 发送GIF
            KeyboardAppManager.getInstance().sendKeyword(holder.getWindow().keyword, gif.getAbsolutePath(), new FloatingSendCallback(this));
        }
    }

    @Override
    public void onError(String err) {
        EmojiFloatingWindow.dismiss(holder.cover);
    }

}
