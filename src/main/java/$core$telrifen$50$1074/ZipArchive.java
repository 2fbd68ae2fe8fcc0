package $core$telrifen$50$1074;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/** Reads a zip archive through its central directory. */
public class ZipArchive
{
  public String fileName;
  public RandomAccessFile file;
  public Vector entries = new Vector();
  public int count = 0;
  // where the central directory starts, which is where the entries end
  public long directoryOffset = 0;
  public String password = "";

  public ZipArchive(String fileName) throws IOException
  { this(fileName, "r"); }

  /* Mode "rw" opens the archive for writing and creates it when it is missing. */
  protected ZipArchive(String fileName, String mode) throws IOException
  {
    this.fileName = fileName;
    file = new RandomAccessFile(fileName, mode);
    if (mode.equals("r") || file.length() > 0) readDirectory();
  }

  /* Little-endian field of a header. */
  private static int get(byte[] b, int pos, int size)
  {
    int value = 0;
    for (int i = size - 1; i >= 0; i--)
      value = (value << 8) | (b[pos + i] & 0xFF);
    return value;
  }

  private void readDirectory() throws IOException
  {
    // The end record takes the last 22 bytes, or precedes a comment of up to 65535 bytes.
    long length = file.length();
    int tail = (int) Math.min(length, 22 + 65535);
    byte[] b = new byte[tail];
    file.seek(length - tail);
    file.readFully(b);
    int end = tail - 22;
    while (end >= 0 && get(b, end, 4) != 0x06054b50) end--;
    if (end < 0) throw new CorruptZipException("This is not a zip file.");

    count = get(b, end + 10, 2);
    directoryOffset = get(b, end + 16, 4) & 0xFFFFFFFFL;
    byte[] dir = new byte[get(b, end + 12, 4)];
    file.seek(directoryOffset);
    file.readFully(dir);
    for (int i = 0, pos = 0; i < count; i++)
    {
      if (get(dir, pos, 4) != 0x02014b50) throw new CorruptZipException("The central directory is damaged.");
      int nameLength = get(dir, pos + 28, 2);
      int extraLength = get(dir, pos + 30, 2);
      ZipEntry entry = new ZipEntry(new String(dir, pos + 46, nameLength));
      entry.flags = get(dir, pos + 8, 2);
      entry.method = get(dir, pos + 10, 2);
      entry.dosTime = get(dir, pos + 12, 4);
      entry.crc = get(dir, pos + 16, 4);
      entry.compressedSize = get(dir, pos + 20, 4) & 0xFFFFFFFFL;
      entry.uncompressedSize = get(dir, pos + 24, 4) & 0xFFFFFFFFL;
      entry.offset = get(dir, pos + 42, 4) & 0xFFFFFFFFL;
      entry.encrypted = (entry.flags & 1) != 0;
      entry.extraField = new byte[extraLength];
      System.arraycopy(dir, pos + 46 + nameLength, entry.extraField, 0, extraLength);
      entries.add(entry);
      pos += 46 + nameLength + extraLength + get(dir, pos + 32, 2);
    }
  }

  public ZipEntry getEntry(int index)
  { return (ZipEntry) entries.get(index); }

  public void setPassword(String password)
  { this.password = password; }

  /* The entry's data: stored bytes as they are, deflated ones inflated with their CRC checked. */
  public InputStream openStream(ZipEntry entry) throws IOException
  {
    byte[] h = new byte[30];
    file.seek(entry.offset);
    file.readFully(h);
    if (get(h, 0, 4) != 0x04034b50) throw new CorruptZipException("A local header is damaged.");
    EntryData data = new EntryData(entry.offset + 30 + get(h, 26, 2) + get(h, 28, 2), entry.compressedSize);

    if (entry.encrypted)
    {
      data.cipher = new XorCipher(password);
      byte[] head = new byte[12];
      if (data.read(head, 0, head.length) != head.length) throw new CorruptZipException("The entry is truncated.");
      // The last byte checks the password: the CRC's high byte, or the time's with a descriptor.
      int check = (entry.flags & 8) != 0 ? (entry.dosTime >> 8) : (int) (entry.crc >>> 24);
      if (head[11] != (byte) check) throw new CorruptZipException("The password is incorrect.");
    }

    if (entry.method == 0) return data;
    if (entry.method != 8) throw new CorruptZipException("Unsupported compression method.");
    return new InflaterStream(data, new HuffmanInflater(), 4096, (int) entry.crc);
  }

  /* Rewrites the archive without the marked entries; the new bytes also go to the sink. */
  public void deleteEntries(boolean[] marked, ByteSink sink) throws IOException
  {
    File temp = new File(fileName + ".tmp");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp), sink);
    for (int i = 0; i < count; i++)
    {
      if (marked[i]) continue;
      // An entry runs to the next one in the file, or to the directory.
      ZipEntry entry = getEntry(i);
      long end = directoryOffset;
      for (int j = 0; j < count; j++)
        if (getEntry(j).offset > entry.offset && getEntry(j).offset < end) end = getEntry(j).offset;
      out.copyEntry(entry, new EntryData(entry.offset, end - entry.offset));
    }
    out.finish();
    out.close();
    close();
    if (!new File(fileName).delete() || !temp.renameTo(new File(fileName)))
      throw new IOException("The archive could not be replaced.");
  }

  public void close() throws IOException
  { file.close(); }

  /* A span of the file, decrypted when a cipher is set. */
  private class EntryData extends InputStream
  {
    private long position, remaining;
    public XorCipher cipher = null;

    public EntryData(long position, long length)
    {
      this.position = position;
      remaining = length;
    }

    public int read() throws IOException
    {
      byte[] b = new byte[1];
      return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
      if (remaining <= 0) return -1;
      file.seek(position);
      int n = file.read(b, off, (int) Math.min(len, remaining));
      if (n < 0) return -1;
      position += n;
      remaining -= n;
      if (cipher != null)
        for (int i = off; i < off + n; i++)
        {
          b[i] ^= cipher.nextByte();
          cipher.update(b[i]);
        }
      return n;
    }
  }
}
