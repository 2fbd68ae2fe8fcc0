package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Tar.fireBeginFile.
 */
public class TarBeginFileEvent extends EventObject {
  public int index = 0;

  public TarBeginFileEvent(Object source) {
    super(source);
  }
}
