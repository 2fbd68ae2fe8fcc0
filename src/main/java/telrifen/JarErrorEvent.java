/*
 * Event holding an error's description, entry index and filename in public fields that start null
 * or zero.
 */
package telrifen;

import java.util.EventObject;

public class JarErrorEvent extends EventObject
{
  public String description;
  public int index;
  public String filename;

  public JarErrorEvent(Object source)
  {
    super(source);
    description = null;
    index = 0;
    filename = null;
  }
}
