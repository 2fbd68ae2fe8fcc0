package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.InputStream;

public class GzipInputStream extends InflaterStream
{
  private static int FOOTER_SIZE = 8;
  // Used while reading the header.
  private boolean headerRead = false;
  public String fileName = "";
  private int modTime = 0;

  public long getModificationTime()
  { return modTime * 1000L; }

  public GzipInputStream(InputStream in)
  {
    super(in, new HuffmanInflater(), 4096);
    crc = new Crc32Checksum();
  }

  private int readModTime()
  throws
  IOException
  {
    byte[] b = new byte[4];
    if (in.read(b, 0, 4) != 4)
      throw new IOException();
    return decodeLittleEndian(b, 0, 4);
  }

  private int decodeLittleEndian(byte[] bytes, int offset, int count)
  throws
  IOException
  {
    int value = 0;
    for (int i = count - 1; i >= 0; i--)
      value = (value << 8) + (bytes[offset + i] & 0xFF);
    return value;
  }

  public void close()
  throws
  IOException
  {
    // Read the footer.
    if (super.inflater.finished()) readFooter();
    super.in.close();
  }

  // This function is used to read the file comment and the source file name.
  private String readZeroTerminated()
  throws
  IOException
  {
    int next;
    String result = "";

    while ((next = in.read()) != 0)
      if (next < 0)
        throw new CorruptGzipException("The GZIP header is invalid.");
      else
        result += (char) next;

    return result;
  }

  public void readHeader()
  throws
  IOException
  {
    // Get magic numbers and compression method.
    if (in.read() != 31)
      throw new CorruptGzipException(
        "The GZIP header is invalid."); // 31
    if (in.read() != 139)
      throw new CorruptGzipException("The GZIP header is invalid."); // 139
    if (in.read() != 8)
      throw new CorruptGzipException("The GZIP header is invalid."); // 8

    // Get flags.
    int headerFlags = in.read();
    if ((headerFlags & 0xE0) != 0)
      throw new CorruptGzipException("The GZIP header is invalid.");

    // Get modification time.
    modTime = readModTime();

    // Ignore extra flags and OS.
    in.read();
    in.read();

    // FEXTRA: Ignore extra field.
    if ((headerFlags & 4) != 0)
    {
      byte[] garbage = new byte[(in.read() & 0xFF) + ((in.read() & 0xFF) << 8)];
      if (in.read(garbage, 0, garbage.length) != garbage.length)
        throw new CorruptGzipException("The GZIP header is invalid.");
    }

    // FNAME: Get source file name.
    if ((headerFlags & 8) != 0)
      fileName = readZeroTerminated();

    // FCOMMENT: Ignore file comment.
    if ((headerFlags & 16) != 0)
      readZeroTerminated();

    // FHCRC: Ignore two-byte CRC.
    if ((headerFlags & 2) != 0)
    {
      in.read();
      in.read();
    }

    headerRead = true;
  }

  // Read the footer after the last compressed data is read.
  private void readFooter()
  throws
  IOException
  {
    byte[] footer = new byte[FOOTER_SIZE];

    int have = Math.min(super.inflater.getRemaining(), FOOTER_SIZE);
    System.arraycopy(super.buffer, super.bufferLength -
      super.inflater.getRemaining(), footer, 0, have);

    // The footer may run on past the last buffer read.
    for (int n; have < FOOTER_SIZE; have += n)
      if ((n = in.read(footer, have, FOOTER_SIZE - have)) < 0)
        throw new ChecksumException("The GZIP footer is truncated or absent.");

    long crcValue = decodeLittleEndian(footer, 0, 4);

    if (crcValue != crc.getValue())
      throw new ChecksumException("The CRC-32 checksum is incorrect.");
  }

  public int read(byte[] buf, int off, int len)
  throws
  IOException
  {
    if (!headerRead) readHeader();

    return super.read(buf, off, len);
  }
}
