package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer of the OpenPGP packets: packet bodies, key ids, and the text of packet
 * descriptions (strings and numbers appended as UTF-8 text).
 */
class DataBuffer
{
    private byte[] data = new byte[16];
    private int length;

    private void ensure(int extra)
    {
        if (length + extra > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + extra));
    }

    public void clear()
    {
        length = 0;
    }

    public int length()
    {
        return length;
    }

    /**
     * A copy of the content.
     */
    public byte[] getBuffer()
    {
        return Arrays.copyOf(data, length);
    }

    /**
     * A copy of the content from index to the end.
     */
    public byte[] bytesFrom(int index)
    {
        return Arrays.copyOfRange(data, index, length);
    }

    /**
     * Replaces the content with the first count bytes (none for null).
     */
    public void setBytes(byte[] bytes, int count)
    {
        length = 0;
        if (bytes != null)
            appendBytes(bytes, count);
    }

    public void appendBytes(byte[] bytes, int count)
    {
        ensure(count);
        System.arraycopy(bytes, 0, data, length, count);
        length += count;
    }

    public void appendArray(byte[] bytes)
    {
        appendBytes(bytes, bytes.length);
    }

    public void appendByte(byte b)
    {
        ensure(1);
        data[length++] = b;
    }

    public void removeLeading(int count)
    {
        count = Math.min(count, length);
        System.arraycopy(data, count, data, 0, length - count);
        length -= count;
    }

    /**
     * True when the content is the first count bytes of bytes.
     */
    public boolean contentEquals(byte[] bytes, int count)
    {
        if (bytes == null)
            return length == 0;
        return count == length && Arrays.equals(data, 0, length, bytes, 0, count);
    }

    public void appendString(String text)
    {
        appendArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public void setString(String text)
    {
        clear();
        appendString(text);
    }

    /**
     * Appends the decimal text of value.
     */
    public void appendInt(int value)
    {
        appendString(Integer.toString(value));
    }

    public String asString()
    {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }
}
