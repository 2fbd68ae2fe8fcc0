package $core$telrifen$50$1074;

import java.io.IOException;

/** Where ZipArchiver writes the entries of an archive. */
public interface ZipOutput
{
  public void setLevel(int level);
  public void setPassword(String password);
  /* A stored entry (method 0) is complete with its header; a deflated one ends with closeEntry. */
  public void writeHeader(ZipEntry entry) throws IOException;
  public void write(byte[] b, int off, int len) throws IOException;
  public void closeEntry() throws IOException;
  /* Writes the central directory. */
  public void finish() throws IOException;
  public void close() throws IOException;
}
