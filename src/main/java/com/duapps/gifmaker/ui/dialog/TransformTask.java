/*
 * Runs one video-to-GIF conversion off the UI thread. It opens a FileEncoder on a new timestamped
 * file, wires the decoder's error and frame listeners, and runs the decoder through start. It then
 * finishes the file and either deletes it and calls onStopped when cancelled, or sets progress to
 * 100% and calls onDone.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.FileEncoder;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.io.File;

class TransformTask implements Runnable {
    final TransformDialog dialog;
    final int width;
    final int height;
    final int[] frameIndex;
    final int delay;

    TransformTask(TransformDialog dialog, int width, int height, int[] frameIndex, int delay) {
        this.dialog = dialog;
        this.width = width;
        this.height = height;
        this.frameIndex = frameIndex;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            File gifFile = new File(FileUtils.getPermanentDir(), System.currentTimeMillis() + ".gif");
            FrameEncoder writer = new FileEncoder();
            writer.open(width, height, gifFile.getPath());
            try {
                writer.prepare();

                File source = new File(dialog.inputPath);
                dialog.transformer.setOutputPath(source.getAbsolutePath());
                dialog.transformer.setFrameRate(10);
                dialog.transformer.setFrameSource(new ImageSize(width, height));

                dialog.transformer.setErrorListener(new TransformDoneCallback(this));
                dialog.transformer.setFrameListener(new TransformFrameCallback(this, writer));
                dialog.transformer.start();
            } catch (Exception e) {
                // An exception while wiring or decoding closes the writer and deletes the partial
                // file before the exception is rethrown to the outer handler.
                writer.finish();
                gifFile.delete();
                throw e;
            }
            // The file is finished even when cancelled, because cancellation is checked only after
            // start returns.
            writer.finish();

            if (dialog.cancelled) {
                Logger.info("GifTransformationDialog", "stoped");
                gifFile.delete();
                if (dialog.listener != null) {
                    dialog.listener.onStopped();
                }
            } else {
                // With delay greater than 0, this always shows 100%.
                dialog.updateProgress(delay, delay);
                if (dialog.listener != null) {
                    dialog.listener.onDone(gifFile.getAbsoluteFile());
                }
            }
        } catch (Exception e) {
            // Also catches failures from open, which happen before any file cleanup applies; the
            // error is logged and reported through onEncoded.
            Logger.fatalWithException("error for transform", e);
            if (dialog.listener != null) {
                dialog.listener.onEncoded();
            }
        }
    }
}
