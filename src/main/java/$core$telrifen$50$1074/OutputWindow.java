package $core$telrifen$50$1074;

public class OutputWindow
{
  private static int WINDOW_SIZE = 0x8000;
  private static int WINDOW_MASK = WINDOW_SIZE - 1;

  private byte[] window  = new byte[WINDOW_SIZE];
  public int filled      = 0; // up to 32K data is in window[]
  private int writePos   = 0; // write index into window

  public void write(int n)
  {
    filled++;
    window[writePos++] = (byte)n;
    writePos &= WINDOW_MASK;
  }

  /* copySlow Slow byte by byte copy, for overlapping or wrapping copies. */
  private void copySlow(int src, int len, int dist)
  {
    while (len-- > 0)
    {
      window[writePos++] = window[src++];
      writePos &= WINDOW_MASK;
      src &= WINDOW_MASK;
    }
  }


  public void copyMatch(int length, int distance)
  {
    filled += length;
    int src = (writePos - distance) & WINDOW_MASK;
    int end = WINDOW_SIZE - length;
    // are regions overlapping, or wrapping ?
    if ((src <= end) && (writePos < end))
    {
      // regions are not wrapping
      if (length > distance)
        for (int i = 0; i < length; i++)
          window[writePos++] = window[src + i];
      else
      {
        System.arraycopy(window, src, window, writePos, length);
        writePos += length;
      }
    }
    else
      copySlow(src, length, distance);
  }

  /* Copy up to length input bytes from input to this window. */
  public int fill(BitInput input, int length)
  throws
  ZipStateException
  {
    int freeSpace = WINDOW_SIZE - filled;
    if (freeSpace < length) length = freeSpace;
    if (input.available() < length) length = input.available();

    int bytesFromInput;
    int wrapAmount = WINDOW_SIZE-writePos;
    if (length > wrapAmount)
    {
      bytesFromInput = input.copyBytes(window, writePos, wrapAmount);
      if (bytesFromInput == wrapAmount)
        bytesFromInput += input.copyBytes(window, 0, length-wrapAmount);
    }
    else
    {
      // now we know that there is no wrap
      bytesFromInput = input.copyBytes(window, writePos, length);
    }

    // Update circular write.
    writePos = (writePos+bytesFromInput) & WINDOW_MASK;
    filled += bytesFromInput;
    return bytesFromInput;
  }

  public int getFreeSpace()
  { return WINDOW_SIZE - filled; }

  /* Copy out up to len bytes; returns the number of bytes copied. */
  public int copyOut(byte[] output, int off, int len)
  throws
  ZipStateException
  {
    int copyEnd = writePos;

    // Does len exceed the bytes in the window?
    if (len > filled)
    {
      len = filled;
    }
    else
    {
      // What is copyEnd position for len bytes back?
      copyEnd = (writePos - filled + len) & WINDOW_MASK;
    }

    // Save the read length.
    int bytesFromOutput = len;

    // Check if the desired length causes a wrap.
    int wrapAmount = len - copyEnd;
    if (wrapAmount > 0)
    {
      // Handle the wrap.
      System.arraycopy(window, WINDOW_SIZE - wrapAmount, output, off, wrapAmount);
      off += wrapAmount;
      len = copyEnd;
    }

    // Handle the non wrap case.
    System.arraycopy(window, copyEnd - len, output, off, len);
    filled -= bytesFromOutput;

    if (filled < 0)
      throw new ZipStateException("window not filled");

    return bytesFromOutput;
  }

  public void reset()
  {
    writePos = filled = 0;
  }
}
