package $core$telrifen$50$1074;

public class HuffmanTree {
    public byte maxBits = 15;          // maximum allowable length measured in bits
    public short[] freq;            // counts occurences of a symbol before sending
    public short[] codes;           // actual code we come up with
    public byte[] lengths;          // code length of each symbol
    public BitOutputBuffer out = null;                  // tree can attach directly to the bitstream

    private static byte[] REV = null;

    /**
     * Table of 4-bit reversals, e.g. REV[1] = 8 (0001 to 1000) and REV[6] = REV[2] + 2 = 6.
     */
    public static void initReverse() {
        REV = new byte[16];
        REV[0] = 0;
        REV[1] = 0x8;
        REV[2] = 0x4;
        REV[3] = 0xC;
        for (int i = 0; i < 4; i++) {
            REV[4 + i] = (byte) ((REV[i] + 0x2) & 0xF);
            REV[8 + i] = (byte) ((REV[i] + 0x1) & 0xF);
            REV[12 + i] = (byte) ((REV[i] + 0x3) & 0xF);
        }
    }

    /**
     * Reverses all 16 bits. Codes are built left-aligned in 16 bits and writeBits sends the low
     * bit first, so the reversal puts the code's first bit in bit 0.
     */
    public static short reverse(final int num) throws RuntimeException {
        return (short) ((REV[num & 0xF] << 12) | (REV[(num >> 4) & 0xF] << 8) | (REV[(num >> 8) & 0xF] << 4)
            | (REV[num >> 12]) & 0xF);
    }

    public HuffmanTree(final int size, final int maxBits) {
        // The static table is rebuilt by every constructor.
        HuffmanTree.initReverse();
        this.maxBits = (byte) maxBits;
        freq = new short[size];
        codes = new short[size];
        lengths = new byte[size];
        for (int i = 0; i < size; i++) {
            freq[i] = 0;
            codes[i] = 0;
            lengths[i] = 0;
        }
    }

    /**
     * With fewer than two used symbols the heap underflows. A lone symbol then gets length 1, and
     * with none every length stays 0.
     */
    public void build() throws ZipStateException {
        try {
            final HuffmanNode tree = buildTree(freq);
            tree.assignLengths(lengths, 0);
            final short[] blCount = countLengths(lengths);        // get counts for each code length
            assignCodes(lengths, blCount);    // makes huffman codes off code lengths
        } catch (final HeapUnderflowException e) {
            fixSingle();
        }
    }

    public void writeSymbol(final int sym) {
        out.writeBits(codes[sym], lengths[sym]);
    }

    // how many symbols in the alphabet could potentially be used
    // since we might define an alphabet of 256 chars, but only
    // 128 are likely to be used.  Therefore, we slim down the length
    // lists before sending them, so the part that tells use how long
    // the length list will be is no longer than it has to be
    public int numUsedSymbols() {
        int i = lengths.length - 1;
        while (lengths[i] == 0 && i > 0) i--;
        return (i + 1);
    }

    private HuffmanNode buildTree(final short[] wgts) throws ZipStateException, HeapUnderflowException {
        final MinHeap heap = new MinHeap(wgts, wgts.length);
        while (heap.size > 1) {
            final HuffmanNode n1 = heap.pop();
            final HuffmanNode n2 = heap.pop();
            heap.push(new HuffmanNode(n1, n2));
        }
        return heap.pop();
    }

    /**
     * Moves leaves one level deeper, starting from the deepest filled level below maxBits, until
     * the overflow is paid for. It then gives lengths out by frequency, with the rarest symbols
     * taking the longest codes.
     */
    private void limitLengths(final byte[] lens, final short[] blCount, int overflowCost) throws ZipStateException {
        int bitLen = maxBits;
        while (true) {
            bitLen--;
            if (blCount[bitLen] != 0) {       // find the first code shorter than maxLen
                do {
                    blCount[bitLen]--;        // move one leaf down the tree
                    blCount[bitLen + 1]++;    // and into the next longer length
                    overflowCost -= 1 << (maxBits - bitLen);
                    bitLen++;
                } while (overflowCost > 0 && bitLen < maxBits);
                // we should be fine now, but
                // maybe just under the top level
                if (overflowCost <= 0) {
                    if (overflowCost < 0) {
                        // swipe one off the level below maxBits
                        blCount[maxBits] += overflowCost / 2; // yoink some from maxBits-1
                        blCount[maxBits - 1] -= overflowCost / 2;
                    }
                    try {
                        int bits, n;
                        // Only symbols with nonzero frequency enter this heap, so the counts in
                        // blCount must add up to exactly that many.
                        final MinHeap heap = new MinHeap(freq, freq.length);
                        for (bits = maxBits; bits >= 1; bits--) {
                            for (n = 0; n < blCount[bits]; n++) lens[heap.pop().symbol] = (byte) bits;
                        }
                    } catch (final HeapUnderflowException e) {
                        throw new ZipStateException("Unexpected trivial heap.");
                    }
                    return;
                }
            }
        }
    }

    // cost of moving all overflowed codes back down to maxBits
    private int overflowCost(final byte[] overflow) throws ZipStateException {
        int overflowCost = 0;
        int uneven = 0;
        for (int bitLen = maxBits + 100 - 1; bitLen >= maxBits + 1; bitLen--) {
            if (uneven % 2 != 0) throw new ZipStateException("Uneven overflow.");
            uneven = uneven / 2;
            overflowCost += overflow[bitLen] + uneven;
            uneven += overflow[bitLen];
        }
        return (overflowCost);
    }

    // fixes any length larger than max to maxLen, and returns the number of
    // codes of each length, rebalanced if any length overflowed
    private short[] countLengths(final byte[] lengths) throws ZipStateException {
        int n;
        final byte[] overFlow = new byte[maxBits + 100];
        for (n = 0; n < maxBits + 100; n++) overFlow[n] = 0;

        boolean overflowed = false;
        final short[] blCount = new short[maxBits + 1];
        for (n = 0; n <= maxBits; n++) blCount[n] = 0;
        for (int k = 0; k < lengths.length; k++) {
            if (lengths[k] > maxBits) {
                overFlow[lengths[k]]++; // track overflow length count
                lengths[k] = maxBits;   // clamp to maxBits for now
                overflowed = true;      // need to rebalance the tree later
            }
            blCount[lengths[k]]++;
        }
        if (overflowed) limitLengths(lengths, blCount, overflowCost(overFlow));  // so that we get the correct # of bits
        return (blCount);
    }

    // assigns huffman codes based on the length list for those codes
    private void assignCodes(final byte[] lengths, short[] blCount) throws ZipStateException {
        int code = 0;
        int bits, n;
        blCount[0] = 0;
        final int[] nextCode = new int[maxBits + 1];
        for (bits = 1; bits <= maxBits; bits++) {
            nextCode[bits] = code;
            code += blCount[bits] << (16 - bits);
        }
        if (code != 65536) {
            throw new ZipStateException("Codes do not add up");
        }
        for (n = 0; n < lengths.length; n++) {
            // Within one length, codes rise in symbol order.
            if (lengths[n] != 0) {
                codes[n] = reverse(nextCode[lengths[n]]);
                nextCode[lengths[n]] += 1 << (16 - lengths[n]);
            }
        }
    }

    // huffman algorithm heap exception where we almost always end up
    // with a length of 1.  trivial for that, since we just toss it in
    // a single bit
    private void fixSingle() {
        int sym = 0;
        while (sym < freq.length && freq[sym] == 0) sym++;
        if (sym == freq.length) return;
        else {
            lengths[sym] = 1;
            return;
        }
    }
}
