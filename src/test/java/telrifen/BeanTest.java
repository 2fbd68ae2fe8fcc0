/*
 * Tests the four archive beans, Zip, Tar, Jar and Gzip, as JavaBeans: their events, BeanInfo,
 * serialization and a runnable example. One reflective helper, runEvents, drives any bean through
 * its own listener interface, so the same checks cover all four. A dynamic proxy stands in for
 * each listener and records into the instance lists, which JUnit creates anew for each test
 * method. Each test relies on the two input files that files() writes into the temporary folder
 * before it runs.
 */
package telrifen;

import static org.junit.Assert.*;

import java.beans.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import javax.swing.JEditorPane;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  File root;
  /**
   * Holds listener method names, with the file index appended for beginFile and endFile; progress
   * events go only into the three collections below.
   */
  List<String> events = new ArrayList<String>();
  List<Integer> bytes = new ArrayList<Integer>();
  List<Integer> percents = new ArrayList<Integer>();
  Set<Object> progressNames = new HashSet<Object>();

  @Before
  public void files() throws IOException {
    root = tmp.getRoot();
    // GzipTest.mixed seeds its Random with the size, so these inputs are the same on every run.
    Files.write(new File(root, "one.txt").toPath(), GzipTest.mixed(30000));
    Files.write(new File(root, "two.txt").toPath(), GzipTest.mixed(20000));
  }

  String path(String name) {
    return new File(root, name).getPath();
  }

  /** A listener of the bean's kind that records each event; it declines every overwrite. */
  Object recorder(Class<?> type) {
    // Every listener method takes a single event, so args[0] is that event. Its fields are read by
    // reflection because each bean kind has its own event class.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
      Object e = args[0];
      String name = method.getName();
      if (name.equals("progress")) {
        bytes.add(e.getClass().getField("bytesProcessed").getInt(e));
        percents.add(e.getClass().getField("percentProcessed").getInt(e));
        progressNames.add(e.getClass().getField("filename").get(e));
        return null;
      }
      // Declining the overwrite makes the bean leave an existing archive alone, which runEvents
      // checks through the file length.
      if (name.equals("overwrite")) e.getClass().getField("overwrite").setBoolean(e, false);
      // Only beginFile and endFile end in "File", so they record entries such as "beginFile0",
      // while error and overwrite keep their bare names.
      if (name.endsWith("File")) name += e.getClass().getField("index").getInt(e);
      events.add(name);
      return null;
    });
  }

  /** Compresses with the listener on, then again after it is removed. */
  void runEvents(Object bean, String kind) throws Exception {
    // The kind selects the listener interface by name, so "Zip" gives telrifen.ZipEventListener
    // and calls addZipEventListener.
    Class<?> type = Class.forName("telrifen." + kind + "EventListener");
    Object listener = recorder(type);
    bean.getClass().getMethod("setArchiveFile", String.class).invoke(bean, path("a"));
    bean.getClass().getMethod("add" + kind + "EventListener", type).invoke(bean, listener);
    bean.getClass().getMethod("compress").invoke(bean);
    // At least two progress events are needed, or the ordering check below would compare nothing.
    assertTrue(bytes.size() > 1);
    // Neither bytesProcessed nor percentProcessed may drop between successive progress events.
    for (int i = 1; i < bytes.size(); i++) {
      assertTrue(bytes.get(i) >= bytes.get(i - 1));
      assertTrue(percents.get(i) >= percents.get(i - 1));
    }
    assertTrue(percents.get(percents.size() - 1) > 0);
    // Every progress event names the archive, never one of the input files.
    assertEquals(Collections.singleton(path("a")), progressNames);
    // The archive now exists: the listener declines to overwrite it, and nothing is written.
    long size = new File(path("a")).length();
    // This second run finds the archive present, so it fires overwrite. The recorder declines it,
    // so the length stays the same and overwrite is the last event.
    bean.getClass().getMethod("compress").invoke(bean);
    assertEquals(size, new File(path("a")).length());
    assertEquals("overwrite", events.get(events.size() - 1));
    bean.getClass().getMethod("remove" + kind + "EventListener", type).invoke(bean, listener);
    int seen = events.size();
    // With the listener removed and the archive deleted, a full compress run must add nothing to
    // events.
    new File(path("a")).delete();
    bean.getClass().getMethod("compress").invoke(bean);
    assertEquals(seen, events.size());
  }

  @Test
  public void zipEvents() throws Exception {
    Zip z = new Zip();
    z.includeFiles(path("one.txt") + " | " + path("two.txt"));
    runEvents(z, "Zip");
    // Only the first run begins and ends the two files; the second run adds the single overwrite,
    // and the third adds nothing.
    assertEquals(Arrays.asList("beginFile0", "endFile0", "beginFile1", "endFile1", "overwrite"), events);
  }

  @Test
  public void tarEvents() throws Exception {
    Tar t = new Tar();
    t.includeFiles(path("one.txt") + " | " + path("two.txt"));
    runEvents(t, "Tar");
    assertEquals(Arrays.asList("beginFile0", "endFile0", "beginFile1", "endFile1", "overwrite"), events);
  }

  @Test
  public void jarEvents() throws Exception {
    Jar j = new Jar();
    j.includeFiles(path("one.txt"));
    runEvents(j, "Jar");
    // For one included file, Jar reports three begin and end pairs, indexed 0 to 2.
    assertEquals(Arrays.asList("beginFile0", "endFile0", "beginFile1", "endFile1", "beginFile2", "endFile2", "overwrite"), events);
  }

  @Test
  public void gzipEvents() throws Exception {
    Gzip g = new Gzip();
    g.setFileDecompressedName(path("one.txt"));
    runEvents(g, "Gzip");
    // Gzip handles one file, so there is only index 0.
    assertEquals(Arrays.asList("beginFile0", "endFile0", "overwrite"), events);
  }

  @Test
  public void errorEventOnCrcFailure() throws Exception {
    Zip z = new Zip();
    z.setArchiveFile(path("c.zip"));
    z.includeFiles(path("one.txt"));
    z.compress();
    // The CRC of the directory entry, which precedes the 22-byte end record.
    byte[] b = Files.readAllBytes(new File(path("c.zip")).toPath());
    // The directory entry for "one.txt" is 46 + 7 = 53 bytes, so its CRC field sits at b.length -
    // 22 - 53 + 16 = b.length - 59. Flipping its low bit makes it disagree with the data.
    b[b.length - 22 - (46 + "one.txt".length()) + 16] ^= 1;
    Files.write(new File(path("c.zip")).toPath(), b);
    // The listener is added only after compressing, so every recorded event comes from the
    // extraction.
    z.addZipEventListener((ZipEventListener) recorder(ZipEventListener.class));
    z.setExtractToPath(path("out"));
    z.extractAll();
    // The error falls between the begin and end events of the same file.
    assertEquals(Arrays.asList("beginFile0", "error", "endFile0"), events);
  }

  @Test
  public void beanInfoListsPropertiesAndIcons() throws Exception {
    for (Class<?> bean : new Class<?>[] { Zip.class, Gzip.class, Tar.class, Jar.class }) {
      BeanInfo info = Introspector.getBeanInfo(bean);
      Map<String, PropertyDescriptor> props = new HashMap<String, PropertyDescriptor>();
      for (PropertyDescriptor p : info.getPropertyDescriptors()) props.put(p.getName(), p);
      assertEquals(AboutPropertyEditor.class, props.get("About").getPropertyEditorClass());
      assertTrue(props.containsKey("archiveFile"));
      // On Gzip, fileCompressedName must not be an IndexedPropertyDescriptor. On the other three
      // it must be one, which also proves it exists there.
      assertEquals(bean == Gzip.class, !(props.get("fileCompressedName") instanceof IndexedPropertyDescriptor));
      // Kinds 1 to 4 are BeanInfo's color and mono icons, each at 16x16 and 32x32.
      for (int kind = 1; kind <= 4; kind++) assertNotNull(bean + " " + kind, info.getIcon(kind));
    }
  }

  @Test
  public void aboutPanelShowsEvaluationText() {
    JEditorPane pane = (JEditorPane) new AboutPropertyEditor().getCustomEditor();
    assertTrue(pane.getText().contains("evaluation version"));
  }

  @Test
  public void persistsPropertiesWithoutOpenArchive() throws Exception {
    Zip z = new Zip();
    z.setArchiveFile("x.zip");
    z.setCompressionLevel(6);
    z.setExcludedFiles("*.log");
    z.setPassword("pw");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A Java serialization round trip of a bean that has only had properties set.
    new ObjectOutputStream(out).writeObject(z);
    Zip back = (Zip) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
    assertEquals("x.zip", back.getArchiveFile());
    assertEquals(6, back.getCompressionLevel());
    assertEquals("*.log", back.getExcludedFiles());
    assertEquals("pw", back.getPassword());
    for (Object bean : new Object[] { new Gzip(), new Tar(), new Jar() }) {
      bean.getClass().getMethod("setArchiveFile", String.class).invoke(bean, "a.b");
      out.reset();
      new ObjectOutputStream(out).writeObject(bean);
      Object read = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
      assertEquals("a.b", read.getClass().getMethod("getArchiveFile").invoke(read));
    }
  }

  @Test
  public void exampleRunsBehindOneEvaluationNotice() throws Exception {
    File example = new File("examples/Example.java").getAbsoluteFile();
    // The java launcher runs the single source file directly, with the compiled classes on the
    // classpath. It starts in root, so the relative names refer to the files written in files().
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File("target/classes").getAbsolutePath(),
      example.getPath(), "e.zip", "one.txt", "two.txt").directory(root).start();
    String out = new String(p.getInputStream().readAllBytes());
    String err = new String(p.getErrorStream().readAllBytes());
    assertEquals(err, 0, p.waitFor());
    assertTrue(out, out.contains("one.txt: 30000 bytes"));
    // A limit of -1 keeps trailing empty pieces, so the piece count minus one is how often the
    // notice appears in stderr.
    assertEquals(err, 1, err.split("evaluation copy", -1).length - 1);
    assertEquals(2, ZipTest.names(new File(root, "e.zip")).size());
    // The example also leaves e.zip.gz, which the system gzip must accept.
    GzipTest.run(root, "gzip", "-t", "e.zip.gz");
  }
}
