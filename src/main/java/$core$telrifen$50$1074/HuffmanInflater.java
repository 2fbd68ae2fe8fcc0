/*
 * Decodes a DEFLATE stream incrementally: the caller hands compressed bytes in through setInput
 * and pulls decompressed bytes out with inflate. Input is read bit by bit through a BitInput, and
 * every decoded byte lands first in a 32K OutputWindow that also holds the history for
 * back-references. decodeBlock runs a state machine over block headers, stored blocks, dynamic
 * table reading and Huffman data. When input runs out it saves its place in state and huffState,
 * so a later call resumes at the same step. inflate alternates draining the window into the
 * caller's buffer with decoding more.
 */
package $core$telrifen$50$1074;

public class HuffmanInflater
{
  /**
   * Base match lengths for length symbols 257 to 285, indexed by symbol minus 257; LENGTH_EXTRA
   * gives how many extra bits are added to the base. Example: symbol 266 is index 9, base 13 with
   * 1 extra bit, so lengths 13 or 14.
   */
  private static int[] LENGTH_BASE  = new int[29];
  private static int[] LENGTH_EXTRA = new int[29];
  /**
   * Base distances and extra-bit counts for the 30 distance symbols. Example: symbol 6 gives base
   * 9 with 2 extra bits, covering distances 9 to 12.
   */
  private static int[] DIST_BASE    = new int[30];
  private static int[] DIST_EXTRA   = new int[30];

  /**
   * Block-level step: 0 expects a block header, 1 and 2 read a stored block's length and its
   * complement, 3 copies stored bytes, 6 reads dynamic tables, 8 decodes Huffman data and 7 means
   * the final block is done.
   */
  public int state;
  /**
   * Step inside Huffman data: 10 decodes a literal/length symbol, 11 reads length extra bits, 12
   * decodes the distance symbol and 13 reads distance extra bits before copying.
   */
  public int huffState;

  /**
   * Extra-bit count carried across a pause and shared by the length and distance steps;
   * pendingLength and pendingDist hold the partly built match, storedLength the bytes left in a
   * stored block.
   */
  public int extraBits     = 0;
  public int pendingLength = 0;
  public int pendingDist   = 0;
  public int storedLength  = 0;

  private BitInput input;

  /**
   * Set from the current block header and checked only when the next header would be read, so the
   * final block is fully decoded first.
   */
  private boolean lastBlock = false;
  private OutputWindow window;
  /**
   * Running totals of bytes fed in through setInput and handed out by inflate.
   */
  private int inputCount, outputCount;
  private DynamicBlock dynamicBlock;
  private HuffmanTable litLenTable, distTable;

