/*
 * Feeds data through a Deflater into a DeflateSink, XOR-encrypting each compressed byte when
 * password is non-empty, and writes little-endian integers directly to the sink. write may be
 * called repeatedly, then finish once to drain the deflater and flush the sink. cipher is
 * dereferenced whenever password is non-empty, so it must be set before data is written.
 */
package $core$telrifen$50$1074;

import java.io.IOException;

public class DeflateWriter
{
    public String password = "";
    public XorCipher cipher = null;
    public byte[] buffer;
    public Deflater deflater;

    public DeflateSink sink;

    public DeflateWriter(DeflateSink sink)
    {
        this.sink = sink;
        buffer = new byte[4096];
        deflater = new Deflater();
    }

    // Level of compression
    public void setLevel(int newLevel)
    {
        deflater.setLevel(newLevel);
    }

    public void write(byte[] b, int start, int size) throws IOException
    {
        deflater.setInput(b, start, size);

        // Output is drained in buffer-sized pieces until the deflater asks for more input. A zero
        // count stops the loop early, and the check after the loop turns that early stop into an
        // IOException.
        while (!deflater.needsInput())
        {
            int count = deflater.deflate(buffer, 0, buffer.length);
            if (!password.equals(""))
            {
              for (int i=0; i<count; i++)
              {
                // the cipher is updated with the plain byte
                byte encrypted = (byte)(buffer[i] ^ cipher.nextByte());
                // The key byte is taken before the cipher is updated, and the update uses the
                // unencrypted compressed byte.
                cipher.update(buffer[i]);
                buffer[i] = encrypted;
              }
            }

            // Encryption runs before this check, so a zero-count pass encrypts nothing before
            // breaking.
            if (count <= 0)
                break;
            sink.write(buffer, 0, count);
        }

        if (!deflater.needsInput())
            throw new IOException("Failed to deflate input -- ?");
    }

    public void finish() throws IOException
    {
        deflater.finish();

        // Runs the same drain-and-encrypt loop as write, but until the deflater reports finished;
        // stopping short raises ZipStateException.
        while (!deflater.finished())
        {
            int count = deflater.deflate(buffer, 0, buffer.length);
            if (!password.equals(""))
            {
              for (int i=0; i<count; i++)
              {
                byte encrypted = (byte)(buffer[i] ^ cipher.nextByte());
                cipher.update(buffer[i]);
                buffer[i] = encrypted;
              }
            }

            if (count <= 0)
                break;
            sink.write(buffer, 0, count);
        }

        if (!deflater.finished())
            throw new ZipStateException("Unable to deflate all input.");

        // The flush makes the sink pass on any single bytes it still holds.
        sink.flush();
    }

    public void close() throws IOException
    {
        sink.close();
    }

    /**
     * These bytes go straight to writeByte, bypassing the deflater and cipher. writeByte keeps the
     * low 8 bits, so writeShort(0x1234) sends 0x34 and then 0x12.
     */
    public void writeShort(int val) throws IOException
    {
        // little-endian
        sink.writeByte(val);
        sink.writeByte(val >> 8);
    }

    /**
     * writeInt(0x11223344) emits 44 33 22 11.
     */
    public void writeInt(int val) throws IOException
    {
        // little-endian
        writeShort(val);
        writeShort(val >> 16);
    }
}
