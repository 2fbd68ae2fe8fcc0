/*
 * Receives the five kinds of event a Jar bean fires: file begin and end, error, overwrite question
 * and progress.
 */
package telrifen;

public interface JarEventListener extends java.util.EventListener {
  public void beginFile(JarBeginFileEvent e);
  public void endFile(JarEndFileEvent e);
  public void error(JarErrorEvent e);
  public void overwrite(JarOverwriteEvent e);
  public void progress(JarProgressEvent e);
}
