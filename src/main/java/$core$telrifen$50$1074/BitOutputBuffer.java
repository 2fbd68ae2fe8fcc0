/*
 * Packs bit fields least significant bit first into bitBuf and moves them into buf two bytes at a
 * time once 16 bits have gathered. Callers drain the bytes with read from readPos, and
 * flushPartial pads out the last bits at the end of the stream.
 */
package $core$telrifen$50$1074;

public class BitOutputBuffer {
    // initial buffer size, grows when needed
    public static final int BUF_SIZE = 33068;
    public byte[] buf;
    public int readPos, writePos;     // keep track of where data is added and taken out
    public int bitBuf;
    public int bitCount;

    public BitOutputBuffer() {
        buf = new byte[BitOutputBuffer.BUF_SIZE];
    }

    public void reset() {
        readPos = writePos = bitCount = 0;
    }

    public void grow() {
        final byte[] newBuf = new byte[buf.length * 2];
        System.arraycopy(buf, 0, newBuf, 0, buf.length);
        buf = newBuf;
    }

    /**
     * Writes the one or two bytes still held in bitBuf, with the unused high bits of the last byte
     * left as zero.
     */
    public void flushPartial() {
        if (writePos >= buf.length - 1) grow();
        if (bitCount > 0) buf[writePos++] = (byte) bitBuf;
        if (bitCount > 8) buf[writePos++] = (byte) (bitBuf >> 8);
        bitBuf = bitCount = 0;
    }

    public void writeBits(final int bits, final int numBits) {
        // bits is ORed in without a mask, so it must have no set bits at or above numBits.
        // Example: writeBits(5, 3) then writeBits(1, 1) leaves bitBuf 13 and bitCount 4.
        bitBuf |= (bits << bitCount);
        bitCount += numBits;
        if (bitCount >= 16) {
            // read() can leave writePos odd, so two free bytes are needed, not one.
            if (writePos >= buf.length - 1) grow();
            buf[writePos++] = (byte) bitBuf;
            buf[writePos++] = (byte) (bitBuf >> 8);
            bitBuf >>>= 16;
            bitCount -= 16;
        }
    }

    public boolean isEmpty() {
        return writePos == 0;
    }

    public int read(final byte[] dest, final int destPos, final int len) {
        // Moves one whole byte of pending bits into buf so it can be read; fewer than 8 leftover
        // bits stay in bitBuf.
        if (bitCount >= 8) {
            if (writePos == buf.length) grow();
            buf[writePos++] = (byte) bitBuf;
            bitBuf >>>= 8;
            bitCount -= 8;
        }
        int n;
        // Only when len exceeds the buffered bytes are both positions rewound to 0, which is the
        // state isEmpty tests.
        if (len > writePos - readPos) {
            n = writePos - readPos;
            System.arraycopy(buf, readPos, dest, destPos, n);
            readPos = writePos = 0;
        } else {
            n = len;
            System.arraycopy(buf, readPos, dest, destPos, len);
            readPos += n;
        }
        return (n);
    }
}
