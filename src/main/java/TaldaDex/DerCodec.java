package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * DER/BER helpers shared by the ASN.1 element bases: reads identifier and length octets, measures
 * whole elements (definite or indefinite length) and builds tag-length-content encodings.
 */
final class DerCodec
{
    private DerCodec()
    {
    }

    /**
     * Number of identifier octets at off, or -1 when they are not all there yet.
     */
    static int tagLength(byte[] data, int off)
    {
        if (off >= data.length)
            return -1;
        if ((data[off] & 0x1F) != 0x1F)
            return 1;
        int i = off + 1;
        while (i < data.length && (data[i] & 0x80) != 0)
            i++;
        return i < data.length ? i + 1 - off : -1;
    }

    /**
     * Number of identifier plus length octets at off, or -1 when they are not all there yet.
     */
    static int headerLength(byte[] data, int off)
    {
        int t = tagLength(data, off);
        if (t < 0 || off + t >= data.length)
            return -1;
        int first = data[off + t] & 0xFF;
        if (first < 0x80 || first == 0x80)
            return t + 1;
        int n = first & 0x7F;
        if (n > 4)
            throw new DerException(446, "Error decoding: length too long.");
        return off + t + 1 + n <= data.length ? t + 1 + n : -1;
    }

    /**
     * Content length of the element at off, or -1 for the indefinite form. The header must be
     * complete.
     */
    static int contentLength(byte[] data, int off)
    {
        int t = tagLength(data, off);
        int first = data[off + t] & 0xFF;
        if (first < 0x80)
            return first;
        if (first == 0x80)
            return -1;
        int len = 0;
        for (int i = 0; i < (first & 0x7F); i++)
            len = (len << 8) | (data[off + t + 1 + i] & 0xFF);
        if (len < 0)
            throw new DerException(446, "Error decoding: length too long.");
        return len;
    }

    /**
     * Total size of the element at off (header, content and any end-of-contents octets), or -1
     * when the data does not hold all of it yet.
     */
    static int elementSize(byte[] data, int off)
    {
        int h = headerLength(data, off);
        if (h < 0)
            return -1;
        int len = contentLength(data, off);
        if (len >= 0)
            return (long) off + h + len <= data.length ? h + len : -1;
        // indefinite length: walk the nested elements up to the two zero octets
        int pos = off + h;
        while (true)
        {
            if (pos + 1 >= data.length)
                return -1;
            if (data[pos] == 0 && data[pos + 1] == 0)
                return pos + 2 - off;
            int size = elementSize(data, pos);
            if (size < 0)
                return -1;
            pos += size;
        }
    }

    /**
     * The first identifier octet at off, or -1 past the end.
     */
    static int tagAt(byte[] data, int off)
    {
        return off < data.length && off >= 0 ? data[off] & 0xFF : -1;
    }

    static byte[] lengthOctets(int length)
    {
        if (length < 0x80)
            return new byte[] { (byte) length };
        int n = 0;
        for (int v = length; v != 0; v >>>= 8)
            n++;
        byte[] out = new byte[n + 1];
        out[0] = (byte) (0x80 | n);
        for (int i = n; i > 0; i--, length >>>= 8)
            out[i] = (byte) length;
        return out;
    }

    /**
     * Tag, definite length and content as one encoding.
     */
    static byte[] encode(int tag, byte[] content)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
        byte[] length = lengthOctets(content.length);
        out.write(tag);
        out.write(length, 0, length.length);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /**
     * Content octets of an OBJECT IDENTIFIER in dotted form.
     */
    static byte[] oidContent(String oid)
    {
        try
        {
            byte[] enc = new ASN1ObjectIdentifier(oid).getEncoded();
            return slice(enc, headerLength(enc, 0), enc.length - headerLength(enc, 0));
        }
        catch (IOException | IllegalArgumentException e)
        {
            throw new DerException(446, "Error encoding object identifier " + oid + ".");
        }
    }

    /**
     * Dotted form of OBJECT IDENTIFIER content octets.
     */
    static String oidString(byte[] content)
    {
        try
        {
            return ASN1ObjectIdentifier.getInstance(encode(6, content)).getId();
        }
        catch (IllegalArgumentException e)
        {
            throw new DerException(446, "Error decoding object identifier.");
        }
    }

    static byte[] slice(byte[] data, int off, int len)
    {
        byte[] out = new byte[len];
        System.arraycopy(data, off, out, 0, len);
        return out;
    }
}
