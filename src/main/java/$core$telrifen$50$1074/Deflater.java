package $core$telrifen$50$1074;

/**
 * Builds a deflate stream from LZ77 matches and dynamic Huffman blocks. state is 0 while taking
 * input, 1 after finish() and 2 once the final block is written.
 */
public class Deflater {
    private int chainLimits[];
    public int inputPos;
    public int inputEnd;
    public long totalIn;
    public byte[] input;
    public BitOutputBuffer output;
    public BlockWriter blocks;
    public byte[] window;
    public int pos;
    public int end;
    public short[] head;
    public short[] prev;
    /**
     * Must equal the number of values the 0x3fff mask in hash() can produce.
     */
    public static int HASH_SIZE = 16384;    // 16k
    public int maxMatch;
    public int state;
    public int matchLen;
    public int matchPos;

    public int maxChain = 80;

    /**
     * Levels outside 1..6 are clamped. Level 1 follows at most 6 chain links per search and level
     * 6 follows up to 1000.
     */
    public void setLevel(int level) {
        if (level < 1) level = 1;
        if (level > 6) level = 6;
        maxChain = chainLimits[level - 1];
    }

    /**
     * Shifts of 6, 3 and 0 bits are masked to 14 bits, e.g. hash(1, 2, 3) = 64 ^ 16 ^ 3 = 83.
     * Callers pass signed bytes, and the mask still keeps the index inside head.
     */
    private int hash(final int b0, final int b1, final int b2) {
        return ((b0 << 6) ^ (b1 << 3) ^ b2) & 0x3fff;
    }

    /**
     * Positions are stored as shorts and read back with & 0xffff. 0xffff (-1) marks an empty slot,
     * so every position must stay below 65535.
     */
    private void insert(final int b0, final int b1, final int b2, final int position) {
        // head[h] will point to the current string
        // prev[position] will point to the previous string
        final int hashIdx = hash(b0, b1, b2);
        final short old = head[hashIdx];
        head[hashIdx] = (short) position;
        prev[position] = old;
    }

    // remove hashtable entries that point to data that has since been shifted out
    private void slide(final int shift) {
        // Empty slots stay empty. Entries below shift point at bytes that are gone, and all others
        // are rebased to the new window start.
        for (int idx = 0; idx < HASH_SIZE; idx++) {
            final int val = head[idx] & 0xffff;
            if (val != 0xffff) {           // -1
                if (val < shift) head[idx] = -1;        // is this too clean? a linked list exists that shouldn't...
                else head[idx] = (short) (head[idx] - shift);
            }
        }

        // Only positions before pos were ever inserted, so only their links are moved down by
        // shift.
        for (int idx = shift; idx < pos; idx++) {
            final int val = prev[idx] & 0xffff;
            if (val == 0xffff || val < shift)      // equiv. <0, whereas >=0 is what we want
                prev[idx - shift] = -1;
            else prev[idx - shift] = (short) (val - shift);
        }
    }

    public Deflater() {
        chainLimits = new int[6];
        chainLimits[0] = 6;
        chainLimits[1] = 20;
        chainLimits[2] = 45;
        chainLimits[3] = 80;
        chainLimits[4] = 200;
        chainLimits[5] = 1000;
        blocks = new BlockWriter();
        output = new BitOutputBuffer();
        state = 0;
        totalIn = 0;

        // sliding window and its hashtable
        window = new byte[(1 << 16) - 1];
        pos = 0;
        end = 0;
        head = new short[HASH_SIZE];
        for (int i = 0; i < HASH_SIZE; i++) head[i] = -1;
        prev = new short[(1 << 16) - 1];
        for (int i = 0; i < (1 << 16) - 1; i++) prev[i] = -1;
        reset();
    }

    public void reset() {
        state = 0;
        totalIn = 0;
        output.reset();
        blocks.reset();
        pos = 1;
        end = 1;
        for (int i = 0; i < HASH_SIZE; i++) head[i] = -1;
        for (int i = 0; i < (1 << 16) - 1; i++) prev[i] = -1;
    }

