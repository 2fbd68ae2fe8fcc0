package telrifen;

import java.util.EventObject;

/**
 * Filled by Zip.fireOverwrite; the listener may change both fields, and the engine uses them.
 */
public class ZipOverwriteEvent extends EventObject {
  public String filename = null;
  public boolean overwrite = false;

  public ZipOverwriteEvent(Object source) {
    super(source);
  }
}
