/*
 * Wraps a PacketWriter as a growable byte string that can be read back as raw bytes or as text
 * decoded by ByteText. Every mutator returns 0, and a null argument to append or writeAt clears
 * the buffer instead of failing.
 */
package TaldaDex;

/** A string-like object backed by raw bytes. */
public class ByteStringBuffer
{
    private PacketWriter buffer = new PacketWriter();

    public int append(byte[] data)
    {
        if (data == null)
            return clear();
        buffer.write(data);
        return 0;
    }

    public int writeAt(byte[] bytes, int index)
    {
        if (bytes == null)
            return clear();
        // A negative index is ignored without error.
        if (index >= 0)
            buffer.writeAt(bytes, index);
        return 0;
    }

    public int appendByte(byte value)
    {
        buffer.writeByte(value);
        return 0;
    }

    public boolean contentEquals(String value)
    {
        if (value == null)
            value = "";
        return getText().equals(value);
    }

    public String getText()
    {
        return ByteText.toText(buffer.toBytes());
    }

    public byte[] toBytes()
    {
        return buffer.toBytes();
    }

    public int clear()
    {
        buffer.clear();
        return 0;
    }

    public int length()
    {
        return buffer.size();
    }

    public char charAt(int i)
    {
        // Reading past the end yields char 0 instead of throwing.
        if (i >= buffer.size())
            return 0;
        // The byte is sign-extended through int, so byte 0xE9 (-23) becomes char 0xFFE9, not
        // 0x00E9.
        return (char)((int)buffer.byteAt(i));
    }

    public int truncate(int length)
    {
        // A length beyond the current size keeps every byte.
        if (length > buffer.size())
            length = buffer.size();
        byte[] head = buffer.prefix(length);
        buffer.clear();
        buffer.write(head);
        return 0;
    }

    public boolean equals(Object obj)
    {
        // A String argument is compared with the decoded text, so buffer.equals("abc") can be
        // true.
        if (obj instanceof String)
            return contentEquals((String)obj);

        return super.equals(obj);
    }
}
