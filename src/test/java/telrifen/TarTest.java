package telrifen;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  File root;
  static final long TIME = 1400000000000L;
  static final String LONG = "sub/deep/" + "l".repeat(60) + "/" + "m".repeat(96) + ".txt";
  /** Entry names of the tree as this bean stores them, *.log excluded. */
  static final Set<String> NAMES = new TreeSet<>(Arrays.asList("a.txt", "b.bin", "empty.txt",
      "sub/", "sub/deep/", "sub/deep/d.txt", "sub/deep/" + "l".repeat(60) + "/", LONG));

  /** tree/: a.txt, b.bin, empty.txt, x.log, sub/deep/d.txt and a path of 170 characters whose last part fills the 100-byte name field. */
  @Before
  public void makeTree() throws IOException {
    root = tmp.getRoot();
    write("tree/a.txt", "plain text\n".repeat(300).getBytes());
    byte[] bin = new byte[70000];
    new Random(1).nextBytes(bin);
    write("tree/b.bin", bin);
    write("tree/empty.txt", new byte[0]);
    write("tree/x.log", "log".getBytes());
    write("tree/sub/deep/d.txt", "deep".getBytes());
    write("tree/" + LONG, "long".getBytes());
    for (String dir : new String[] {"tree/sub/deep/" + "l".repeat(60), "tree/sub/deep", "tree/sub", "tree"})
      new File(root, dir).setLastModified(TIME);
  }

  void write(String name, byte[] data) throws IOException {
    File f = new File(root, name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), data);
    f.setLastModified(TIME);
  }

  String path(String name) { return new File(root, name).getPath(); }

  Tar tar(String archive, boolean gzip) throws TelriFenException {
    Tar t = new Tar();
    t.setArchiveFile(archive.isEmpty() ? "" : path(archive));
    t.setUseGzipCompression(gzip);
    return t;
  }

  /** Tars tree/* recursively without *.log. */
  void compressTree(Tar t) throws TelriFenException {
    t.setRecurseSubdirectories(true);
    t.includeFiles(path("tree") + File.separator + "*");
    t.setExcludedFiles("*.log");
    t.compress();
  }

  /** Runs a command in the temporary folder and returns its output. */
  String sh(String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
    return out;
  }

  Set<String> listing(String archive, boolean gzip) throws Exception {
    return new TreeSet<>(Arrays.asList(sh("tar", gzip ? "tzf" : "tf", archive).split("\n")));
  }

  /** Same bytes and times as tree/, without x.log. */
  void assertSameTree(File dir, String prefix) throws IOException {
    for (String name : NAMES) {
      File orig = new File(root, "tree/" + name), copy = new File(dir, prefix + name);
      assertTrue(name, copy.exists());
      if (orig.isFile()) {
        assertArrayEquals(name, read(orig), read(copy));
        assertEquals(name, TIME, copy.lastModified());
      }
    }
    assertFalse(new File(dir, prefix + "x.log").exists());
  }

  @Test
  public void createdArchiveReadsBackInSystemTarAndBean() throws Exception {
    for (boolean gzip : new boolean[] {false, true}) {
      String name = gzip ? "t.tar.gz" : "t.tar";
      compressTree(tar(name, gzip));
      assertEquals(NAMES, listing(name, gzip));
      new File(root, name + ".x").mkdir();
      sh("tar", gzip ? "xzf" : "xf", name, "-C", name + ".x");
      assertSameTree(new File(root, name + ".x"), "");
      Tar t = tar(name, gzip);
      t.scan();
      assertEquals(NAMES.size(), t.getFileCount());
      for (int i = 0; i < t.getFileCount(); i++) {
        assertTrue(NAMES.contains(t.getFileCompressedName(i)));
        assertEquals(TIME, t.getFileCompressedDate(i));
        if (t.getFileCompressedName(i).equals("b.bin")) assertEquals(70000, t.getFileDecompressedSize(i));
      }
    }
  }

  @Test
  public void scansAndExtractsSystemTarFormats() throws Exception {
    for (String format : new String[] {"gnu", "ustar"}) {
      boolean gzip = format.equals("ustar");
      sh("tar", gzip ? "czf" : "cf", format + ".tar", "--format=" + format, "--exclude=*.log", "tree");
      Tar t = tar(format + ".tar", gzip);
      t.scan();
      List<String> names = new ArrayList<>();
      for (int i = 0; i < t.getFileCount(); i++) {
        names.add(t.getFileCompressedName(i));
        assertEquals(format, TIME, t.getFileCompressedDate(i));
      }
      assertTrue(format, names.contains("tree/" + LONG));
      assertEquals(format, 70000, t.getFileDecompressedSize(names.indexOf("tree/b.bin")));
      assertEquals(format, NAMES.size() + 1, t.getFileCount());
      t.setExtractToPath(path(format));
      t.extractAll();
      assertSameTree(new File(root, format), "tree/");
    }
  }

  @Test
  public void extractMatchingAndKeepExistingWithoutOverwrite() throws Exception {
    compressTree(tar("t.tar", false));
    write("out/a.txt", "keep".getBytes());
    Tar t = tar("t.tar", false);
    t.setExtractToPath(path("out"));
    t.extract("*.bin");
    assertTrue(new File(root, "out/b.bin").exists());
    assertFalse(new File(root, "out/sub").exists());
    t.setOverwriteFiles(false);
    t.extractAll();
    assertEquals("keep", new String(read(new File(root, "out/a.txt"))));
    assertTrue(new File(root, "out/" + LONG).exists());
  }

  @Test
  public void entryClimbingOutOfExtractToPathFails112() throws Exception {
    Tar t = tar("evil.tar", false);
    t.setFileCount(1);
    t.setFileCompressedName(0, "../escaped.txt");
    t.setFileDecompressedName(0, path("tree/a.txt"));
    t.compress();
    t.setExtractToPath(path("out"));
    assertEquals(112, assertThrows(TelriFenException.class, t::extractAll).getCode());
    assertFalse(new File(root, "escaped.txt").exists());
  }

  @Test
  public void appendCreatesAndExtendsThenDeleteDrops() throws Exception {
    for (boolean gzip : new boolean[] {false, true}) {
      String name = gzip ? "ad.tar.gz" : "ad.tar";
      Tar t = tar(name, gzip);
      t.append(path("tree/a.txt"), "first/a.txt");
      t.append(path("tree/b.bin"), "b.bin");
      t.append(path("tree/sub"), "dir");
      assertEquals(3, t.getFileCount());
      assertEquals(new TreeSet<>(Arrays.asList("first/a.txt", "b.bin", "dir/")), listing(name, gzip));
      t.delete("b.bin");
      assertEquals(2, t.getFileCount());
      assertEquals(new TreeSet<>(Arrays.asList("first/a.txt", "dir/")), listing(name, gzip));
    }
  }

  @Test
  public void streamingWithoutArchiveFileGivesTheArchiveInProgressEvents() throws Exception {
    for (boolean gzip : new boolean[] {false, true}) {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      Tar t = tar("", gzip);
      t.setEnableStreaming(true);
      t.addTarEventListener(new TarEventListener() {
        public void progress(TarProgressEvent e) { if (e.data != null) data.write(e.data, 0, e.data.length); }
        public void beginFile(TarBeginFileEvent e) { }
        public void endFile(TarEndFileEvent e) { }
        public void error(TarErrorEvent e) { }
        public void overwrite(TarOverwriteEvent e) { }
      });
      compressTree(t);
      Files.write(new File(root, "s.tar").toPath(), data.toByteArray());
      assertEquals(NAMES, listing("s.tar", gzip));
    }
  }

  static byte[] read(File f) throws IOException { return Files.readAllBytes(f.toPath()); }

  /** The header block whose name field holds the given name. */
  static byte[] header(byte[] tar, String name) {
    for (int at = 0; at < tar.length; at += 512)
      if ((field(tar, at, 100) + "\0").startsWith(name + "\0")) return Arrays.copyOfRange(tar, at, at + 512);
    throw new AssertionError(name);
  }

  static String field(byte[] h, int offset, int len) { return new String(h, offset, len, StandardCharsets.ISO_8859_1); }

  @Test
  public void headerFieldsAreOctalWithChecksum() throws Exception {
    compressTree(tar("t.tar", false));
    byte[] tar = read(new File(root, "t.tar"));
    byte[] h = header(tar, "a.txt");
    assertEquals(String.format("%011o\0", 3300), field(h, 124, 12));
    assertEquals(String.format("%011o\0", TIME / 1000), field(h, 136, 12));
    assertEquals("ustar\u0000" + "00", field(h, 257, 8));
    assertEquals('0', h[156]);
    long sum = 0;
    for (int i = 0; i < 512; i++) sum += (i >= 148 && i < 156) ? ' ' : h[i] & 0xFF;
    assertEquals(String.format("%06o\0 ", sum), field(h, 148, 8));
    assertEquals('5', header(tar, "sub/deep/")[156]);
  }

  @Test
  public void nameOver100CharactersSplitsAtSlashIntoPrefix() throws Exception {
    compressTree(tar("t.tar", false));
    byte[] h = header(read(new File(root, "t.tar")), "m".repeat(96) + ".txt");
    assertEquals("sub/deep/" + "l".repeat(60) + "\0", field(h, 345, 70));
  }

  @Test
  public void badHeaderChecksumFails103() throws Exception {
    compressTree(tar("t.tar", false));
    File f = new File(root, "t.tar");
    byte[] tar = read(f);
    tar[101] ^= 1; // the mode field of the first header
    Files.write(f.toPath(), tar);
    assertEquals(103, assertThrows(TelriFenException.class, tar("t.tar", false)::scan).getCode());
  }

  @Test
  public void archiveEndsWithTwoZeroBlocksInWholeRecords() throws Exception {
    write("19blocks.dat", "d".repeat(18 * 512).getBytes());
    Tar t = tar("one.tar", false);
    t.includeFiles(path("19blocks.dat"));
    t.compress();
    // header and data fill 19 blocks of the first record: the two zero blocks start a second one
    byte[] tar = read(new File(root, "one.tar"));
    assertEquals(2 * 10240, tar.length);
    assertEquals('d', tar[19 * 512 - 1]);
    for (int i = 19 * 512; i < tar.length; i++) assertEquals(0, tar[i]);
  }

  @Test
  public void compressWithNothingIncludedFails115() throws Exception {
    assertEquals(115, assertThrows(TelriFenException.class, tar("none.tar", false)::compress).getCode());
  }
}
