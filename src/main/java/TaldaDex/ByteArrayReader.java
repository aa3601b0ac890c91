package TaldaDex;

import java.io.EOFException;

/**
 * Big-endian binary input over a byte array.
 */
class ByteArrayReader
{
    private final byte[] data;
    private int pos;

    ByteArrayReader(byte[] data)
    {
        this.data = data;
    }

    /** The next byte as 0..255, or -1 at the end. */
    public int read()
    {
        return pos < data.length ? data[pos++] & 0xFF : -1;
    }

    public int readInt() throws EOFException
    {
        if (pos + 4 > data.length)
            throw new EOFException("Fewer than 4 bytes left.");
        int v = (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF);
        pos += 4;
        return v;
    }
}