  /**
   * Fills the static tables; each constructor writes the same values again, so instances sharing
   * them see identical contents.
   */
  private void initTables()
  {
    int c = 0;

                                    LENGTH_BASE[c++] = 3;
                                    LENGTH_BASE[c++] = 4;
                                    LENGTH_BASE[c++] = 5;
                                    LENGTH_BASE[c++] = 6;
                                    LENGTH_BASE[c++] = 7;
                                    LENGTH_BASE[c++] = 8;
                                    LENGTH_BASE[c++] = 9;
                                    LENGTH_BASE[c++] = 10;
                                    LENGTH_BASE[c++] = 11;
                                    LENGTH_BASE[c++] = 13;
                                    LENGTH_BASE[c++] = 15;
                                    LENGTH_BASE[c++] = 17;
                                    LENGTH_BASE[c++] = 19;
                                    LENGTH_BASE[c++] = 23;
                                    LENGTH_BASE[c++] = 27;
                                    LENGTH_BASE[c++] = 31;
                                    LENGTH_BASE[c++] = 35;
                                    LENGTH_BASE[c++] = 43;
                                    LENGTH_BASE[c++] = 51;
                                    LENGTH_BASE[c++] = 59;
                                    LENGTH_BASE[c++] = 67;
                                    LENGTH_BASE[c++] = 83;
                                    LENGTH_BASE[c++] = 99;
                                    LENGTH_BASE[c++] = 115;
                                    LENGTH_BASE[c++] = 131;
                                    LENGTH_BASE[c++] = 163;
                                    LENGTH_BASE[c++] = 195;
                                    LENGTH_BASE[c++] = 227;
                                    LENGTH_BASE[c++] = 258;

    c = 0;

                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 0;
                                    LENGTH_EXTRA[c++] = 1;
                                    LENGTH_EXTRA[c++] = 1;
                                    LENGTH_EXTRA[c++] = 1;
                                    LENGTH_EXTRA[c++] = 1;
                                    LENGTH_EXTRA[c++] = 2;
                                    LENGTH_EXTRA[c++] = 2;
                                    LENGTH_EXTRA[c++] = 2;
                                    LENGTH_EXTRA[c++] = 2;
                                    LENGTH_EXTRA[c++] = 3;
                                    LENGTH_EXTRA[c++] = 3;
                                    LENGTH_EXTRA[c++] = 3;
                                    LENGTH_EXTRA[c++] = 3;
                                    LENGTH_EXTRA[c++] = 4;
                                    LENGTH_EXTRA[c++] = 4;
                                    LENGTH_EXTRA[c++] = 4;
                                    LENGTH_EXTRA[c++] = 4;
                                    LENGTH_EXTRA[c++] = 5;
                                    LENGTH_EXTRA[c++] = 5;
                                    LENGTH_EXTRA[c++] = 5;
                                    LENGTH_EXTRA[c++] = 5;
                                    LENGTH_EXTRA[c++] = 0;

    c = 0;

                                    DIST_BASE[c++] = 1;
                                    DIST_BASE[c++] = 2;
                                    DIST_BASE[c++] = 3;
                                    DIST_BASE[c++] = 4;
                                    DIST_BASE[c++] = 5;
                                    DIST_BASE[c++] = 7;
                                    DIST_BASE[c++] = 9;
                                    DIST_BASE[c++] = 13;
                                    DIST_BASE[c++] = 17;
                                    DIST_BASE[c++] = 25;
                                    DIST_BASE[c++] = 33;
                                    DIST_BASE[c++] = 49;
                                    DIST_BASE[c++] = 65;
                                    DIST_BASE[c++] = 97;
                                    DIST_BASE[c++] = 129;
                                    DIST_BASE[c++] = 193;
                                    DIST_BASE[c++] = 257;
                                    DIST_BASE[c++] = 385;
                                    DIST_BASE[c++] = 513;
                                    DIST_BASE[c++] = 769;
                                    DIST_BASE[c++] = 1025;
                                    DIST_BASE[c++] = 1537;
                                    DIST_BASE[c++] = 2049;
                                    DIST_BASE[c++] = 3073;
                                    DIST_BASE[c++] = 4097;
                                    DIST_BASE[c++] = 6145;
                                    DIST_BASE[c++] = 8193;
                                    DIST_BASE[c++] = 12289;
                                    DIST_BASE[c++] = 16385;
                                    DIST_BASE[c++] = 24577;

    c = 0;

                                    DIST_EXTRA[c++] = 0;
                                    DIST_EXTRA[c++] = 0;
                                    DIST_EXTRA[c++] = 0;
                                    DIST_EXTRA[c++] = 0;
                                    DIST_EXTRA[c++] = 1;
                                    DIST_EXTRA[c++] = 1;
                                    DIST_EXTRA[c++] = 2;
                                    DIST_EXTRA[c++] = 2;
                                    DIST_EXTRA[c++] = 3;
                                    DIST_EXTRA[c++] = 3;
                                    DIST_EXTRA[c++] = 4;
                                    DIST_EXTRA[c++] = 4;
                                    DIST_EXTRA[c++] = 5;
                                    DIST_EXTRA[c++] = 5;
                                    DIST_EXTRA[c++] = 6;
                                    DIST_EXTRA[c++] = 6;
                                    DIST_EXTRA[c++] = 7;
                                    DIST_EXTRA[c++] = 7;
                                    DIST_EXTRA[c++] = 8;
                                    DIST_EXTRA[c++] = 8;
                                    DIST_EXTRA[c++] = 9;
                                    DIST_EXTRA[c++] = 9;
                                    DIST_EXTRA[c++] = 10;
                                    DIST_EXTRA[c++] = 10;
                                    DIST_EXTRA[c++] = 11;
                                    DIST_EXTRA[c++] = 11;
                                    DIST_EXTRA[c++] = 12;
                                    DIST_EXTRA[c++] = 12;
                                    DIST_EXTRA[c++] = 13;
                                    DIST_EXTRA[c++] = 13;
  }

