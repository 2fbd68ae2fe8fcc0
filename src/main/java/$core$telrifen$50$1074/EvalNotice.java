package $core$telrifen$50$1074;

import telrifen.EncodedDataHolder;

/** The licence check every bean runs when it is made. */
public class EvalNotice
{
  private static boolean shown = false;

  public static void fillKey(byte[] key)
  {
  }

  /* Unlicensed, the notice is printed once per run and the component works as an evaluation copy. */
  public static synchronized void check(int component)
  {
    byte[] key = new byte[17];
    fillKey(key);
    if (LicenseBase.verify(EncodedDataHolder.getEncodedBytes(), key, component) != 0 && !shown)
    {
      shown = true;
      System.err.println("No licence could be verified: this component runs as an evaluation copy, for development use only.");
    }
  }
}
