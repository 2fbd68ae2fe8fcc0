package telrifen;

import java.util.EventObject;

/**
 * Filled by Jar.fireOverwrite; the listener may change both fields, and the engine uses them.
 */
public class JarOverwriteEvent extends EventObject {
  public String filename = null;
  public boolean overwrite = false;

  public JarOverwriteEvent(Object source) {
    super(source);
  }
}
