package $core$telrifen$50$1074;

/**
 * Stand-in for the licence verifier, which this build does not have. It reads nothing of what it
 * is given and refuses every input: no licence can be verified here.
 */
public class LicenseBase
{
  /* 0 would mean licensed. */
  public static int verify(byte[] data, byte[] key, int component)
  {
    return 1;
  }
}
