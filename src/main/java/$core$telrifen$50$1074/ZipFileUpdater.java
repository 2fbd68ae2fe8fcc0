package $core$telrifen$50$1074;

import java.io.IOException;

/**
 * Adds entries to an archive, creating it when it is missing. The new entries go where the
 * directory stood, and finish() writes the directory again after them.
 */
public class ZipFileUpdater extends ZipArchive implements ZipOutput
{
  public ZipFileWriter writer;

  public ZipFileUpdater(String fileName) throws IOException
  {
    super(fileName, "rw");
    file.seek(directoryOffset);
    writer = new ZipFileWriter(file);
    writer.entries.addAll(entries);
  }

  public void setLevel(int level)
  { writer.setLevel(level); }

  public void setPassword(String password)
  {
    super.setPassword(password);
    writer.setPassword(password);
  }

  public void writeHeader(ZipEntry entry) throws IOException
  { writer.writeHeader(entry); }

  public void write(byte[] b, int off, int len) throws IOException
  { writer.write(b, off, len); }

  public void closeEntry() throws IOException
  { writer.closeEntry(); }

  public void finish() throws IOException
  { writer.finish(); }
}
