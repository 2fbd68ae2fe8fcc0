/*
 * Receives the five kinds of event a Gzip bean fires: file begin and end, error, overwrite
 * question and progress.
 */
package telrifen;

public interface GzipEventListener extends java.util.EventListener {
  public void beginFile(GzipBeginFileEvent e);
  public void endFile(GzipEndFileEvent e);
  public void error(GzipErrorEvent e);
  public void overwrite(GzipOverwriteEvent e);
  public void progress(GzipProgressEvent e);
}
