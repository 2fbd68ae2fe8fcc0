package $core$telrifen$50$1074;

/* Canonical Huffman code of RFC 1951, decoded by one table lookup. */
public class HuffmanTable
{
  private static final int MAX_BITS = 15;

  private static HuffmanTable FIXED_LITERAL;
  private static HuffmanTable FIXED_DISTANCE;

  // Indexed by the next maxLen input bits (first bit lowest);
  // an entry is (symbol << 4) | code length, 0 for an unused code.
  private int[] table;
  private int maxLen;

  static
  {
    int[] lengths = new int[288];
    for (int i = 0; i < 288; i++)
      lengths[i] = (i < 144) ? 8 : (i < 256) ? 9 : (i < 280) ? 7 : 8;

    int[] distLengths = new int[32];
    for (int i = 0; i < 32; i++)
      distLengths[i] = 5;

    try
    {
      FIXED_LITERAL  = new HuffmanTable(lengths);
      FIXED_DISTANCE = new HuffmanTable(distLengths);
    }
    catch (CorruptZipException ex)
    { throw new IllegalStateException(ex); }
  }

  public static HuffmanTable fixedLiteral()
  { return FIXED_LITERAL; }

  public static HuffmanTable fixedDistance()
  { return FIXED_DISTANCE; }

  /* Builds the table from the code length of each symbol (0 = unused). */
  public HuffmanTable(int[] lengths)
  throws
  CorruptZipException
  {
    int[] count = new int[MAX_BITS + 1];
    for (int i = 0; i < lengths.length; i++)
      count[lengths[i]]++;
    count[0] = 0;

    // Reject an oversubscribed code; an incomplete one is allowed.
    maxLen = 1;
    int left = 1;
    for (int len = 1; len <= MAX_BITS; len++)
    {
      left = (left << 1) - count[len];
      if (left < 0)
        throw new CorruptZipException("Oversubscribed Huffman code.");
      if (count[len] > 0)
        maxLen = len;
    }

    // First canonical code of each length.
    int[] nextCode = new int[MAX_BITS + 1];
    int code = 0;
    for (int len = 1; len <= MAX_BITS; len++)
    {
      code = (code + count[len - 1]) << 1;
      nextCode[len] = code;
    }

    table = new int[1 << maxLen];
    for (int symbol = 0; symbol < lengths.length; symbol++)
    {
      int len = lengths[symbol];
      if (len == 0)
        continue;

      // Codes are sent first bit first, so index by the reversed code.
      int reversed = Integer.reverse(nextCode[len]++) >>> (32 - len);
      for (int i = reversed; i < table.length; i += 1 << len)
        table[i] = (symbol << 4) | len;
    }
  }

  /* Returns the next symbol, or -1 (consuming nothing) if the input runs out. */
  public int decode(BitInput input)
  {
    int bits = input.peekBits(maxLen);
    if (bits >= 0)
    {
      int entry = table[bits];
      if (entry == 0)
        throw new IllegalStateException("Invalid Huffman code.");

      input.skipBits(entry & 15);
      return entry >> 4;
    }

    // Fewer than maxLen bits are left: try a shorter code in them.
    int available = input.bitCount;
    int entry = table[input.peekBits(available)];
    int len = entry & 15;
    if (entry == 0 || len > available)
      return -1;

    input.skipBits(len);
    return entry >> 4;
  }
}
