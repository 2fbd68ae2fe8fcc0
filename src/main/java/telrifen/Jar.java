/*
 * Exposes a multi-entry archive engine as a JavaBean. Archive-wide settings, per-entry properties
 * addressed by index, and actions for adding, writing, extracting, listing and deleting entries
 * all forward to one JarManifestWriter. The bean also serves as the engine's progress listener and
 * relays its callbacks as typed events to at most one JarEventListener. Indexed accessors call
 * engine methods that can fail, so they throw TelriFenException, while most plain property getters
 * read engine fields directly.
 */
package telrifen;

import $core$telrifen$50$1074.ArchiveException;
import $core$telrifen$50$1074.EvalNotice;
import $core$telrifen$50$1074.JarManifestWriter;
import $core$telrifen$50$1074.ProgressListener;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper around a JarManifestWriter. Like Gzip, it forwards every call to the engine and
 * rethrows ArchiveException as TelriFenException with the same message and code.
 */
public class Jar implements ProgressListener, Serializable {
  private transient String name = null;
  /**
   * This engine is created in the constructor and used by every property and action.
   */
  private JarManifestWriter engine = null;
  /**
   * Single listener slot; each fire method does nothing while it is null.
   */
  private transient JarEventListener listener = null;

  public String getAbout() {
    return "IP*Works! ZIP V5 Java Edition - www.vendor.example";
  }

  public void setAbout(String about) {
  }

