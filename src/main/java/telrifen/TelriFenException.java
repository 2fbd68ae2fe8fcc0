/*
 * Checked exception that copies an ArchiveException's message and numeric code; the
 * ArchiveException itself is not kept as the cause.
 */
package telrifen;

import $core$telrifen$50$1074.ArchiveException;

public class TelriFenException extends Exception {
  private int code;
  public TelriFenException(ArchiveException exc) {
    super(exc.getMessage());
    this.code = exc.getCode();
  }
  public int getCode() {
    return this.code;
  }
}
