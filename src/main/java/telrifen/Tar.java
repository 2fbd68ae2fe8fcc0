/*
 * Presents a tar archiver engine as a serializable JavaBean. Property getters read engine fields
 * or methods, while setters and actions call into the engine. The constructor builds the engine
 * with this bean as its callback target and applies defaults while the engine's initializing flag
 * is raised. During work, the fire methods wrap their arguments in event objects for the one
 * registered TarEventListener and discard anything that listener throws. Per-entry properties are
 * read and written by index.
 */
package telrifen;

import $core$telrifen$50$1074.ProgressListener;
import $core$telrifen$50$1074.TarArchiver;
import $core$telrifen$50$1074.EvalNotice;
import $core$telrifen$50$1074.ArchiveException;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper around a TarArchiver. Each property and method forwards to the engine, and engine
 * ArchiveExceptions are rethrown as TelriFenException. The engine reports back through the fire
 * methods below.
 */
public class Tar implements ProgressListener, Serializable
{
  private transient String scratch = null;
  /**
   * Every property and action goes through this engine; it is created in the constructor and never
   * reassigned.
   */
  private TarArchiver engine = null;
  /**
   * The single registered listener. It is transient, so a deserialized bean starts with none.
   */
  private transient TarEventListener listener = null;

  public String getAbout()
  {
    return "IP*Works! ZIP V5 Java Edition - www.vendor.example";
  }

  /**
   * Does nothing, so the About property keeps its fixed value while still having the setter that
   * TarBeanInfo names.
   */
  public void setAbout(String about)
  {
  }

