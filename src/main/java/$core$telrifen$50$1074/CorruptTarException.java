/*
 * An IOException that the tar code raises for malformed or truncated archives.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class CorruptTarException extends IOException
{
  public CorruptTarException(String message) {
    super(message);
  }

  public CorruptTarException() {
    super();
  }
}
