/*
 * Turns a code-length list into deflate's code-length alphabet, where 0 to 15 are plain lengths
 * and 16, 17 and 18 are repeat codes with extra bits. It then counts those symbols into a
 * code-length tree and writes them through it. encodeLengths must run before countFreq, and the
 * code-length tree must be built between countFreq and write.
 */
package $core$telrifen$50$1074;

public class RunLengthTree extends HuffmanTree {
    public byte[] symbols;          // run-length coded sequence of code lengths (bytes)
    public int[] extraValues;
    public int[] extraBits;
    public int count = 0;

    public RunLengthTree(final int size, final int maxBits) {
        super(size, maxBits);
    }

    // returns the # of times the same length code is repeated
    private int runLength(final int length, final int offset, final int cnt) {
        int start = offset;         // we've already matched the first one
        int matches = 0;
        while (start < lengths.length && matches < cnt && lengths[start++] == length) matches++;
        return (matches);
    }

    // encodes the alphabet as a series of bytes run-length codes
    public void encodeLengths() {
        int i = 0;
        int matches;
        symbols = new byte[lengths.length];
        extraValues = new int[lengths.length];
        extraBits = new int[lengths.length];
        while (i < lengths.length) {
            if (lengths[i] == 0) {
                // A zero run counts up to 138 entries, including the current one. Example: four
                // zeros followed by a 5 give matches 4, which becomes symbol 17 with extra value
                // 1.
                matches = runLength(0, i + 1, 137) + 1;
                // if the last elements are all zeroes, we don't have a count
                if (i + matches == lengths.length) {
                    if (this.count == 0) symbols[this.count++] = 0;
                    return;
                }
                if (matches >= 11) {
                    // ESCAPE18, 7bits
                    extraBits[this.count] = 7;
                    extraValues[this.count] = matches - 11;
                    symbols[this.count++] = 18;
                    i += matches;
                } else if (matches >= 3) {
                    // ESCAPE17, 3bits
                    extraBits[this.count] = 3;
                    extraValues[this.count] = matches - 3;
                    symbols[this.count++] = 17;
                    i += matches;
                } else {
                    symbols[this.count++] = 0;
                    i++;
                }
            } else {
                // A run counts up to 7 equal non-zero lengths. The first is sent as itself, and
                // symbol 16 repeats it matches-1 times with extra value matches-4. Example: five
                // 8s give 8, then 16 with extra value 1.
                matches = runLength(lengths[i], i + 1, 6) + 1;
                symbols[this.count++] = lengths[i++];
                if (matches >= 4) {
                    // ESCAPE16, 2bits
                    extraValues[this.count] = matches - 4;
                    extraBits[this.count] = 2;
                    symbols[this.count++] = 16;
                    i += matches - 1;
                }
            }
        }
    }

    public void write(final BitOutputBuffer out, final HuffmanTree tree) {
        tree.out = out;
        for (int i = 0; i < count; i++) {
            tree.writeSymbol(symbols[i]);
            if (symbols[i] > 15) out.writeBits(extraValues[i], extraBits[i]);
        }
    }

    public void countFreq(final HuffmanTree tree) {
        for (int i = 0; i < count; i++) tree.freq[symbols[i]]++;
    }
}
