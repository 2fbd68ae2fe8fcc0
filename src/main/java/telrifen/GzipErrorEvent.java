/*
 * Carries an error's description, index and file name from Gzip to its listener.
 */
package telrifen;

import java.util.EventObject;

public class GzipErrorEvent extends EventObject {
  public String description = null;
  public int index = 0;
  public String filename = null;

  public GzipErrorEvent(Object source) {
    super(source);
  }
}