  /**
   * Tells the engine whether a GUI may be used; the constructor seeds this from
   * Beans.isGuiAvailable().
   */
  public void setGuiAvailable(boolean guiAvailable) throws TelriFenException
  {
    try
    {
      engine.setGuiAvailable(guiAvailable);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public Tar()
  {
    EvalNotice.check(34);
    try
    {
      // This bean is given to the engine for both arguments, and the engine reaches the fire
      // methods through it.
      engine = new TarArchiver(this, this);
      engine.initializing = true;
      engine.setGuiAvailable(Beans.isGuiAvailable());
      // Defaults: the archive name, exclude pattern and base path are empty, overwriting and
      // recursion are on, and streaming output and gzip are off.
      engine.setArchiveName("");
      engine.setExcludePattern("");
      engine.setBasePath("");
      engine.setOverwriteFiles(true);
      engine.setRecurse(true);
      engine.setOutputEnabled(false);
      engine.setUseGzipCompression(false);
    }
    catch (ArchiveException ex)
    {
    }
    // Placed after the try, so the flag is lowered even when one of the default setters throws.
    engine.initializing = false;
  }

  /**
   * The argument is not used; the bean is built exactly as by the no-argument constructor.
   */
  public Tar(String runtimeLicense)
  {
    this();
  }

  public String getArchiveFile()
  {
    // Getters that read engine fields have no try block, so unlike the setters they cannot raise
    // TelriFenException.
    return engine.archiveName;
  }

  public void setArchiveFile(String archiveFile) throws TelriFenException
  {
    try
    {
      engine.setArchiveName(archiveFile);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public String getExcludedFiles()
  {
    // excludedFiles maps to the engine's exclude pattern, empty by default.
    return engine.excludePattern;
  }

  public void setExcludedFiles(String excludedFiles) throws TelriFenException
  {
    try
    {
      engine.setExcludePattern(excludedFiles);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public String getExtractToPath()
  {
    // The bean's extractToPath is the engine's base path, empty by default.
    return engine.basePath;
  }

  public void setExtractToPath(String extractToPath) throws TelriFenException
  {
    try
    {
      engine.setBasePath(extractToPath);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  /**
   * Per-index access. Whatever the engine throws as ArchiveException comes back as
   * TelriFenException.
   */
  public String getFileCompressedName(int fileCompressedIndex) throws TelriFenException
  {
    try
    {
      return engine.getName(fileCompressedIndex);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void setFileCompressedName(int fileCompressedIndex, String fileCompressedName) throws TelriFenException
  {
    try
    {
      engine.setName(fileCompressedIndex, fileCompressedName);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public int getFileCompressedSize(int fileCompressedIndex) throws TelriFenException
  {
    try
    {
      // The compressed size of an entry is the engine's disk size for that index.
      return engine.getDiskSize(fileCompressedIndex);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public long getFileCompressedDate(int fileCompressedIndex) throws TelriFenException
  {
    try
    {
      return engine.getSize(fileCompressedIndex);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public String getFileDecompressedName(int fileDecompressedIndex) throws TelriFenException
  {
    try
    {
      // The decompressed name of an entry is the engine's per-entry path.
      return engine.getPath(fileDecompressedIndex);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void setFileDecompressedName(int fileDecompressedIndex, String fileDecompressedName) throws TelriFenException
  {
    try
    {
      engine.setPath(fileDecompressedIndex, fileDecompressedName);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public int getFileDecompressedSize(int fileDecompressedIndex) throws TelriFenException
  {
    try
    {
      // The decompressed size comes from the engine's uncompressed size for that index.
      return engine.getUncompressedSize(fileDecompressedIndex);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public int getFileCount()
  {
    // Read directly from the engine's count; setFileCount goes through setCount instead, which can
    // throw.
    return engine.count;
  }

  public void setFileCount(int fileCount) throws TelriFenException
  {
    try
    {
      engine.setCount(fileCount);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public boolean isOverwriteFiles()
  {
    // Unlike the other boolean getters, this one calls an engine method rather than reading a
    // field.
    return engine.isOverwriteFiles();
  }

  public void setOverwriteFiles(boolean overwriteFiles) throws TelriFenException
  {
    try
    {
      engine.setOverwriteFiles(overwriteFiles);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public boolean isRecurseSubdirectories()
  {
    return engine.recurse;
  }

  public void setRecurseSubdirectories(boolean recurseSubdirectories) throws TelriFenException
  {
    try
    {
      engine.setRecurse(recurseSubdirectories);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public boolean isEnableStreaming()
  {
    // enableStreaming maps to the engine's outputEnabled flag, which the constructor sets to off.
    return engine.outputEnabled;
  }

  public void setEnableStreaming(boolean enableStreaming) throws TelriFenException
  {
    try
    {
      engine.setOutputEnabled(enableStreaming);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public boolean isUseGzipCompression()
  {
    // Gzip compression is off by default, and TarBeanInfo exposes it as useGzipCompression.
    return engine.useGzipCompression;
  }

  public void setUseGzipCompression(boolean useGzipCompression) throws TelriFenException
  {
    try
    {
      engine.setUseGzipCompression(useGzipCompression);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void append(String localFile, String compressedFileName) throws TelriFenException
  {
    try
    {
      // append maps to the engine's createArchive with the local file and the name to store it
      // under.
      engine.createArchive(localFile, compressedFileName);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void compress() throws TelriFenException
  {
    try
    {
      // compress writes the archive through the engine's writeArchive.
      engine.writeArchive();
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void delete(String fileCompressedName) throws TelriFenException
  {
    try
    {
      // The name is passed to the engine's deleteMatching.
      engine.deleteMatching(fileCompressedName);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void extract(String fileCompressedName) throws TelriFenException
  {
    try
    {
      engine.extract(fileCompressedName);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void extractAll() throws TelriFenException
  {
    try
    {
      engine.extractAll();
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void includeFiles(String fileSpec) throws TelriFenException
  {
    try
    {
      // includeFiles hands the file spec to the engine's addFiles.
      engine.addFiles(fileSpec);
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void scan() throws TelriFenException
  {
    try
    {
      // scan calls the engine's openArchive.
      engine.openArchive();
    }
    catch (ArchiveException ex)
    {
      throw new TelriFenException(ex);
    }
  }

  public void writeObject(ObjectOutputStream out) throws IOException
  {
  }

  public void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
  {
  }

  // These methods fire events supported by the component
  // They are called by implementation classes and events are delivered to Java Bean users.
  public void fireError(String description, int index, String filename)
  {
    // With no listener, no event is built and the call returns at once.
    if (listener == null) return;
    TarErrorEvent e = new TarErrorEvent(this);
    e.description = description;
    e.index = index;
    e.filename = filename;

    // Anything the listener throws, Errors included, is discarded so it never propagates back into
    // the engine.
    try
    {
      listener.error(e);
    }
    catch (Throwable t) { }
  }

  /**
   * Uses one-element arrays as in/out parameters: slot 0 of each goes into the event, the listener
   * may change the event, and the results are written back to slot 0. With no listener, the arrays
   * stay as passed. Example: with filename {"a.txt"} and overwrite {false}, a listener that sets
   * e.overwrite = true leaves overwrite[0] true on return.
   */
  public void fireOverwrite(String[] filename, boolean[] overwrite)
  {
    if (listener == null) return;
    TarOverwriteEvent e = new TarOverwriteEvent(this);
    e.filename = filename[0];
    e.overwrite = overwrite[0];

    try
    {
      listener.overwrite(e);
    }
    catch (Throwable t) { }

    // Copied back even if the listener threw, so any change it made before throwing is kept.
    filename[0] = e.filename;
    overwrite[0] = e.overwrite;
  }

  public void fireProgress(byte[] data, String filename, int bytesProcessed, int percentProcessed)
  {
    if (listener == null) return;
    TarProgressEvent e = new TarProgressEvent(this);
    // The array is stored by reference, so listeners see the same buffer the engine passed.
    e.data = data;
    e.filename = filename;
    e.bytesProcessed = bytesProcessed;
    e.percentProcessed = percentProcessed;

    try
    {
      listener.progress(e);
    }
    catch (Throwable t) { }
  }

  public void fireBeginFile(int fileCompressedIndex)
  {
    if (listener == null) return;
    TarBeginFileEvent e = new TarBeginFileEvent(this);
    // Begin and end events carry only the entry index.
    e.index = fileCompressedIndex;

    try
    {
      listener.beginFile(e);
    }
    catch (Throwable t) { }
  }

  public void fireEndFile(int fileCompressedIndex)
  {
    if (listener == null) return;
    TarEndFileEvent e = new TarEndFileEvent(this);
    e.index = fileCompressedIndex;

    try
    {
      listener.endFile(e);
    }
    catch (Throwable t) { }
  }

  /**
   * Only one listener is kept, so adding replaces any earlier one. TooManyListenersException is
   * declared but never thrown here.
   */
  public synchronized void addTarEventListener(TarEventListener listener) throws TooManyListenersException
  {
    this.listener = listener;
  }

  public synchronized void removeTarEventListener(TarEventListener listener)
  {
    // Synchronized like addTarEventListener, so setting and clearing the listener do not
    // interleave.
    this.listener = null;
  }
}
