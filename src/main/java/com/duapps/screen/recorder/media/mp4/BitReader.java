/*
 * Reads big-endian bit fields from a byte array, most significant bit first. It keeps a byte
 * cursor and a bit offset (0–7) within that byte, and each readBits call advances both. Fields may
 * cross byte boundaries and are assembled into an int.
 */
package com.duapps.screen.recorder.media.mp4;

/**
 * 比特读取器
 */
public final class BitReader {

    public byte[] data;
    private int limit;
    private int bytePosition;
    private int bitPosition;

    public BitReader() {
    }

    public BitReader(byte[] data) {
        this(data, data.length);
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /**
     * Copies whole bytes first, then the remaining 1–7 bits. While bitPosition is nonzero, each
     * whole byte is spliced from two source bytes, so one byte past the cursor must exist.
     */
    public int readBits(int numBits) {
        int result = 0;

        if (numBits != 0) {
            int headBits = numBits / 8;
            for (int i = 0; i < headBits; i++) {
                int byteValue;
                if (bitPosition != 0) {
                    byteValue = ((data[bytePosition] & 0xff) << bitPosition) | ((data[bytePosition + 1] & 0xff) >>> (8 - bitPosition));
                } else {
                    byteValue = data[bytePosition];
                }
                numBits -= 8;
                result |= (byteValue & 0xff) << numBits;
                bytePosition += 1;
            }
            if (numBits > 0) {
                // Example: bitPosition 6 and numBits 3 give tailBits 9. The low two bits of the
                // current byte and the top bit of the next are taken, and the cursor ends one byte
                // on at bit 1.
                int tailBits = bitPosition + numBits;
                byte tailBitsMask = (byte) (255 >> (8 - numBits));
                if (tailBits > 8) {
                    result = (tailBitsMask & (((data[bytePosition] & 0xff) << (tailBits - 8)) | ((data[bytePosition + 1] & 0xff) >> (16 - tailBits)))) | result;
                    bytePosition += 1;
                } else {
                    result = (tailBitsMask & ((data[bytePosition] & 0xff) >> (8 - tailBits))) | result;
                    if (tailBits == 8) {
                        bytePosition += 1;
                    }
                }
                bitPosition = tailBits % 8;
            }
            isValid();
        }
        return result;
    }

    /**
     * True while the cursor lies inside the limit, or exactly at it on a byte boundary.
     */
    private boolean isValid() {
        return bytePosition >= 0 && bitPosition >= 0 && bitPosition < 8 && (this.bytePosition < this.limit || (this.bytePosition == this.limit && this.bitPosition == 0));
    }
}
