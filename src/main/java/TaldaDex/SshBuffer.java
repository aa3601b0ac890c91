package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * SSH wire-format buffer (RFC 4251): uint32 values and length-prefixed strings, read from given
 * bytes or written into a growing buffer.
 */
class SshBuffer
{
    private final byte[] data;
    private int pos;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public SshBuffer()
    {
        data = new byte[0];
    }

    public SshBuffer(byte[] data)
    {
        this.data = data;
    }

    public int readInt()
    {
        if (pos + 4 > data.length)
            throw new DerException(105, "Unexpected end of SSH data.");
        int v = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8)
                | (data[pos + 3] & 0xFF);
        pos += 4;
        return v;
    }

    /**
     * A string (also an mpint) as its bytes.
     */
    public byte[] readBytes()
    {
        int len = readInt();
        if (len < 0 || len > data.length - pos)
            throw new DerException(105, "Unexpected end of SSH data.");
        byte[] b = DerCodec.slice(data, pos, len);
        pos += len;
        return b;
    }

    public String readText()
    {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public void writeInt(int v)
    {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public void writeBytes(byte[] b)
    {
        writeInt(b.length);
        out.write(b, 0, b.length);
    }

    public void writeString(String s)
    {
        writeBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }
}
