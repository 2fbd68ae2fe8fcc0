/*
 * Extends the zip archiver to build and read jar archives with a manifest. Before compressing,
 * prepare makes sure the entry list holds a META-INF/ directory and a META-INF/MANIFEST.MF entry,
 * inserting either at the front if absent. writeIndex then writes generated data for those entries
 * and hands every other entry to the superclass. When opening an archive, the manifest's path is
 * recorded and extractOne extracts that entry through it.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class JarManifestWriter extends ZipArchiver
{
  private byte[] extraField;

  public String manifestFile = "";
  private boolean needsMetaInfDir;
  private boolean needsDefaultManifest;

  private void initExtraField()
  {
    // Four-byte extra field attached to the generated META-INF/ entry.
    extraField = new byte[4];

    extraField[0] = (byte)0xFE;
    extraField[1] = (byte)0xCA;
    extraField[2] = 0;
    extraField[3] = 0;
  }

  /**
   * The superclass receives a placeholder listener; the given one is used only if it is a
   * ProgressListener.
   */
  public JarManifestWriter(Object listener, Object source)
  {
    super(new Object(), source);

    initExtraField();

    if (listener instanceof ProgressListener)
      super.reporter = (ProgressListener)listener;
  }

  private byte[] defaultManifest()
  {
    return TextEncoding.toBytes("Manifest-Version: 1.0\n\n");
  }

  public void setManifestFile(String value)
  throws
  ArchiveException
  {
    // Changing the manifest is refused while compressing, with error code 125.
    if (state == COMPRESSING)
      fail(
        125,
        "Component is busy.");

    manifestFile = toSystemPath(value);
  }

  public boolean prepare()
  throws
  IOException,
  ArchiveException
  {
    if (isBusy())
      fail(
        125,
        "Component is busy.");

    int metaInfDirIndex  = -1;
    int manifestFileIndex = -1;
    // Names are compared in upper case, with or without a leading slash; the scan stops once both
    // entries are found.
    for (int i = 0;
         (i < count) && ((metaInfDirIndex == -1) || (manifestFileIndex == -1)); i++)
    {
      if (names[i].toUpperCase().equals("META-INF/"))
        metaInfDirIndex = i;
      else if (names[i].toUpperCase().equals("/META-INF/"))
        metaInfDirIndex = i;
      else if (
        names[i].toUpperCase().equals("META-INF/MANIFEST.MF") ||
        names[i].toUpperCase().equals("/META-INF/MANIFEST.MF"))
          manifestFileIndex = i;
    }

    // Example: with three entries and neither found, missing is 2, the list grows to five, the old
    // entries move up to slots 2 to 4, slot 0 becomes META-INF/ and slot 1 the manifest.
    int missing = 0;
    if (metaInfDirIndex == -1)
      missing++;
    if (manifestFileIndex == -1)
      missing++;
    setCount(count + missing);
    if (missing != 0)
    {
      // Walking downward moves each name and path before its slot is overwritten.
      for (int i = count - 1; i >= missing; i--)
      {
        names[i]  = names[i - missing];
        paths[i] = paths[i - missing];
      }

      // An existing manifest entry has moved with the shift.
      if (manifestFileIndex != -1)
        manifestFileIndex += missing;

      if (metaInfDirIndex == -1)
      {
        names[0]  = "META-INF/";
        paths[0] = "";
      }

      if (manifestFileIndex == -1)
      {
        // The manifest follows the inserted directory, or takes slot 0 when only it was missing.
        int manifestFileOffset = metaInfDirIndex == -1 ? 1 : 0;
        manifestFileIndex = manifestFileOffset;
        names[manifestFileOffset] = "META-INF/MANIFEST.MF";
        paths[manifestFileOffset] = manifestFile;
      }
    }

    // A configured manifest file also replaces the path of an existing manifest entry.
    if (!manifestFile.equals(""))
      paths[manifestFileIndex] = manifestFile;

    // The directory entry is always written from generated data; the manifest only when no source
    // path is set.
    needsMetaInfDir = true;
    needsDefaultManifest = paths[manifestFileIndex].equals("");
    return super.prepare();
  }

  public void openArchive()
  throws
  ArchiveException
  {
    super.openArchive();

    // Cleared first so an archive without a manifest does not keep a previous path.
    manifestFile = "";
    for (int i = 0; i < count; i++)
    {
      String normalizedName = names[i].toUpperCase();
      if (normalizedName.equals("META-INF/MANIFEST.MF") ||
          normalizedName.equals("/META-INF/MANIFEST.MF"))
      {
        manifestFile = paths[i];
        return;
      }
    }

    // Reached only when no manifest entry exists; reported with code 120.
    this.fail(120,
      "The jar file does not contain a manifest.");
  }

  public void writeIndex(int n, ZipOutput zipOutput)
  throws
  IOException,
  ArchiveException
  {
    // The flags let only the first matching entry use generated data; later duplicates go to the
    // superclass.
    if (needsMetaInfDir && names[n].toUpperCase().equals("META-INF/"))
    {
      beginFile(n);

      needsMetaInfDir = false;

      // Write the META-INF/ File.
      ZipEntry nextZipEntry = new ZipEntry("META-INF/");
      nextZipEntry.extraField = extraField;
      nextZipEntry.method = 8;
      nextZipEntry.finishHeader();
      zipOutput.writeHeader(nextZipEntry);
      zipOutput.closeEntry();

      endFile(n);
    }
    else if (needsDefaultManifest && names[n].toUpperCase().equals("META-INF/MANIFEST.MF"))
    {
      beginFile(n);

      needsDefaultManifest = false;

      ZipEntry nextZipEntry = new ZipEntry("META-INF/MANIFEST.MF");
      nextZipEntry.method = 8;
      nextZipEntry.finishHeader();
      zipOutput.writeHeader(nextZipEntry);
      // The generated manifest holds only the version line.
      byte[] defaultManifest = defaultManifest();
      zipOutput.write(defaultManifest, 0, defaultManifest.length);
      zipOutput.closeEntry();

      endFile(n);
    }
    else
      super.writeIndex(n, zipOutput);
  }

  public void extractOne(int n)
  throws ArchiveException
  {
    String normalizedEntryName = names[n].toUpperCase();
    // A manifest entry is extracted through the recorded path, and an IOException is passed to
    // fail.
    if ((normalizedEntryName.equals("META-INF/MANIFEST.MF") ||
          normalizedEntryName.equals("/META-INF/MANIFEST.MF"))
      && !manifestFile.equals(""))
    {
      try
      {
        extractStream(manifestFile, manifestFile,
          super.archive.openStream(super.archive.getEntry(n)),
          super.archive.getEntry(n).getTime(), n);
      }
      catch (IOException ex)
      {
        fail(ex);
      }
    }
    else
      super.extractOne(n);
  }
}
