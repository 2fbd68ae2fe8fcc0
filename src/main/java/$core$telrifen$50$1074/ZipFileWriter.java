package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Writes a zip archive into a file from its current position. CRC and sizes go back into each
 * local header, so no data descriptors are needed.
 */
public class ZipFileWriter extends ZipOutputStream
{
  public RandomAccessFile file;

  public ZipFileWriter(RandomAccessFile file) throws IOException
  {
    super(Channels.newOutputStream(file.getChannel()), null);
    this.file = file;
    written = file.getFilePointer();
    dataDescriptor = 0;
  }

  protected void writeSizes(ZipEntry entry) throws IOException
  {
    byte[] b = new byte[12];
    put(b, 0, entry.crc, 4);
    put(b, 4, entry.compressedSize, 4);
    put(b, 8, entry.uncompressedSize, 4);
    file.seek(entry.offset + 14);
    file.write(b);
    file.seek(written);
  }

  /* The archive ends with its directory, so anything the file held after it is cut. */
  public void finish() throws IOException
  {
    super.finish();
    file.setLength(written);
  }
}
