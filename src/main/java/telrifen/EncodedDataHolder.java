/*
 * Returns the 129 characters after the first question mark in the embedded string as bytes, with
 * the last byte forced to zero, or null when that part starts with a space.
 */
package telrifen;

public class EncodedDataHolder {
  public static byte[] getEncodedBytes() {
    String data = "poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?315A4A3556414E423230313030380000000000000000000000000000000000000000000000000000425557553230524600003155314456333043373945530000                       ";
    String sk = data.substring(0, data.indexOf("?") + 1);
    String d = data.substring(sk.length());
    if (d.charAt(0) == ' ') return null;
    byte[] p = d.substring(0, 129).getBytes();
    p[128] = 0;
    return p;
  }
}
