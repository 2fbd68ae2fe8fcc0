package $core$telrifen$50$1074;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Creates, updates and extracts tar archives in the ustar format, gzipped when
 * {@link #useGzipCompression} is set.
 */
public class TarArchiver extends ZipArchiveBase implements ByteSink {

  private static final int BLOCK = 512;
  // tar writes the archive in records of 20 blocks
  private static final int RECORD = 10240;
  // "ustar", NUL, version "00"
  private static final byte[] MAGIC = {'u', 's', 't', 'a', 'r', 0, '0', '0'};

  public boolean useGzipCompression;

  // The archive being read, forward only, and the offset reached in its tar data.
  private InputStream input;
  private long position;
  // Where the data of each listed entry starts, and its modification time in ms.
  private long[] offsets = new long[0];
  private long[] times = new long[0];

  // The archive being written: the file, the gzip stream over it, or null when only streaming.
  private OutputStream out;
  private GzipOutputStream gzip;
  private long written;

  /**
   * Creates a new instance of TarArchiver.
   */
  public TarArchiver(Object listener, Object source) {
    super(source);
    if (listener instanceof ProgressListener)
      reporter = (ProgressListener) listener;
  }

  /**
   * Receives the archive bytes while streaming and reports them as progress.
   */
  public void write(byte[] p, int offset, int count) {
    reportProgress(p, count, archiveName, bytesDone);
  }

  /**
   * Set to true to gzip the archive when writing it and to gunzip it when reading it.
   */
  public void setUseGzipCompression(boolean value) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    useGzipCompression = value;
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
      release();
      readEntries(false, null);
    }
    catch (IOException e) {
      // On failure the list is emptied and the state cleared before the error is raised.
      setCount(0);
      state = IDLE;
      fail(e);
    }
  }

  /**
   * Tars the files in the current list that are not excluded.
   */
  public void writeArchive() throws ArchiveException {
    try {
      if (prepare()) {
        state = COMPRESSING;
        // With no archive name, the bytes go only to write(), as progress events.
        openOutput(archiveName.equals("") ? null : archiveName);
        for (int i = 0; i < count; i++) {
          if (selected[i])
            writeIndex(i);
        }
        closeOutput();
      }
      state = IDLE;
    }
    catch (IOException e) {
      try { release(); } catch (IOException x) { }
      fail(e);
    }
    finally {
      state = IDLE;
    }
  }

  private void writeIndex(int index) throws IOException {
    // An index with an empty path writes nothing.
    if (paths[index].equals(""))
      return;
    beginFile(index);
    sizes[index] = compressedSizes[index] = (int) writeEntry(names[index], paths[index]);
    endFile(index);
  }

  public void extractOne(int index) throws ArchiveException {
    try {
      // Reads on from where the archive was left, or from its start again.
      if (input == null || position > offsets[index]) {
        release();
        input = openInput();
        position = 0;
      }
      pass(offsets[index] - position, false);
      extractStream(paths[index], names[index], new EntryStream(sizes[index]), times[index], index);
    }
    catch (IOException e) {
      fail(e);
    }
  }

  /**
   * Returns the modification time of the entry at the given index, or 0 if it is not available.
   */
  public long getSize(int index) throws ArchiveException {
    if ((state != 1 && state != DECOMPRESSING) || index < 0 || index >= count) return 0;
    return times[index];
  }

  /**
   * Adds the local file to the archive under the given name, creating the archive when missing.
   */
  public void createArchive(String localFile, String nameInArchive) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    if (archiveName.equals(""))
      fail(119, "A valid archive filename must be specified.");
    try {
      bytesDone = 0;
      // Progress covers only this one file.
      totalSize = (int) new File(localFile).length();
      state = COMPRESSING;
      rewrite(null, nameInArchive, localFile);
      state = IDLE;
      // Reloads the list so that it includes the new entry and leaves state at 1.
      openArchive();
    }
    catch (IOException e) {
      fail(e);
    }
    finally {
      if (state != 1)
        state = IDLE;
    }
  }

  /**
   * Removes the entries whose names match the pattern and not the exclude pattern.
   */
  public void deleteMatching(String pattern) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    try {
      // Refreshes the list so that the mask below lines up with the entries by index.
      openArchive();
      boolean[] drop = new boolean[count];
      for (int i = 0; i < count; i++)
        drop[i] = matches(names[i], pattern, false) && !matches(names[i], excludePattern, false);
      rewrite(drop, null, null);
      openArchive();
    }
    catch (IOException e) {
      fail(e);
    }
  }

  public void release() throws IOException {
    InputStream in = input;
    OutputStream o = out;
    input = null;
    out = null;
    gzip = null;
    try {
      if (in != null) in.close();
    }
    finally {
      if (o != null) o.close();
    }
  }

  /**
   * Writes the archive again through a temporary file: its entries except those marked in drop,
   * then the local file when one is given.
   */
  private void rewrite(boolean[] drop, String name, String localFile) throws IOException {
    File target = new File(archiveName).getAbsoluteFile();
    File temp = File.createTempFile("tar", ".tmp", target.getParentFile());
    try {
      release();
      openOutput(temp.getPath());
      if (target.exists())
        readEntries(true, drop);
      if (localFile != null)
        writeEntry(name, localFile);
      closeOutput();
      release();
      // Copied back into the archive file, which keeps its permissions.
      try (OutputStream o = new FileOutputStream(target)) {
        Files.copy(temp.toPath(), o);
      }
    }
    finally {
      try { release(); } finally { temp.delete(); }
    }
  }

  /**
   * Reads the archive from its start. Without copy, loads the list of the file and directory
   * entries; with copy, writes every entry to the output except the listed ones marked in drop.
   */
  private void readEntries(boolean copy, boolean[] drop) throws IOException {
    input = openInput();
    position = 0;
    ArrayList<String> found = new ArrayList<>();
    ArrayList<long[]> info = new ArrayList<>();
    // headers that describe the entry after them, with their data
    ByteArrayOutputStream pending = new ByteArrayOutputStream();
    String longName = null;
    int index = 0;
    byte[] header = new byte[BLOCK];

    while (readBlock(header) && !isZero(header)) {
      if (checksum(header) != octal(header, 148, 8))
        throw new CorruptTarException("Bad header checksum at offset " + (position - BLOCK) + ".");
      long size = octal(header, 124, 12);
      long padded = (size + BLOCK - 1) / BLOCK * BLOCK;
      byte type = header[156];

      // GNU long name and link name, pax extended header: they stay with the entry they describe
      if (type == 'L' || type == 'K' || type == 'x') {
        byte[] data = new byte[(int) padded];
        if (readFully(data, data.length) < data.length)
          throw new CorruptTarException("Unexpected end of archive.");
        if (type == 'L')
          longName = text(data, 0, (int) size);
        pending.write(header);
        pending.write(data);
        continue;
      }

      boolean listed = (type == '0' || type == 0 || type == '5');
      if (!copy) {
        if (listed) {
          String name = (longName != null) ? longName : headerName(header);
          if (type == '5' && !name.endsWith("/"))
            name += "/";
          found.add(name);
          info.add(new long[] {size, octal(header, 136, 12) * 1000, position});
        }
        pass(padded, false);
      }
      else if (listed && drop != null && drop[index])
        pass(padded, false);
      else {
        byte[] p = pending.toByteArray();
        for (int i = 0; i < p.length; i += BLOCK)
          put(Arrays.copyOfRange(p, i, i + BLOCK), BLOCK);
        put(header, BLOCK);
        pass(padded, true);
      }
      if (listed)
        index++;
      pending.reset();
      longName = null;
    }

    if (!copy) {
      count = found.size();
      names = new String[count];
      paths = new String[count];
      sizes = new int[count];
      compressedSizes = new int[count];
      offsets = new long[count];
      times = new long[count];
      for (int i = 0; i < count; i++) {
        names[i] = fromSystemPath(found.get(i));
        paths[i] = toSystemPath(found.get(i));
        sizes[i] = compressedSizes[i] = (int) info.get(i)[0];
        times[i] = info.get(i)[1];
        offsets[i] = info.get(i)[2];
      }
    }
  }

  private InputStream openInput() throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(archiveName));
    return useGzipCompression ? new GzipInputStream(in) : in;
  }

  /**
   * Reads up to len bytes into b, fewer only where the archive ends, and returns the count.
   */
  private int readFully(byte[] b, int len) throws IOException {
    int n = 0;
    for (int r; n < len && (r = input.read(b, n, len - n)) > 0; n += r) ;
    position += n;
    return n;
  }

  /**
   * Reads one header block; false where the archive ends.
   */
  private boolean readBlock(byte[] block) throws IOException {
    int n = readFully(block, BLOCK);
    if (n > 0 && n < BLOCK)
      throw new CorruptTarException("Unexpected end of archive.");
    return n == BLOCK;
  }

  /**
   * Reads n bytes of the archive, copying them to the output when copy is set.
   */
  private void pass(long n, boolean copy) throws IOException {
    byte[] buffer = new byte[bufferSize];
    while (n > 0) {
      int r = readFully(buffer, (int) Math.min(n, bufferSize));
      if (r == 0)
        throw new CorruptTarException("Unexpected end of archive.");
      if (copy)
        put(buffer, r);
      n -= r;
    }
  }

  private void openOutput(String file) throws IOException {
    written = 0;
    out = (file == null) ? null : new BufferedOutputStream(new FileOutputStream(file));
    if (useGzipCompression) {
      // The gzip stream hands its compressed bytes to write() when streaming.
      gzip = new GzipOutputStream(out, outputEnabled ? this : null);
      gzip.setLevel(level);
      gzip.writeHeader();
      out = gzip;
    }
  }

  private void closeOutput() throws IOException {
    // Two zero blocks end the archive, and more fill its last record.
    putZeros(2 * BLOCK);
    putZeros((RECORD - written % RECORD) % RECORD);
    if (gzip != null)
      gzip.writeTrailer();
    if (out != null)
      out.close();
    out = null;
    gzip = null;
  }

  /**
   * Writes len bytes from the start of b; the gzip stream gets them in chunks no larger than
   * bufferSize or a block.
   */
  private void put(byte[] b, int len) throws IOException {
    if (out != null)
      out.write(b, 0, len);
    if (outputEnabled && gzip == null)
      write(b, 0, len);
    written += len;
  }

  private void putZeros(long n) throws IOException {
    for (; n > 0; n -= BLOCK)
      put(new byte[BLOCK], (int) Math.min(n, BLOCK));
  }

  /**
   * Writes the header and data of one local file or directory, and returns its size.
   */
  private long writeEntry(String name, String path) throws IOException {
    File file = new File(path);
    boolean directory = file.isDirectory();
    if (directory && !name.endsWith("/"))
      name += "/";
    long size = directory ? 0 : file.length();
    put(header(name, size, file.lastModified() / 1000, directory ? '5' : '0', file.canExecute() ? 0755 : 0644), BLOCK);
    if (directory)
      return 0;

    FileInputStream fis = new FileInputStream(file);
    byte[] buffer = new byte[bufferSize];
    long left = size;
    int n;
    try {
      while (left > 0 && (n = fis.read(buffer, 0, (int) Math.min(left, bufferSize))) > 0) {
        bytesDone += n;
        if (!outputEnabled)
          reportProgress(null, 0, archiveName, bytesDone);
        put(buffer, n);
        left -= n;
        doEvents(0);
      }
    }
    finally {
      fis.close();
    }
    // zeros fill the data up to whole blocks
    putZeros(left + (BLOCK - size % BLOCK) % BLOCK);
    return size;
  }

  /**
   * Builds a ustar header. A name longer than 100 bytes is split at a '/' into prefix and name.
   */
  private byte[] header(String name, long size, long seconds, char type, int mode) throws IOException {
    byte[] h = new byte[BLOCK];
    byte[] full = toBytes(name);
    int cut = -1;
    if (full.length > 100) {
      // the shortest prefix, of at most 155 bytes, that leaves at most 100 for the name
      for (int i = Math.max(1, full.length - 101); i < full.length - 1 && i <= 155 && cut < 0; i++)
        if (full[i] == '/')
          cut = i;
      if (cut < 0)
        throw new CorruptTarException("The name is too long for a tar header: " + name);
      System.arraycopy(full, 0, h, 345, cut);
    }
    System.arraycopy(full, cut + 1, h, 0, full.length - cut - 1);
    field(h, 100, 8, mode);
    field(h, 108, 8, 0);
    field(h, 116, 8, 0);
    field(h, 124, 12, size);
    field(h, 136, 12, seconds);
    h[156] = (byte) type;
    System.arraycopy(MAGIC, 0, h, 257, MAGIC.length);
    field(h, 148, 7, checksum(h));
    h[155] = ' ';
    return h;
  }

  /**
   * Writes value as len - 1 octal digits and a NUL.
   */
  private static void field(byte[] h, int offset, int len, long value) {
    String digits = String.format("%0" + (len - 1) + "o", value);
    for (int i = 0; i < len - 1; i++)
      h[offset + i] = (byte) digits.charAt(i);
    h[offset + len - 1] = 0;
  }

  private static long octal(byte[] h, int offset, int len) throws CorruptTarException {
    String digits = text(h, offset, len).trim();
    try {
      return digits.equals("") ? 0 : Long.parseLong(digits, 8);
    }
    catch (NumberFormatException e) {
      throw new CorruptTarException("Invalid number in a tar header: " + digits);
    }
  }

  /**
   * The sum of the header bytes, with the checksum field counted as spaces.
   */
  private static long checksum(byte[] h) {
    long sum = 8 * ' ';
    for (int i = 0; i < BLOCK; i++)
      if (i < 148 || i >= 156)
        sum += h[i] & 0xFF;
    return sum;
  }

  private static boolean isZero(byte[] block) {
    for (byte b : block)
      if (b != 0)
        return false;
    return true;
  }

  /**
   * The text up to the first NUL within len bytes.
   */
  private static String text(byte[] b, int offset, int len) {
    int end = offset;
    while (end < offset + len && b[end] != 0)
      end++;
    return toText(Arrays.copyOfRange(b, offset, end));
  }

  /**
   * The name field, after the prefix field of a ustar header.
   */
  private static String headerName(byte[] h) {
    String name = text(h, 0, 100);
    if (Arrays.equals(h, 257, 263, MAGIC, 0, 6) && h[345] != 0)
      name = text(h, 345, 155) + "/" + name;
    return name;
  }

  /**
   * The data of one entry, read from the open archive. Closing it leaves the archive open.
   */
  private class EntryStream extends InputStream {
    private long left;

    EntryStream(long size) { left = size; }

    public int read() throws IOException {
      byte[] b = new byte[1];
      return (read(b, 0, 1) > 0) ? b[0] & 0xFF : -1;
    }

    public int read(byte[] b, int offset, int len) throws IOException {
      if (left <= 0)
        return -1;
      int n = input.read(b, offset, (int) Math.min(len, left));
      if (n > 0) {
        left -= n;
        position += n;
      }
      return n;
    }
  }
}
