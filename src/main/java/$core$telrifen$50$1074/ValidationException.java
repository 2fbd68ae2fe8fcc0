/*
 * Declares an IOException subtype whose only state is an optional message.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class ValidationException extends IOException
{
  public ValidationException(String message) {
    super(message);
  }

  public ValidationException() {
    super();
  }
}
