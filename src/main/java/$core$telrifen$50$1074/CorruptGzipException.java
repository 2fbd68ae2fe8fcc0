/*
 * An IOException thrown when gzip header bytes fail validation.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class CorruptGzipException extends IOException
{
  public CorruptGzipException(String message) {
    super(message);
  }

  public CorruptGzipException() {
    super();
  }
}
