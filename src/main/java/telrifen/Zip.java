/*
 * Wraps one ZipArchiver engine, which the constructor creates and loads with default settings, and
 * exposes the engine's settings as bean properties and its operations as methods. Most getters
 * read public engine fields. Setters and actions call engine methods and turn ArchiveException
 * into TelriFenException. The engine receives this object in both constructor arguments. The
 * public fire methods turn each report into an event object for the single registered
 * ZipEventListener. Any exception the listener throws is caught inside the fire method and goes no
 * further.
 */
package telrifen;

import $core$telrifen$50$1074.ProgressListener;
import $core$telrifen$50$1074.ZipArchiver;
import $core$telrifen$50$1074.EvalNotice;
import $core$telrifen$50$1074.ArchiveException;

import java.io.Serializable;

/**
 * Facade over ZipArchiver. Every setter and action passes through to the engine and rethrows
 * ArchiveException as TelriFenException, so callers handle only one checked type. Getters read
 * engine state directly and add no checks.
 */
public class Zip implements ProgressListener, Serializable {
  private transient String pendingName = null;
  /**
   * Assigned only in the constructor, so every property and action on a fully constructed object
   * goes to the same engine instance.
   */
  private ZipArchiver engine = null;
  /**
   * Holds a single listener: adding replaces any previous one, and removing clears it. Being
   * transient, it does not survive serialization.
   */
  private transient ZipEventListener eventListener = null;

