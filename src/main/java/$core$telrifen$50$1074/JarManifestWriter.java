package $core$telrifen$50$1074;

import java.io.IOException;

public class JarManifestWriter extends ZipArchiver
{
  private byte[] extraField;

  public String manifestContent = "";
  private boolean needsMetaInfDir;
  private boolean needsDefaultManifest;

  private void initExtraField()
  {
    extraField = new byte[4];

    extraField[0] = (byte)0xFE;
    extraField[1] = (byte)0xCA;
    extraField[2] = 0;
    extraField[3] = 0;
  }

  public JarManifestWriter(Object listener, Object simpleNotifier)
  {
    super(new Object(), simpleNotifier);

    initExtraField();

    if (listener instanceof ProgressListener)
      super.progressListener = (ProgressListener)listener;
  }

  private byte[] defaultManifest()
  {
    return TextEncoding.getBytes("Manifest-Version: 1.0\n\n");
  }

  public void setManifestContent(String value)
  throws
  ArchiveException
  {
    if (status == 2)
      reportError(
        125,
        "Component is busy.");

    manifestContent = toEntryText(value);
  }

  public void prepare()
  throws
  ArchiveException
  {
    if (isBusy())
      reportError(
        125,
        "Component is busy.");

    int metaInfDirIndex  = -1;
    int manifestFileIndex = -1;
    for (int i = 0;
         (i < entryCount) && ((metaInfDirIndex == -1) || (manifestFileIndex == -1)); i++)
    {
      if (entryNames[i].toUpperCase().equals("META-INF/"))
        metaInfDirIndex = i;
      else if (entryNames[i].toUpperCase().equals("/META-INF/"))
        metaInfDirIndex = i;
      else if (
        entryNames[i].toUpperCase().equals("META-INF/MANIFEST.MF") ||
        entryNames[i].toUpperCase().equals("/META-INF/MANIFEST.MF"))
          manifestFileIndex = i;
    }

    int missing = 0;
    if (metaInfDirIndex == -1)
      missing++;
    if (manifestFileIndex == -1)
      missing++;
    resizeEntries(entryCount + missing);
    if (missing != 0)
    {
      for (int i = entryCount - 1; i >= missing; i--)
      {
        entryNames[i]  = entryNames[i - missing];
        entryValues[i] = entryValues[i - missing];
      }

      // An existing manifest entry has moved with the shift.
      if (manifestFileIndex != -1)
        manifestFileIndex += missing;

      if (metaInfDirIndex == -1)
      {
        entryNames[0]  = "META-INF/";
        entryValues[0] = "";
      }

      if (manifestFileIndex == -1)
      {
        int manifestFileOffset = metaInfDirIndex == -1 ? 1 : 0;
        manifestFileIndex = manifestFileOffset;
        entryNames[manifestFileOffset] = "META-INF/MANIFEST.MF";
        entryValues[manifestFileOffset] = manifestContent;
      }
    }

    if (!manifestContent.equals(""))
      entryValues[manifestFileIndex] = manifestContent;

    needsMetaInfDir = true;
    needsDefaultManifest = entryValues[manifestFileIndex].equals("");
    super.prepare();
  }

  public void readManifest()
  throws
  ArchiveException
  {
    super.readManifest();

    manifestContent = "";
    for (int i = 0; i < entryCount; i++)
    {
      String normalizedName = entryNames[i].toUpperCase();
      if (normalizedName.equals("META-INF/MANIFEST.MF") ||
          normalizedName.equals("/META-INF/MANIFEST.MF"))
      {
        manifestContent = entryValues[i];
        return;
      }
    }

    this.reportError(120,
      "The jar file does not contain a manifest.");
  }

  public void writeEntry(int n, ZipOutput zipOutput)
  throws
  IOException,
  ArchiveException
  {
    if (needsMetaInfDir && entryNames[n].toUpperCase().equals("META-INF/"))
    {
      prepareEntry(n);

      needsMetaInfDir = false;

      // Write the META-INF/ File.
      ZipEntry nextZipEntry = new ZipEntry("META-INF/");
      nextZipEntry.extraField = extraField;
      nextZipEntry.method = 8;
      nextZipEntry.finishHeader();
      zipOutput.putNextEntry(nextZipEntry);
      zipOutput.closeEntry();

      finishEntry(n);
    }
    else if (needsDefaultManifest && entryNames[n].toUpperCase().equals("META-INF/MANIFEST.MF"))
    {
      prepareEntry(n);

      needsDefaultManifest = false;

      ZipEntry nextZipEntry = new ZipEntry("META-INF/MANIFEST.MF");
      nextZipEntry.method = 8;
      nextZipEntry.finishHeader();
      zipOutput.putNextEntry(nextZipEntry);
      byte[] defaultManifest = defaultManifest();
      zipOutput.write(defaultManifest, 0, defaultManifest.length);
      zipOutput.closeEntry();

      finishEntry(n);
    }
    else
      super.writeEntry(n, zipOutput);
  }

  public void copyEntry(int n)
  throws ArchiveException
  {
    String normalizedEntryName = entryNames[n].toUpperCase();
    if ((normalizedEntryName.equals("META-INF/MANIFEST.MF") ||
          normalizedEntryName.equals("/META-INF/MANIFEST.MF"))
      && !manifestContent.equals(""))
    {
      try
      {
        addEntry(manifestContent, manifestContent,
          super.archive.openEntry(super.archive.getEntry(n)),
          super.archive.getEntry(n).getCrc32(), n);
      }
      catch (IOException ex)
      {
        handleException(ex);
      }
    }
    else
      super.copyEntry(n);
  }
}
