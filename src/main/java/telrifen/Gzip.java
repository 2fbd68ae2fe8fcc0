/*
 * Exposes a single-file compressor as a JavaBean whose properties and actions forward to one
 * ZipCompressor. Property getters read engine fields directly, while setters and actions call
 * engine methods. The bean also acts as the engine's progress listener and turns its callbacks
 * into typed events for at most one registered GzipEventListener. Names and paths are set on the
 * engine before compress, extract or scan act on them.
 */
package telrifen;

import $core$telrifen$50$1074.ArchiveException;
import $core$telrifen$50$1074.EvalNotice;
import $core$telrifen$50$1074.ProgressListener;
import $core$telrifen$50$1074.ZipCompressor;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper around a ZipCompressor. Every setter and action forwards to the engine and rethrows
 * ArchiveException as TelriFenException, keeping its message and code.
 */
public class Gzip implements ProgressListener, Serializable {
  private transient String name = null;
  /**
   * This engine is created in the constructor and used by every property and action.
   */
  private ZipCompressor engine = null;
  /**
   * Single listener slot; each fire method does nothing while it is null.
   */
  private transient GzipEventListener listener = null;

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
 * Default setup runs with the engine's initializing flag set: level 4, streaming off and empty
 * names. The empty catch swallows a failing setter and skips the remaining setters. The flag is
 * cleared after the catch, so it is reset even when a setter throws. The engine receives this bean
 * for both constructor arguments.
 */
public Gzip() {
  EvalNotice.check(32);
  try {
  engine = new ZipCompressor(this, this);
  engine.initializing = true;
  engine.setGuiAvailable(Beans.isGuiAvailable());
  engine.setArchiveName("");
  engine.setLevel(4);
  engine.setOutputEnabled(false);
  engine.setEntryName("");
  engine.setFilePath("");

  } catch(ArchiveException ex) {}
  engine.initializing = false;
}

/**
 * The name argument is ignored; this delegates to the no-argument constructor.
 */
public Gzip(String name) { this(); }
  /**
   * Getters read engine fields without a try block, so unlike the setters they never throw
   * TelriFenException.
   */
  public String getArchiveFile() {
    return engine.archiveName;
  }

  public void setArchiveFile(String archiveFile) throws TelriFenException {
    try {
      engine.setArchiveName(archiveFile);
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

  public String getFileCompressedName() {
    return engine.entryName;
  }

  public void setFileCompressedName(String fileCompressedName) throws TelriFenException {
    try {
      engine.setEntryName(fileCompressedName);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public String getFileDecompressedName() {
    return engine.filePath;
  }

  public void setFileDecompressedName(String fileDecompressedName) throws TelriFenException {
    try {
      engine.setFilePath(fileDecompressedName);
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  

  /**
   * The actions map to the engine's compress, decompress and list calls.
   */
  public void compress() throws TelriFenException {
    try {
      engine.compress();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void extract() throws TelriFenException {
    try {
      engine.decompress();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  public void scan() throws TelriFenException {
    try {
      engine.list();
    }
    catch (ArchiveException exc) { throw new TelriFenException(exc); }
  }

  
  

  public void writeObject(ObjectOutputStream s) throws IOException {
  }

  public void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
  }

  
  
/**
 * Each fire method builds a fresh event and calls the listener. It discards any Throwable the
 * listener throws, so a failing listener cannot abort the engine's operation.
 */
public void fireBeginFile(int index) {
    if (this.listener != null) { 
      GzipBeginFileEvent event = new GzipBeginFileEvent(this);
      event.index = index;
      try {
        listener.beginFile(event);
      }
      catch(Throwable throwable) { }
    }
  }

    

public void fireEndFile(int index) {
    if (this.listener != null) { 
      GzipEndFileEvent event = new GzipEndFileEvent(this);
      event.index = index;
      try {
        listener.endFile(event);
      }
      catch(Throwable throwable) { }
    }
  }

    

public void fireError(String description,int index,String filename) {
    if (this.listener != null) { 
      GzipErrorEvent event = new GzipErrorEvent(this);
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
 * filename and overwrite are one-element in-out arrays. The listener may change event.filename or
 * event.overwrite, and slot 0 is updated afterwards even if the listener threw. Example:
 * overwrite[0] is false, the listener sets it to true, and the engine then reads true.
 */
public void fireOverwrite(String[] filename,boolean[] overwrite) {
    if (this.listener != null) { 
      GzipOverwriteEvent event = new GzipOverwriteEvent(this);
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

      

/**
 * The data array is handed to the listener as the same array, not copied.
 */
public void fireProgress(byte[] data,String filename,int bytesProcessed,int percentProcessed) {
    if (this.listener != null) { 
      GzipProgressEvent event = new GzipProgressEvent(this);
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

      

  
/**
 * Replaces any current listener. The shown body never throws TooManyListenersException.
 */
public synchronized void addGzipEventListener(GzipEventListener listener) throws TooManyListenersException {
    this.listener = listener;
  }

  /**
   * Clears the slot whatever listener is passed.
   */
  public synchronized void removeGzipEventListener(GzipEventListener listener) {
    this.listener = null;
  }

  


}
