package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Zip.fireEndFile.
 */
public class ZipEndFileEvent extends EventObject {
  public int index = 0;

  public ZipEndFileEvent(Object source) {
    super(source);
  }
}
