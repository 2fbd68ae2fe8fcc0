/*
 * Builds the component's error either from an explicit code and text or from a caught IOException.
 * For an exception, the exception's type selects both a message prefix and a numeric error code.
 */
package $core$telrifen$50$1074;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ComponentException extends ArchiveException
{
       /**
        * The caller's code is stored unchanged in the inherited errorCode, and the description
        * becomes the exception message.
        */
       public ComponentException(int newErrorCode, String errorDescription)
       {
          super(errorDescription);
          errorCode = newErrorCode;
       }

       private static String messageFor(IOException e)
       {
          String msg = e.getMessage();

          // A ValidationException keeps its own message with no prefix, and any IOException type
          // not listed falls through to the general I/O text.
          if (e instanceof ZipStateException)
            return "An internal error has occurred: " + msg;
          else if (e instanceof ChecksumException)
            return "The checksum is incorrect: " + msg;
          else if (e instanceof ValidationException)
            return msg;
          else if (e instanceof CorruptZipException)
            return "The zip file is corrupt, or the password is incorrect: " + msg;
          else if (e instanceof CorruptGzipException)
            return "The gzip file is corrupt or of a nonsupported format: " + msg;
          else if (e instanceof CorruptTarException)
            return "The tar file is corrupt or of a nonsupported format: " + msg;
          else if (e instanceof FileNotFoundException)
            return "File access error: " + msg;
          else
            return "An I/O error has occurred: " + msg;
       }

       public ComponentException(IOException e)
       {
          super(messageFor(e));

          // This chain tests the same types in the same order as messageFor, so an edit to one
          // chain must be mirrored in the other to keep message and code matched. For example, a
          // FileNotFoundException gets code 111 with "File access error: " plus its message, and
          // any unlisted IOException gets 150.
          if (e instanceof ZipStateException)
            errorCode = 199;
          else if (e instanceof ChecksumException)
            errorCode = 0;
          else if (e instanceof ValidationException)
            errorCode = 105;
          else if (e instanceof CorruptZipException)
            errorCode = 101;
          else if (e instanceof CorruptGzipException)
            errorCode = 102;
          else if (e instanceof CorruptTarException)
            errorCode = 103;
          else if (e instanceof FileNotFoundException)
            errorCode = 111;
          else
            errorCode = 150;
       }

       public ComponentException() { }
};
