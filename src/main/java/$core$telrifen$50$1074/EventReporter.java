package $core$telrifen$50$1074;

/** The events an engine reports back to its bean. */
public interface EventReporter
{
  public void fireProgress(byte[] data, String filename, int bytesProcessed, int percentProcessed);
  public void fireOverwrite(String[] filename, boolean[] overwrite);
  public void fireError(String description, int index, String filename);
  public void fireBeginFile(int index);
  public void fireEndFile(int index);
}
