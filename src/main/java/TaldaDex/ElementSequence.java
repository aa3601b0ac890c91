package TaldaDex;

import java.util.Vector;

/**
 * SEQUENCE OF / SET OF base for Asn1Element items: each element of the content is read with an
 * element made by newItem().
 */
abstract class ElementSequence extends Asn1Element
{
    Vector items = new Vector();

    public ElementSequence()
    {
        tag = 0x30;
    }

    protected abstract Asn1Element newItem();

    @Override
    public void encode(DerEncoder output) throws EncodingException
    {
        DerEncoder encoder = new DerEncoder();
        for (int i = 0; i < items.size(); i++)
            ((Asn1Element) items.get(i)).encode(encoder);
        encoder.wrapWithTag(tag);
        output.write(encoder.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int offset)
    {
        while (!atContentEnd(data, offset))
        {
            Asn1Element item;
            if (items.size() > 0 && !((Asn1Element) items.lastElement()).complete)
                item = (Asn1Element) items.lastElement();
            else
            {
                item = newItem();
                items.add(item);
            }
            offset = item.decode(data, offset);
            if (!item.complete)
                return offset;
        }
        return endContent(data, offset);
    }
}
