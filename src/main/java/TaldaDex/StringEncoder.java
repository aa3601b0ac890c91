package TaldaDex;

import java.nio.charset.Charset;

/**
 * Encodes strings in a character set and passes the bytes to a ByteSink; encoded bytes are held
 * until flush.
 */
public class StringEncoder
{
    private final Charset charset;
    private final ByteSink sink;
    private byte[] pending = new byte[256];
    private int count;

    public StringEncoder(String charsetName, ByteSink sink)
    {
        this.charset = Charset.forName(charsetName);
        this.sink = sink;
    }

    public void encode(String value)
    {
        if (value == null || value.length() == 0)
            return;
        byte[] bytes = value.getBytes(charset);
        if (count + bytes.length > pending.length)
        {
            byte[] grown = new byte[Math.max(pending.length * 2, count + bytes.length)];
            System.arraycopy(pending, 0, grown, 0, count);
            pending = grown;
        }
        System.arraycopy(bytes, 0, pending, count, bytes.length);
        count += bytes.length;
    }

    /** Writes the encoded bytes to the sink. */
    public void flush() throws Exception
    {
        if (count == 0)
            return;
        int n = count;
        count = 0;
        sink.write(pending, 0, n);
    }
}
