package com.duapps.gif.encoder.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.duapps.gif.codec.CancelException;
import com.duapps.gif.codec.ColorQuantizer;
import com.duapps.gif.codec.LzwEncoder;
import com.briromex.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Encodes one bitmap into a GIF frame block with its own 256-entry local color table. Each
 * instance handles one task on one thread.
 */
public class FrameEncoder {

    private int width; // image size
    private int height;
    private Integer transparentColor = null; // transparent color if given
    private boolean hasTransparency; // more than 4% fully transparent pixels
    /**
     * Palette entries referenced by this frame's pixels; only these can become the transparent
     * index.
     */
    private boolean[] usedColors = new boolean[256];
    private int transparentIndex; // transparent index in color table
    private int colorTableSize = 7;// result will be 256 colors

    private int disposal = -1;// disposal code (-1 = use default)
    private int minCodeSize; // LZW minimum code size
    private int sampleFactor = 20; // default quality

    private ByteArrayOutputStream buffer;
    private boolean cancelled = false;

    /**
     * Sizes below 1 fall back to 320 by 240.
     */
    public FrameEncoder(int quality, int width, int height) {
        setSize(width, height);
        setQuality(quality);
    }

    /**
     * prepareBuffer must run first. The graphic control extension needs hasTransparency from
     * getImagePixels and transparentIndex from analyzePixels, so these steps keep their order.
     * Returns false on a null bitmap or IOException.
     */
    public boolean encodeFrame(Bitmap im, long duration) {
        if (im == null) return false;
        try {
            if (cancelled) throw new CancelException("cancel before getImagePixels");
            byte[] pixels = getImagePixels(im); // convert to correct format if necessary
            if (cancelled) throw new CancelException("cancel before analyzePixels");
            byte[][] p = analyzePixels(pixels);
            byte[] indexedPixels = p[1];
            byte[] colorTab = p[0];
            if (cancelled) throw new CancelException("cancel before writeGraphicCtrlExt");
            writeGraphicCtrlExt(duration); // write graphic control extension
            writeImageDescriptor(); // image descriptor
            writeColorTable(colorTab); // local color table
            if (cancelled) throw new CancelException("cancel before writePixels");
            writePixels(indexedPixels); // encode and write pixel data
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * ByteArrayOutputStream.close has no effect, so toByteArray still works afterwards.
     */
    public boolean finish() {
        try {
            buffer.flush();
            buffer.close();
        } catch (IOException e) {
            Logger.fatalWithException("encode frame failed at finish", e);
            return false;
        }
        return true;
    }

    /**
     * Sets the sample factor of color quantization. Values below 1 are
     * treated as 1.
     *
     * @param quality int greater than 0.
     */
    public void setQuality(int quality) {
        sampleFactor = quality;
        if (sampleFactor < 1) sampleFactor = 1;
    }

    /**
     * Sets the GIF frame size. A width below 1 becomes 320 and a height
     * below 1 becomes 240.
     *
     * @param w int frame width.
     * @param h int frame height.
     */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        if (width < 1) width = 320;
        if (height < 1) height = 240;
    }

    /**
     * Allocates the buffer that receives the encoded frame.
     *
     * @param size initial capacity of the buffer
     * @return always true.
     */
    public boolean prepareBuffer(int size) {
        buffer = new ByteArrayOutputStream(size);
        return true;
    }

    /**
     * Analyzes image colors and creates color map.
     * w = pixels, three bytes per pixel
     */
    private byte[][] analyzePixels(byte[] w) {
        int len = w.length;
        int nPix = len / 3;
        byte[] indexedPixels = new byte[nPix];
        ColorQuantizer nq = ColorQuantizer.create(w, len, sampleFactor);
        byte[][] result = new byte[2][];
        byte[] colorTab = nq.colorMap();
        // work on a copy of the palette
        result[0] = Arrays.copyOf(colorTab, colorTab.length);
        byte tmp;
        // swap first and third byte of each entry and reset used color flag
        for (int i = 0; i < result[0].length; i += 3) {
            tmp = result[0][i];
            result[0][i] = result[0][i + 2];
            result[0][i + 2] = tmp;
            usedColors[i / 3] = false;
        }
        int k = 0;
        for (int i = 0; i < nPix; i++) {
            int r = (w[k++] & 0xff);
            int g = (w[k++] & 0xff);
            int b = (w[k++] & 0xff);
            int index = nq.map(r, g, b);
            usedColors[index] = true;
            // Indexes 128 to 255 become negative bytes but keep their low 8 bits.
            indexedPixels[i] = (byte) index;
        }
        // LZW minimum code size
        this.minCodeSize = 8;
        // color table size (bits-1)
        this.colorTableSize = 7;//256 color

        if (transparentColor != null) {
            transparentIndex = findClosestColor(result[0], transparentColor);
        } else if (hasTransparency) {
            // Transparent pixels are int 0, stored as bytes 0,0,0, so the used entry closest to
            // black is taken.
            transparentIndex = findClosestColor(result[0], 0);
        }
        result[1] = indexedPixels;
        return result;
    }

    /**
     * @param pal   palette, three bytes per entry
     * @param color color to look up
     * @return Returns the index of the closest used palette color, or -1 without palette.
     */
    private int findClosestColor(byte[] pal, int color) {
        // Squared RGB distance over used entries; ties keep the first. Returns 0 when no entry is
        // used. Example: (10,20,30) against (13,16,30) gives 9+16+0 = 25.
        if (pal == null) return -1;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int minpos = 0, dmin = 256 * 256 * 256, len = pal.length;
        for (int i = 0; i < len; ) {
            int dr = r - (pal[i++] & 0xff);
            int dg = g - (pal[i++] & 0xff);
            int db = b - (pal[i] & 0xff);
            int d = dr * dr + dg * dg + db * db;
            // i is on the entry's third byte: i = 5 gives entry 1.
            int index = i / 3;
            if (usedColors[index] && (d < dmin)) {
                dmin = d;
                minpos = index;
            }
            i++;
        }
        return minpos;
    }

    /**
     * Extracts image pixels into byte array "pixels[]".
     */
    private byte[] getImagePixels(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        if ((w != width) || (h != height)) {
            // create new image with right size/format
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(image, 0, 0, null);
            image = temp;
            w = image.getWidth();
            h = image.getHeight();
        }

        int[] pixels = new int[w * h];

        image.getPixels(pixels, 0, w, 0, 0, w, h);

        byte[] result = new byte[pixels.length * 3];
        hasTransparency = false;
        int transparentCount = 0;
        int j = 0;
        // convert to byte array
        for (int ipixel : pixels) {
            // fully transparent pixel
            if (ipixel == 0) {
                transparentCount++;
            }
            // bgr byte order, alpha ignored
            result[j++] = (byte) (ipixel & 0xff);
            result[j++] = (byte) ((ipixel >> 8) & 0xff);
            result[j++] = (byte) ((ipixel >> 16) & 0xff);
        }
        // pixels.length is at least 1 because setSize keeps both sides at least 1. For 76800
        // pixels, 3072 transparent gives exactly 4.0 and leaves hasTransparency false; 3073 sets
        // it.
        double transRate = (transparentCount * 100) / ((double) pixels.length);
        if (transRate > 4.0) {
            hasTransparency = true;
        } else {
            hasTransparency = false;
        }
        Logger.debug("FrameEncoder", "got pixels for frame with " + transRate + "% transparent pixels");
        return result;
    }

    /**
     * Writes Graphic Control Extension
     */
    private void writeGraphicCtrlExt(long duration) {
        buffer.write(0x21); // extension introducer
        buffer.write(0xf9); // GCE label
        buffer.write(4); // data block size

        int transp, disp;
        if ((transparentColor == null) && (!hasTransparency)) {
            transp = 0;
            disp = 0; // dispose = no action
        } else {
            transp = 1;
            disp = 2; // force clear if using transparent color
        }

        if (disposal >= 0) {
            disp = disposal & 7; // user override
        }
        // Disposal occupies bits 2 to 4: disposal 2 with transparency gives packed byte 0x09.
        disp <<= 2;

        // packed fields
        buffer.write(0 | disp | // disposal
                0 | // user input - 0 = none
                transp); // transparency flag

        // Milliseconds to hundredths, rounded: 66 ms gives 7, 105 ms gives 11. Only the low 16
        // bits are kept.
        writeShort(Math.round(duration / 10f)); // delay x 1/100 sec
        // Written even when the transparency flag is 0; the index only applies when the flag is
        // set.
        buffer.write(transparentIndex); // transparent color index
        buffer.write(0); // block terminator
    }

    /**
     * Writes Image Descriptor
     */
    private void writeImageDescriptor() {
        buffer.write(0x2c); // image separator
        writeShort(0); // image position x,y = 0,0
        writeShort(0);
        writeShort(width); // image size
        writeShort(height);

        // 0x87: local color table present, not interlaced, 256 entries.
        buffer.write(0x80 | // 1 local color table
                colorTableSize);
    }

    /**
     * Writes Color Table
     */
    private void writeColorTable(byte[] pal) {
        buffer.write(pal, 0, pal.length);
        // Pads with zeros to 768 bytes. A longer palette makes n negative, so nothing is added.
        int n = (3 * 256) - pal.length;
        for (int i = 0; i < n; i++) {
            buffer.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    private void writePixels(byte[] pixels) throws IOException {
        LzwEncoder encoder =
                new LzwEncoder(width, height, pixels, this.minCodeSize);
        encoder.encode(buffer);
    }

    /**
     * Write 16-bit value to output stream, LSB first
     */
    private void writeShort(int value) {
        buffer.write(value & 0xff);
        buffer.write((value >> 8) & 0xff);
    }

    /**
     * The end marker is only marked encoded and has no data. data and the recycled bitmap are set
     * before encoded, so the flush thread sees them once encoded is true. On failure it returns
     * false and leaves the task unencoded.
     */
    public boolean encode(FrameTask task) {
        if (task.timestamp == -1L) {
            task.encoded.set(true);
            return true;
        }
        // Starting capacity only; the stream grows as needed.
        prepareBuffer(task.bitmap.getWidth() * task.bitmap.getHeight());
        if (encodeFrame(task.bitmap, task.timestamp) && this.finish()) {
            //finish encode
            task.data = buffer.toByteArray();
            buffer = null;
            task.bitmap.recycle();
            task.encoded.set(true);
        } else {
            //fail
            return false;
        }
        return true;
    }
}
