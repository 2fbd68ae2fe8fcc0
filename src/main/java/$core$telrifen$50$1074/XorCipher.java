/*
 * Generates a byte stream from three 32-bit keys: init sets fixed start values and mixes in a
 * string, update stirs one byte through CRC-32 and a multiply-add step, and nextByte derives an
 * output byte from key2 without changing state.
 */
package $core$telrifen$50$1074;

public class XorCipher
{
  private int key0 = 0;
  private int key1 = 0;
  private int key2 = 0;

  public XorCipher() {}

  public XorCipher(String key)
  { init(key); }

  public void init(String key)
  {
    key0 = 0x12345678;
    key1 = 0x23456789;
    key2 = 0x34567890;
    update(key);
  }

  public byte nextByte()
  {
    int tempShort = (key2 & 0xFFFF) | 2; // key2 must be unsigned
    return (byte)((tempShort * (tempShort ^ 1)) >> 8);
  }

  public void update(char c)
  { update((byte) c); }

  public void update(byte c)
  {
    key0 = Crc32Checksum.update(key0, c);
    key1 += (key0 & 0xFF);
    key1 = key1 * 134775813 + 1;
    key2 = Crc32Checksum.update(key2, (byte)(key1 >> 24));
  }

  public void update(String s)
  {
    for (int i = 0; i < s.length(); i++)
      update(s.charAt(i));
  }
}
