package TaldaDex;

import java.util.Vector;

/**
 * SET OF base for BaseEncoder elements: each element of the content is read with an element made
 * by newElement().
 */
abstract class Asn1Set extends BaseEncoder
{
    Vector elements = new Vector();

    public Asn1Set()
    {
        tag = 0x31;
    }

    protected abstract BaseEncoder newElement();

    @Override
    public void encode(AsnReader output) throws EncodingException
    {
        AsnReader buffer = new AsnReader();
        for (int i = 0; i < elements.size(); i++)
            ((BaseEncoder) elements.get(i)).encode(buffer);
        buffer.wrap(tag);
        output.write(buffer.toByteArray());
    }

    @Override
    protected int decodeContent(byte[] encoded, int offset)
    {
        while (!atContentEnd(encoded, offset))
        {
            BaseEncoder element;
            if (elements.size() > 0 && !((BaseEncoder) elements.lastElement()).complete)
                element = (BaseEncoder) elements.lastElement();
            else
            {
                element = newElement();
                elements.add(element);
            }
            offset = element.decode(encoded, offset);
            if (!element.complete)
                return offset;
        }
        return checkEnd(encoded, offset);
    }
}
