package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Growable byte buffer for building packets (java.io.ByteArrayOutputStream without checked
 * exceptions), with writes at a position and reads of the content.
 */
class PacketWriter extends ByteArrayOutputStream
{
    @Override
    public void write(byte[] bytes)
    {
        writeBytes(bytes);
    }

    public void writeByte(byte value)
    {
        write(value);
    }

    /** Overwrites from index on, growing the content (with zeros) where it ends before. */
    public void writeAt(byte[] bytes, int index)
    {
        while (count < index + bytes.length)
            write(0);
        System.arraycopy(bytes, 0, buf, index, bytes.length);
    }

    public byte[] toBytes()
    {
        return toByteArray();
    }

    public void clear()
    {
        reset();
    }

    public byte byteAt(int index)
    {
        return buf[index];
    }

    /** A copy of the first length bytes. */
    public byte[] prefix(int length)
    {
        return Arrays.copyOf(buf, length);
    }
}
