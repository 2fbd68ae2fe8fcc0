package $core$telrifen$50$1074;

import java.util.Calendar;

/** One entry of a zip archive, as its headers describe it. */
public class ZipEntry
{
  public String name;
  // 0 stored, 8 deflated
  public int method = 8;
  public long crc = 0;
  public long compressedSize = 0;
  public long uncompressedSize = 0;
  public boolean encrypted = false;
  public byte[] extraField = new byte[0];
  // general purpose flags, the MS-DOS time and date, and where the local header starts
  public int flags = 0;
  public int dosTime = 0;
  public long offset = 0;

  public ZipEntry(String name)
  { this.name = name; }

  /* Stores Java milliseconds as MS-DOS local time, which keeps even seconds. */
  public void setTime(long millis)
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    int year = Math.max(c.get(Calendar.YEAR), 1980);
    dosTime = ((year - 1980) << 25) | ((c.get(Calendar.MONTH) + 1) << 21) | (c.get(Calendar.DAY_OF_MONTH) << 16)
      | (c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) >> 1);
  }

  public long getTime()
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(((dosTime >> 25) & 0x7F) + 1980, ((dosTime >> 21) & 0x0F) - 1, (dosTime >> 16) & 0x1F,
      (dosTime >> 11) & 0x1F, (dosTime >> 5) & 0x3F, (dosTime & 0x1F) * 2);
    return c.getTimeInMillis();
  }

  /* An entry made without a local file takes the current time. */
  public void finishHeader()
  { setTime(System.currentTimeMillis()); }
}
