package $core$telrifen$50$1074;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

public class TextEncoding
{
    // Constants representing the numeric identifiers for language settings.
    public static final int MODE_ENG = 0;
    public static final int MODE_JPN = 1;

    // Shared empty arrays.
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];

    // Standard newline string, and an empty string.
    public static final String CRLF  = "\r\n";
    public static final String EMPTY = "";


    // List of known encodings.
    private static Vector encodings = new Vector();
    /**
     * Index 0 holds the empty "no encoding" entry and index 1 holds US-ASCII.
     */
    static
    {
        // Empty string is used to represent no encoding.
        encodings.add(EMPTY);
        // US-ASCII is the default encoding.
        encodings.add("US-ASCII");
    }


  // CONSTRUCTOR.
  public TextEncoding() {

    // Try and figure out what language the user is wanting, given the
    // current location information of their system.
    Locale locale = Locale.getDefault();
    // Locale.equals needs an exact match, so only ja_JP and plain ja select Japanese. Other ja
    // locales fall back to English.
    if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
      setMode(MODE_JPN);
    } else {
      setMode(MODE_ENG);
    }
  }

    /**
     * Out-of-range modes become MODE_ENG, so 5 gives 0. The charset list is rebuilt on every call.
     */
    public void setMode(int newMode)
    {
        // Unsupported (default) -> English mode.
        mode = (newMode < MODE_ENG || newMode > MODE_JPN) ? MODE_ENG : newMode;
    
        // Clear the list of available encoder/decoders.
        charsets = new Vector();
        
        // Look up or create encoder/decoders for supported modes.
        switch (mode) {
        case MODE_ENG:
            prefix = null;
            encoding = null;
        
            // English is ASCII only.
            charsets.add("US-ASCII");
            break;
        
        case MODE_JPN:
            encoding = "ISO-2022-JP";
            prefix = "";
            
            charsets.add("US-ASCII");
            charsets.add(encoding);
            break;
        }
    }


    public static String toText (byte[] bytes) {
        // Uses the platform default charset, so the result can differ between platforms.
        return new String(bytes);
    }
  
    public static byte[] toBytes (String text) {
        return text.getBytes();
    }
  
    public static byte[] toUtf8Bytes (String text) {
        try {
            // "UTF8" is a Java alias for UTF-8.
            return text.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            // Fall back to the platform default encoding.
            return text.getBytes();
        }
    }


    public    int mode;
    private   String prefix;
    private   String encoding;
    private   Vector charsets;
}
