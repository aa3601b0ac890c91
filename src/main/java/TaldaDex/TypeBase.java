package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * Primitive ASN.1 string element whose universal type is typeCode; value holds the text.
 */
class TypeBase extends SequenceElement
{
    String value = "";

    @Override
    public void encode(DerWriter out) throws DerException
    {
        content = value.getBytes(StandardCharsets.ISO_8859_1);
        super.encode(out);
    }

    @Override
    protected int decode(byte[] data, int offset)
    {
        int end = super.decode(data, offset);
        value = new String(content, StandardCharsets.ISO_8859_1);
        return end;
    }
}
