/*
 * Parses a GIF byte array in one forward pass. read loads the whole file. parse walks the header,
 * the logical screen and an optional global table, then extension and image blocks until the 0x3b
 * trailer. decode unpacks each image's LZW data into palette indexes. The cursor p and the pending
 * Frame gce are shared state: a graphic control extension fills gce, the next image descriptor
 * completes it, and the frame goes into frames. Malformed input throws IllegalStateException or an
 * array index exception instead of returning a partial result.
 */
package com.duapps.gifmaker.encoder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: reads a GIF file's blocks (screen, loop count, frames with their control extension,
 * color table and LZW-decoded indexes) so tests check what the encoders wrote.
 */
public class GifFile {
    public String header;
    /**
     * loopCount stays -1 when there is no NETSCAPE2.0 block; a value of 0 in that block means the
     * animation loops for ever.
     */
    public int width, height, loopCount = -1;
    public boolean globalTable;
    public final List<Frame> frames = new ArrayList<>();

    public static class Frame {
        /**
         * transparentIndex stays -1 when the control block's transparency flag is clear or when no
         * control block comes before the image.
         */
        public int delayCs, disposal, transparentIndex = -1, width, height, tableBits, minCodeSize;
        public int[] palette;
        public int[] indexes;
        /** Highest code width used by the LZW data, and whether a clear code came after the first. */
        public int maxCodeWidth;
        public boolean tableReset;

        /**
         * Indexes are stored row by row. The frame needs a local palette: a frame that uses only
         * the global table has a null palette.
         */
        public int rgb(int x, int y) {
            return palette[indexes[y * width + x]];
        }
    }

    private final byte[] d;
    private int p;

    private GifFile(byte[] data) {
        d = data;
    }

    private int u8() {
        return d[p++] & 0xff;
    }

    private int u16() {
        // Values are little-endian, low byte first: the bytes 0x60, 0x00 give 96.
        return u8() | (u8() << 8);
    }

    public static GifFile read(String path) throws IOException {
        GifFile g = new GifFile(Files.readAllBytes(Paths.get(path)));
        g.parse();
        return g;
    }

