package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the body of a TDS message: little-endian integers, bytes and UCS-2 text.
 */
class PacketBuilder
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PacketBuilder writeByte(int value)
    {
        out.write(value);
        return this;
    }

    public PacketBuilder writeUInt16(int value)
    {
        out.write(value);
        out.write(value >>> 8);
        return this;
    }

    public PacketBuilder writeUInt16BigEndian(int value)
    {
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    public PacketBuilder writeInt32(int value)
    {
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
        return this;
    }

    public PacketBuilder writeInt32BigEndian(int value)
    {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
        return this;
    }

    public PacketBuilder writeInt64(long value)
    {
        writeInt32((int) value);
        writeInt32((int) (value >>> 32));
        return this;
    }

    public PacketBuilder writeBytes(byte[] data)
    {
        if (data != null)
            out.write(data, 0, data.length);
        return this;
    }

    public PacketBuilder writeBytes(byte[] data, int offset, int length)
    {
        out.write(data, offset, length);
        return this;
    }

    /**
     * The text as UCS-2, without a length.
     */
    public PacketBuilder writeUnicode(String text)
    {
        if (text != null)
            writeBytes(text.getBytes(StandardCharsets.UTF_16LE));
        return this;
    }

    /**
     * B_VARCHAR: a one-byte character count (null and "" give 0) and the characters.
     */
    public PacketBuilder writeBVarChar(String text)
    {
        String t = text == null ? "" : text.length() > 255 ? text.substring(0, 255) : text;
        writeByte(t.length());
        return writeUnicode(t);
    }

    /**
     * US_VARCHAR: a two-byte character count and the characters.
     */
    public PacketBuilder writeUsVarChar(String text)
    {
        String t = text == null ? "" : text.length() > 65535 ? text.substring(0, 65535) : text;
        writeUInt16(t.length());
        return writeUnicode(t);
    }

    public int size()
    {
        return out.size();
    }

    public byte[] toBytes()
    {
        return out.toByteArray();
    }

    public void clear()
    {
        out.reset();
    }
}
