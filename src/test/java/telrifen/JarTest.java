/*
 * Tests the Jar bean against the JDK. A setup step compiles a one-class program into classes/.
 * Each test then builds or reads an archive with the bean and checks it with java.util.jar, by
 * running it with the java launcher, or with the jar tool. All names resolve against a per-test
 * temporary folder.
 */
package telrifen;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.jar.JarFile;
import javax.tools.ToolProvider;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  File root;

  /** classes/hello/Hello.class, which prints a line. */
  @Before
  public void compileClass() throws IOException {
    root = tmp.getRoot();
    File src = new File(root, "Hello.java");
    Files.write(src.toPath(), "package hello; public class Hello { public static void main(String[] a) { System.out.print(\"hello\"); } }".getBytes());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", path("classes"), src.getPath()));
  }

  String path(String name) {
    return new File(root, name).getPath();
  }

  Jar jar(String archive) throws TelriFenException {
    Jar j = new Jar();
    j.setArchiveFile(path(archive));
    return j;
  }

  String java(String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).start();
    // The whole output is read before waitFor, so a child that fills the pipe cannot stall, and
    // the output doubles as the failure message when the exit code is not 0.
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  List<String> entries(String archive) throws IOException {
    List<String> names = new ArrayList<String>();
    try (JarFile j = new JarFile(path(archive))) {
      for (Enumeration<java.util.jar.JarEntry> e = j.entries(); e.hasMoreElements(); ) names.add(e.nextElement().getName());
    }
    return names;
  }

  @Test
  public void createWithDefaultManifest() throws Exception {
    Jar j = jar("d.jar");
    j.includeFiles(path("classes") + "/*");
    j.compress();
    // With no manifest set, compress writes META-INF/ and a default manifest ahead of the included
    // files, in this order, with entry names relative to classes/.
    assertEquals(Arrays.asList("META-INF/", "META-INF/MANIFEST.MF", "hello/", "hello/Hello.class"), entries("d.jar"));
    try (JarFile f = new JarFile(path("d.jar"))) {
      assertEquals("1.0", f.getManifest().getMainAttributes().getValue("Manifest-Version"));
      // META-INF/ carries the four-byte extra field that the JDK jar tool also writes on that
      // entry.
      assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xCA, 0, 0 }, f.getEntry("META-INF/").getExtra());
    }
    assertEquals("hello", java("-cp", "d.jar", "hello.Hello"));
    GzipTest.run(root, "jar", "tf", "d.jar");
  }

  @Test
  public void createWithOwnManifest() throws Exception {
    Files.write(new File(root, "my.mf").toPath(), "Manifest-Version: 1.0\nMain-Class: hello.Hello\n\n".getBytes());
    Jar j = jar("m.jar");
    j.setManifestFile(path("my.mf"));
    j.includeFiles(path("classes") + "/*");
    j.compress();
    assertEquals("hello", java("-jar", "m.jar"));
  }

  @Test
  public void scanJarToolArchive() throws Exception {
    GzipTest.run(new File(root, "classes"), "jar", "cf", "../t.jar", "hello");
    Jar j = jar("t.jar");
    j.scan();
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < j.getFileCount(); i++) names.add(j.getFileCompressedName(i));
    assertEquals(entries("t.jar"), names);
    // The manifest path comes back with the platform separator, not the slash used in the entry
    // name.
    assertEquals("META-INF" + File.separator + "MANIFEST.MF", j.getManifestFile());
    GzipTest.run(new File(root, "classes"), "zip", "-qr", "../plain.zip", "hello");
    // A zip without a manifest fails to scan as a jar, with code 120.
    assertEquals(120, ZipTest.code(() -> jar("plain.zip").scan()));
  }

  @Test
  public void extractAppendDeleteAndManifestPath() throws Exception {
    Jar j = jar("e.jar");
    j.includeFiles(path("classes") + "/*");
    j.compress();
    // Here the entry name comes first and the source file second.
    j.append("extra/Hello.class", path("classes/hello/Hello.class"));
    j.delete("hello/*");
    assertEquals(Arrays.asList("META-INF/", "META-INF/MANIFEST.MF", "extra/Hello.class"), entries("e.jar"));
    j.scan();
    // After scan, a relative manifest name makes extractAll write the archive's manifest to that
    // name under the extract path, so the default manifest lands in out/my.mf.
    j.setManifestFile("my.mf");
    j.setExtractToPath(path("out"));
    j.extractAll();
    assertEquals("Manifest-Version: 1.0\n\n", new String(Files.readAllBytes(new File(root, "out/my.mf").toPath())));
    assertArrayEquals(Files.readAllBytes(new File(root, "classes/hello/Hello.class").toPath()),
      Files.readAllBytes(new File(root, "out/extra/Hello.class").toPath()));
  }

  @Test
  public void existingManifestEntriesAreNotAddedTwice() throws Exception {
    new File(root, "classes/META-INF").mkdir();
    Files.write(new File(root, "classes/META-INF/MANIFEST.MF").toPath(), "Manifest-Version: 1.0\nMain-Class: hello.Hello\n\n".getBytes());
    Jar j = jar("twice.jar");
    j.includeFiles(path("classes") + "/*");
    j.compress();
    List<String> names = entries("twice.jar");
    // Equal first and last positions mean each name occurs once, even though classes/ already
    // holds a META-INF/MANIFEST.MF; running with -jar then shows that file's Main-Class is the one
    // stored.
    assertEquals(names.indexOf("META-INF/"), names.lastIndexOf("META-INF/"));
    assertEquals(names.indexOf("META-INF/MANIFEST.MF"), names.lastIndexOf("META-INF/MANIFEST.MF"));
    assertEquals("hello", java("-jar", "twice.jar"));
  }
}
