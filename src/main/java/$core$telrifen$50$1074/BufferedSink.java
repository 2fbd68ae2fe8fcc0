/*
 * Collects single bytes in a 1000-byte buffer and forwards byte ranges to an optional output
 * stream and an optional listener, either of which may be null. write first drains any buffered
 * bytes and then passes its own range through unbuffered, so bytes reach both targets in the order
 * they were given. flush and close call write with an empty range only to drain the buffer.
 */
package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedSink implements DeflateSink
{
    private OutputStream out;
    private ByteSink listener;
    public byte[] buffer = new byte[1000];
    public int count = 0;

    public BufferedSink(OutputStream out, ByteSink listener) { this.out = out; this.listener = listener; }

    public void write(byte[] b, int start, int size) throws IOException
    {
        // write any bytes already in the buffer
        if (count != 0)
        {
            if (out != null) out.write(buffer, 0, count);
            if (listener != null) listener.write(buffer, 0, count);
            count = 0;
        }

        if (size != 0) 
        {
          if (out != null) out.write(b, start, size);
          if (listener != null) listener.write(b, start, size);
        }
    }

    public void writeByte(int b) throws IOException
    {
        // A full buffer is sent to both targets and emptied before the new byte is stored, so
        // count never exceeds buffer.length.
        if (count == buffer.length)
        {
            if(out != null) out.write(buffer, 0, buffer.length);
            if (listener != null) listener.write(buffer, 0, buffer.length);
            count = 0;
        }

        buffer[count++] = (byte)b;
    }

    public void flush() throws IOException
    {
        // The zero size keeps the null array from reaching either target.
        write(null, 0, 0);
        if (out != null) out.flush();
    }
    
    public void close() throws IOException
    {
        write(null, 0, 0);
        if (out != null) out.close();
    }

    public void reset() { }
    public boolean isFull() { return false; }
    public void release() { }
    public boolean isReady() { return true; }
}
