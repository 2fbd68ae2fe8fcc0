import telrifen.Gzip;
import telrifen.Zip;

/**
 * Zips the files named after the archive on the command line, lists the archive, and gzips it:
 * java -cp target/classes examples/Example.java example.zip README.md pom.xml
 */
public class Example {
  public static void main(String[] args) throws Exception {
    Zip zip = new Zip();
    zip.setArchiveFile(args[0]);
    zip.includeFiles(String.join(" | ", java.util.Arrays.copyOfRange(args, 1, args.length)));
    zip.compress();

    zip.scan();
    for (int i = 0; i < zip.getFileCount(); i++)
      System.out.println(zip.getFileCompressedName(i) + ": " + zip.getFileDecompressedSize(i) + " bytes, "
        + zip.getFileCompressedSize(i) + " compressed");

    Gzip gzip = new Gzip();
    gzip.setArchiveFile(args[0] + ".gz");
    gzip.setFileDecompressedName(args[0]);
    gzip.compress();
    System.out.println(args[0] + ".gz written");
  }
}