  public HuffmanInflater()
  {
    initTables();
    inputCount  = 0;
    outputCount = 0;
    input  = new BitInput();
    window = new OutputWindow();
    state  = 0;
  }

  /**
   * Done only once the final block has ended and every decoded byte has been copied out of the
   * window.
   */
  public boolean finished()
  { return (state == 7) && (window.filled == 0); }

  /**
   * True when the byte buffer is used up; bits already pulled into the bit buffer may still be
   * pending.
   */
  public boolean needsInput()
  { return input.isEmpty(); }

  /**
   * Decodes symbols until the window has fewer than 258 free bytes, the longest match, so each
   * copyMatch fits. Returns false when input runs out mid-symbol and true when the window needs
   * draining or the block ends. Falling through the cases lets a paused symbol resume at its saved
   * huffState.
   */
  private boolean decodeHuffman()
  {
    int freeSpace = window.getFreeSpace();

    while (freeSpace >= 258)
    {
      int symbol;

      switch (huffState)
      {
        // Symbols 0 to 255 are literals; -1 means not enough bits are buffered.
        case 10: if (((symbol = litLenTable.decode(input)) & ~0xFF) == 0)
                 {
                   window.write(symbol); // literal
                   // Stopping here leaves huffState at 10, so the next call starts a fresh symbol.
                   if (--freeSpace < 258)
                     return true;
                   break;
                 } // literal.
                 else
                 {
                   if (symbol == -1)
                     return false;

                   // End of block: the header step decides whether another block follows.
                   if (symbol == 256)
                   {
                     // end of block symbol.
                     state = 0;
                     return true;
                   }
                 }
                 // length.
                 extraBits = LENGTH_EXTRA[symbol - 257];
                 // Symbols 257 to 285 map to table index 0 to 28; the extra-bit count was taken
                 // from the same index just above.
                 pendingLength = LENGTH_BASE[symbol - 257];
                 huffState = 11;
        case 11: if (extraBits > 0) // Read the extra bits of the length.
                 {
                   // Peeking before skipping leaves the bits unconsumed when not all are there, so
                   // a retry reads the same value.
                   int decodedExtra = input.peekBits(extraBits);
                   if (decodedExtra < 0)
                     return false;

                   pendingLength += decodedExtra;
                   input.skipBits(extraBits);
                 }
                 huffState = 12;
        case 12: symbol = distTable.decode(input); // Decode the distance code.
                 if (symbol == -1)
                   return false;

                 pendingDist = DIST_BASE[symbol];
                 extraBits = DIST_EXTRA[symbol];
                 huffState = 13;
        case 13: if (extraBits > 0) // Read the extra bits of the distance.
                 {
                   int decodedDist = input.peekBits(extraBits);
                   if (decodedDist < 0)
                     return false;

                   pendingDist += decodedDist;
                   input.skipBits(extraBits);
                 }
                 // Example: length 14 at distance 10 starts copying 10 bytes back; since the
                 // length exceeds the distance, the copy repeats bytes it has just written.
                 window.copyMatch(pendingLength, pendingDist); // Copy the match.
                 freeSpace -= pendingLength;
                 huffState = 10;
      }
    }

    return true;
  }

