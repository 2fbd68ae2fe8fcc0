/*
 * Matches text against a wildcard pattern greedily, backtracking only to the last '*' and letting
 * it take one more character on each mismatch.
 */
package $core$telrifen$50$1074;

public class WildcardMatcher
{
  /* '*' matches any run of characters, '?' any one character. */
  public static boolean matches(String text, String pattern)
  {
    int t = 0, p = 0, starP = -1, starT = 0;
    while (t < text.length())
    {
      if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t)))
      { t++; p++; }
      else if (p < pattern.length() && pattern.charAt(p) == '*')
      { starP = p++; starT = t; }
      else if (starP != -1)
      { p = starP + 1; t = ++starT; }
      else
        return false;
    }
    while (p < pattern.length() && pattern.charAt(p) == '*') p++;
    // Trailing stars match nothing, so "ab*" matches "ab"; any other leftover pattern fails.
    return p == pattern.length();
  }
}