    /**
     * True only when all supplied input has gone into the window and no compressed bytes are
     * waiting.
     */
    public boolean needsInput() {
        return inputPos == inputEnd && output.isEmpty();
    }

    public boolean finished() {
        return state == 2 && output.isEmpty();
    }

    private int readOutput(final byte[] buf, final int pos, final int len) {
        return output.read(buf, pos, len);
    }

    /**
     * Scans the chain for the string at pos + offset. It stops at a candidate more than 32768
     * bytes back, after maxChain links, or on a maxMatch-long hit. Only a strictly longer match
     * replaces the best one, so among equal lengths the nearest wins.
     */
    private void findMatch(final int slot, final int offset) {
        int chain = 0;
        int cur = head[slot] & 0xffff;
        final int curEnd = pos + offset;
        while (cur != 0xffff && cur >= curEnd - 32768) {
            chain += 1;
            // cost of this test is nil relative to the cost of the next test, so we save
            // time on long strings of equal chars by doing this
            if (window[cur + matchLen] == window[curEnd + matchLen]) {
                int len = 0;
                while (len < maxMatch && window[cur + len] == window[curEnd + len]) len++;
                if (len > matchLen) {
                    matchLen = len;
                    matchPos = cur;
                    if (len == maxMatch) return;
                }
            }
            if (chain == maxChain) {
                // Truncating here makes older entries unreachable for every later search too.
                prev[cur] = -1;      // cut the chain here
                return;
            }
            cur = prev[cur] & 0xffff;
        }
    }

    /**
     * Returns true when the block buffer is full and the caller must flush it. A final call
     * (blockFill false) also drains the tail.
     */
    private boolean deflateBlock(final boolean blockFill) {
        boolean result = false;
        int chain = 0;
        // Keeps a 258-byte match plus its 3-byte hash reads inside the data. For example, end =
        // 1000 gives limit 742.
        final int limit = end - 257 - 1;
        // leave enough room for 257B commit + a final 3B match insert
        maxMatch = 258;

        while (pos < limit) {
            final int hash3 = hash(window[pos], window[pos + 1], window[pos + 2]);
            matchLen = 0;
            if (head[hash3] != -1) findMatch(hash3, 0);
            // Lazy evaluation: if the string one byte later matches longer, pos is emitted as a
            // literal and the later match is taken instead.
            if (matchLen > 2) {
                final int oldMatchLen = matchLen;
                final int hash4 = hash(window[pos + 1], window[pos + 2], window[pos + 3]);

                if (head[hash4] != -1) {
                    findMatch(hash4, 1);
                    if (oldMatchLen < matchLen) {
                        // commit as literal
                        insert(window[pos], window[pos + 1], window[pos + 2], pos);
                        // If the literal fills the block, the pending match is dropped and
                        // searched again on the next call.
                        if (blocks.addLiteral((window[pos++]) & 0xff)) return true;
                    }
                }
                insert(window[pos], window[pos + 1], window[pos + 2], pos);
                // The distance uses pos before it is advanced past the match start.
                result = blocks.addMatch(matchLen, (pos - matchPos));
                final int matchEnd = pos + matchLen;
                pos += 1;
                if (result) {
                    // When the block is full, the rest of the match is skipped without hashing, so
                    // those positions never enter the chains.
                    pos = matchEnd;       // block is full
                    return true;
                }
                // Every covered position is hashed so later data can refer back into the match.
                while (pos < matchEnd) {
                    insert(window[pos], window[pos + 1], window[pos + 2], pos);
                    pos += 1;
                }
            } else {
                insert(window[pos], window[pos + 1], window[pos + 2], pos);
                result = blocks.addLiteral((window[pos++]) & 0xff);
            }
            if (result) return true;
        }
        // With blockFill true, running short of lookahead just means waiting for more input.
        if (blockFill) {
            result = false;
        } else {
            flushTail();
            result = true;
        }
        return result;
    }

