/*
 * Receives the five kinds of event a Tar bean fires: file begin and end, error, overwrite question
 * and progress.
 */
package telrifen;

public interface TarEventListener extends java.util.EventListener {
  public void beginFile(TarBeginFileEvent e);
  public void endFile(TarEndFileEvent e);
  public void error(TarErrorEvent e);
  public void overwrite(TarOverwriteEvent e);
  public void progress(TarProgressEvent e);
}
