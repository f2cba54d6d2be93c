/*
 * Frame encoder that writes frames to a file through a multi-threaded GIF writer. open must run
 * first: it builds the writer with repeat 0 and quality 10, creates any missing parent folders and
 * starts the file. addFrame and finish then use that writer.
 */
package com.duapps.gifmaker.encoder.impl;

import android.graphics.Bitmap;

import com.duapps.gif.encoder.MultiThreadGifEncoder;
import com.duapps.gifmaker.encoder.FrameEncoder;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 保存到文件的encoder
 */
public class FileEncoder implements FrameEncoder {
    private MultiThreadGifEncoder gifWriter;
    private File outputFile;

    @Override
    public void open(int width, int height, String path) throws FileNotFoundException {
        gifWriter = new MultiThreadGifEncoder();
        gifWriter.setRepeat(0);
        gifWriter.setQuality(10);
        outputFile = new File(path);
        File parent = outputFile.getParentFile();
        // Throws FileNotFoundException when the parent folder is missing and cannot be created.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new FileNotFoundException(path + " patent folder cant be created");
        }
        gifWriter.startFile(width, height, outputFile.getAbsolutePath());
    }

    @Override
    public void prepare() {
    }

    @Override
    public void addFrame(Bitmap bitmap, long delay) {
        // Each frame is copied to an immutable ARGB_8888 bitmap, and the writer receives the copy
        // instead of the caller's bitmap.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        gifWriter.addFrame(bitmap, delay);
    }

    @Override
    public void finish() {
        gifWriter.finish();

    }
}
