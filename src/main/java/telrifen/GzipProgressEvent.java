/*
 * Carries a progress callback's data chunk, file name, byte count and percentage from Gzip to its
 * listener.
 */
package telrifen;

import java.util.EventObject;

public class GzipProgressEvent extends EventObject {
  public byte[] data = null;
  public String filename = null;
  public int bytesProcessed = 0;
  public int percentProcessed = 0;

  public GzipProgressEvent(Object source) {
    super(source);
  }
}
