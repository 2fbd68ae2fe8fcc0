/*
 * Progress report built by Tar.fireProgress. Its data field references the engine's buffer, and
 * the counters stay at zero until set.
 */
package telrifen;

import java.util.EventObject;

public class TarProgressEvent extends EventObject
{
  public byte[] data;
  public String filename;
  public int bytesProcessed;
  public int percentProcessed;

  public TarProgressEvent(Object source)
  {
    super(source);
    data = null;
    filename = null;
    bytesProcessed = 0;
    percentProcessed = 0;
  }
}
