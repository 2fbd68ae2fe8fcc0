package telrifen;

import java.util.EventObject;

/**
 * Filled by Gzip.fireOverwrite; the listener may change both fields, and the engine uses them.
 */
public class GzipOverwriteEvent extends EventObject {
  public String filename = null;
  public boolean overwrite = false;

  public GzipOverwriteEvent(Object source) {
    super(source);
  }
}
