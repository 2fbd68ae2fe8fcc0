/*
 * Signals corrupt zip data found through a checksum mismatch.
 */
package $core$telrifen$50$1074;

public class ChecksumException extends CorruptZipException
{
  public ChecksumException(String message) {
    super(message);
  }

  public ChecksumException() {
    super();
  }
}
