package $core$telrifen$50$1074;

import java.io.IOException;

/* DeflateSink is the interface used to hold onto data while deflating */
public interface DeflateSink
{
    /**
     * Block writes and single bytes must leave the sink in call order.
     */
    public void write(byte[] b, int start, int count) throws IOException;
    public void writeByte(int b) throws IOException;
    public void flush() throws IOException;
    public void close() throws IOException;
    public void reset() throws IOException;
    public boolean isFull() throws IOException;
    public void release() throws IOException;
    public boolean isReady();
}
