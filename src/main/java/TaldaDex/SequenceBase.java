package TaldaDex;

import java.util.Vector;

/**
 * SEQUENCE OF / SET OF base for SequenceElement items: each element of the content is read with
 * an element made by createElement().
 */
abstract class SequenceBase extends SequenceElement
{
    Vector elements = new Vector();

    public SequenceBase()
    {
        tag = 0x30;
    }

    protected abstract SequenceElement createElement();

    @Override
    public void encode(DerWriter writer) throws DerException
    {
        DerWriter temp = new DerWriter();
        for (int i = 0; i < elements.size(); i++)
            ((SequenceElement) elements.get(i)).writeTo(temp);
        temp.wrap(tag);
        writer.write(temp.toByteArray());
    }

    @Override
    protected int decode(byte[] data, int offset)
    {
        while (!atContentEnd(data, offset))
        {
            SequenceElement element;
            if (elements.size() > 0 && !((SequenceElement) elements.lastElement()).decoded)
                element = (SequenceElement) elements.lastElement();
            else
            {
                element = createElement();
                elements.add(element);
            }
            offset = element.decodeFrom(data, offset);
            if (!element.decoded)
                return offset;
        }
        return offset;
    }
}
