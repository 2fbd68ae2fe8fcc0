/*
 * Tests the Gzip bean and the core gzip and deflate classes against the JDK's java.util.zip and
 * the gzip command-line tool. Archives the bean writes must pass gzip -t and GZIPInputStream, and
 * files written by the tool or built by hand must extract with the right name, time and content.
 * Other tests cover error codes, CRC failure, streaming through progress events and the decoder's
 * handling of each block type and of input split across reads. The static helpers mixed, run and
 * gunzip are shared with the other test classes.
 */
package telrifen;

import static org.junit.Assert.*;

import $core$telrifen$50$1074.BitOutputBuffer;
import $core$telrifen$50$1074.CompressorBase;
import $core$telrifen$50$1074.GzipInputStream;
import java.io.*;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GzipTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static byte[] mixed(int size) {
    byte[] b = new byte[size];
    Random r = new Random(size);
    // The first 1500 of every 3000 bytes repeat the 19-character phrase, and the rest are random;
    // for example, bytes 3000 to 4499 are text again. Deflate therefore meets both matchable and
    // unmatchable runs.
    for (int i = 0; i < size; i++) b[i] = (byte) (i % 3000 < 1500 ? "some words of text ".charAt(i % 19) : r.nextInt());
    return b;
  }

  File file(String name, byte[] data) throws IOException {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), data);
    return f;
  }

  static void run(File dir, String... cmd) throws Exception {
    // stderr is merged into stdout so a failing assertion shows the tool's output. The output is
    // read fully before waitFor, so a full pipe cannot stall the process.
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
  }

  static byte[] gunzip(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1000];
    // The loop stops once read returns 0 or -1, and the input stream is closed afterwards.
    for (int n; (n = in.read(buffer, 0, buffer.length)) > 0; ) out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  /**
   * The source name includes the level and size, so each call in a loop gets its own files. The
   * header always stores "stored.name", whatever the source is called.
   */
  File compress(byte[] data, int level) throws Exception {
    File src = file("in" + level + "-" + data.length, data);
    File gz = new File(tmp.getRoot(), src.getName() + ".gz");
    Gzip g = new Gzip();
    g.setArchiveFile(gz.getPath());
    g.setFileDecompressedName(src.getPath());
    g.setFileCompressedName("stored.name");
    g.setCompressionLevel(level);
    g.compress();
    return gz;
  }

  @Test
  public void compressGivesGzipThatToolsRead() throws Exception {
    // The inputs are an empty file, 1 MiB of mixed data and 200000 zero bytes, each compressed at
    // levels 1 and 6.
    byte[][] inputs = { new byte[0], mixed(1 << 20), new byte[200000] };
    for (byte[] data : inputs)
      for (int level : new int[] { 1, 6 }) {
        File gz = compress(data, level);
        run(tmp.getRoot(), "gzip", "-t", gz.getPath());
        assertArrayEquals(data, gunzip(new GZIPInputStream(new FileInputStream(gz))));
        GzipInputStream header = new GzipInputStream(new FileInputStream(gz));
        // readHeader parses only the header, which fills fileName from the stored name field.
        header.readHeader();
        assertEquals("stored.name", header.fileName);
      }
  }

  @Test
  public void compressWithoutArchiveOrStreamingFails() throws Exception {
    Gzip g = new Gzip();
    g.setFileDecompressedName(file("a", new byte[10]).getPath());
    assertEquals(119, ZipTest.code(() -> g.compress()));
  }

  @Test
  public void extractsWhatGzipWroteWithNameAndTime() throws Exception {
    // A CRC with its high bit set, which the footer check compares as a signed int.
    byte[] data = null;
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    // The size grows from 1 MiB until CRC32 reaches 0x80000000 or more, leaving data as the first
    // input whose CRC has its top bit set.
    for (int size = 1 << 20; crc.getValue() < 0x80000000L; size++) {
      crc.reset();
      crc.update(data = mixed(size));
    }
    File src = file("data.bin", data);
    // The value is a whole number of seconds (1500000000), so gzip's seconds-based header time
    // restores it exactly.
    src.setLastModified(1500000000000L);
    // -k keeps data.bin, and deleting it afterwards means only extract can recreate it.
    run(tmp.getRoot(), "gzip", "-9", "-k", "data.bin");
    assertTrue(src.delete());
    Gzip g = new Gzip();
    g.setArchiveFile(new File(tmp.getRoot(), "data.bin.gz").getPath());
    // The working directory is captured to prove that extracting to an explicit target writes no
    // copy under the stored name there.
    File cwd = new File(System.getProperty("user.dir"));
    g.setFileDecompressedName(src.getPath());
    g.extract();
    assertArrayEquals(data, Files.readAllBytes(src.toPath()));
    assertEquals(1500000000000L, src.lastModified());
    assertEquals("data.bin", g.getFileCompressedName());
    assertFalse(new File(cwd, "data.bin").exists());
  }

  @Test
  public void extractWithoutTargetUsesStoredName() throws Exception {
    File gz = compress("abc".getBytes(), 6);
    // With no target set, extract writes to the stored name in the working directory. The finally
    // block removes that file even if the check fails.
    File expected = new File(System.getProperty("user.dir"), "stored.name");
    Gzip g = new Gzip();
    g.setArchiveFile(gz.getPath());
    try {
      g.extract();
      assertEquals("abc", new String(Files.readAllBytes(expected.toPath())));
    } finally {
      expected.delete();
    }
  }

  @Test
  public void scanReadsStoredNameOnly() throws Exception {
    File gz = compress(mixed(5000), 6);
    Gzip g = new Gzip();
    g.setArchiveFile(gz.getPath());
    g.scan();
    assertEquals("stored.name", g.getFileCompressedName());
    // scan fills only the stored name and leaves the target name empty.
    assertEquals("", g.getFileDecompressedName());
  }

  @Test
  public void headerWithCommentIsRead() throws Exception {
    byte[] data = mixed(5000);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The gzip header is ID 31 139, method 8 (deflate), flags FNAME|FCOMMENT (8|16), four zero
    // time bytes, XFL 0 and OS 3. The two zero-terminated strings follow.
    out.write(new byte[] { 31, (byte) 139, 8, 8 | 16, 0, 0, 0, 0, 0, 3 });
    out.write("named.txt\0a comment\0".getBytes());
    // nowrap=true makes raw deflate with no zlib wrapper, which is what a gzip body holds.
    Deflater d = new Deflater(6, true);
    d.setInput(data);
    d.finish();
    byte[] body = new byte[10000];
    out.write(body, 0, d.deflate(body));
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(data);
    // The trailer is CRC32 and then the input length, each four bytes little-endian.
    for (long v : new long[] { crc.getValue(), data.length })
      for (int i = 0; i < 4; i++) out.write((int) (v >> (8 * i)));
    File gz = file("c.gz", out.toByteArray());
    run(tmp.getRoot(), "gzip", "-t", gz.getPath());
    Gzip g = new Gzip();
    g.setArchiveFile(gz.getPath());
    g.scan();
    assertEquals("named.txt", g.getFileCompressedName());
    g.setFileDecompressedName(new File(tmp.getRoot(), "out").getPath());
    g.extract();
    assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "out").toPath()));
  }

  @Test
  public void streamingHandsCompressedStreamToListener() throws Exception {
    byte[] data = mixed(300000);
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    Gzip g = new Gzip();
    g.addGzipEventListener(new Listener() {
      public void progress(GzipProgressEvent e) {
        // When streaming, a progress event may carry compressed bytes, and concatenating them
        // gives the whole gzip stream; events with null data are skipped.
        if (e.data != null) stream.write(e.data, 0, e.data.length);
      }
    });
    g.setEnableStreaming(true);
    g.setFileDecompressedName(file("s", data).getPath());
    g.compress();
    assertArrayEquals(data, gunzip(new GZIPInputStream(new ByteArrayInputStream(stream.toByteArray()))));
  }

  @Test(timeout = 10000)
  public void notGzipFailsWith102() throws Exception {
    Gzip g = new Gzip();
    g.setArchiveFile(file("x.gz", "not gzip".getBytes()).getPath());
    g.setFileDecompressedName(new File(tmp.getRoot(), "out").getPath());
    assertEquals(102, ZipTest.code(() -> g.extract()));
    // The file ends inside the stored name.
    g.setArchiveFile(file("n.gz", new byte[] { 31, (byte) 139, 8, 8, 0, 0, 0, 0, 0, 3, 'a', 'b' }).getPath());
    assertEquals(102, ZipTest.code(() -> g.scan()));
  }

  /** How many of this process's open file handles point at f (Linux). */
  static int handles(File f) throws IOException {
    // Counts the entries in /proc/self/fd whose link target is f's canonical path. An entry that
    // cannot be read, for example one closed during the scan, is skipped.
    int n = 0;
    for (File fd : new File("/proc/self/fd").listFiles()) {
      try {
        if (Files.readSymbolicLink(fd.toPath()).equals(f.getCanonicalFile().toPath())) n++;
      } catch (IOException e) { }
    }
    return n;
  }

  @Test
  public void alteredCrcIsReportedAsError() throws Exception {
    File gz = compress(mixed(10000), 6);
    byte[] b = Files.readAllBytes(gz.toPath());
    // b.length - 8 is the low byte of the trailer's CRC, so flipping its low bit breaks the check.
    b[b.length - 8] ^= 1;
    Files.write(gz.toPath(), b);
    final StringBuilder errors = new StringBuilder();
    Gzip g = new Gzip();
    g.addGzipEventListener(new Listener() {
      public void error(GzipErrorEvent e) { errors.append(e.description); }
    });
    g.setArchiveFile(gz.getPath());
    g.setFileDecompressedName(new File(tmp.getRoot(), "out").getPath());
    g.extract();
    assertEquals("The CRC checksum is incorrect.", errors.toString());
    // After the CRC error, neither the output file nor the archive may still be open.
    assertEquals(0, handles(new File(tmp.getRoot(), "out")) + handles(gz));
  }

  @Test
  public void writesLargerThanTheWindowAreDeflated() throws Exception {
    int size = CompressorBase.bufferSize;
    // bufferSize is static and shared, so it is changed only here and restored in finally. At 64
    // KiB, each chunk passed to the deflater is larger than deflate's 32 KiB window.
    CompressorBase.bufferSize = 1 << 16;
    try {
      for (byte[] data : new byte[][] { mixed(300000), new byte[300000] })
        assertArrayEquals(data, gunzip(new GZIPInputStream(new FileInputStream(compress(data, 6)))));
    } finally {
      CompressorBase.bufferSize = size;
    }
  }

  @Test
  public void bitBufferGrowsAfterOddRead() {
    BitOutputBuffer b = new BitOutputBuffer();
    // One byte goes in, then an empty read, then BUF_SIZE 16-bit writes, giving 1 + 2*BUF_SIZE
    // bytes in all. out[2*BUF_SIZE] is the last byte written, and its value 0x12 shows that each
    // 16-bit value goes out low byte first.
    b.writeBits(0xab, 8);
    b.read(new byte[0], 0, 0);
    for (int i = 0; i < BitOutputBuffer.BUF_SIZE; i++) b.writeBits(0x1234, 16);
    byte[] out = new byte[3 * BitOutputBuffer.BUF_SIZE];
    assertEquals(1 + 2 * BitOutputBuffer.BUF_SIZE, b.read(out, 0, out.length));
    assertEquals(0xab, out[0] & 0xff);
    assertEquals(0x12, out[2 * BitOutputBuffer.BUF_SIZE] & 0xff);
  }

  // The inflate rules, through GzipInputStream.

  static byte[] gzip(byte[] data, final int level, final int strategy) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The initializer of the anonymous subclass sets the protected deflater's level and strategy
    // before any data is written.
    try (GZIPOutputStream z = new GZIPOutputStream(out) {
      { def.setLevel(level); def.setStrategy(strategy); }
    }) {
      z.write(data);
    }
    return out.toByteArray();
  }

  /** Splits every read of deflated data to one byte, so block headers and codes end the input. */
  static InputStream trickle(byte[] b) {
    return new ByteArrayInputStream(b) {
      // Reads longer than four bytes are cut to a single byte, while short reads pass through
      // unchanged.
      public int read(byte[] buf, int off, int len) { return super.read(buf, off, len > 4 ? 1 : len); }
    };
  }

  @Test
  public void inflatesStoredFixedAndDynamicBlocks() throws Exception {
    byte[] data = mixed(100000);
    // Level 0 gives stored blocks, a short text at level 9 gives fixed Huffman codes, and the
    // larger input at level 9 gives dynamic codes, so the index matches the block type.
    byte[][] streams = {
      gzip(data, 0, Deflater.DEFAULT_STRATEGY),
      gzip("short text".getBytes(), 9, Deflater.DEFAULT_STRATEGY),
      gzip(data, 9, Deflater.DEFAULT_STRATEGY) };
    for (int type = 0; type < 3; type++) {
      byte[] s = streams[type];
      // With no name stored, byte 10 is the first deflate byte, and its bits 1 and 2 hold the
      // first block's type (0 stored, 1 fixed, 2 dynamic).
      assertEquals(type, (s[10] >> 1) & 3);
      byte[] expected = gunzip(new GZIPInputStream(new ByteArrayInputStream(s)));
      // The decoder's output must match the JDK's, both from whole reads and from one-byte reads.
      assertArrayEquals(expected, gunzip(new GzipInputStream(new ByteArrayInputStream(s))));
      assertArrayEquals(expected, gunzip(new GzipInputStream(trickle(s))));
    }
  }

  @Test
  public void readsFooterSplitAcrossReads() throws Exception {
    // The 8-byte trailer starts in the last bytes of a 4096-byte read.
    byte[] data, s;
    // The size grows by 11 until the bytes after the 10-byte header leave a remainder of 1 to 8
    // modulo 4096. With a remainder of 3, for example, five trailer bytes end one read and three
    // come in the next.
    int size = 4000;
    do {
      data = mixed(size += 11);
      s = gzip(data, 9, Deflater.DEFAULT_STRATEGY);
    } while ((s.length - 10) % 4096 < 1 || (s.length - 10) % 4096 > 8);
    assertArrayEquals(data, gunzip(new GzipInputStream(new ByteArrayInputStream(s))));
  }

  /** A listener that ignores what a test does not look at. */
  static class Listener implements GzipEventListener {
    public void beginFile(GzipBeginFileEvent e) { }
    public void endFile(GzipEndFileEvent e) { }
    public void error(GzipErrorEvent e) { }
    public void overwrite(GzipOverwriteEvent e) { }
    public void progress(GzipProgressEvent e) { }
  }
}
