package telrifen;

import java.util.EventObject;

/**
 * Filled by Tar.fireOverwrite; the listener may change both fields, and the engine uses them.
 */
public class TarOverwriteEvent extends EventObject {
  public String filename = null;
  public boolean overwrite = false;

  public TarOverwriteEvent(Object source) {
    super(source);
  }
}
