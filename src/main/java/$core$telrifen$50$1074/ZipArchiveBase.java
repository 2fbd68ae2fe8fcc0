package $core$telrifen$50$1074;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ZipArchiveBase extends CompressorBase {
 
  public String[] names = new String[0];
  public String[] paths = new String[0];
  public String basePath = "";
  public int[] sizes = new int[0];
  public int[] compressedSizes = new int[0];
  public int count = 0;
  public boolean[] selected = new boolean[0];
  public String excludePattern = "";
  public boolean recurse;
  public boolean enabled;

  /**
   * Growth headroom, so that adding files one at a time does not reallocate on every call. For
   * example, growing from 0 to 1 entry allocates 257 slots.
   */
  public static int extraCapacity = 256;


  public ZipArchiveBase(Object source) {
    super(source);
    enabled = true;
    recurse = true;
  }

  /**
   * Sets the number of files in the current list.
   *
   * Existing entries below the new count are kept; new entries are empty. You can then
   * call {@link #setName(int, String) setName} and {@link #setPath(int, String) setPath} to specify names and paths.
   */
  public void setCount(int value) throws ArchiveException {

    if (isBusy()) {
      fail(125, "Component is busy.");
    }

    try {
      // Changing the count invalidates any previous run and all recorded sizes.
      reset();

      // increase array length where necessary.
      if (value > names.length) {
        String[] nametemp = names;
        String[] pathtemp = paths;

        names = new String[value+extraCapacity];
        paths = new String[value+extraCapacity];

        // Must run before count is updated: only the old count entries are valid in the old
        // arrays.
        System.arraycopy(nametemp, 0, names, 0, count);
        System.arraycopy(pathtemp, 0, paths, 0, count);

      }

      // clear from old count to new count
      for (int i = count; i < value; i++) {
        names[i] = "";
        paths[i] = "";
      }

      count = value;

      // delete buffers
      sizes = new int[count];
      // Size arrays are exactly count long and refilled with -1, which means unknown.
      compressedSizes = new int[count];
      resetSizes();
    }
    catch (IOException e) {
      fail(e);
    }
  }

  /**
   * Sets the archive name, dropping the open archive and its recorded sizes first.
   */
  public void setArchiveName(String newArchiveName) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    try {
      resetSizes();
      this.reset();

      super.setArchiveName(newArchiveName);
    }
    catch (IOException e) {
      fail(e);
    }
  }

  public abstract void writeArchive() throws ArchiveException;

  public abstract void openArchive() throws ArchiveException;

  public void resetSizes() throws IOException {
    for (int i = 0 ; i < count;i++) {
      sizes[i] = -1;
      compressedSizes[i] = -1;
    }
  }


  /**
   * Specifies the name of a file within an Zip archive.
   *
   * Collectively, the names of all the files within the archive form the total list of filenames in the archive.
   */
  public void setName(int index, String value) throws ArchiveException {
    // Renaming is refused during extraction. While writing, the recorded sizes are kept
    // because writeIndex fills them in.
    if (state == DECOMPRESSING) {
      fail(125, "Component is busy.");
    }
    try {
      if (state != COMPRESSING) {
        reset();
        resetSizes();
      }
      if (index < 0 || index >= count) {
        fail(117, "Index out of range.");
      }
      names[index] = fromSystemPath(value);
    }
    catch (IOException e) {
      fail(e);
    }
  }

  /**
   * The path or filename within the file system.
   *
   * This identifies the actual location of the file on the file system.
   */
  public void setPath(int index, String value) throws ArchiveException {
    if (index < 0 || index >= count) {
      fail(117, "Index out of range.");
    }

    paths[index] = toSystemPath(value);
  }

  /**
   * Specifies a filter to be excluded.
   *
   * Files matching this pattern are excluded. It can be pipe-delimited and may contain wildcards.
   * An exclusion based on pathnames can be implemented by ending the pattern in "/".
   */
  public void setExcludePattern(String value) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    excludePattern = value;
  }

  public void setEnabled(boolean value) throws ArchiveException {

    enabled = value;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set to True to recurse into subdirectories when adding files and matching patterns.
   */
  public void setRecurse(boolean value) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    recurse = value;
  }
  /**
   * Sets the base path that is prepended to the entry paths when extracting.
   *
   * A directory separator is appended if the value does not end with one.
   *
   * @param value new Base Path
   */
  public void setBasePath(String value) throws ArchiveException {
    // An empty value stays empty, so extraction paths stay relative to the working directory.
    basePath = toSystemPath(value);
    if (!value.equals("") && !endsWithSeparator(value)) {
      basePath = basePath + separator;
    }
  }

  /***** GETTER METHODS */

  public String getName(int index) throws ArchiveException {
    if (index < 0 || index >= count) return "";
    else return names[index];
  }

  /**
   * The path or filename within the file system.
   *
   * This identifies the actual location of the file on the file system.
   */ 
  public String getPath(int index) throws ArchiveException {
    if (index < 0 || index >= count) return "";
    else return paths[index];
  }

  /**
   * Returns the recorded uncompressed size, or -1 if the index is out of range.
   */
  public int getUncompressedSize(int index) throws ArchiveException {
    if (index < 0 || index >= count) return -1;
    else return sizes[index];
  }

  public abstract long getSize(int index) throws ArchiveException;

  /**
   * Returns the compressed size while the archive is open, otherwise the size of the file on the local file system.
   */
  public int getDiskSize(int index) throws ArchiveException {
    if (index < 0 || index >= count) return -1;
    if (state == 1)
      return compressedSizes[index];
    else {
      // Before an archive is opened, the size comes from the local file, or -1 if it is missing.
      if (new File(paths[index]).exists()) return (int) new File(paths[index]).length();
      else return -1;
    }
  }

  public void extractStream(String path, String name, InputStream stream, long modified, int index) throws ArchiveException {

    boolean directory = false;
    if (!path.equals("")) {
      path = basePath + path;

      // Rejects entry names that resolve outside the base directory, for example through "..".
      if (!isWithinBasePath(path))
        throw new ComponentException(112, "Can't write file " + path + ": the path lies outside the base directory.");

      if (!path.equals(""))
        createDirs(path);

      directory = isDirectory(path);

      // An existing directory is acceptable only for a directory entry, whose name ends in "/". It
      // receives only the timestamp.
      if (directory) {
        if (name.endsWith("/"))
          directory = true;
        else
          throw new ComponentException(112, "Can't write file " + path + ": a directory of that name already exists.");
      }

    }

    try {
      if (directory) {
        if (!(new File(path)).setLastModified(modified))
          reportError("Unable to set file date.", index, path);
      }
      else extract(path, name, stream, modified, index);
    }
    catch (IOException e) {
      fail(e);
    }
  }

  private boolean isWithinBasePath(String path) {
    try {
      // Canonical paths resolve ".." and links. An empty base path means the current directory.
      String base = new File(basePath.equals("") ? "." : basePath).getCanonicalPath();
      // The trailing separator stops "/base" from accepting "/basement". Any resolution error is
      // treated as outside.
      String baseWithSeparator = base.endsWith(File.separator) ? base : base + File.separator;
      String target = new File(path).getCanonicalPath();
      return target.equals(base) || target.startsWith(baseWithSeparator);
    }
    catch (IOException e) {
      return false;
    }
  }

  public abstract void extractOne(int index) throws ArchiveException;

  public boolean isExcluded(int index) throws IOException {
    // The archive file itself is always excluded, so it is never zipped into itself.
    if (paths[index].equals("")) return false;
    else if (!archiveName.equals("") && new File(paths[index]).getCanonicalPath().equals(new File(archiveName).getCanonicalPath()))
      return true;
    else return matches(new File(paths[index]).getCanonicalPath(), excludePattern, true);
  }

  public boolean prepare() throws IOException, ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    reset();
    totalSize = 0;

    boolean empty = true;

    // selected only grows and may be longer than count.
    if (selected.length < count)
      selected = new boolean[count];

    if (!prepareOutput())
      return false;

    for (int i = 0; i < count; i++) {
      boolean excluded = isExcluded(i);
      // Every index is written back, so selections from an earlier run do not carry over.
      selected[i] = !excluded;
      if (!excluded) {
        totalSize += getDiskSize(i);
        empty = false;
      }
    }

    // Fails only after the whole list has been checked, once nothing remains selected.
    if (empty) fail(115, "Can't create empty archive.");
    return true;
  }

  /**
   * Extracts all files from the archive.
   *
   */
  public void extractAll() throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }

    if (state != 1) openArchive();

    bytesDone = 0;
    totalSize = 0;
    for (int i = 0; i < count;i++) {
      totalSize += sizes[i];
    }

    // DECOMPRESSING blocks renaming and other busy-checked calls. It is restored to 1 even when an
    // entry fails.
    state = DECOMPRESSING;
    try {
      for (int i = 0; i < count; i++) {
        beginFile(i);
        extractOne(i);
        endFile(i);

      }
    }
    finally {
      state = 1;
    }
  }

  /**
   * Extracts the matching file(s) from the archive.
   *
   * This method will check for a match between the requested filename (or simple wildcard), and the list of filenames currently in the archive. It will then extract any matching files.
   *
   */
  public void extract(String pattern) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }

    if (state != 1) this.openArchive();
    // Normalised like the stored names, so that the comparison sees the same form.
    pattern = fromSystemPath(pattern);
    bytesDone = 0;
    totalSize = 0;

    if (selected.length < count)
      selected = new boolean[count];

    for (int i = 0; i < count; i++) {
      selected[i] = matches(names[i], pattern, false) && !matches(names[i], excludePattern, false);   
      if (selected[i])
        totalSize += sizes[i];
    }

    state = DECOMPRESSING;
    try {
      for (int i = 0; i < count; i++) {
        if (selected[i]){
          beginFile(i);
          extractOne(i);
          endFile(i);
        }
      }
    }
    finally {
      state = 1;
    }
  }

  public void addFile(String localFile, String remoteFile, Vector cPaths) throws ArchiveException, IOException {
    // The file must exist. The archive itself and paths already in the list are skipped.
    if (!new File(localFile).exists())
      throw new FileNotFoundException("File not found: " + localFile);
    else {
      String canonicalPath = new File(localFile).getCanonicalPath();

      if (!archiveName.equals("") && canonicalPath.equals(new File(archiveName).getCanonicalPath()))  
        return;

      if (cPaths.contains(canonicalPath))
        return;

      setCount(count + 1);
      setName(count-1, remoteFile);
      // The local path is stored as given, without separator conversion.
      paths[count-1] = localFile;

    }
  }

  public void addDirectory(String pattern, String path, String dirPath, Vector exclude) throws ArchiveException, IOException {
    // An empty directory part means the current directory. A null listing, such as for an
    // unreadable directory, adds nothing.
    if (path.equals("")) path = ".";
    String[] files = new File(path).getCanonicalFile().list();
    if (files == null) return;
    for(int i = 0; i < files.length; i++) {
      String entry = path;
      char lastChar = path.charAt(path.length() - 1);
      if (lastChar != separator && lastChar != '/')
        entry = entry + separator;

      entry = entry + files[i];
      if (new File(entry).isDirectory()) {
        // Without recurse, subdirectories are skipped entirely. With it, they are always descended
        // into, and they become entries with a trailing "/" only when their own name matches.
        if (this.recurse) {
          if (wildcardMatch(files[i], pattern))
            addFile(entry, dirPath + files[i] + '/', exclude);  

          addDirectory(pattern, entry, dirPath + files[i] + '/', exclude);
        }
      }
      else if (wildcardMatch(files[i], pattern)) {
        addFile(entry, dirPath + files[i], exclude);   
      }
    }
  }

  public void addPattern(String value, Vector exclude) throws ArchiveException, IOException {
    // A plain name adds one file under its bare file name. A wildcard scans its directory, and
    // entry names are relative to that directory.
    if (!hasWildcard(value)) 
      addFile(value, stripDirectory(value), exclude);
    else 
      addDirectory(stripDirectory(value), directoryOf(value), "", exclude);
  }

  private Vector currentPaths() throws IOException {
    Vector paths = new Vector();
    for (int i = 0; i < count; i++)
      paths.add(new File(this.paths[i]).getCanonicalPath());
    return paths;
  }

  /**
   * Format: "pathspec1 [| pathspec2 [| pathspecN]]".
   * A Pathspec identifies one or more files to be included in the zip file.  It can contain an absolute or relative path, and may contain wildcards.
   * If recurse is set, files in subdirectories will be added if the filter matches.
   */
  public void addFiles(String filter) throws ArchiveException {
    if (isBusy()) {
      fail(125, "Component is busy.");
    }
    try {
      reset();
      // The duplicate check uses the paths listed before this call, taken once before any token is
      // added.
      Vector exclude = currentPaths();
      StringTokenizer st = new StringTokenizer(filter, "|");
      while (st.hasMoreTokens()) {
        addPattern(st.nextToken().trim(), exclude);
      }
    }
    catch (IOException e) {
      fail(e);
    }
  }

  public boolean matches(String path, String pattern, boolean isLocalPath) {
    StringTokenizer st = new StringTokenizer(pattern, "|");
    while (st.hasMoreTokens()) {
      String fullPattern = st.nextToken().trim();
      if (fullPattern.equals("")) continue;
      // For local full paths, the directory part of the pattern is made canonical so that relative
      // patterns compare against canonical paths. Tokens that cannot be resolved are skipped.
      if (isLocalPath && !directoryOf(fullPattern).equals("")) {
        try {
          String dirPattern = new File(directoryOf(fullPattern)).getCanonicalPath();
          if (!endsWithSeparator(dirPattern))
            dirPattern += separator;
          fullPattern = dirPattern + stripDirectory(fullPattern);
        }
        catch (IOException e) { continue; }
      }
      // absolute matches
      if (equalsPath(path, fullPattern)) return true;
      // directory matches
      else if (endsWithSeparator(fullPattern) && fullPattern.length() <= path.length() && equalsPath(path.substring(0, fullPattern.length()), fullPattern)) return true;
      else {
        // short filename matches
        String fileNamePattern = stripDirectory(fullPattern);
        // A pattern with no directory part matches the file name in any directory.
        if (fileNamePattern.equals(fullPattern)) {
          if (wildcardMatch(stripDirectory(path), fullPattern)) return true;
        }
        else {
          // A pattern with a directory part matches files in that directory, and also in
          // directories below it when recurse is set.
          if ((equalsPath(directoryOf(fullPattern), directoryOf(path))) || (recurse && startsWithPath(directoryOf(path), directoryOf(fullPattern)))) {
            if (wildcardMatch(stripDirectory(path), fileNamePattern)) return true;
          }
        }
      }
    }

    return false;
  }

  public boolean equalsPath(String path, String path2) {
    // Without case sensitivity, both sides are uppercased before comparing.
    if (!slashSeparator) {
      path = path.toUpperCase();
      path2 = path2.toUpperCase();
    }
    return (path.equals(path2));
  }

  public boolean startsWithPath(String path, String start) {
    if (!slashSeparator) {
      path = path.toUpperCase();
      start = start.toUpperCase();
    }
    return (path.startsWith(start));
  }

  public boolean wildcardMatch(String text, String pattern) {
    if (!slashSeparator) {
      text = text.toUpperCase();
      pattern = pattern.toUpperCase();
    }

    return WildcardMatcher.matches(text, pattern);
  }

  public boolean hasWildcard(String value) {
    for (int i = 0; i < value.length(); i++) {
      char chItem = value.charAt(i);
      // '<' is treated as a wildcard character as well.
      if (chItem == '?' || chItem == '*' || chItem == '<')
        return true;
    }
    return false;
  }

  public boolean isDirectory(String path) {
    return (new File(path)).isDirectory();
  }

  public boolean endsWithSeparator(String path) {
    if (path.length() == 0) return false;
    char chLast = path.charAt(path.length() - 1);
    // Both separators are accepted on every platform. An empty path returns false.
    return chLast == '/' || chLast == '\\';
  }
}