    private void parse() {
        header = new String(d, 0, 6);
        p = 6;
        width = u16();
        height = u16();
        int packed = u8();
        // These two bytes are the background colour index and the pixel aspect ratio.
        p += 2;
        globalTable = (packed & 0x80) != 0;
        // The table holds 2^(N+1) entries of 3 bytes each, where N is the low three bits; N = 7
        // gives 768 bytes. The table is skipped, not read.
        if (globalTable) p += 3 << ((packed & 7) + 1);
        Frame gce = new Frame();
        for (int block = u8(); block != 0x3b; block = u8()) {
            if (block == 0x21) {
                int label = u8();
                // p points at the block's size byte (11). The identifier takes the next 11 bytes,
                // the sub-block length is at p + 12 and the sub-block id at p + 13, so the
                // little-endian loop count is at p + 14 and p + 15.
                if (label == 0xff && d[p] == 11 && new String(d, p + 1, 11).equals("NETSCAPE2.0")) {
                    loopCount = (d[p + 14] & 0xff) | ((d[p + 15] & 0xff) << 8);
                } else if (label == 0xf9) {
                    // p points at the block size byte. The flags byte is next: the disposal method
                    // is in bits 2 to 4 and the transparency flag in bit 0. The delay in
                    // hundredths of a second follows, then the transparent index. The masks remove
                    // any sign extension from the signed byte.
                    int flags = d[p + 1];
                    gce.disposal = (flags >> 2) & 7;
                    gce.delayCs = (d[p + 2] & 0xff) | ((d[p + 3] & 0xff) << 8);
                    gce.transparentIndex = (flags & 1) != 0 ? d[p + 4] & 0xff : -1;
                }
                // Every extension is skipped through its sub-blocks after these peeks, whether it
                // was recognised or not, so p ends just past the terminator.
                skipBlocks();
            } else if (block == 0x2c) {
                // The frame's left and top offsets are skipped and not recorded.
                p += 4;
                gce.width = u16();
                gce.height = u16();
                int fp = u8();
                // The interlace flag is never read, so indexes are stored in stream order.
                if ((fp & 0x80) != 0) {
                    gce.tableBits = (fp & 7) + 1;
                    gce.palette = new int[1 << gce.tableBits];
                    for (int i = 0; i < gce.palette.length; i++) {
                        gce.palette[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
                    }
                }
                decode(gce);
                frames.add(gce);
                gce = new Frame();
            } else {
                throw new IllegalStateException("bad block " + block + " at " + (p - 1));
            }
        }
    }

    private void skipBlocks() {
        // Each sub-block is a length byte followed by that many bytes; a length of zero ends the
        // chain.
        for (int n = u8(); n != 0; n = u8()) p += n;
    }

    private void decode(Frame f) {
        // Standard GIF LZW: clear = 2^min, the end code is clear + 1, and new codes start at clear
        // + 2. Codes are read least significant bit first, starting at min + 1 bits wide. For min
        // 2 that gives clear 4, end 5 and first new code 6, with codes 3 bits wide until next
        // reaches 8.
        int min = f.minCodeSize = u8();
        int clear = 1 << min, size = min + 1, next = clear + 2, prev = -1, pos = 0, bits = 0, count = 0;
        int[] prefix = new int[4096], suffix = new int[4096], len = new int[4096];
        for (int i = 0; i < clear; i++) {
            suffix[i] = i;
            len[i] = 1;
        }
        f.indexes = new int[f.width * f.height];
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        // The sub-blocks are joined first so that a code spanning a block boundary reads
        // correctly.
        for (int n = u8(); n != 0; n = u8()) {
            data.write(d, p, n);
            p += n;
        }
        byte[] b = data.toByteArray();
        int bi = 0, codes = 0;
        while (true) {
            while (count < size && bi < b.length) {
                bits |= (b[bi++] & 0xff) << count;
                count += 8;
            }
            if (count < size) throw new IllegalStateException("LZW data ends without end code");
            int code = bits & ((1 << size) - 1);
            bits >>>= size;
            count -= size;
            // The width is recorded before the clear and end checks, so those codes count toward
            // maxCodeWidth too.
            f.maxCodeWidth = Math.max(f.maxCodeWidth, size);
            if (code == clear) {
                // Only a clear code that follows at least one data code marks a reset; a clear
                // code at the very start does not.
                f.tableReset |= codes > 0;
                size = min + 1;
                next = clear + 2;
                prev = -1;
                continue;
            }
            if (code == clear + 1) break;
            codes++;
            if (prev >= 0 && code > next) throw new IllegalStateException("bad LZW code " + code);
            // When code == next (the KwKwK case), the string is prev's string plus its own first
            // index. first is found by walking prefixes down to a root code.
            int c = code == next ? prev : code, first = c;
            while (first >= clear) first = prefix[first];
            // The new entry is prev's string plus the current first index. Right after a clear,
            // prev is -1 and no entry is added; the table stops growing at 4096 entries.
            if (prev >= 0 && next < 4096) {
                prefix[next] = prev;
                suffix[next] = first;
                len[next] = len[prev] + 1;
                next++;
                // The code width grows when next reaches 2^size, up to 12 bits: at size 3, next =
                // 8 makes codes 4 bits wide.
                if (next == 1 << size && size < 12) size++;
            }
            // In the KwKwK case, len[code] is already valid because the entry for next was just
            // added above.
            int l = len[code];
            for (int i = l - 1, k = code; i >= 0; i--, k = prefix[k]) {
                // The string is written from its last index back to its first by following
                // prefixes. Writes past the frame's end are dropped, and the check after the loop
                // reports them.
                if (pos + i < f.indexes.length) f.indexes[pos + i] = suffix[k];
            }
            pos += l;
            prev = code;
        }
        // The decoded pixel count must equal width × height exactly.
        if (pos != f.indexes.length) throw new IllegalStateException("frame has " + pos + " pixels");
    }
}
