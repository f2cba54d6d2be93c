package com.duapps.gif.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * GIF variable-length LZW compression of one frame's palette indexes: writes the minimum code
 * size, the codes packed LSB first in sub-blocks of up to 255 bytes, and the block terminator.
 */
public class LzwEncoder {
    private static final int MAX_BITS = 12;
    private static final int MAX_CODES = 1 << MAX_BITS;
    private static final int TABLE_SIZE = 1 << 13;

    private final byte[] pixels;
    private final int pixelCount;
    private final int initCodeSize;

    /** Open-addressing table: (prefix << 8 | pixel) + 1 per slot, and its code. */
    private final int[] tableKeys = new int[TABLE_SIZE];
    private final int[] tableCodes = new int[TABLE_SIZE];

    private OutputStream out;
    private final byte[] block = new byte[255];
    private int blockLength;
    private int bitBuffer;
    private int bitCount;
    private int codeSize;
    private int nextCode;
    private boolean clearing;

    public LzwEncoder(int width, int height, byte[] indexedPixels, int colorDepth) {
        this.pixels = indexedPixels;
        this.pixelCount = width * height;
        this.initCodeSize = Math.max(2, colorDepth);
    }

    public void encode(OutputStream os) throws IOException {
        out = os;
        os.write(initCodeSize);
        int clearCode = 1 << initCodeSize;
        codeSize = initCodeSize + 1;
        nextCode = clearCode + 2;
        Arrays.fill(tableKeys, 0);
        write(clearCode);
        if (pixelCount > 0) {
            int prefix = pixels[0] & 0xff;
            for (int i = 1; i < pixelCount; i++) {
                int pixel = pixels[i] & 0xff;
                int key = (prefix << 8) | pixel;
                int slot = find(key);
                if (tableKeys[slot] != 0) {
                    prefix = tableCodes[slot];
                    continue;
                }
                write(prefix);
                prefix = pixel;
                if (nextCode < MAX_CODES) {
                    tableKeys[slot] = key + 1;
                    tableCodes[slot] = nextCode++;
                } else {
                    // Table full: start over with a clear code.
                    Arrays.fill(tableKeys, 0);
                    nextCode = clearCode + 2;
                    clearing = true;
                    write(clearCode);
                }
            }
            write(prefix);
        }
        write(clearCode + 1);
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
            bitBuffer = 0;
            bitCount = 0;
        }
        flushBlock();
        os.write(0);
    }

    /** The slot holding key, or the empty slot where it belongs. */
    private int find(int key) {
        int slot = ((key + 1) * 0x9E3779B1) >>> (32 - 13);
        while (tableKeys[slot] != 0 && tableKeys[slot] != key + 1) {
            slot = (slot + 1) & (TABLE_SIZE - 1);
        }
        return slot;
    }

    /**
     * Writes one code at the current width, then widens the codes once the next code to assign
     * no longer fits (the decoder widens one code later, after adding its entry), or goes back to
     * the initial width after a clear code.
     */
    private void write(int code) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        if (clearing) {
            codeSize = initCodeSize + 1;
            clearing = false;
        } else if (nextCode >= (1 << codeSize) && codeSize < MAX_BITS) {
            codeSize++;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        if (blockLength == 255) flushBlock();
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
