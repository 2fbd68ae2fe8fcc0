package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Writes a zip archive front to back, so each deflated entry is followed by a data descriptor.
 * The bytes go to the stream, when there is one, and to the listener.
 */
public class ZipOutputStream implements ZipOutput
{
  // the entries written so far, in the order of the central directory
  public Vector entries = new Vector();
  // bytes of the archive so far, which gives each header its offset
  public long written = 0;
  // 8 sets the descriptor flag on deflated entries
  public int dataDescriptor = 8;
  public String password = "";

  public DeflateSink sink;
  public DeflateWriter writer;
  private ZipEntry current = null;
  private long dataStart;
  private Crc32Checksum crc;

  public ZipOutputStream(final OutputStream out, ByteSink listener)
  {
    // Every byte is counted on its way out; out may be null.
    sink = new BufferedSink(new OutputStream()
    {
      public void write(int b) throws IOException
      { write(new byte[] {(byte) b}, 0, 1); }

      public void write(byte[] b, int off, int len) throws IOException
      {
        written += len;
        if (out != null) out.write(b, off, len);
      }

      public void flush() throws IOException
      { if (out != null) out.flush(); }

      public void close() throws IOException
      { if (out != null) out.close(); }
    }, listener);
    writer = new DeflateWriter(sink);
  }

  /* Little-endian field of a header. */
  public static void put(byte[] b, int pos, long value, int size)
  {
    for (int i = 0; i < size; i++)
      b[pos + i] = (byte) (value >> (8 * i));
  }

  public void setLevel(int level)
  { writer.setLevel(level); }

  public void setPassword(String password)
  { this.password = password; }

  public void writeHeader(ZipEntry entry) throws IOException
  {
    entry.offset = written;
    entry.flags = (entry.encrypted ? 1 : 0) | (entry.method == 8 ? dataDescriptor : 0);
    byte[] name = TextEncoding.toBytes(entry.name);
    byte[] h = new byte[30 + name.length + entry.extraField.length];
    put(h, 0, 0x04034b50, 4);
    put(h, 4, 20, 2);
    put(h, 6, entry.flags, 2);
    put(h, 8, entry.method, 2);
    put(h, 10, entry.dosTime, 4);
    // with a descriptor, CRC and sizes follow the data
    if ((entry.flags & 8) == 0)
    {
      put(h, 14, entry.crc, 4);
      put(h, 18, entry.compressedSize, 4);
      put(h, 22, entry.uncompressedSize, 4);
    }
    put(h, 26, name.length, 2);
    put(h, 28, entry.extraField.length, 2);
    System.arraycopy(name, 0, h, 30, name.length);
    System.arraycopy(entry.extraField, 0, h, 30 + name.length, entry.extraField.length);
    sink.write(h, 0, h.length);

    // A stored entry (a folder) has no data.
    if (entry.method == 0)
    {
      entries.add(entry);
      return;
    }
    current = entry;
    dataStart = written;
    crc = new Crc32Checksum();
    entry.uncompressedSize = 0;
    writer.deflater.reset();
    writer.password = entry.encrypted ? password : "";
    if (entry.encrypted)
    {
      // traditional encryption: 12 random bytes, the last one the CRC's high byte
      writer.cipher = new XorCipher(password);
      byte[] head = new byte[12];
      new Random().nextBytes(head);
      head[11] = (byte) (entry.crc >>> 24);
      for (int i = 0; i < head.length; i++)
      {
        byte encrypted = (byte) (head[i] ^ writer.cipher.nextByte());
        writer.cipher.update(head[i]);
        head[i] = encrypted;
      }
      sink.write(head, 0, head.length);
    }
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    crc.update(b, off, len);
    current.uncompressedSize += len;
    writer.write(b, off, len);
  }

  public void closeEntry() throws IOException
  {
    writer.finish();
    current.crc = crc.getValue();
    current.compressedSize = written - dataStart;
    entries.add(current);
    writeSizes(current);
    current = null;
  }

  /* The data descriptor after the data. */
  protected void writeSizes(ZipEntry entry) throws IOException
  {
    byte[] d = new byte[16];
    put(d, 0, 0x08074b50, 4);
    put(d, 4, entry.crc, 4);
    put(d, 8, entry.compressedSize, 4);
    put(d, 12, entry.uncompressedSize, 4);
    sink.write(d, 0, d.length);
  }

  /* Copies an entry of another archive as it stands: header, data and descriptor. */
  public void copyEntry(ZipEntry entry, InputStream raw) throws IOException
  {
    entry.offset = written;
    byte[] buffer = new byte[CompressorBase.bufferSize];
    int count;
    while ((count = raw.read(buffer, 0, buffer.length)) > 0)
      sink.write(buffer, 0, count);
    entries.add(entry);
  }

  /* Writes the central directory and its end record. */
  public void finish() throws IOException
  {
    long start = written;
    for (int i = 0; i < entries.size(); i++)
    {
      ZipEntry entry = (ZipEntry) entries.get(i);
      byte[] name = TextEncoding.toBytes(entry.name);
      byte[] h = new byte[46 + name.length + entry.extraField.length];
      put(h, 0, 0x02014b50, 4);
      put(h, 4, 20, 2);
      put(h, 6, 20, 2);
      put(h, 8, entry.flags, 2);
      put(h, 10, entry.method, 2);
      put(h, 12, entry.dosTime, 4);
      put(h, 16, entry.crc, 4);
      put(h, 20, entry.compressedSize, 4);
      put(h, 24, entry.uncompressedSize, 4);
      put(h, 28, name.length, 2);
      put(h, 30, entry.extraField.length, 2);
      // the MS-DOS folder attribute
      put(h, 38, entry.name.endsWith("/") ? 0x10 : 0, 4);
      put(h, 42, entry.offset, 4);
      System.arraycopy(name, 0, h, 46, name.length);
      System.arraycopy(entry.extraField, 0, h, 46 + name.length, entry.extraField.length);
      sink.write(h, 0, h.length);
    }
    byte[] end = new byte[22];
    put(end, 0, 0x06054b50, 4);
    put(end, 8, entries.size(), 2);
    put(end, 10, entries.size(), 2);
    put(end, 12, written - start, 4);
    put(end, 16, start, 4);
    sink.write(end, 0, end.length);
    sink.flush();
  }

  public void close() throws IOException
  { sink.close(); }
}
