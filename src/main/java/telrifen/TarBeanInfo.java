/*
 * Tells JavaBeans tools how to present the Tar bean: one icon per size, and a descriptor list
 * whose getters and setters are matched by name against Tar's methods. The Tar class and the About
 * editor class are loaded by name once and kept in static fields. Per-entry indexed properties and
 * fileCount are hidden, and useGzipCompression appears as a plain boolean property. If any named
 * method is missing, the descriptor list comes back null.
 */
package telrifen;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TarBeanInfo extends SimpleBeanInfo
{
  /**
   * Each instance reads the static cache, and only the first one to find it null loads
   * telrifen.Tar. A missing class surfaces as NoClassDefFoundError from this field initializer.
   */
  public Class beanClass = (tarClassRef == null) ? (tarClassRef = class$("telrifen.Tar")) : tarClassRef;
  /**
   * Null until the first TarBeanInfo is constructed.
   */
  public static Class tarClassRef = null;

  // The following method is used to return the icons for a bean for different size and color schemes.
  public Image getIcon(int iconType)
  {
    // Size decides the image and color does not, so both 32x32 types load img/gif32c/tar.gif.
    // loadImage returns null if the resource is absent.
    switch (iconType)
    {
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/tar.gif");

      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/tar.gif");

      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/tar.gif");

      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/tar.gif");
    }

    // Icon types not listed above get no image.
    return null;
  }

  // The following method is used to build the property descriptors for a bean.
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // A descriptor constructor throws IntrospectionException when Tar lacks the named method or
      // its type does not fit, which sends the whole method to the catch below.
      PropertyDescriptor pAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // About is edited through AboutPropertyEditor, which is resolved by name on first use and
      // cached.
      pAbout.setPropertyEditorClass((aboutEditorClassRef == null) ? (aboutEditorClassRef = class$("telrifen.AboutPropertyEditor")) : aboutEditorClassRef);
      PropertyDescriptor pArchiveFile = new PropertyDescriptor("archiveFile", beanClass, "getArchiveFile", "setArchiveFile");
      pArchiveFile.setShortDescription("The name of the zip, gzip, tar, or jar archive.");
      PropertyDescriptor pExcludedFiles = new PropertyDescriptor("excludedFiles", beanClass, "getExcludedFiles", "setExcludedFiles");
      pExcludedFiles.setShortDescription("A list of files to exclude.");
      PropertyDescriptor pExtractToPath = new PropertyDescriptor("extractToPath", beanClass, "getExtractToPath", "setExtractToPath");
      pExtractToPath.setShortDescription("A base path to decompress to.");
      // With null array accessors, only Tar's indexed methods remain, such as
      // getFileCompressedName(int).
      IndexedPropertyDescriptor pFileCompressedName = new IndexedPropertyDescriptor("fileCompressedName", beanClass, null, null, "getFileCompressedName", "setFileCompressedName");
      pFileCompressedName.setShortDescription("Array of filenames, as stored inside of the archive.");
      pFileCompressedName.setHidden(true);
      // There is an indexed getter but no setter, so tools treat this property as read-only; the
      // date and decompressed size below follow the same pattern.
      IndexedPropertyDescriptor pFileCompressedSize = new IndexedPropertyDescriptor("fileCompressedSize", beanClass, null, null, "getFileCompressedSize", null);
      pFileCompressedSize.setShortDescription("The compressed size of the entry.");
      pFileCompressedSize.setHidden(true);
      IndexedPropertyDescriptor pFileCompressedDate = new IndexedPropertyDescriptor("fileCompressedDate", beanClass, null, null, "getFileCompressedDate", null);
      pFileCompressedDate.setShortDescription("The date and time of the entry, as stored within the archive.");
      pFileCompressedDate.setHidden(true);
      IndexedPropertyDescriptor pFileDecompressedName = new IndexedPropertyDescriptor("fileDecompressedName", beanClass, null, null, "getFileDecompressedName", "setFileDecompressedName");
      pFileDecompressedName.setShortDescription("Array of filenames, as stored outside of the archive.");
      pFileDecompressedName.setHidden(true);
      IndexedPropertyDescriptor pFileDecompressedSize = new IndexedPropertyDescriptor("fileDecompressedSize", beanClass, null, null, "getFileDecompressedSize", null);
      pFileDecompressedSize.setShortDescription("The decompressed size of the file.");
      pFileDecompressedSize.setHidden(true);
      // Tar's setFileCount forwards to the engine's setCount, yet the property is still hidden
      // from tools.
      PropertyDescriptor pFileCount = new PropertyDescriptor("fileCount", beanClass, "getFileCount", "setFileCount");
      pFileCount.setShortDescription("The number of entries in the archive.");
      pFileCount.setHidden(true);
      PropertyDescriptor pOverwriteFiles = new PropertyDescriptor("overwriteFiles", beanClass, "isOverwriteFiles", "setOverwriteFiles");
      pOverwriteFiles.setShortDescription("Whether or not to overwrite files.");
      PropertyDescriptor pRecurseSubdirectories = new PropertyDescriptor("recurseSubdirectories", beanClass, "isRecurseSubdirectories", "setRecurseSubdirectories");
      pRecurseSubdirectories.setShortDescription("Whether or not to recurse into subdirectories.");
      PropertyDescriptor pEnableStreaming = new PropertyDescriptor("enableStreaming", beanClass, "isEnableStreaming", "setEnableStreaming");
      pEnableStreaming.setShortDescription("Whether or not to enable streaming.");
      // Boolean property read through isUseGzipCompression, which returns the engine's gzip flag.
      PropertyDescriptor pUseGzipCompression = new PropertyDescriptor("useGzipCompression", beanClass, "isUseGzipCompression", "setUseGzipCompression");
      pUseGzipCompression.setShortDescription("Whether or not to use gzip compression.");

      // Fixes the order in which descriptors are returned; About is last although it is built
      // first.
      PropertyDescriptor pds[] = {pArchiveFile, pExcludedFiles, pExtractToPath, pFileCompressedName, pFileCompressedSize, pFileCompressedDate, pFileDecompressedName, pFileDecompressedSize, pFileCount, pOverwriteFiles, pRecurseSubdirectories, pEnableStreaming, pUseGzipCompression, pAbout};
      return pds;
    }
    catch (IntrospectionException ex)
    {
      // The trace is printed and null is returned, and under the BeanInfo contract null makes the
      // Introspector fall back to reflection.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Wraps Class.forName so that a missing class becomes the unchecked NoClassDefFoundError, which
   * the field initializers are allowed to throw.
   */
  public static Class class$(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  /**
   * Filled lazily by getPropertyDescriptors.
   */
  public static Class aboutEditorClassRef = null;
}
