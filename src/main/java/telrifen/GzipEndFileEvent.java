package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Gzip.fireEndFile.
 */
public class GzipEndFileEvent extends EventObject {
  public int index = 0;

  public GzipEndFileEvent(Object source) {
    super(source);
  }
}
