/*
 * Carries an engine error to a TarEventListener; Tar.fireError fills the public description, index
 * and filename fields.
 */
package telrifen;

import java.util.EventObject;

public class TarErrorEvent extends EventObject
{
  public String description;
  public int index;
  public String filename;

  public TarErrorEvent(Object source)
  {
    super(source);
    description = null;
    index = 0;
    filename = null;
  }
}
