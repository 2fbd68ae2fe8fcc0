package $core$telrifen$50$1074;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Creates, updates and extracts Zip archives.
 *
 * <p>Encryption and decryption of entries is enabled by setting a password with {@link #setPassword(String)}.</p>
 */
public class ZipArchiver extends ZipArchiveBase implements ByteSink {

  /**
   * Replaced on every open, create or delete; callers must not keep a reference across these
   * calls.
   */
  public ZipArchive archive;
  public String password = ""; 
 

  /**
   * Receives data written during an archive operation and reports the progress.
   *
   * @param p      Data bytes.
   * @param count  Number of bytes.
   */
  public void write(byte[] p, int offset, int count) {   
    reportProgress(p, count, archiveName, bytesDone);
  }

  // *********************************************************************************
  // * Properties                                                                    *
  // *********************************************************************************

  /**
   * The password to encrypt/decrypt the files with.
   *
   * When creating an archive, the password is used to encrypt the entries.
   * When opening an existing archive, the password is used to decrypt the entries as they are extracted.
   */
  public void setPassword(String password) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    this.password = password;
  }

  /**
   * Creates a new instance of ZipArchiver.
   */
  public ZipArchiver(Object listener, Object source) {

    super(source);
    if (listener instanceof ProgressListener)
      reporter = (ProgressListener) listener;
  }

  public void setCount(int value) throws ArchiveException {
    // The classic Zip end record stores the entry count in 16 bits, so the list is capped at 65535
    // entries.
    if (value > 65535) {
      fail(118, "The maximum size of the archive has been exceeded.");
    }
    else super.setCount(value);
  }
    
private long checksum(String filename) throws IOException {
   FileInputStream fis = new FileInputStream(filename);
    byte[] buffer = new byte[bufferSize];

    int count;
    Crc32Checksum crcCalc = new Crc32Checksum();
    try {
      while ((count = fis.read(buffer, 0, bufferSize)) != -1)
      {
        crcCalc.update(buffer, 0, count);
      }
    }
    finally {
      fis.close();
    }
    return crcCalc.getValue();
 }

  /*
   * Zips one file into the given ZipOutput.
   */
  private ZipEntry writeEntry(String inputFile, String inputPath, ZipOutput zos) throws IOException, ArchiveException {
    // The streaming writer gets this object as its sink and reports progress through write(), so
    // per-chunk reporting here is done only for the random access writer, which avoids counting
    // twice.
    boolean direct = (zos instanceof ZipFileWriter);

    // write the data
    ZipEntry entry = new ZipEntry(inputFile);
    entry.setTime((new File(inputPath)).lastModified());

    if (!isDirectory(inputPath)) {
      entry.method = 8;
      // An encrypted entry needs its CRC before the header is written. The file is therefore read
      // fully once here and a second time for the data.
      if (!password.equals("")) {
        entry.crc = checksum(inputPath);  
        entry.encrypted = true;
      }
      zos.writeHeader(entry);
      FileInputStream fis = new FileInputStream(inputPath);

      byte[] buffer = new byte[bufferSize];

      int count;
      try {
        while ((count = fis.read(buffer, 0, bufferSize)) != -1) {
          bytesDone += count;
          if (direct)
            reportProgress(null, 0, archiveName, bytesDone);
          zos.write(buffer, 0, count);
          doEvents(0);
        }
      }
      finally {
        fis.close();
      }

      zos.closeEntry();

    } else {
      // directories are stored without data
      entry.method = 0;
      entry.uncompressedSize = 0;
      entry.compressedSize = 0;
      zos.writeHeader(entry);
    }
    return entry;
  }

  public void writeIndex(int index, ZipOutput zos) throws IOException, ArchiveException {
    beginFile(index);
    // An index with an empty path writes nothing, and endFile is not called for it.
    if (paths[index].equals("")) 
      return;
    
    ZipEntry entry = writeEntry(names[index], paths[index], zos);
    sizes[index] = (int) entry.uncompressedSize;
    compressedSizes[index] = (int) entry.compressedSize;
    
    endFile(index);
  }
  
  /**
   * localFile is the local file that is read, and nameInArchive is the name of the entry inside
   * the archive.
   */
  public void createArchive(String localFile, String nameInArchive) throws ArchiveException {

    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    try {
      bytesDone = 0;
      // Progress covers only this one file.
      totalSize = (int) (new File(localFile)).length();
      // State 1 means the entry list is already loaded, so only the handle is swapped for an
      // updater. Otherwise the list is loaded from the updater first.
      if (state == 1) {
        archive.close();
        archive = new ZipFileUpdater(archiveName);
      }
      else { 
        state = 1; 
        if (archive != null) archive.close();
        archive = new ZipFileUpdater(archiveName);
        loadEntries(archive);
      }
      state = COMPRESSING;
      if (!password.equals("")) archive.setPassword(password);
      writeEntry(nameInArchive, localFile, (ZipFileUpdater) archive);
      ((ZipFileUpdater) archive).finish();
      archive.close();
      state = IDLE;
      // Reloads the list so that it includes the new entry and leaves state at 1 on success.
      openArchive();
    }
    catch (IOException e) {
      fail(e);
    }
    finally {
     // Only a failure before openArchive leaves the component closed (IDLE).
     if (state != 1) {
      state = IDLE;
      }
    }   
  }

  public void deleteMatching(String pattern) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    try {
      // Refreshes the list so that the mask below lines up with the current entries by index.
      this.openArchive();
      boolean[] matches = new boolean[count];
      for (int i = 0; i < count; i++) {
        // Same selection rule as extract: the name matches the pattern and does not match the
        // exclude pattern.
        matches[i] = matches(names[i], pattern, false) && !matches(names[i], excludePattern, false);
      }
      archive.deleteEntries(matches, this);
      // Reloads the list, because deletion changes the entry count and the indexes.
      this.openArchive();
    } 
    catch (IOException e) {
      fail(e);
    }
  }
  
  /**
   * Zips the files in the current list that are not excluded.
   *
   */
  public void writeArchive() throws ArchiveException {
    try {
      if (prepare()) {
        state = COMPRESSING;
        File file = archiveName.equals("") ? null : new File(archiveName);
        ZipOutput zos;
        // Encryption needs the random access writer, because each entry header carries the CRC
        // computed before the data. Checked before the output is opened, which empties the file.
        if (!password.equals("") && outputEnabled)
          fail(106, "Streaming not supported while encrypting zip files.");

        // With no archive name, streaming output goes only to this object's write().
        if (outputEnabled && file == null) zos = new ZipOutputStream(null, this);
        else if (outputEnabled) zos = new ZipOutputStream(new FileOutputStream(file), this);
        else zos = new ZipFileWriter(new RandomAccessFile(file, "rw"));

        try {
          zos.setLevel(level);

          zos.setPassword(password);

          for (int i = 0; i < count; i++) {
            if (selected[i]) {
              writeIndex(i, zos);
            }
          }
          zos.finish();
        }
        finally {
          zos.close();
        }
      }
      state = IDLE;
    }
    catch (IOException e) {
      fail(e);
    }
    finally {
      state = IDLE;
    }
  }
 
   /**
    * names and paths are both built from the stored entry name: one in entry form, one with local
    * separators for extraction below basePath.
    */
   private void loadEntries(ZipArchive archive) throws IOException {
    this.count = archive.count;
    names = new String[this.count];
    paths = new String[this.count];
    sizes = new int[this.count];
    compressedSizes = new int[this.count];
    for (int i = 0; i < archive.count; i++) {
      names[i] = fromSystemPath(archive.getEntry(i).name);
      paths[i] = toSystemPath(archive.getEntry(i).name);
      sizes[i] = (int) archive.getEntry(i).uncompressedSize;
      compressedSizes[i] = (int) archive.getEntry(i).compressedSize;
    }
  }

  /**
   * Opens the archive and loads the list of its entries.
   */
  public void openArchive() throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }

    if (archiveName.equals(""))
      fail(119, "A valid archive filename must be specified.");
    
    state = 1;

    try {

      // A new ZipArchive is created on every open, so any earlier handle is closed first.
      if (archive != null) archive.close();
         
      archive = new ZipArchive(archiveName);
      loadEntries(archive);
    }
    catch (IOException e) {
       // On failure the list is emptied and the state cleared before the error is raised.
       setCount(0);
       state = IDLE;
       fail(e);
    }
  }
  /**
   * Extracts the matching file(s) from the archive.
   *
   * This method will check for a match between the requested filename (or simple wildcard), and the list of filenames currently in the archive. It will then extract any matching files.
   *
   */
  public void extract(String pattern) throws ArchiveException {
    if (state != 1) openArchive();
    // The archive instance may have just been replaced by openArchive, so the password is applied
    // after opening.
    if (!password.equals("")) archive.setPassword(password);
    super.extract(pattern);
  }

  /**
   * Extracts all files from the archive.
   *
   */
  public void extractAll() throws ArchiveException {
    if (state != 1) openArchive();
    if (!password.equals("")) archive.setPassword(password);
    super.extractAll();
  }

  public void extractOne(int index) throws ArchiveException {
    try {
      extractStream(paths[index], names[index], archive.openStream(archive.getEntry(index)),archive.getEntry(index).getTime(), index);
    }
    catch (IOException e) {
      fail(e);
    }
  }

  /**
   * Returns the modification time of the entry at the given index, or 0 if it is not available.
   */
  public long getSize(int index) throws ArchiveException {
    // Sizes are available only while the archive is open (1) or extracting. Any lookup error
    // yields 0.
    if (state != 1 && state != DECOMPRESSING) return 0;
    try { return archive.getEntry(index).getTime(); } catch (Exception e) { return 0; } 
  }

  public void release() throws IOException {
    
    if (archive!=null)
      archive.close();
  }
}
