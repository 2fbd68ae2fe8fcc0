package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Jar.fireBeginFile.
 */
public class JarBeginFileEvent extends EventObject {
  public int index = 0;

  public JarBeginFileEvent(Object source) {
    super(source);
  }
}
