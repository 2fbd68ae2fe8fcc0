/*
 * Receives the five kinds of event a Zip bean fires: file begin and end, error, overwrite question
 * and progress.
 */
package telrifen;

public interface ZipEventListener extends java.util.EventListener {
  public void beginFile(ZipBeginFileEvent e);
  public void endFile(ZipEndFileEvent e);
  public void error(ZipErrorEvent e);
  public void overwrite(ZipOverwriteEvent e);
  public void progress(ZipProgressEvent e);
}
