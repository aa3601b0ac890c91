package TaldaDex;

import java.util.Arrays;

/**
 * Growable byte array.
 */
class ByteArrayBuilder
{
    private byte[] data = new byte[16];
    private int length;

    private void ensure(int extra)
    {
        if (length + extra > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + extra));
    }

    public void append(byte[] bytes)
    {
        append(bytes, 0, bytes.length);
    }

    public void append(byte[] bytes, int offset, int count)
    {
        ensure(count);
        System.arraycopy(bytes, offset, data, length, count);
        length += count;
    }

    public void put(byte b)
    {
        ensure(1);
        data[length++] = b;
    }

    /**
     * Replaces the content with bytes.
     */
    public void set(byte[] bytes)
    {
        set(bytes, bytes.length);
    }

    /**
     * Replaces the content with the first count bytes.
     */
    public void set(byte[] bytes, int count)
    {
        length = 0;
        append(bytes, 0, count);
    }

    /**
     * A copy of the first count bytes (all of them when count is longer).
     */
    public byte[] head(int count)
    {
        return Arrays.copyOf(data, Math.min(Math.max(count, 0), length));
    }

    public byte byteAt(int index)
    {
        return data[index];
    }

    public byte[] toByteArray()
    {
        return Arrays.copyOf(data, length);
    }

    public void clear()
    {
        length = 0;
    }

    public int length()
    {
        return length;
    }

    /** True when a[aOffset..] and b[bOffset..] hold the same count bytes (false past an end). */
    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int count)
    {
        if (aOffset < 0 || bOffset < 0 || aOffset + count > a.length || bOffset + count > b.length)
            return false;
        for (int i = 0; i < count; i++)
            if (a[aOffset + i] != b[bOffset + i])
                return false;
        return true;
    }

    /** The index of the first occurrence of pattern in data, or -1. */
    public static int indexOf(byte[] data, byte[] pattern)
    {
        for (int i = 0; i + pattern.length <= data.length; i++)
            if (regionMatches(data, i, pattern, 0, pattern.length))
                return i;
        return -1;
    }
}
