package TaldaDex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The underlying byte stream of a compressed output stream, with the stream's settings
 * (null means the defaults).
 */
class RawOutput
{
    private final OutputStream out;
    private final StreamProperties properties;

    RawOutput(OutputStream out, StreamProperties properties)
    {
        this.out = out;
        this.properties = properties;
    }

    public StreamProperties getProperties()
    {
        return properties;
    }

    public void write(int b) throws IOException
    {
        out.write(b);
    }

    public void write(byte[] buffer, int offset, int count) throws IOException
    {
        out.write(buffer, offset, count);
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    public void close() throws IOException
    {
        out.close();
    }
}
