package TaldaDex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable text held as bytes: set and read as text (UTF-8) or as raw bytes, compared with
 * strings. The JOSE headers and the XML decryptor keep their values in it.
 */
class TextBuffer
{
    private byte[] data = new byte[0];

    public void setText(String text)
    {
        data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public void setValue(String text)
    {
        setText(text);
    }

    public void set(String text)
    {
        setText(text);
    }

    public String getText()
    {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String getValue()
    {
        return getText();
    }

    public void setBytes(byte[] bytes)
    {
        data = bytes == null ? new byte[0] : bytes.clone();
    }

    public byte[] getBytes()
    {
        return data.clone();
    }

    public byte[] toBytes()
    {
        return getBytes();
    }

    public int length()
    {
        return data.length;
    }

    public void clear()
    {
        data = new byte[0];
    }

    public void reset()
    {
        clear();
    }

    public void append(String text)
    {
        appendBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public void append(int value)
    {
        append(Integer.toString(value));
    }

    public void append(char c)
    {
        append(String.valueOf(c));
    }

    public void appendBytes(byte[] bytes)
    {
        byte[] joined = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, joined, data.length, bytes.length);
        data = joined;
    }

    public boolean isEqualTo(String text)
    {
        return getText().equals(text == null ? "" : text);
    }

    public boolean matches(String text)
    {
        return isEqualTo(text);
    }

    public boolean startsWith(String prefix)
    {
        return getText().startsWith(prefix);
    }

    public String substring(int begin)
    {
        return getText().substring(begin);
    }

    public int indexOf(String text)
    {
        return getText().indexOf(text);
    }

    /**
     * Drops all whitespace characters.
     */
    public void stripWhitespace()
    {
        setText(getText().replaceAll("\\s", ""));
    }

    /**
     * Equal to a String with the same text, or to a TextBuffer with the same bytes.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof String)
            return isEqualTo((String) o);
        return o instanceof TextBuffer && Arrays.equals(data, ((TextBuffer) o).data);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString()
    {
        return getText();
    }
}
