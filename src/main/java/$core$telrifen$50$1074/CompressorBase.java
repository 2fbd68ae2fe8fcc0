package $core$telrifen$50$1074;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Base for the compressors: busy state, overwrite confirmation,
 *  extraction to files and event reporting.
 */
abstract public class CompressorBase extends ComponentBase
{
    // character flags
    public static final char separator = File.separatorChar;
    /**
     * True on platforms whose path separator is '/'.
     */
    public static final boolean slashSeparator = ('/' == separator);

    /**
     * Only COMPRESSING and DECOMPRESSING count as busy. Any other state value, 1 included, is
     * treated as not busy.
     */
    protected static final int IDLE = 0;
    protected static final int COMPRESSING = 2;
    protected static final int DECOMPRESSING = 3;
    public boolean overwriteAllowed = true;
    // compression level, kept between 1 and 6
    public int level;

    public boolean outputEnabled = false;

    // bytes processed so far, reported back to the user
    public int bytesDone = 0;

    // used to calculate the percentDone
    public int totalSize = 0;

    // the operational state of this component
    public int state = IDLE;


    public boolean isBusy() { return (state == COMPRESSING || state == DECOMPRESSING); }

    // buffer size used when reading data from the input stream
    // and writing data to the output stream when (de)compressing
    static public int bufferSize = 1000;


    // used by the CompressorBase subclasses
    public String archiveName = "";

    // the progress event reporter
    public EventReporter reporter = null;


    public CompressorBase(Object source)
    {
      super(source);
      setMode(0);
    }


    /**
     * Always throws, so code after a fail call never runs.
     */
    public void fail(int errorCode, String errorMsg) throws ComponentException
    {
      clearState();
      throw new ComponentException(errorCode, errorMsg);
    }


    public void fail(IOException e) throws ComponentException
    {
      clearState();
      throw new ComponentException(e);
    }



    private void clearState()
    {
    }

    public void reset()
    {
        // release is only attempted when not idle. Its IOException is ignored, so reset always
        // ends in IDLE.
        if (state != IDLE)
        {
            try { release(); } catch (IOException e) { }
        }
        state = IDLE;
    }

    abstract public void release() throws IOException;


    /**
     * Clamps into 1..6: 0 becomes 1 and 9 becomes 6.
     */
    public void setLevel(int newLevel) throws ArchiveException
    {
      level = newLevel;
      if (level < 1) level = 1;
      if (level > 6) level = 6;
    }

    public void setOutputEnabled(boolean newOutputEnabled) throws ArchiveException
    {
      if (isBusy()) fail(125, "Component is busy.");
      this.outputEnabled = newOutputEnabled;
    }


    public void setOverwriteFiles(boolean newOverwriteAllowed) throws ArchiveException
    {
      if (isBusy()) fail(125, "Component is busy.");
      this.overwriteAllowed = newOverwriteAllowed;
    }

    public boolean isOverwriteFiles() { return overwriteAllowed; }


    public void setArchiveName(String newArchiveName) throws ArchiveException
    {
      if (isBusy()) fail(125, "Component is busy.");
      this.archiveName = newArchiveName;
    }


    // Returns true if operation should proceed.
    // If result is false, the operation should be gracefully aborted.
    public boolean confirmOverwrite(String file[]) throws IOException
    {
        // The original name is kept to detect a listener that substitutes another file.
        String existingFile = file[0];

        // If the file doesn't exist, we don't need to confirm anything.
        if (!new File(file[0]).exists()) return true;
        
        // One-element arrays let the listener change both the answer and the name in place.
        boolean[] allow = new boolean[]{overwriteAllowed};
        // If the listener substitutes a different name, the operation proceeds whatever allow
        // says, and the new name is not checked for existence.
        reportOverwrite(file, allow );
        //-- listener may have changed the value or replaced the file --
        return !(existingFile.equals(file[0])) || allow[0];
    }

    
    // The tasks below are common to both Compress and Decompress operations.
    // Returns true if the operation is able to continue.
    public boolean prepareOutput() throws IOException, ArchiveException
    {
        if (isBusy()) fail(125, "Component is busy.");
        bytesDone = 0;

        // With no archive name, data only leaves through progress events, so output must be
        // enabled.
        if (archiveName.equals(""))
        {
          if (!outputEnabled) fail(119, "No output would be produced.");
          return true;
        }

        try
        {
          String temp[] = new String[]{archiveName};
          boolean allow = confirmOverwrite(temp);
          // Adopt any name the listener substituted.
          archiveName = temp[0];

          // Directories are only created when the operation proceeds.
          if (allow) createDirs(archiveName);

          return allow;
        }
        catch (IOException e)
        {
          fail(e);
          return false;
        }
    }
    

    // Make the directories needed for the given filename.
    public void createDirs(String filename) throws ArchiveException
    {
        // "/a/b.gz" gives "/a", "/b.gz" gives "/", and "C:\x.gz" gives "C:\".
        String directories = directoryOf(filename);
        if (!directories.equals("") && !(new File(directories)).exists())
        {
            if (!(new File(directories)).mkdirs()) fail(113, "Failed to create necessary directories.");
        }

    }