  public String getAbout() {
    return "IP*Works! ZIP V5 Java Edition - www.nsoftware.com";
  }
  /**
   * Ignores its argument, so About always reads back the fixed text. The setter exists so that
   * ZipBeanInfo can register About as a read/write property.
   */
  public void setAbout(String value) { }
  public void setGuiAvailable(boolean value) throws TelriFenException {
    try { engine.setGuiAvailable(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  public Zip() {
    EvalNotice.check(31);
    try {
      // The initializing flag is raised before the defaults are applied and lowered only after
      // them, so the engine can tell default loading apart from later calls by the user.
      engine = new ZipArchiver(this, this);
      engine.initializing = true;
      // Samples GUI availability once, at construction. Later changes need an explicit
      // setGuiAvailable call.
      engine.setGuiAvailable(java.beans.Beans.isGuiAvailable());
      engine.setArchiveName("");    // ArchiveFile
      engine.setExcludePattern("");    // ExcludedFiles
      engine.setBasePath("");    // ExtractToPath
      engine.setOverwriteFiles(true);    // OverwriteFiles
      engine.setRecurse(true);    // RecurseSubdirectories
      // Defaults to compression level 4. Recursion and overwriting start enabled, and streaming
      // starts disabled.
      engine.setLevel(4);    // CompressionLevel
      engine.setOutputEnabled(false);    // EnableStreaming
      engine.setPassword("");    // Password
    }
    catch (ArchiveException aE) {    }
    // Sits outside the try, so the flag is cleared whether or not the defaults all applied.
    engine.initializing = false;
  }

  /**
   * Discards keyToUse, so this behaves exactly like the no-argument constructor.
   */
  public Zip(String keyToUse) { this(); }

  // Property: ArchiveFile
  // Target Java type: String
  public String getArchiveFile() { return engine.archiveName; }
  public void setArchiveFile(String value) throws TelriFenException {
    try { engine.setArchiveName(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: ExcludedFiles
  // Target Java type: String
  public String getExcludedFiles() { return engine.excludePattern; }
  public void setExcludedFiles(String value) throws TelriFenException {
    try { engine.setExcludePattern(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: ExtractToPath
  // Target Java type: String
  public String getExtractToPath() { return engine.basePath; }
  public void setExtractToPath(String value) throws TelriFenException {
    try { engine.setBasePath(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileCompressedName
  // Target Java type: String
  public String getFileCompressedName(int fileIndex) throws TelriFenException {
    // Whatever the engine reports for an index reaches the caller as TelriFenException.
    try { return engine.getName(fileIndex); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }
  public void setFileCompressedName(int fileIndex, String value) throws TelriFenException {
    try { engine.setName(fileIndex, value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileCompressedSize
  // Target Java type: int
  public int getFileCompressedSize(int fileIndex) throws TelriFenException {
    // The index goes to the engine unchanged. Any range rule is the engine's, surfacing here as
    // TelriFenException.
    try { return engine.getDiskSize(fileIndex); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileCompressedDate
  // Target Java type: long
  public long getFileCompressedDate(int fileIndex) throws TelriFenException {
    try { return engine.getSize(fileIndex); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileDecompressedName
  // Target Java type: String
  public String getFileDecompressedName(int fileIndex) throws TelriFenException {
    try { return engine.getPath(fileIndex); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }
  public void setFileDecompressedName(int fileIndex, String value) throws TelriFenException {
    try { engine.setPath(fileIndex, value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileDecompressedSize
  // Target Java type: int
  public int getFileDecompressedSize(int fileIndex) throws TelriFenException {
    try { return engine.getUncompressedSize(fileIndex); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: FileCount
  // Target Java type: int
  public int getFileCount() { return engine.count; }
  /**
   * getFileCount reads engine.count directly, so after this call it shows whatever count the
   * engine actually stored.
   */
  public void setFileCount(int value) throws TelriFenException {
    try { engine.setCount(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: OverwriteFiles
  // Target Java type: boolean
  public boolean isOverwriteFiles() { return engine.isOverwriteFiles(); }
  public void setOverwriteFiles(boolean value) throws TelriFenException {
    try { engine.setOverwriteFiles(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: RecurseSubdirectories
  // Target Java type: boolean
  public boolean isRecurseSubdirectories() { return engine.recurse; }
  public void setRecurseSubdirectories(boolean value) throws TelriFenException {
    try { engine.setRecurse(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: CompressionLevel
  // Target Java type: int
  public int getCompressionLevel() { return engine.level; }
  public void setCompressionLevel(int value) throws TelriFenException {
    try { engine.setLevel(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: EnableStreaming
  // Target Java type: boolean
  public boolean isEnableStreaming() { return engine.outputEnabled; }
  public void setEnableStreaming(boolean value) throws TelriFenException {
    try { engine.setOutputEnabled(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  // Property: Password
  // Target Java type: String
  public String getPassword() { return engine.password; }
  public void setPassword(String value) throws TelriFenException {
    try { engine.setPassword(value); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  /**
   * Passes the local path and the in-archive name to the engine's createArchive in that order.
   */
  public void append(String localFile, String compressedFileName) throws TelriFenException {
    try { engine.createArchive(localFile, compressedFileName); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  public void compress() throws TelriFenException {
    try { engine.writeArchive(); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  /**
   * The argument goes to deleteMatching, so it is handled by the engine's matching rather than as
   * one exact entry name.
   */
  public void delete(String fileName) throws TelriFenException {
    try { engine.deleteMatching(fileName); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  public void extract(String fileName) throws TelriFenException {
    try { engine.extract(fileName); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  public void extractAll() throws TelriFenException {
    try { engine.extractAll(); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  public void includeFiles(String fileMaskList) throws TelriFenException {
    try { engine.addFiles(fileMaskList); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }

  /**
   * Opens the archive named by ArchiveFile through the engine, so set ArchiveFile before calling
   * this.
   */
  public void scan() throws TelriFenException {
    try { engine.openArchive(); }
    catch (ArchiveException aE) { throw new TelriFenException(aE); }
  }


  // **** Serialization ****

  public void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException { }

  public void readObject(java.io.ObjectInputStream s) throws ClassNotFoundException, java.io.IOException { }


  // **** Firing events ****

  public void fireError(String description, int index, String filename) {
    // Each fire method does nothing when no listener is registered. The event object is built only
    // when a listener is present.
    if (eventListener != null) {
       ZipErrorEvent e = new ZipErrorEvent(this);
       e.description = description;
       e.index = index;
       e.filename = filename;
       // Throwable is caught, so even an Error from the listener does not stop the engine's
       // operation.
       try { eventListener.error(e); }
       catch (Throwable t) { }
    }
  }

  /**
   * Uses one-element arrays as in/out parameters, and only index 0 is read or written. Example:
   * with {"a.txt"} and {true}, a listener that sets overwrite to false leaves overwrite[0] false
   * for the caller. With no listener, both arrays are left untouched.
   */
  public void fireOverwrite(String[] filename, boolean[] overwrite) {
    if (eventListener != null) {
       ZipOverwriteEvent e = new ZipOverwriteEvent(this);
       e.filename = filename[0];
       e.overwrite = overwrite[0];
       try { eventListener.overwrite(e); }
       catch (Throwable t) { }
       // Runs after the catch, so any changes the listener made before it threw are still copied
       // back.
       filename[0] = e.filename;
       overwrite[0] = e.overwrite;
    }
  }

  public void fireProgress(byte[] data, String compressedFileName, int bytesProcessed, int percentDone) {
    if (eventListener != null) {
       ZipProgressEvent e = new ZipProgressEvent(this);
       // Assigns the caller's array reference, so a listener that modifies e.data modifies the
       // same bytes the caller holds.
       e.data = data;
       e.filename = compressedFileName;
       e.bytesProcessed = bytesProcessed;
       // percentDone arrives under the event field name percentProcessed, and compressedFileName
       // arrives as filename.
       e.percentProcessed = percentDone;
       try { eventListener.progress(e); }
       catch (Throwable t) { }
    }
  }

  public void fireBeginFile(int fileIndex) {
    if (eventListener != null) {
       ZipBeginFileEvent e = new ZipBeginFileEvent(this);
       e.index = fileIndex;
       try { eventListener.beginFile(e); }
       catch (Throwable t) { }
    }
  }

  public void fireEndFile(int fileIndex) {
    if (eventListener != null) {
       ZipEndFileEvent e = new ZipEndFileEvent(this);
       e.index = fileIndex;
       try { eventListener.endFile(e); }
       catch (Throwable t) { }
    }
  }


  // **** Events ****

  public synchronized void addZipEventListener(ZipEventListener l) throws java.util.TooManyListenersException {
    // Never throws TooManyListenersException. A second call simply replaces the first listener.
    eventListener = l;    }

  public synchronized void removeZipEventListener(ZipEventListener l) {
    // Clears the slot whichever listener is passed, including one that was never added.
    eventListener = null;   }

}