    /**
     * Same as deflateBlock, but with no lazy step and with maxMatch capped to the bytes left. The
     * last two bytes are always literals because a hash needs three. If the block fills, it
     * returns early and the caller sees pos != end.
     */
    private void flushTail() {
        boolean result = false;
        while (pos < end - 2) {
            final int hash3 = hash(window[pos], window[pos + 1], window[pos + 2]);
            matchLen = 0;
            if (head[hash3] != -1) {
                maxMatch = (end - pos < 258) ? end - pos : 258;
                findMatch(hash3, 0);
            }
            insert(window[pos], window[pos + 1], window[pos + 2], pos);
            if (matchLen >= 3) {
                result = blocks.addMatch(matchLen, (pos - matchPos));
                final int matchEnd = pos + matchLen;
                pos += 1;
                while (pos < matchEnd) {
                    insert(window[pos], window[pos + 1], window[pos + 2], pos);
                    pos += 1;
                }
            } else {
                result = blocks.addLiteral((window[pos++]) & 0xff);
            }
            if (result) return;
        }
        while (pos < end) {
            result = blocks.addLiteral((window[pos++]) & 0xff);
            if (result) break;
        }
    }

    /**
     * When the new input would not fit, it keeps the 32768 bytes before pos (the farthest a match
     * reaches) plus the unprocessed bytes. For example, pos = 40000 and end = 60000 give shift
     * 7232, pos 32768 and end 52768. Input that still does not fit waits for a later call.
     */
    private void fillWindow() {
        if (end + inputEnd - inputPos >= 65535 && pos > 32768) {
            // clean window
            final int shift = pos - 32768;
            System.arraycopy(window, shift, window, 0, end - shift);
            slide(shift);
            pos -= shift;
            end -= shift;
        }
        // append the pending input to the window
        final int n = Math.min(inputEnd - inputPos, 65534 - end);
        System.arraycopy(input, inputPos, window, end, n);
        end += n;
        inputPos += n;
        totalIn += n;
    }

    /**
     * Pending output is always returned first. A non-final block is compressed only while at least
     * 257 bytes of lookahead remain. After finish(), the rest is compressed, and the last block
     * gets the final bit and is padded to a byte. Returns 0 when more input is needed.
     */
    public int deflate(final byte[] buf, final int off, final int len) throws ZipStateException {
        boolean blockFull = false;
        if (!output.isEmpty()) return (readOutput(buf, off, len));
        if (inputPos < inputEnd) {
            fillWindow();
        }
        if (pos + 257 <= end) // we have plenty a room, so try to deflate a block
            blockFull = deflateBlock(true);
        if (blockFull) {
            blocks.flushBlock(output, false);
            blocks.reset();
            return readOutput(buf, off, len);
        }
        if (state == 1) {
            deflateBlock(false);
            // The tail filled a whole block, so it is sent as non-final. state stays 1 so the next
            // call continues.
            if (pos != end) {
                blocks.flushBlock(output, false);
                blocks.reset();
                return readOutput(buf, off, len);
            }
            blocks.flushBlock(output, true);
            output.flushPartial();
            state = 2;
            return readOutput(buf, off, len);
        } else if (state == 2) {
            return readOutput(buf, off, len);
        }
        // Input held back by a full window goes in once pos has moved on.
        return (inputPos < inputEnd) ? deflate(buf, off, len) : 0;
    }

    public void setInput(final byte[] buf) {
        setInput(buf, 0, buf.length);
    }

    /**
     * Only the reference is kept. The bytes are copied on the next deflate call, so buf must not
     * change before then.
     */
    public void setInput(final byte[] buf, final int offset, final int len) {
        input = buf;
        inputPos = offset;
        inputEnd = offset + len;
    }

    public void finish() {
        state = 1;
    }
}
