package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Jar.fireEndFile.
 */
public class JarEndFileEvent extends EventObject {
  public int index = 0;

  public JarEndFileEvent(Object source) {
    super(source);
  }
}
