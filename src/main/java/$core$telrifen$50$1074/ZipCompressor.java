package $core$telrifen$50$1074;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Compresses a single file into a gzip stream, and decompresses or lists
 *  the single entry of such a stream.
 */
public class ZipCompressor extends CompressorBase implements ByteSink
{
    public String entryName = "";

    public String filePath = "";

    // modification time of the entry
    public long timestamp = 0;


    /**
     * The component object becomes the reporter only when it implements ProgressListener.
     * Otherwise reporter stays null and every progress, overwrite and error report is skipped.
     */
    public ZipCompressor(Object listener, Object source)
    {
        super(source);
        if (listener instanceof ProgressListener) reporter = (ProgressListener)listener;
    }


    // The ByteSink interface is used to get the compressed bytes,
    // not the raw data bytes.
    public void write(byte[] b, int start, int size)
    {
        // Reports the compressed chunk, but with the running count of raw bytes read. The
        // percentage therefore follows input progress against totalSize.
        reportProgress(b, size, archiveName, bytesDone);
    }

    public void setEntryName(String newEntryName) throws ArchiveException
    {
      if (isBusy()) fail(125, "Component is busy.");
      // Stored in archive form: everything up to the last colon is dropped and the platform
      // separator becomes '/'. On Windows, "C:\dir\a.txt" becomes "/dir/a.txt".
      entryName = fromSystemPath(newEntryName);
    }

    public void setFilePath(String newFilePath) throws ArchiveException
    {
      if (state == COMPRESSING) fail(125, "Component is busy.");
      // Only '/' is converted, to the platform separator.
      filePath = toSystemPath(newFilePath);
    }


    // Compress (not decompress) only 1 file as the entry
    public void compress() throws ArchiveException
    {
        if (isBusy()) fail(125, "Component is busy.");
        try
        {
          // False means the overwrite was declined, so compress ends without any begin or end file
          // events.
          if (prepareOutput())
          {
            // Only checked when writing to a file. Canonical paths catch two spellings of the same
            // file.
            if (!archiveName.equals("") && (new File(archiveName).getCanonicalPath()).equals(new File(filePath).getCanonicalPath()))
                fail(112, "File cannot be compressed to itself.");

            // set the (de)compression operating sizes
            totalSize = (int)(new File(filePath).length());

            // turn to compressing state
            state = COMPRESSING;
            // fire beginfile
            beginFile(0);

            // With no archive name there is no file stream. Compressed bytes then reach only
            // write() above, as progress events. Both files are closed on every path.
            try (FileOutputStream fos = (archiveName.equals("") ? null : new FileOutputStream(archiveName));
                 FileInputStream fis = new FileInputStream(filePath))
            {
              GzipOutputStream gzos = new GzipOutputStream(fos, this);
              byte[] buffer = new byte[bufferSize];

              // write the gzip stream header
              if (entryName.equals("")) entryName = defaultStoredName();
              // Must be set before writeHeader, because the header flag and the stored name bytes
              // depend on it.
              gzos.fileName = entryName;
              // The source file's time in milliseconds; the stream keeps whole seconds.
              gzos.setModTime(((new File(filePath)).lastModified()));
              gzos.writeHeader();
              // The header bytes bypass the deflater, so the level only has to be set before the
              // first data write.
              gzos.setLevel(level);


              int bytesRead;
              while ((bytesRead = fis.read(buffer, 0, bufferSize)) > 0)
              {
                bytesDone += bytesRead;
                // With output disabled, each buffer read also fires a progress event without data.
                // Compressed chunks still arrive through write().
                if (!outputEnabled) reportProgress(null, 0, archiveName, bytesDone);
                gzos.write(buffer, 0, bytesRead);
                doEvents(0);
              }

              // write the gzip stream trailer
              gzos.writeTrailer();

              // Closing the gzip stream flushes its sink and closes the file stream.
              gzos.close();
            }

            // leave the compressing state
            state = 1;
            // fire endfile
            endFile(0);
          }
        }
        catch (IOException e) { fail(e); }         // General IO failure.
        finally { state = 1; }
    }

    // Decompress only 1 file from the archive
    public void decompress() throws ArchiveException
    {
        if (isBusy()) fail(125, "Component is busy.");
        if (archiveName.equals("")) fail(119, "A valid archive filename must be specified.");
        try
        {
          // Decompress does not go through prepareOutput, so the counter is reset here.
          bytesDone = 0;
          // The compressed archive length is used as the total.
          totalSize = (int)(new File(archiveName).length());

            // turn to decompressing state
          state = DECOMPRESSING;
          // fire beginfile
          beginFile(0);

          // The archive file is closed on every path, also when the header or the data is bad.
          try (FileInputStream archiveIn = new FileInputStream(archiveName))
          {
            GzipInputStream gzis = new GzipInputStream(archiveIn);

            // The stored name and modification time are only known after the header is read.
            gzis.readHeader();
            entryName = gzis.fileName;
            // Defaults to the stored name without its directory.
            if (filePath.equals("")) filePath = defaultExtractName();
            timestamp = gzis.getModificationTime();
            // extract reads to the end and closes gzis itself.
            extract(filePath, entryName, gzis, gzis.getModificationTime(), 0);
          }

            // leave the decompressing state
          state = 1;
          // fire endfile
          endFile(0);
        }
        catch (IOException e) { fail(e); }         // General IO failure.
        finally { state = IDLE; }                  // Now we are no longer decompressing anything.
    }
    

    // list only 1 file from the archive
    public void list() throws ArchiveException
    {
        if (isBusy()) fail(125, "Component is busy.");
        if (archiveName.equals("")) fail(119, "A valid archive filename must be specified.");
        // Only the header is read. filePath is cleared because nothing is extracted.
        try (FileInputStream archiveIn = new FileInputStream(archiveName))
        {
          GzipInputStream gzis = new GzipInputStream(archiveIn);
          gzis.readHeader();
          entryName = gzis.fileName;
          filePath = "";
          timestamp = gzis.getModificationTime();
        }
        catch (IOException e) { fail(e); }
    }


    /**
     * The file path wins, then the archive name minus ".gz", then the archive name plus ".zipped".
     * "/tmp/data.gz" gives "data". "a.gz" is only 4 characters, so it gives "a.gz.zipped".
     */
    private String defaultStoredName()
    {
      String def_name = archiveName + ".zipped";

      if (!filePath.equals(""))
          def_name = filePath;
      else
      {
        // if the archive name ends in .gz lop it off
        if (archiveName.length() > 4 && archiveName.substring(archiveName.length()-3).equals(".gz"))
          def_name = archiveName.substring(0, archiveName.length()-3);
      }
      
      // strip any filepath information from def_name
      return stripDirectory(def_name);
    }


    /**
     * The stored name wins, with its directory stripped: "dir/a.txt" gives "a.txt". With no stored
     * name, the archive name is used as in defaultStoredName, ending in ".unzipped".
     */
    private String defaultExtractName()
    {
      String def_name = archiveName + ".unzipped";

      if (!entryName.equals(""))
          def_name = entryName;
      else
      {
        // if the archive name ends in .gz lop it off
        if (archiveName.length() > 4 && archiveName.substring(archiveName.length()-3).equals(".gz"))
          def_name = archiveName.substring(0, archiveName.length()-3);
      }

      // strip any filepath information from def_name
      return stripDirectory(def_name);
    }

    
    public void release() { }
}