  public void setGuiAvailable(boolean guiAvailable) throws TelriFenException {
    try {
      engine.setGuiAvailable(guiAvailable);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
/**
 * Defaults are set under the initializing flag: overwriting and recursion on, level 4, streaming
 * off, and empty archive name, base path, exclude pattern and manifest file. Any ArchiveException
 * is swallowed and skips the remaining setters, and the flag is cleared after the catch.
 */
public Jar() {
  EvalNotice.check(33);
  try {
  engine = new JarManifestWriter(this, this);
  engine.initializing = true;
  engine.setGuiAvailable(Beans.isGuiAvailable());
  engine.setArchiveName("");

  engine.setBasePath("");
  engine.setExcludePattern("");
  engine.setOverwriteFiles(true);
  engine.setRecurse(true);
  engine.setLevel(4);
  engine.setOutputEnabled(false);
  engine.setManifestFile("");


  } catch(ArchiveException ex) {}
  engine.initializing = false;
}

/**
 * The name argument is ignored; this delegates to the no-argument constructor.
 */
public Jar(String name) { this(); }

  public String getArchiveFile() {
    return engine.archiveName;
  }

  public void setArchiveFile(String archiveFile) throws TelriFenException {
    try {
      engine.setArchiveName(archiveFile);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }


/**
 * The extraction target is the engine's basePath field.
 */
public String getExtractToPath() {
    return engine.basePath;
  }

  public void setExtractToPath(String extractToPath) throws TelriFenException {
    try {
      engine.setBasePath(extractToPath);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }
  
  public String getExcludedFiles() {
    return engine.excludePattern;
  }

  public void setExcludedFiles(String excludedFiles) throws TelriFenException {
    try {
      engine.setExcludePattern(excludedFiles);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  /**
   * No bounds check is done here. The index goes straight to the engine, and any ArchiveException
   * it raises comes back as TelriFenException with the same code.
   */
  public String getFileCompressedName(int index) throws TelriFenException {
    try {
       return engine.getName(index);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void setFileCompressedName(int index,String fileCompressedName) throws TelriFenException {
    try {
      engine.setName(index,fileCompressedName);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  /**
   * The compressed size comes from the engine's getDiskSize, and the decompressed size below comes
   * from getUncompressedSize.
   */
  public int getFileCompressedSize(int index) throws TelriFenException {
    try {
       return engine.getDiskSize(index);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  public long getFileCompressedDate(int index) throws TelriFenException {
    try {
       return engine.getSize(index);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }


public String getFileDecompressedName(int index) throws TelriFenException {
    try {
       return engine.getPath(index);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void setFileDecompressedName(int index,String fileDecompressedName) throws TelriFenException {
    try {
      engine.setPath(index,fileDecompressedName);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  public int getFileDecompressedSize(int index) throws TelriFenException {
    try {
       return engine.getUncompressedSize(index);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
   /**
    * Unlike the other plain getters, this one calls an engine method instead of reading a field.
    */
   public boolean isOverwriteFiles() {
    return engine.isOverwriteFiles();
  }

  public void setOverwriteFiles(boolean overwriteFiles) throws TelriFenException {
    try {
      engine.setOverwriteFiles(overwriteFiles);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }


public boolean isRecurseSubdirectories() {
    return engine.recurse;
  }

  public void setRecurseSubdirectories(boolean recurseSubdirectories) throws TelriFenException {
    try {
      engine.setRecurse(recurseSubdirectories);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }


public int getCompressionLevel() {
    return engine.level;
  }

  public void setCompressionLevel(int compressionLevel) throws TelriFenException {
    try {
      engine.setLevel(compressionLevel);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

public boolean isEnableStreaming() {
    return engine.outputEnabled;
  }

  public void setEnableStreaming(boolean enableStreaming) throws TelriFenException {
    try {
      engine.setOutputEnabled(enableStreaming);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  

  /**
   * The count is read from the engine field, while setFileCount goes through the engine's
   * setCount, which may throw.
   */
  public int getFileCount() {
    return engine.count;
  }

  public void setFileCount(int fileCount) throws TelriFenException {
    try {
      engine.setCount(fileCount);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  

  public String getManifestFile() {
    return engine.manifestFile;
  }

  public void setManifestFile(String manifestFile) throws TelriFenException {
    try {
      engine.setManifestFile(manifestFile);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  

  /**
   * The argument order is swapped: the bean takes the stored name first, but createArchive takes
   * the disk name first. Example: append("a/b.txt", "/tmp/b.txt") calls
   * createArchive("/tmp/b.txt", "a/b.txt").
   */
  public void append(String compressedName,String decompressedName) throws TelriFenException {
    try {
      engine.createArchive(decompressedName, compressedName);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  

  /**
   * compress maps to writeArchive, and scan below maps to openArchive.
   */
  public void compress() throws TelriFenException {
    try {
      engine.writeArchive();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  /**
   * extract, includeFiles and delete pass the filenames string on unchanged, and the engine
   * decides how it is split or matched.
   */
  public void extract(String filenames) throws TelriFenException {
    try {
      engine.extract(filenames);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void extractAll() throws TelriFenException {
    try {
      engine.extractAll();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void includeFiles(String filenames) throws TelriFenException {
    try {
      engine.addFiles(filenames);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void scan() throws TelriFenException {
    try {
      engine.openArchive();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void delete(String filenames) throws TelriFenException {
    try {
      engine.deleteMatching(filenames);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  

  public void writeObject(ObjectOutputStream s) throws IOException {
  }

  public void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
  }

  
  
/**
 * Like in Gzip, each fire method builds a fresh event and discards any Throwable the listener
 * throws, so the engine's operation keeps going.
 */
public void fireError(String description,int index,String filename) {
    if (this.listener != null) { 
      JarErrorEvent event = new JarErrorEvent(this);
      event.description = description;
      event.index = index;
      event.filename = filename;
      try {
        listener.error(event);
      }
      catch(Throwable throwable) { }
    }
  }

      

/**
 * filename and overwrite are one-element in-out arrays. The listener's changes to the event are
 * copied back into slot 0 after the call, even if it threw.
 */
public void fireOverwrite(String[] filename,boolean[] overwrite) {
    if (this.listener != null) { 
      JarOverwriteEvent event = new JarOverwriteEvent(this);
      event.filename = filename[0];
      event.overwrite = overwrite[0];
      try {
        listener.overwrite(event);
      }
      catch(Throwable throwable) { }
      filename[0] = event.filename;
      overwrite[0] = event.overwrite;
    }
  }

      

public void fireProgress(byte[] data,String filename,int bytesProcessed,int percentProcessed) {
    if (this.listener != null) { 
      JarProgressEvent event = new JarProgressEvent(this);
      event.data = data;
      event.filename = filename;
      event.bytesProcessed = bytesProcessed;
      event.percentProcessed = percentProcessed;
      try {
        listener.progress(event);
      }
      catch(Throwable throwable) { }
    }
  }

      

public void fireBeginFile(int index) {
    if (this.listener != null) { 
      JarBeginFileEvent event = new JarBeginFileEvent(this);
      event.index = index;
      try {
        listener.beginFile(event);
      }
      catch(Throwable throwable) { }
    }
  }

    

public void fireEndFile(int index) {
    if (this.listener != null) { 
      JarEndFileEvent event = new JarEndFileEvent(this);
      event.index = index;
      try {
        listener.endFile(event);
      }
      catch(Throwable throwable) { }
    }
  }

    

  
/**
 * Replaces any current listener. The shown body never throws TooManyListenersException.
 */
public synchronized void addJarEventListener(JarEventListener listener) throws TooManyListenersException {
    this.listener = listener;
  }

  /**
   * Clears the slot whatever listener is passed.
   */
  public synchronized void removeJarEventListener(JarEventListener listener) {
    this.listener = null;
  }

  


}
