// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDecoder: the real one is native code
// built for Android only, so frames are decoded here by Glide 3.7.0's pure-Java
// com.bumptech.glide.gifdecoder.GifDecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;

public class GifDecoder {
    private final com.bumptech.glide.gifdecoder.GifDecoder decoder;
    private final long sourceLength;

    public GifDecoder(InputSource source) throws IOException {
        byte[] data = source.readBytes();
        sourceLength = data.length;
        decoder = open(data);
    }

    static com.bumptech.glide.gifdecoder.GifDecoder open(byte[] data) throws IOException {
        com.bumptech.glide.gifdecoder.GifDecoder d = new com.bumptech.glide.gifdecoder.GifDecoder(new BitmapProvider());
        int status = d.read(data);
        if (status == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_FORMAT_ERROR
                || status == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OPEN_ERROR
                || d.getFrameCount() <= 0 || d.getWidth() <= 0 || d.getHeight() <= 0) {
            throw new IOException("not a readable GIF (status " + status + ")");
        }
        return d;
    }

    /** Decodes frames in order up to index (GIF frames build on the ones before) and returns it. */
    static Bitmap frameAt(com.bumptech.glide.gifdecoder.GifDecoder d, int index) {
        if (index < 0 || index >= d.getFrameCount()) {
            return null;
        }
        if (index < d.getCurrentFrameIndex()) {
            d.resetFrameIndex();
        }
        Bitmap frame = null;
        while (d.getCurrentFrameIndex() < index) {
            d.advance();
            frame = d.getNextFrame();
        }
        if (frame == null) {
            frame = d.getNextFrame();
        }
        return frame;
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** Length of the whole animation in ms. */
    public int getDuration() {
        int sum = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            sum += decoder.getDelay(i);
        }
        return sum;
    }

    public int getFrameDuration(int index) {
        return decoder.getDelay(index);
    }

    public long getSourceLength() {
        return sourceLength;
    }

    /** Frees the decoded frames; the decoder is not read afterwards. */
    public void recycle() {
        decoder.clear();
    }

    /** Renders frame index into buffer (at least getWidth() x getHeight()). */
    public synchronized void seekToFrame(int index, Bitmap buffer) {
        Bitmap frame = frameAt(decoder, index);
        if (frame == null) {
            return;
        }
        int w = Math.min(frame.getWidth(), buffer.getWidth());
        int h = Math.min(frame.getHeight(), buffer.getHeight());
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        buffer.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    static class BitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            // Frames handed out may still be shown; the garbage collector frees them.
        }
    }
}
