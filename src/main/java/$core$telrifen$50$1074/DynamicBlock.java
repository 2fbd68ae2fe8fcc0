/*
 * Turns the header of a dynamic block into two HuffmanTables: three counts, then up to 19
 * code-length lengths taken in ORDER, then the literal/length and distance lengths decoded with
 * the code they form. The switch cases have no break, so each call falls from the saved state
 * through the later ones until the input runs out or DONE is reached. Until then getLitLen and
 * getDist return null.
 */
package $core$telrifen$50$1074;

/* Reads the code tables of a dynamic Huffman block (RFC 1951, 3.2.7).
   read() may be called again after InputExhaustedException and goes on
   where it stopped; only whole items are consumed. */
public class DynamicBlock
{
  private static final int[] ORDER =
    { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

  private static final int HEADER = 0;
  private static final int CODE_LENGTHS = 1;
  private static final int LENGTHS = 2;
  private static final int DONE = 3;

  private int state = HEADER;
  private int hlit, hdist, hclen;
  private int index = 0;        // next item of the current state
  private int repeatSymbol = -1; // 16, 17 or 18 read, its extra bits pending

  private int[] codeLengths = new int[19];
  private int[] lengths;
  private HuffmanTable codeLengthTable;
  private HuffmanTable litLen, dist;

  public void read(BitInput input)
  throws
  InputExhaustedException,
  CorruptZipException
  {
    switch (state)
    {
      case HEADER:
      {
        // Low 5 bits give HLIT, the next 5 HDIST and the top 4 HCLEN; all ones gives 288 and 32,
        // which the check rejects.
        int bits = input.readBits(14);
        hlit  = (bits & 31) + 257;
        hdist = ((bits >> 5) & 31) + 1;
        hclen = (bits >> 10) + 4;
        if (hlit > 286 || hdist > 30)
          throw new CorruptZipException("Too many length or distance codes.");

        // One array holds both alphabets and is split at hlit below, so a repeat may run across
        // the boundary.
        lengths = new int[hlit + hdist];
        index = 0;
        state = CODE_LENGTHS;
      }
      case CODE_LENGTHS:
        while (index < hclen)
        {
          int len = input.readBits(3); // before index moves on
          codeLengths[ORDER[index++]] = len;
        }

        codeLengthTable = new HuffmanTable(codeLengths);
        index = 0;
        state = LENGTHS;
      case LENGTHS:
        while (index < lengths.length)
        {
          // A symbol kept from a call whose extra bits ran out is not decoded again.
          if (repeatSymbol < 0)
          {
            int symbol = codeLengthTable.decode(input);
            if (symbol < 0)
              throw new InputExhaustedException();

            if (symbol < 16)
            {
              lengths[index++] = symbol;
              continue;
            }
            // Kept before the extra bits are read, so running out there leaves it pending.
            repeatSymbol = symbol;
          }

          int value = 0, repeat;
          // 16 repeats the previous length 3–6 times, 17 writes 3–10 zeros, and 18 writes 11–138
          // zeros (extra bits of 127 give 138).
          if (repeatSymbol == 16)
          {
            if (index == 0)
              throw new CorruptZipException("No length to repeat.");
            value  = lengths[index - 1];
            repeat = 3 + input.readBits(2);
          }
          else if (repeatSymbol == 17)
            repeat = 3 + input.readBits(3);
          else
            repeat = 11 + input.readBits(7);

          if (index + repeat > lengths.length)
            throw new CorruptZipException("Too many code lengths.");

          while (repeat-- > 0)
            lengths[index++] = value;
          repeatSymbol = -1;
        }

        if (lengths[256] == 0)
          throw new CorruptZipException("No end of block code.");

        int[] litLenLengths = new int[hlit];
        int[] distLengths = new int[hdist];
        System.arraycopy(lengths, 0, litLenLengths, 0, hlit);
        System.arraycopy(lengths, hlit, distLengths, 0, hdist);
        litLen = new HuffmanTable(litLenLengths);
        dist   = new HuffmanTable(distLengths);
        state  = DONE;
      case DONE:
        break;
    }
  }

  public HuffmanTable getLitLen()
  { return litLen; }

  public HuffmanTable getDist()
  { return dist; }
}