  /**
   * Advances the block state machine by one step. Returns true when more progress may be possible
   * now, false when input is exhausted or the stream has finished. Running out of bits throws
   * InputExhaustedException, caught to return false, and the saved state lets a later call retry
   * the step that ran short.
   */
  private boolean decodeBlock()
  throws
  ZipStateException,
  CorruptZipException
  {
    try
    {
      switch (state)
      {
        case 0:
          //Ready to process the next block.
          if (lastBlock)
          {
            // The final block has already ended, so no header follows.
            state = 7;
            return false;
          }
          else
          {
            // Three header bits: bit 0 marks the final block and the upper two pick the type.
            // Example: 5, binary 101, is a final dynamic block.
            int lastBlockValue = input.readBits(3);
            lastBlock = (lastBlockValue & 1) == 1;
            switch (lastBlockValue >> 1)
            {
              // Stored block: its length starts on a byte boundary, so the rest of the current
              // byte is dropped.
              case 0:
                // uncompressed block
                input.alignToByte();
                state = 1;
                break;
              case 1:
                // Fixed codes need no table data, so decoding goes straight to state 8.
                litLenTable = HuffmanTable.fixedLiteral();
                distTable   = HuffmanTable.fixedDistance();
                huffState   = 10;
                state       = 8;
                break;
              case 2:
                // dynamic Huffman block
                state        = 6;
                // A fresh DynamicBlock holds progress while the code-length tables are read in
                // state 6.
                dynamicBlock = new DynamicBlock();
                break;
              default:
                throw new CorruptZipException("Unknown block type.");
            }

            return true;
          }
        // State 3 leaves the switch to copy stored bytes below.
        case 3: break;
        // The length and its complement are read in separate steps, so a pause between them
        // resumes at state 2 with storedLength kept.
        case 1: storedLength = input.readBits(16); // Reading stored block.
                state = 2;
        // The complement must match: a length of 0x0010 needs 0xFFEF.
        case 2: if (input.readBits(16) != (storedLength ^ 0xffff))
                  throw new CorruptZipException();

                state = 3;
                break;
        case 6: // Just decoding the Huffman tables
                // Once the tables are read, control falls through to decode the block's data at
                // once.
                dynamicBlock.read(input);
                litLenTable = dynamicBlock.getLitLen();
                distTable = dynamicBlock.getDist();
                state = 8;
                huffState = 10;
        case 8: return decodeHuffman();
        case 7: return false;
        // The ZipStateException thrown here is caught below and reported as CorruptZipException,
        // like any other unexpected error.
        default: throw new ZipStateException("End of case statement!");
      }

      // Copies as much of the stored block as window space and buffered input allow.
      int fill = window.fill(input, storedLength);
      storedLength -= fill;
      if (storedLength == 0)
      {
        state = 0;
        return true;
      }
      else
      {
        // Partial copy: true while input bytes remain, so inflate drains the window and calls
        // again.
        return !input.isEmpty();
      }
    }
    catch (InputExhaustedException ex)
    { return false; }
    catch (Exception ex)
    {
      throw new CorruptZipException("Error decoding compressed data.");
    }
  }

  public void setInput(byte[] buf)
  throws
  ZipStateException
  { setInput(buf, 0, buf.length); }

  /**
   * Hands a new slice to BitInput, which rejects it while earlier input is still unread.
   */
  public void setInput(byte[] buf, int off, int len)
  throws
  ZipStateException
  {
    input.setInput(buf, off, len);
    inputCount += len;
  }

  /**
   * Copies out already decoded bytes first, then decodes more until len is met or no progress is
   * possible. A return of 0 means more input is needed or the stream has finished; a len of 0 or
   * less is rejected.
   */
  public int inflate(byte[] buf, int off, int len)
  throws
  ZipStateException,
  CorruptZipException
  {
    if (len <= 0)
      throw new ZipStateException("Can't inflate <= 0 bytes of input!");

    int totalCount = 0;
    // Keeps looping while decodeBlock reports progress or the window still holds bytes to copy
    // out.
    do
    {
      int count = window.copyOut(buf, off, len);
      off += count;
      totalCount += count;
      outputCount += count;
      len -= count;
      if (len == 0)
        return totalCount;

    } while (decodeBlock() || (window.filled > 0));
    return totalCount;
  }

  /**
   * Unread bytes, counting whole bytes still held in the bit buffer; GzipInputStream uses this to
   * find where the footer starts in its last buffer.
   */
  public int getRemaining()
  { return input.available(); }
}
