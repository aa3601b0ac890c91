package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * Big-endian byte buffer for frame payloads: made empty it is written, made over an array it is
 * read from the start.
 */
class ByteStream
{
    private final ByteArrayOutputStream out;
    private final byte[] data;
    private int pos;

    ByteStream()
    {
        out = new ByteArrayOutputStream();
        data = null;
    }

    ByteStream(byte[] data)
    {
        out = null;
        this.data = data;
    }

    public void writeByte(int b)
    {
        out.write(b);
    }

    public void writeInt(int v)
    {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public void write(byte[] bytes)
    {
        out.writeBytes(bytes);
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }

    public byte readByte()
    {
        return data[pos++];
    }

    public int readInt()
    {
        int v = (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF);
        pos += 4;
        return v;
    }

    public byte[] readBytes(int count)
    {
        byte[] b = java.util.Arrays.copyOfRange(data, pos, pos + count);
        pos += count;
        return b;
    }
}
