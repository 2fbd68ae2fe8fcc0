package $core$telrifen$50$1074;

public class BitInput
{
  private byte[] buf;
  private int pos = 0, end = 0;
  private int bitBuf = 0;
  public int bitCount = 0;

  /* Peek at n bits; returns -1 if the input runs out. */
  public int peekBits(int n)
  {
    if (bitCount < n)
    {
      if (pos == end)
      {
        return -1;
      }

      bitBuf |= ((0xFF & buf[pos++]) | ((0xFF & buf[pos++]) << 8)) << bitCount;
      bitCount += 16;
    }

    return bitBuf & ((1 << n) - 1);
  }

  public void skipBits(int n)
  {
    bitBuf >>= n;
    bitCount -= n;
  }

  /* Read n bits; throws if the input runs out. */
  public int readBits(int n)
  throws
  InputExhaustedException
  {
    int bits = peekBits(n);
    if (bits == -1)
      throw new InputExhaustedException();

    skipBits(n);
    return bits;
  }

  /* Tries to read n bits. If they aren't available -1 is returned. */
  public int tryReadBits(int n)
  {
    int bits = peekBits(n);
    if (bits != -1) skipBits(n);
    return bits;
  }

  public int available()
  { return (end - pos) + (bitCount >> 3); }

  /* Skips remaining bits until the next byte boundary. */
  public void alignToByte()
  {
    bitBuf >>= (bitCount & 7);
    bitCount &= 0xFFF8;
  }

  public boolean isEmpty()
  { return pos == end; }

  /* copyBytes Copy bytes from input to output. */
  public int copyBytes(byte[] output, int off, int len)
  {
    int processedBytes = 0;

    // len counts the number of bytes.
    while ( (bitCount > 0) && (len > 0) )
    {
      output[off++] = (byte)bitBuf;
      bitBuf >>= 8;
      bitCount -= 8;
      len--; // bytes
      processedBytes++;
    }

    if (len == 0)
      return processedBytes;

    int available = end - pos;
    if (len > available)
      len = available;

    System.arraycopy(buf, pos, output, off, len);
    pos += len;
    if (((pos - end) & 1) != 0)
    {
      // We always want an even number of bytes in input, see setInput
      bitBuf   = 0xFF & buf[pos++];
      bitCount = 8;
    }

    return processedBytes + len;
  }

  public void reset()
  { pos = end = bitCount = bitBuf = 0; }

  /* Reset the input buffer to contain new input. */
  public void setInput(byte[] buf, int off, int len)
  throws
  ZipStateException
  {

    if (pos < end) // Old input was not completely processed
      throw new ZipStateException("Old input was not completely processed");

    int end = off + len;

    if (off < 0 || end > buf.length || off > end)
      throw new ZipStateException("Argument out of range");

    if (((len & 1) != 0))
    {
      // Move an odd leading byte into bitBuf so that an even number of
      // bytes remains in the buffer.
      bitBuf |= (0xFF & buf[off++]) << bitCount;
      bitCount += 8;
    }

    this.buf  = buf;
    this.pos  = off;
    this.end  = end;
  }
}
