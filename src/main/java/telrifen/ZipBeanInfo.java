/*
 * Describes Zip to JavaBeans builder tools: which accessor methods form each property, a short
 * description for each, which ones to hide, and which icons to show. The Zip class and the About
 * editor class are loaded by name on first need and cached in static fields, which all instances
 * share. getPropertyDescriptors builds one descriptor per property. Per-entry values are indexed
 * descriptors with no whole-array accessors, and these, along with fileCount, are hidden. If any
 * accessor name fails to resolve, the whole method returns null instead of a partial array.
 */
package telrifen;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ZipBeanInfo extends SimpleBeanInfo {

  /**
   * Filled in when the first ZipBeanInfo is created, then reused by later instances.
   */
  public static Class zipClassRef = null;
  public static Class editorClass = null;
  /**
   * Resolves the class during field initialization, so a missing Zip class surfaces as
   * NoClassDefFoundError from the ZipBeanInfo constructor.
   */
  public Class beanClass = (zipClassRef == null) ?
    (zipClassRef = classForName("telrifen.Zip")) : zipClassRef;

  /**
   * Mono requests return the same colour images as the matching colour sizes. Any other icon type
   * gets null.
   */
  public Image getIcon(int iconType) {
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/zip.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/zip.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/zip.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/zip.gif");
      default:
        return null;
    }
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
    // The PropertyDescriptor constructor looks up the named methods on beanClass and throws
    // IntrospectionException if one is missing, so renaming a Zip accessor requires updating the
    // string here.
    PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
    // The editor class is loaded only when descriptors are first requested, not when the BeanInfo
    // is created.
    _about.setPropertyEditorClass((editorClass == null) ?
      (editorClass = classForName("telrifen.AboutPropertyEditor")) : editorClass);
    PropertyDescriptor _archiveFile = new PropertyDescriptor("archiveFile", beanClass, "getArchiveFile", "setArchiveFile");
    _archiveFile.setShortDescription("The name of the zip, gzip, tar, or jar archive.");
    PropertyDescriptor _excludedFiles = new PropertyDescriptor("excludedFiles", beanClass, "getExcludedFiles", "setExcludedFiles");
    _excludedFiles.setShortDescription("A list of files to exclude.");
    PropertyDescriptor _extractToPath = new PropertyDescriptor("extractToPath", beanClass, "getExtractToPath", "setExtractToPath");
    _extractToPath.setShortDescription("A base path to decompress to.");
    // Null array accessors make this purely indexed: tools can reach it only through
    // getFileCompressedName(int) and setFileCompressedName(int, String).
    IndexedPropertyDescriptor _fileCompressedName = new IndexedPropertyDescriptor("fileCompressedName", beanClass, null, null, "getFileCompressedName", "setFileCompressedName");
    _fileCompressedName.setShortDescription("Array of filenames, as stored inside of the archive.");
    _fileCompressedName.setHidden(true);
    // A null indexed setter makes this property read-only. The same holds for the other size and
    // date descriptors.
    IndexedPropertyDescriptor _fileCompressedSize = new IndexedPropertyDescriptor("fileCompressedSize", beanClass, null, null, "getFileCompressedSize", null);
    _fileCompressedSize.setShortDescription("The compressed size of the entry.");
    _fileCompressedSize.setHidden(true);
    IndexedPropertyDescriptor _fileCompressedDate = new IndexedPropertyDescriptor("fileCompressedDate", beanClass, null, null, "getFileCompressedDate", null);
    _fileCompressedDate.setShortDescription("The date and time of the entry, as stored within the archive.");
    _fileCompressedDate.setHidden(true);
    IndexedPropertyDescriptor _fileDecompressedName = new IndexedPropertyDescriptor("fileDecompressedName", beanClass, null, null, "getFileDecompressedName", "setFileDecompressedName");
    _fileDecompressedName.setShortDescription("Array of filenames, as stored outside of the archive.");
    _fileDecompressedName.setHidden(true);
    IndexedPropertyDescriptor _fileDecompressedSize = new IndexedPropertyDescriptor("fileDecompressedSize", beanClass, null, null, "getFileDecompressedSize", null);
    _fileDecompressedSize.setShortDescription("The decompressed size of the file.");
    _fileDecompressedSize.setHidden(true);
    PropertyDescriptor _fileCount = new PropertyDescriptor("fileCount", beanClass, "getFileCount", "setFileCount");
    _fileCount.setShortDescription("The number of entries in the archive.");
    // Hidden although it is not indexed, so it stays out of the normal property sheet along with
    // the per-entry values.
    _fileCount.setHidden(true);
    PropertyDescriptor _overwriteFiles = new PropertyDescriptor("overwriteFiles", beanClass, "isOverwriteFiles", "setOverwriteFiles");
    _overwriteFiles.setShortDescription("Whether or not to overwrite files.");
    PropertyDescriptor _recurseSubdirectories = new PropertyDescriptor("recurseSubdirectories", beanClass, "isRecurseSubdirectories", "setRecurseSubdirectories");
    _recurseSubdirectories.setShortDescription("Whether or not to recurse into subdirectories.");
    PropertyDescriptor _compressionLevel = new PropertyDescriptor("compressionLevel", beanClass, "getCompressionLevel", "setCompressionLevel");
    _compressionLevel.setShortDescription("The compression level to use.");
    PropertyDescriptor _enableStreaming = new PropertyDescriptor("enableStreaming", beanClass, "isEnableStreaming", "setEnableStreaming");
    _enableStreaming.setShortDescription("Whether or not to enable streaming.");
    PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
    _password.setShortDescription("A password for the zip archive.");
  // About is built first but placed last, so the order of this array, not the order of
  // construction, decides how tools list the properties.
  return new PropertyDescriptor[] {
        _archiveFile,
        _excludedFiles,
        _extractToPath,
        _fileCompressedName,
        _fileCompressedSize,
        _fileCompressedDate,
        _fileDecompressedName,
        _fileDecompressedSize,
        _fileCount,
        _overwriteFiles,
        _recurseSubdirectories,
        _compressionLevel,
        _enableStreaming,
        _password,
        _about};
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      // A null result from a BeanInfo makes the Introspector fall back to its own reflection-based
      // analysis of Zip.
      return null;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps its
   * message, so field initializers can call this without a try block.
   */
  public static Class classForName(String clsName) {
    try { return Class.forName(clsName); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
