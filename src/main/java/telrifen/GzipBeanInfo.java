/*
 * Describes the Gzip bean to builder tools. It supplies icons by kind and the property list, and
 * attaches AboutPropertyEditor to the About entry. Classes are loaded by name once and cached in
 * static fields shared by all instances.
 */
package telrifen;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GzipBeanInfo extends SimpleBeanInfo {

  /**
   * The instance initializer fills the static cache on first use, and later instances reuse
   * gzipClass.
   */
  public Class beanClass = gzipClass != null ? gzipClass : (gzipClass = classForName("telrifen.Gzip"));
  public static Class gzipClass;
  public static Class editorClass;

  /**
   * Mono requests get the same image as the color request of the same size; any other kind returns
   * null.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/gzip.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/gzip.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/gzip.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/gzip.gif");
    }
    return null;
  }

  /**
   * Each descriptor names its getter and setter explicitly, so a missing accessor on Gzip raises
   * IntrospectionException. The catch then prints the trace and returns null, which SimpleBeanInfo
   * callers treat as having no explicit descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {

	  PropertyDescriptor _AboutPD = new PropertyDescriptor("About",beanClass,"getAbout","setAbout");
	  _AboutPD.setPropertyEditorClass(editorClass != null ? editorClass : (editorClass = classForName("telrifen.AboutPropertyEditor")));
	  
	  PropertyDescriptor _archiveFilePD = new PropertyDescriptor("archiveFile",beanClass,"getArchiveFile","setArchiveFile");
           _archiveFilePD.setShortDescription("The name of the zip, gzip, tar, or jar archive.");
         
	  
	  
	  PropertyDescriptor _compressionLevelPD = new PropertyDescriptor("compressionLevel",beanClass,"getCompressionLevel","setCompressionLevel");
           _compressionLevelPD.setShortDescription("The compression level to use.");
         
	  
	  PropertyDescriptor _enableStreamingPD = new PropertyDescriptor("enableStreaming",beanClass,"isEnableStreaming","setEnableStreaming");
           _enableStreamingPD.setShortDescription("Whether or not to enable streaming.");
         	  	  
	  PropertyDescriptor _fileCompressedNamePD = new PropertyDescriptor("fileCompressedName",beanClass,"getFileCompressedName","setFileCompressedName");
           _fileCompressedNamePD.setShortDescription("Filename, as stored inside of the archive.");
         	  
	  PropertyDescriptor _fileDecompressedNamePD = new PropertyDescriptor("fileDecompressedName",beanClass,"getFileDecompressedName","setFileDecompressedName");
           _fileDecompressedNamePD.setShortDescription("File name to decompress to, or compress from.");
         
	  

      // About is placed last in the array handed to tools.
      return new PropertyDescriptor[] { _archiveFilePD,
                     
                     _compressionLevelPD,
                     
                     _enableStreamingPD,
                     _fileCompressedNamePD,
                     _fileDecompressedNamePD,
                     
					 _AboutPD };
    }
    catch (IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so this can run inside
   * field initializers.
   */
  public static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
