package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte buffer with big-endian int values.
 */
class ByteWriter
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeInt(int v)
    {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public void writeBytes(byte[] b)
    {
        out.write(b, 0, b.length);
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }
}
