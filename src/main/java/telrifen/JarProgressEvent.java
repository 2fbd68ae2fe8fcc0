/*
 * Event carrying a progress step: a data buffer, a filename, and byte and percent counts, all
 * public and starting null or zero.
 */
package telrifen;

import java.util.EventObject;

public class JarProgressEvent extends EventObject
{
  public byte[] data;
  public String filename;
  public int bytesProcessed;
  public int percentProcessed;

  public JarProgressEvent(Object source)
  {
    super(source);
    data = null;
    filename = null;
    bytesProcessed = 0;
    percentProcessed = 0;
  }
}
