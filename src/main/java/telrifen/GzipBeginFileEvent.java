package telrifen;

import java.util.EventObject;

/**
 * Plain holder filled by Gzip.fireBeginFile.
 */
public class GzipBeginFileEvent extends EventObject {
  public int index = 0;

  public GzipBeginFileEvent(Object source) {
    super(source);
  }
}
