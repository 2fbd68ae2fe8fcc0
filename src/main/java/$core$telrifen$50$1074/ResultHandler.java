/*
 * Callback taking one int result; it may fail with ArchiveException.
 */
package $core$telrifen$50$1074;

public interface ResultHandler
{
  public abstract void onResult(int i)
    throws ArchiveException;
}
