/*
 * Carries an engine error's description, entry index and file name to the error listener.
 */
package telrifen;

public class ZipErrorEvent extends java.util.EventObject {
  public String description = null;
  public int index = 0;
  public String filename = null;
  public ZipErrorEvent(Object source) {
    super(source);
  }
}
