/*
 * An IOException for malformed compressed data; ChecksumException extends it.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class CorruptZipException extends IOException
{
  public CorruptZipException(String message) {
    super(message);
  }

  public CorruptZipException() {
    super();
  }
}
