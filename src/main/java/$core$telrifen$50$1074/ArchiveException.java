package $core$telrifen$50$1074;

/** The checked error of every engine call; the code tells which error it is. */
public class ArchiveException extends Exception
{
  protected int errorCode = 0;

  public ArchiveException(String message) {
    super(message);
  }

  public ArchiveException() {
    super();
  }

  public int getCode() {
    return errorCode;
  }
}
