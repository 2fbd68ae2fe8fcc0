/*
 * Produces a gzip stream. writeHeader emits the fixed header and the optional name, write
 * compresses data through the DeflateWriter while tracking its CRC-32 and length, and writeTrailer
 * finishes deflation and appends both values. Header, data and trailer all share one BufferedSink
 * that forwards to the output stream and the listener, so the calls must come in that order, with
 * close last.
 */
package $core$telrifen$50$1074;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class GzipOutputStream extends OutputStream
{
    private static byte[] GZIP_HEADER = {0x1F, (byte)0x8B};
    public long modTime = 0;

    public DeflateWriter writer;

    public DeflateSink sink;
    
    public String fileName = "";
    private Crc32Checksum crc;
    public long uncompressedSize;

    /**
     * modTime is kept in seconds, as the header field stores it; 1,500,000 ms becomes 1500.
     */
    public void setModTime(long millis) { modTime = (millis / 1000); }

    public GzipOutputStream(OutputStream out, ByteSink listener)
    {
        super();
        crc = new Crc32Checksum();
        sink = new BufferedSink(out, listener);
        writer = new DeflateWriter(sink);
        uncompressedSize = 0;
    }

    public void setLevel(int level)
    {
        writer.setLevel(level);
    }

    public void writeHeader() throws IOException
    {
        sink.write(GZIP_HEADER, 0, 2);

        // 08 = deflate
        sink.writeByte(0x08);

        // flags: 8 when a file name follows, else 0
        sink.writeByte(fileName.equals("") ? 0 : 8);

        // Write the modTime.
        if (modTime == 0) setModTime((new Date()).getTime());
        // A zero modTime has just been replaced by the current time, and the four-byte field takes
        // the low 32 bits.
        writer.writeInt((int)(0xFFFFFFFFL & modTime));

        // Write the extra flags and the OS byte (255 = unknown).
        sink.writeByte(0);
        sink.writeByte(0xFF);

        // Write the filename.
        byte[] nameBytes = fileName.getBytes();
        // The name bytes use the platform default charset and get a zero terminator only when the
        // name is non-empty, matching the flag byte.
        sink.write(nameBytes, 0, nameBytes.length);
        if (fileName.length() > 0)
            sink.writeByte(0);
    }

    public void write(int i) throws IOException
    {
        byte[] b = new byte[1];
        b[0] = (byte)i;

        this.write(b, 0, 1);
    }

    public void write(byte[] b) throws IOException
    {
        this.write(b, 0, b.length);
    }

    public void write(byte[] b, int offset, int len) throws IOException
    {
        writer.write(b, offset, len);
        // The CRC and the length count the uncompressed input, not the deflated output.
        crc.update(b, offset, len);
        uncompressedSize += len;
    }

    public void writeTrailer() throws IOException
    {
        writer.finish();

        // Both trailer fields are truncated to 32 bits, so an input of 5,000,000,000 bytes records
        // a length of 705,032,704.
        writer.writeInt((int)(0xFFFFFFFFL & crc.getValue()));
        writer.writeInt((int)(0xFFFFFFFFL & uncompressedSize));

        // The trailer bytes stay in the sink's buffer until this flush.
        sink.flush();
    }
    
    public void close() throws IOException
    {
        // Drains the sink and closes the output stream, but writes no trailer.
        sink.close();
    }

    public void flush() throws IOException
    {
        sink.flush();
    }
}