    // Extract data from InputStream "src" to the file "destFile" and give it the date "date".
    // WARNING: "src" is ***closed*** and destroyed by this function.  set outputEnabled
    // to TRUE if you want the data passed back thru the progress event.
    public void extract(String destFile, String filename, InputStream src, long date, int index) throws IOException, ArchiveException
    {
        // No extraction necessary.
        if (destFile.equals("") && !outputEnabled) return;

        // Stays null when extracting only to progress events. Every use is guarded by a
        // non-empty destFile.
        FileOutputStream dstream = null;
        try
        {
            // We're actually writing to a file.
            if (!destFile.equals(""))
            {
                // Check to see if user is overwriting the archive in archiveName

                if ((new File(destFile)).getCanonicalPath().equals((new File(archiveName)).getCanonicalPath()))
                    throw new IOException("Archive may not be overwritten when decompressing.");

                String temp[] = new String[]{destFile};
                // Declining returns before src is read.
                if (!confirmOverwrite(temp)) return;

                dstream = new FileOutputStream(destFile = temp[0]);
            }

            // (name was changed if overwrite was permitted)
            byte[] buffer = new byte[bufferSize];
            
            int len;
            // A read of 0 or -1 ends the loop.
            while ((len = src.read(buffer, 0, bufferSize)) > 0)
            {
                // a gzip stream counts the compressed bytes read, as decompress sets totalSize
                if (src instanceof GzipInputStream)
                    bytesDone = ((GzipInputStream) src).totalInput;
                else
                    bytesDone += len;

                // report progress if extracting to memory
                if (outputEnabled)
                    reportProgress(buffer, len, filename, bytesDone);
                else
                    reportProgress(null, 0, filename, bytesDone);

                // write if extracting to a file
                if (!destFile.equals("")) dstream.write(buffer, 0, len);

                doEvents(0);
            }
            src.close();

            // If we were extracting to a file, we also need to close the file.
            if (!destFile.equals(""))
            {
                dstream.close();
                // A failed date update is reported as an error event, not thrown.
                if (!(new File(destFile)).setLastModified(date))
                {
                    reportError("Unable to set file date.", index, destFile);
                    return;
                }
            }
        }
        catch(ChecksumException e)
        {
            // A CRC mismatch becomes an error event for the entry's index, not an exception.
            reportError("The CRC checksum is incorrect.", index, destFile);
        }
        finally
        {
            // Closes the file on every path; on success it is already closed.
            if (dstream != null) dstream.close();
        }
    }


    // reports the progress back thru the reporter's progress event
    public void reportProgress(byte[] bytes, int size, String entryName, int bytesCompressed)
    {
      if (reporter == null) return;

      int percentDone = 0;
      // 100L keeps the product in long; 30,000,000 * 100 would overflow int. 500 of 2000 gives 25.
      // A zero total gives 0.
      if (totalSize != 0) percentDone = (int)(100L * bytesCompressed / totalSize);

      // A null buffer with size 0 passes straight through. A partial buffer is copied so the
      // listener gets exactly size bytes: 300 of a 1000-byte buffer gives a 300-byte copy.
      if (size == 0 || size >= bytes.length)
        reporter.fireProgress(bytes, entryName, bytesCompressed, percentDone);
      else
      {
        byte[] temp = new byte[size];
        System.arraycopy(bytes, 0, temp, 0, size);

        reporter.fireProgress(temp, entryName, bytesCompressed, percentDone);
      }
    }

    
    public void reportOverwrite(String[] fileName, boolean[] confirm)
    {
      if (reporter != null) reporter.fireOverwrite(fileName, confirm);
    }
    public void reportError(String description, int index, String filename)
    {
      if (reporter != null) reporter.fireError(description, index, filename);
    }
    public void beginFile(int index)
    {
      if (reporter != null) reporter.fireBeginFile(index);
    }
    
    public void endFile(int index)
    {
      if (reporter != null) reporter.fireEndFile(index);
    }
    

    // converts any path to a system appropriate path
    public String toSystemPath(String path)
    {
        return path.replace('/', separator);
    }


    // converts a system path to a Zip, Tar, or Gzip path
    public String fromSystemPath(String path)
    {
        // drop everything up to the last colon (drive letter or volume label)
        int colon = path.lastIndexOf(':');
        if (colon != -1) path = path.substring(colon+1);
        // On Windows, "D:\x\y" becomes "/x/y".
        return path.replace(separator, '/');
    }


    // returns the directory of a file
    // on UNIX, specifically: handles root of file systems correctly
    public String directoryOf(String filePath)
    {
        int last = lastSeparatorIndex(filePath);
        // Index 0 keeps the root, so "/a" gives "/".
        if (last == 0) return filePath.substring(0, 1);
        if (last == -1) return "";
        else if (last > 1 && filePath.charAt(last-1) == ':') return filePath.substring(0, last+1);
        else return filePath.substring(0, last);
    }

    // returns a filename without any filepath information
    public String stripDirectory(String filePath)
    {
      int last = lastSeparatorIndex(filePath);
      if (last == -1) return filePath;

      return filePath.substring(last+1);
    }

    /**
     * Both '\' and '/' count on every platform, and -1 means neither is present. "a/b\c" gives 3.
     */
    public int lastSeparatorIndex(String filePath)
    {
        int lastBackslash = filePath.lastIndexOf('\\');
        int last = filePath.lastIndexOf('/');

        return (lastBackslash > last) ? lastBackslash : last;
    }

};
