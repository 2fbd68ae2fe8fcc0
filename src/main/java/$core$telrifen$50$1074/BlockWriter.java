/*
 * Records the literal bytes and length/distance matches of one deflate block, counting symbol
 * frequencies as they arrive, then emits the block with dynamic Huffman codes. The Deflater adds
 * entries until an add returns true at 16384, then calls flushBlock and reset. flushBlock builds
 * the literal and distance trees, run-length encodes their code lengths, builds the code-length
 * tree from those, and writes the header, the tables, the symbols and the end-of-block code.
 */
package $core$telrifen$50$1074;

// collects literals and matches of one deflate block and writes it with dynamic Huffman codes
public class BlockWriter {
    public static final int BLOCK_SIZE = 16384;
    public RunLengthTree literalTree;
    public RunLengthTree distTree;
    public HuffmanTree codeLenTree;
    /**
     * Deflate's fixed order for sending the 19 code-length code lengths, which puts the rarely
     * used ones at the end so they can be cut off.
     */
    public byte[] CODE_LENGTH_ORDER;
    public byte[] literals;
    public short[] distances;
    public int count;

    public BlockWriter() {
        CODE_LENGTH_ORDER = new byte[19];
        CODE_LENGTH_ORDER[0] = 16;
        CODE_LENGTH_ORDER[1] = 17;
        CODE_LENGTH_ORDER[2] = 18;
        CODE_LENGTH_ORDER[3] = 0;
        CODE_LENGTH_ORDER[4] = 8;
        CODE_LENGTH_ORDER[5] = 7;
        CODE_LENGTH_ORDER[6] = 9;
        CODE_LENGTH_ORDER[7] = 6;
        CODE_LENGTH_ORDER[8] = 10;
        CODE_LENGTH_ORDER[9] = 5;
        CODE_LENGTH_ORDER[10] = 11;
        CODE_LENGTH_ORDER[11] = 4;
        CODE_LENGTH_ORDER[12] = 12;
        CODE_LENGTH_ORDER[13] = 3;
        CODE_LENGTH_ORDER[14] = 13;
        CODE_LENGTH_ORDER[15] = 2;
        CODE_LENGTH_ORDER[16] = 14;
        CODE_LENGTH_ORDER[17] = 1;
        CODE_LENGTH_ORDER[18] = 15;
        literalTree = new RunLengthTree(286, 15);
        distTree = new RunLengthTree(30, 15);
        codeLenTree = new HuffmanTree(19, 7);
        literals = new byte[BLOCK_SIZE];
        distances = new short[BLOCK_SIZE];
        count = 0;
    }

    /**
     * New trees are needed because their freq counts only ever grow; literals and distances are
     * reused and overwritten from count 0.
     */
    public void reset() {
        literalTree = new RunLengthTree(286, 15);
        distTree = new RunLengthTree(30, 15);
        codeLenTree = new HuffmanTree(19, 7);
        count = 0;
    }

    // these encodings specified within the Deflate algorithm
    private int lengthCode(int len) {
        len -= 3;
        if (len == 255) return (285);
        else {
            int code = 257;
            while (len >= 8) {
                len = (len >> 1);
                code += 4;
            }
            return (code + len);
        }
    }

    /**
     * Example: d 6 gives 5, then 2 with code 2, result 4.
     */
    private int distCode(int d) {
        d -= 1;
        int code = 0;
        while (d > 3) {
            d = (d >> 1);
            code += 2;
        }
        return (code + d);
    }

    public boolean addLiteral(final int b) {
        literals[count] = (byte) b;
        distances[count] = 0;
        count++;
        literalTree.freq[b]++;
        return (count == BLOCK_SIZE);
    }

    /**
     * A match stores len-3 in literals and its distance in distances; flushBlock treats a non-zero
     * distance as a match.
     */
    public boolean addMatch(final int len, final int dist) {
        literals[count] = (byte) (len - 3);
        distances[count] = (short) dist;
        count++;
        literalTree.freq[lengthCode(len)]++;
        distTree.freq[distCode(dist)]++;
        return (count == BLOCK_SIZE);
    }

    public void flushBlock(final BitOutputBuffer out, final boolean endOfChunk) throws ZipStateException {
        // Counts one end-of-block symbol so that it gets a code.
        literalTree.freq[256]++;
        literalTree.build();
        distTree.build();
        literalTree.encodeLengths();
        distTree.encodeLengths();
        literalTree.countFreq(codeLenTree);
        distTree.countFreq(codeLenTree);
        codeLenTree.build();
        // Finds the last non-zero length in CODE_LENGTH_ORDER, with a floor of 4; setting
        // numCodeLen to k+1 also ends the loop.
        int numCodeLen = 4;
        for (int k = 18; k > numCodeLen; k--)
            if (codeLenTree.lengths[CODE_LENGTH_ORDER[k]] != 0) numCodeLen = k + 1;
        out.writeBits(endOfChunk ? 1 : 0, 1);           // is this end of chunk
        out.writeBits(2, 2);              // using dynamic huffman
        out.writeBits(literalTree.numUsedSymbols() - 257, 5);   // # of literal/len codes
        out.writeBits(distTree.numUsedSymbols() - 1, 5);        // # of dist codes
        out.writeBits(numCodeLen - 4, 4);               // # of code len codes
        for (int k = 0; k < numCodeLen; k++) out.writeBits(codeLenTree.lengths[CODE_LENGTH_ORDER[k]], 3);
        literalTree.write(out, codeLenTree);
        distTree.write(out, codeLenTree);
        literalTree.out = out;
        distTree.out = out;
        for (int k = 0; k < count; k++) {
            if (distances[k] == 0) {
                // literal
                literalTree.writeSymbol(literals[k] & 0xff);
            } else {
                // match
                final int lit = literals[k] & 0xff;
                final int dist = distances[k] & 0xffff;
                final int lengthSym = lengthCode(lit + 3);
                final int distSym = distCode(dist);
                literalTree.writeSymbol(lengthSym);
                // Length symbols 261 to 284 carry (sym-261)/4 extra bits taken from len-3.
                // Example: length 20 is symbol 269, with 2 extra bits holding 17 & 3 = 1.
                if (lengthSym >= 261 && lengthSym <= 284) {
                    final int extra = ((lengthSym - 261) / 4);
                    final int mask = (1 << extra) - 1;
                    out.writeBits(lit & mask, extra);
                }
                distTree.writeSymbol(distSym);
                // Distance symbols from 4 upward carry (sym-2)/2 extra bits taken from dist-1.
                // Example: distance 6 is symbol 4, with 1 extra bit holding 5 & 1 = 1.
                if (distSym >= 4) {
                    final int extra = ((distSym - 2) / 2);
                    final int mask = (1 << extra) - 1;
                    out.writeBits((dist - 1) & mask, extra);
                }
            }
        }
        literalTree.writeSymbol(256);
    }
}
