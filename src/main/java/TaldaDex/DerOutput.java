package TaldaDex;

import java.io.ByteArrayOutputStream;

/**
 * Growable DER output. Elements append their encodings; a constructed element encodes its parts
 * into a fresh buffer, wraps that content in its tag and length, and appends the result to its
 * parent's buffer.
 */
class DerOutput
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] bytes)
    {
        out.write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes)
    {
        write(bytes);
    }

    public void writeRaw(byte[] bytes)
    {
        write(bytes);
    }

    public void append(byte[] bytes)
    {
        write(bytes);
    }

    /**
     * Everything written so far becomes the content of one element with the given tag.
     */
    public void wrap(int tag)
    {
        byte[] content = out.toByteArray();
        out.reset();
        write(DerCodec.encode(tag, content));
    }

    public void writeTag(int tag)
    {
        wrap(tag);
    }

    public void setTag(int tag)
    {
        wrap(tag);
    }

    public void wrapWithTag(int tag)
    {
        wrap(tag);
    }

    public void writeHeader(int tag)
    {
        wrap(tag);
    }

    /**
     * Appends a whole OBJECT IDENTIFIER element (tag, length, content) for the dotted oid.
     */
    public void writeObjectId(String oid, int tag)
    {
        write(DerCodec.encode(tag, DerCodec.oidContent(oid)));
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }

    public byte[] toBytes()
    {
        return out.toByteArray();
    }
}
