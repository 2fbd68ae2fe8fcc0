package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Tar.fireEndFile.
 */
public class TarEndFileEvent extends EventObject {
  public int index = 0;

  public TarEndFileEvent(Object source) {
    super(source);
  }
}
