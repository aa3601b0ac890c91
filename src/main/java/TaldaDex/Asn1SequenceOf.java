package TaldaDex;

import java.util.Vector;

/**
 * SEQUENCE OF base for Asn1Type elements: each element of the content is read with an element
 * made by createElement().
 */
abstract class Asn1SequenceOf extends Asn1Type
{
    Vector elements = new Vector();

    public Asn1SequenceOf()
    {
        tag = 0x30;
    }

    protected abstract Asn1Type createElement();

    @Override
    public void encode(Asn1Encoder encoder) throws DecodeException
    {
        Asn1Encoder tmp = new Asn1Encoder();
        for (int i = 0; i < elements.size(); i++)
            ((Asn1Type) elements.get(i)).encode(tmp);
        tmp.wrap(tag);
        encoder.write(tmp.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] data, int offset)
    {
        while (!atContentEnd(data, offset))
        {
            Asn1Type element;
            if (elements.size() > 0 && !((Asn1Type) elements.lastElement()).decoded)
                element = (Asn1Type) elements.lastElement();
            else
            {
                element = createElement();
                elements.add(element);
            }
            offset = element.decode(data, offset);
            if (!element.decoded)
                return offset;
        }
        return endContent(data, offset);
    }
}
