/*
 * Tests the Zip bean. Each test builds a small tree of files with a fixed modification time in a
 * temporary folder. It then creates, scans, extracts, appends to or deletes from archives with the
 * bean. The result is checked against the source files, java.util.zip, or the zip and unzip tools.
 * Failures are checked by the numeric code of TelriFenException, which the code helper pulls out
 * of any call, and Listener supplies empty handlers so a test overrides only the events it
 * watches.
 */
package telrifen;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  File root, tree;

  /** tree/: a.txt, b.bin, empty.txt, x.log, sub/deep/d.txt; other/file.bin */
  @Before
  public void makeTree() throws IOException {
    root = tmp.getRoot();
    tree = new File(root, "tree");
    // Decoding as ISO-8859-1 maps each byte to one char, so replacing everything outside a–z and
    // space with 't' keeps the length at 50000, as the scan test asserts, and gives text that
    // deflates below its size.
    write("tree/a.txt", new String(GzipTest.mixed(50000), "ISO-8859-1").replaceAll("[^a-z ]", "t").getBytes());
    write("tree/b.bin", GzipTest.mixed(70000));
    write("tree/empty.txt", new byte[0]);
    write("tree/x.log", "log".getBytes());
    write("tree/sub/deep/d.txt", "deep".getBytes());
    write("other/file.bin", GzipTest.mixed(3000));
  }

  File write(String name, byte[] data) throws IOException {
    File f = new File(root, name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), data);
    // A whole, even number of seconds, so the time survives the two-second resolution of zip
    // dates; tests compare scanned and extracted times to this exact value.
    f.setLastModified(1400000000000L);
    return f;
  }

  String path(String name) {
    return new File(root, name).getPath();
  }

  static Set<String> names(File zip) throws IOException {
    Set<String> names = new TreeSet<String>();
    try (ZipFile z = new ZipFile(zip)) {
      for (Enumeration<? extends java.util.zip.ZipEntry> e = z.entries(); e.hasMoreElements(); ) names.add(e.nextElement().getName());
    }
    return names;
  }

  static byte[] read(File f) throws IOException {
    return Files.readAllBytes(f.toPath());
  }

  Zip zip(String archive) throws TelriFenException {
    Zip z = new Zip();
    z.setArchiveFile(archive.isEmpty() ? "" : path(archive));
    return z;
  }

  /**
   * Returns the TelriFenException code; any other exception, or none at all, fails the test.
   */
  static int code(ThrowingRunnable r) {
    try {
      r.run();
    } catch (TelriFenException e) {
      return e.getCode();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    throw new AssertionError("no error");
  }

  interface ThrowingRunnable { void run() throws Exception; }

  /** Checks with unzip -t, unzips into a new folder and returns it. */
  File unzip(String archive, String... options) throws Exception {
    File out = new File(root, "unzipped-" + archive);
    List<String> cmd = new ArrayList<String>(Arrays.asList("unzip", "-q"));
    cmd.addAll(Arrays.asList(options));
    // Options such as -P go into both runs; unzip -t first tests every entry, then -o extracts
    // into unzipped-<archive>, overwriting without prompting.
    GzipTest.run(root, concat(cmd, "-t", archive));
    GzipTest.run(root, concat(cmd, "-o", archive, "-d", out.getPath()));
    return out;
  }

  static String[] concat(List<String> cmd, String... more) {
    List<String> all = new ArrayList<String>(cmd);
    all.addAll(Arrays.asList(more));
    return all.toArray(new String[0]);
  }

  @Test
  public void createFromPatternsGivesArchiveUnzipReads() throws Exception {
    Zip z = zip("a.zip");
    z.setCompressionLevel(6);
    z.setExcludedFiles("*.log");
    // Patterns are separated by ' | '. *.txt also reaches sub/deep/d.txt, and names are relative
    // to each pattern's folder, so other/file.bin becomes file.bin at the top; no folder entries
    // appear for these matches.
    z.includeFiles(path("tree") + "/*.txt | " + path("tree") + "/b.bin | " + path("other/file.bin"));
    z.compress();
    assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "b.bin", "empty.txt", "file.bin", "sub/deep/d.txt")), names(new File(root, "a.zip")));
    File out = unzip("a.zip");
    for (String f : new String[] { "a.txt", "b.bin", "empty.txt", "sub/deep/d.txt" })
      assertArrayEquals(f, read(new File(tree, f)), read(new File(out, f)));
    assertArrayEquals(read(new File(root, "other/file.bin")), read(new File(out, "file.bin")));
  }

  @Test
  public void createWithoutRecursionKeepsTopFolder() throws Exception {
    Zip z = zip("flat.zip");
    z.setRecurseSubdirectories(false);
    z.includeFiles(path("tree") + "/*");
    z.compress();
    // Without recursion only the plain files directly in tree/ are stored, so sub/ is left out;
    // nothing excludes x.log here.
    assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "b.bin", "empty.txt", "x.log")), names(new File(root, "flat.zip")));
  }

  @Test
  public void createFromHandSetList() throws Exception {
    Zip z = zip("list.zip");
    // The count is set first to size the list; index 0 pairs a trailing-slash name with a folder
    // to make a folder entry, and index 1 stores b.bin under a new name.
    z.setFileCount(2);
    z.setFileCompressedName(0, "dir/");
    z.setFileDecompressedName(0, path("tree/sub"));
    z.setFileCompressedName(1, "dir/renamed.bin");
    z.setFileDecompressedName(1, path("tree/b.bin"));
    z.compress();
    File out = unzip("list.zip");
    assertArrayEquals(read(new File(tree, "b.bin")), read(new File(out, "dir/renamed.bin")));
  }

  @Test
  public void scanListsWhatZipWrote() throws Exception {
    GzipTest.run(tree, "zip", "-qr", "../z.zip", ".", "-x", "b.bin");
    // b.bin is added stored (-0), so its compressed size equals its 70000 bytes, while a.txt's
    // reduced alphabet deflates below 50000.
    GzipTest.run(tree, "zip", "-q0", "../z.zip", "b.bin");
    Zip z = zip("z.zip");
    z.scan();
    Map<String, Integer> index = new HashMap<String, Integer>();
    for (int i = 0; i < z.getFileCount(); i++) index.put(z.getFileCompressedName(i), i);
    assertEquals(new HashSet<String>(Arrays.asList("a.txt", "b.bin", "empty.txt", "x.log", "sub/", "sub/deep/", "sub/deep/d.txt")), index.keySet());
    int a = index.get("a.txt"), b = index.get("b.bin");
    assertEquals("a.txt", z.getFileDecompressedName(a));
    assertEquals(50000, z.getFileDecompressedSize(a));
    assertTrue(z.getFileCompressedSize(a) < 50000);
    assertEquals(70000, z.getFileCompressedSize(b));
    assertEquals(1400000000000L, z.getFileCompressedDate(a));
  }

  @Test
  public void extractAllAndPatternFromZipAndBean() throws Exception {
    GzipTest.run(tree, "zip", "-qr", "../z.zip", ".");
    Zip z = zip("z.zip");
    final List<Integer> percents = new ArrayList<Integer>();
    z.addZipEventListener(new Listener() {
      public void progress(ZipProgressEvent e) { percents.add(e.percentProcessed); }
    });
    z.setExtractToPath(path("all"));
    z.extractAll();
    // The listener records every percentage; extraction must reach 100 and end on it.
    assertEquals(100, (int) Collections.max(percents));
    assertEquals(100, (int) percents.get(percents.size() - 1));
    for (String f : new String[] { "a.txt", "b.bin", "empty.txt", "x.log", "sub/deep/d.txt" }) {
      assertArrayEquals(f, read(new File(tree, f)), read(new File(root, "all/" + f)));
      assertEquals(1400000000000L, new File(root, "all/" + f).lastModified());
    }
    z = zip("bean.zip");
    z.includeFiles(path("tree") + "/*");
    z.compress();
    z.setExtractToPath(path("txt"));
    // The pattern also matches names in subfolders, so sub/deep/d.txt is extracted along with
    // a.txt, but b.bin is not.
    z.extract("*.txt");
    assertArrayEquals(read(new File(tree, "sub/deep/d.txt")), read(new File(root, "txt/sub/deep/d.txt")));
    assertTrue(new File(root, "txt/a.txt").exists());
    assertFalse(new File(root, "txt/b.bin").exists());
  }

  @Test
  public void overwriteRules() throws Exception {
    Zip z = zip("o.zip");
    z.includeFiles(path("tree") + "/a.txt | " + path("tree") + "/x.log");
    z.compress();
    File kept = write("out/a.txt", "mine".getBytes());
    z.setExtractToPath(path("out"));
    z.setOverwriteFiles(false);
    // With overwriting off, the existing out/a.txt keeps its content, while x.log, which is
    // absent, is still written.
    z.extractAll();
    assertEquals("mine", new String(read(kept)));
    assertEquals("log", new String(read(new File(root, "out/x.log"))));
    // The listener's answer decides: yes for a.txt, another name for x.log.
    z.setOverwriteFiles(true);
    z.addZipEventListener(new Listener() {
      public void overwrite(ZipOverwriteEvent e) {
        // Changing filename in the overwrite event redirects that entry to x.log.new; a.txt keeps
        // its name and is overwritten.
        if (e.filename.endsWith("x.log")) e.filename = e.filename + ".new";
      }
    });
    z.extractAll();
    assertArrayEquals(read(new File(tree, "a.txt")), read(kept));
    assertEquals("log", new String(read(new File(root, "out/x.log.new"))));
  }

  @Test
  public void entryClimbingOutIsRefused() throws Exception {
    // The JDK writer accepts the name ../evil.txt, giving an archive the bean must refuse with
    // code 112 without writing outside out/.
    try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(path("evil.zip")))) {
      out.putNextEntry(new java.util.zip.ZipEntry("../evil.txt"));
      out.write("x".getBytes());
    }
    final Zip z = zip("evil.zip");
    z.setExtractToPath(path("out"));
    assertEquals(112, code(() -> z.extractAll()));
    assertFalse(new File(root, "evil.txt").exists());
  }

  @Test
  public void appendAddsAndCreates() throws Exception {
    Zip z = zip("a.zip");
    z.includeFiles(path("tree") + "/*");
    z.compress();
    // Arguments are the source file, then the entry name; the scan afterwards counts the tree's
    // entries plus this one as 8.
    z.append(path("other/file.bin"), "new/file.bin");
    z.scan();
    assertEquals(8, z.getFileCount());
    File out = unzip("a.zip");
    assertArrayEquals(read(new File(root, "other/file.bin")), read(new File(out, "new/file.bin")));
    assertArrayEquals(read(new File(tree, "b.bin")), read(new File(out, "b.bin")));
    // Appending to an archive that does not exist yet creates it with just that entry.
    zip("fresh.zip").append(path("tree/x.log"), "x.log");
    assertEquals(Collections.singleton("x.log"), names(new File(root, "fresh.zip")));
  }

  @Test
  public void deleteRemovesMatchingEntries() throws Exception {
    Zip z = zip("d.zip");
    z.includeFiles(path("tree") + "/*");
    z.compress();
    z.delete("*.log");
    assertFalse(names(new File(root, "d.zip")).contains("x.log"));
    File out = unzip("d.zip");
    assertArrayEquals(read(new File(tree, "b.bin")), read(new File(out, "b.bin")));
    assertArrayEquals(read(new File(tree, "sub/deep/d.txt")), read(new File(out, "sub/deep/d.txt")));
  }

  @Test
  public void passwordEncryptsEntries() throws Exception {
    final Zip z = zip("p.zip");
    z.setPassword("secret");
    z.includeFiles(path("tree") + "/*");
    z.compress();
    File out = unzip("p.zip", "-P", "secret");
    assertArrayEquals(read(new File(tree, "a.txt")), read(new File(out, "a.txt")));
    z.setExtractToPath(path("mine"));
    z.extractAll();
    assertArrayEquals(read(new File(tree, "b.bin")), read(new File(root, "mine/b.bin")));
    // An archive encrypted by the zip tool checks that the bean reads foreign encrypted entries: a
    // wrong password fails with 101, the same code as a file that is not a zip.
    GzipTest.run(tree, "zip", "-q", "-P", "secret", "../zp.zip", "a.txt");
    final Zip other = zip("zp.zip");
    other.setPassword("wrong");
    other.setExtractToPath(path("wrong"));
    assertEquals(101, code(() -> other.extractAll()));
    other.setPassword("secret");
    other.extractAll();
    assertArrayEquals(read(new File(tree, "a.txt")), read(new File(root, "wrong/a.txt")));
  }

  @Test
  public void streamingWritesDescriptorsAndHandsOutBytes() throws Exception {
    Zip z = zip("s.zip");
    z.setEnableStreaming(true);
    z.includeFiles(path("tree") + "/*");
    z.compress();
    unzip("s.zip");
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // An empty archive name with streaming on sends the archive's bytes through progress events,
    // whose data the listener appends to a buffer.
    final Zip s = zip("");
    s.setEnableStreaming(true);
    s.addZipEventListener(new Listener() {
      public void progress(ZipProgressEvent e) {
        if (e.data != null) stream.write(e.data, 0, e.data.length);
      }
    });
    s.includeFiles(path("tree") + "/*");
    s.compress();
    Files.write(new File(root, "mem.zip").toPath(), stream.toByteArray());
    File out = unzip("mem.zip");
    assertArrayEquals(read(new File(tree, "b.bin")), read(new File(out, "b.bin")));
    s.setPassword("pw");
    // Streaming with a password fails with 106 whether bytes go to events or to a file, and the
    // existing s.zip stays byte for byte unchanged.
    assertEquals(106, code(() -> s.compress()));
    byte[] before = read(new File(root, "s.zip"));
    z.setPassword("pw");
    assertEquals(106, code(() -> z.compress()));
    assertArrayEquals(before, read(new File(root, "s.zip")));
  }

  @Test
  public void harmlessMistakes() throws Exception {
    final Zip empty = zip("e.zip");
    assertEquals(115, code(() -> empty.compress()));
    // Scanning with no archive file set fails with 119.
    assertEquals(119, code(() -> zip("").scan()));
    write("not.zip", "just text".getBytes());
    assertEquals(101, code(() -> zip("not.zip").scan()));
  }

  @Test
  public void excludePatternRules() throws Exception {
    Zip z = zip("x.zip");
    // A pattern ending in a slash excludes what lies under that folder while the sub/ entry itself
    // stays, and a bare b.* matches by name; x.log stays because nothing excludes it.
    z.setExcludedFiles(path("tree/sub") + "/ | b.*");
    z.includeFiles(path("tree") + "/*");
    z.compress();
    assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "empty.txt", "sub/", "x.log")), names(new File(root, "x.zip")));
    // Relative patterns: the exclude's folder is resolved like the listed paths.
    String rel = new File("").getAbsoluteFile().toPath().relativize(tree.toPath()).toString();
    z = zip("rel.zip");
    z.setExcludedFiles(rel + "/*.log");
    z.includeFiles(rel + "/*.log | " + rel + "/a.txt");
    z.compress();
    // The exclude wins over an explicit include, leaving only a.txt.
    assertEquals(Collections.singleton("a.txt"), names(new File(root, "rel.zip")));
  }

  /** A listener that ignores what a test does not look at. */
  static class Listener implements ZipEventListener {
    public void beginFile(ZipBeginFileEvent e) { }
    public void endFile(ZipEndFileEvent e) { }
    public void error(ZipErrorEvent e) { }
    public void overwrite(ZipOverwriteEvent e) { }
    public void progress(ZipProgressEvent e) { }
  }
}
