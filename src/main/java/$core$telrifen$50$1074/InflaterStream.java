/*
 * Wraps an InputStream of compressed bytes and presents the decompressed data: read pulls output
 * from the HuffmanInflater and refills it from the source, one buffer at a time, whenever it asks
 * for input. When a Crc32Checksum is set, every byte returned is added to it, and close compares
 * the total with expectedCrc.
 */
package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.InputStream;

public class InflaterStream extends InputStream
{
  public HuffmanInflater inflater;
  public byte[] buffer;
  public int bufferLength;
  public int totalInput = 0;
  public Crc32Checksum crc = null;
  public int expectedCrc = 0;

  public InputStream in;
  private byte[] oneByte = new byte[1];

  public InflaterStream(InputStream in, HuffmanInflater inflater, int size)
  {
    this.in = in;
    this.inflater = inflater;
    bufferLength = 0;
    buffer = new byte[size];
  }

  /**
   * This constructor enables the checksum check performed in close.
   */
  public InflaterStream(InputStream in, HuffmanInflater inflater, int size, int expectedCrc)
  {
    this.in = in;
    this.inflater = inflater;
    bufferLength = 0;
    buffer = new byte[size];
    crc = new Crc32Checksum();
    this.expectedCrc = expectedCrc;
  }

  public int available()
  throws
  IOException
  { throw new IOException("This inherited method is not supported."); }

  public void close()
  throws
  IOException
  {
    in.close();
    if (crc != null && expectedCrc != crc.getValue())
      throw new ChecksumException("The CRC checksum is incorrect.");
  }

  /* Fill the buffer with more input */
  public void fill()
  throws
  IOException
  {
    // bufferLength is kept so a subclass can find unread bytes left at the end of buffer.
    bufferLength = in.read(buffer, 0, buffer.length);
    totalInput += bufferLength;
    if (bufferLength < 0)
      throw new CorruptZipException("Deflated stream ends early.");
    inflater.setInput(buffer, 0, bufferLength);
  }

  public int read()
  throws
  IOException
  {
    if (read(oneByte, 0, 1) > 0) return oneByte[0] & 0xff;
    else return -1;
  }

  public int read(byte[] buffer, int offset, int length)
  throws IOException
  {
    do
    {
      int count = inflater.inflate(buffer, offset, length);

      if (crc != null)
        crc.update(buffer, offset, count);
      if (count > 0) return count;
      // -1 signals end of stream only after all decoded bytes were returned.
      if (inflater.finished()) return -1;

      // A zero count with neither finished nor needing input means the inflater is stuck, reported
      // as an internal error.
      if (inflater.needsInput()) fill();
      else throw new ZipStateException("Internal error.");

    } while (true);
  }

  public long skip(long count)
  throws
  IOException
  { throw new IOException("This inherited method is not supported."); }
}
