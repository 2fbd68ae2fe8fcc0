package $core$telrifen$50$1074;

/**
 * CRC-32 with the zip and gzip polynomial.
 */
public class Crc32Checksum
{
  private static int[] TABLE = new int[256];

  static
  {
    for (int n = 0; n < 256; n++)
    {
      int c = n;
      for (int k = 0; k < 8; k++)
        c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
      TABLE[n] = c;
    }
  }

  private int crc = 0xFFFFFFFF;

  /* One raw table step, without the inversions of getValue. */
  public static int update(int crc, byte b)
  { return TABLE[(crc ^ b) & 0xFF] ^ (crc >>> 8); }

  public void update(byte[] buf, int off, int len)
  {
    for (int i = off; i < off + len; i++)
      crc = update(crc, buf[i]);
  }

  /* The 32-bit value as an int widened to long, so it compares with a stored int. */
  public long getValue()
  { return ~crc; }
}
