/*
 * Reads big-endian values in sequence from a byte array. A position cursor moves forward as each
 * read method consumes 1, 2, 4 or 8 bytes, and limit marks how much of data counts as content.
 * Only setPosition and skipBytes check the cursor against limit. The read methods index data
 * directly, so reading past the end of the array throws ArrayIndexOutOfBoundsException.
 */
package com.duapps.screen.recorder.media.mp4;

public final class ParsableByteArray {
    /**
     * Exposed for direct filling; the no-argument constructor leaves it null and limit at 0.
     */
    public byte[] data;
    private int limit;
    private int position;

    public ParsableByteArray() {
    }

    public ParsableByteArray(int length) {
        this.data = new byte[length];
        this.limit = this.data.length;
    }

    public int bytesLeft() {
        return this.limit - this.position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * A position equal to limit is allowed and means no bytes are left; a negative skipBytes count
     * moves the cursor back.
     */
    public void setPosition(int position) {
        if (position < 0 || position > this.limit) {
            throw new IllegalArgumentException("The new position is neither in nor at the end of the array");
        }
        this.position = position;
    }

    public void skipBytes(int bytes) {
        setPosition(this.position + bytes);
    }

    /**
     * Copies length bytes from the cursor into buffer at offset and moves past them; limit is not
     * consulted.
     */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(this.data, this.position, buffer, offset, length);
        this.position += length;
    }

    public int readUnsignedByte() {
        byte[] array = this.data;
        int index = this.position;
        this.position = index + 1;
        return array[index] & 255;
    }

    /**
     * Reads two bytes, high byte first: 0x12 0x34 gives 0x1234 (4660).
     */
    public int readUnsignedShort() {
        byte[] highArray = this.data;
        int highIndex = this.position;
        this.position = highIndex + 1;
        int high = (highArray[highIndex] & 255) << 8;
        byte[] lowArray = this.data;
        int lowIndex = this.position;
        this.position = lowIndex + 1;
        return high | (lowArray[lowIndex] & 255);
    }

    /**
     * Reads the same bytes as readUnsignedShort but casts to short, so 0xFF 0xFE gives -2.
     */
    public short readShort() {
        byte[] highArray = this.data;
        int highIndex = this.position;
        this.position = highIndex + 1;
        int high = (highArray[highIndex] & 255) << 8;
        byte[] lowArray = this.data;
        int lowIndex = this.position;
        this.position = lowIndex + 1;
        return (short) (high | (lowArray[lowIndex] & 255));
    }

    /**
     * Returns a long so values with the top bit set stay positive: 0xFF 0xFF 0xFF 0xFF gives
     * 4294967295. The first byte is masked with a long literal because shifting it left 24 as an
     * int would make it negative.
     */
    public long readUnsignedInt() {
        int firstIndex = this.position;
        this.position = firstIndex + 1;
        long top8Bits = (this.data[firstIndex] & 0xffL) << 24;
        int secondIndex = this.position;
        this.position = secondIndex + 1;
        long top16Bits = ((this.data[secondIndex] & 255) << 16) | top8Bits;
        int thirdIndex = this.position;
        this.position = thirdIndex + 1;
        long top24Bits = top16Bits | ((this.data[thirdIndex] & 255) << 8);
        int fourthIndex = this.position;
        this.position = fourthIndex + 1;
        return top24Bits | (this.data[fourthIndex] & 255);
    }

    /**
     * Signed: the same four 0xFF bytes give -1.
     */
    public int readInt() {
        byte[] firstArray = this.data;
        int firstIndex = this.position;
        this.position = firstIndex + 1;
        int top8Bits = (firstArray[firstIndex] & 255) << 24;
        byte[] secondArray = this.data;
        int secondIndex = this.position;
        this.position = secondIndex + 1;
        int top16Bits = ((secondArray[secondIndex] & 255) << 16) | top8Bits;
        byte[] thirdArray = this.data;
        int thirdIndex = this.position;
        this.position = thirdIndex + 1;
        int top24Bits = top16Bits | ((thirdArray[thirdIndex] & 255) << 8);
        byte[] fourthArray = this.data;
        int fourthIndex = this.position;
        this.position = fourthIndex + 1;
        return top24Bits | (fourthArray[fourthIndex] & 255);
    }

    /**
     * The top four bytes are masked as longs so their shifts of 32 and above are not reduced
     * modulo 32, as int shifts would be.
     */
    public long readLong() {
        int firstIndex = this.position;
        this.position = firstIndex + 1;
        long top8Bits = (this.data[firstIndex] & 0xffL) << 56;
        int secondIndex = this.position;
        this.position = secondIndex + 1;
        long top16Bits = top8Bits | ((this.data[secondIndex] & 0xffL) << 48);
        int thirdIndex = this.position;
        this.position = thirdIndex + 1;
        long top24Bits = top16Bits | ((this.data[thirdIndex] & 0xffL) << 40);
        int fourthIndex = this.position;
        this.position = fourthIndex + 1;
        long top32Bits = top24Bits | ((this.data[fourthIndex] & 0xffL) << 32);
        int fifthIndex = this.position;
        this.position = fifthIndex + 1;
        long top40Bits = top32Bits | ((this.data[fifthIndex] & 0xffL) << 24);
        int sixthIndex = this.position;
        this.position = sixthIndex + 1;
        long top48Bits = top40Bits | ((this.data[sixthIndex] & 255) << 16);
        int seventhIndex = this.position;
        this.position = seventhIndex + 1;
        long top56Bits = top48Bits | ((this.data[seventhIndex] & 255) << 8);
        int eighthIndex = this.position;
        this.position = eighthIndex + 1;
        return top56Bits | (this.data[eighthIndex] & 255);
    }

    /**
     * Consumes four bytes in all: returns the first two as an unsigned short and steps over the
     * next two.
     */
    public int readUnsignedShortSkipping() {
        byte[] highArray = this.data;
        int highIndex = this.position;
        this.position = highIndex + 1;
        int high = (highArray[highIndex] & 255) << 8;
        byte[] lowArray = this.data;
        int lowIndex = this.position;
        this.position = lowIndex + 1;
        int value = high | (lowArray[lowIndex] & 255);
        this.position += 2;
        return value;
    }

    /**
     * Reads a signed int and rejects any value whose top bit is set, so callers always get a
     * non-negative int. The cursor has already advanced by four when it throws.
     */
    public int readUnsignedIntToInt() {
        int value = readInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }

    /**
     * Applies the same rule to eight bytes.
     */
    public long readUnsignedLongToLong() {
        long value = readLong();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
