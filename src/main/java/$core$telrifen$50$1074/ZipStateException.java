/*
 * IOException signalling a call made in the wrong state or with out-of-range arguments.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class ZipStateException extends IOException
{
    public ZipStateException(String message) {
        super(message);
    }

    public ZipStateException() {
        super();
    }
}
