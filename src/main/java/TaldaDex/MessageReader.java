package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * Sequential reader over a byte array: little-endian int32 values and int32-length-prefixed
 * UTF-8 strings.
 */
public class MessageReader
{
    private final byte[] data;
    private int pos;

    public MessageReader(byte[] data)
    {
        this.data = data == null ? new byte[0] : data;
    }

    public int readInt()
    {
        if (remaining() < 4)
            throw new IllegalStateException("The message ends before the expected value.");
        int v = ByteUtil.getInt(data, pos);
        pos += 4;
        return v;
    }

    public String readString()
    {
        int length = readInt();
        if (length < 0 || length > remaining())
            throw new IllegalStateException("Invalid string length in the message: " + length);
        String s = new String(data, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return s;
    }

    /** Bytes not read yet. */
    public int remaining()
    {
        return data.length - pos;
    }
}
