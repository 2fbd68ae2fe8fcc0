package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Zip.fireProgress; the values are passed through unchanged.
 */
public class ZipProgressEvent extends EventObject {
  public byte[] data = null;
  public String filename = null;
  public int bytesProcessed = 0;
  public int percentProcessed = 0;

  public ZipProgressEvent(Object source) {
    super(source);
  }
}
