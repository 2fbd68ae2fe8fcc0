package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Zip.fireBeginFile.
 */
public class ZipBeginFileEvent extends EventObject {
  public int index = 0;

  public ZipBeginFileEvent(Object source) {
    super(source);
  }
}
