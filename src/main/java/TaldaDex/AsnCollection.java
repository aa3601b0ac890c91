package TaldaDex;

import java.util.Vector;

/**
 * SEQUENCE OF / SET OF base for AsnElement items: each item of the content is read with an
 * element made by createItem().
 */
abstract class AsnCollection extends AsnElement
{
    Vector items = new Vector();

    protected abstract AsnElement createItem();

    /**
     * Items encoded in order and wrapped in the tag.
     */
    public void encode(DerBuffer output) throws ErrorCodeException
    {
        DerBuffer enc = new DerBuffer();
        for (int i = 0; i < items.size(); i++)
            ((AsnElement) items.get(i)).encode(enc);
        enc.wrapWithTag(tag);
        output.write(enc.toByteArray());
    }

    @Override
    public void encode(DerWriter encoder) throws ErrorCodeException
    {
        DerBuffer enc = new DerBuffer();
        encode(enc);
        encoder.write(enc.toByteArray());
    }

    @Override
    protected int decode(byte[] value, int startIndex)
    {
        int index = startIndex;
        while (!atContentEnd(value, index))
        {
            AsnElement item;
            if (items.size() > 0 && !((AsnElement) items.lastElement()).decoded)
                item = (AsnElement) items.lastElement();
            else
            {
                item = createItem();
                items.add(item);
            }
            index = item.read(value, index);
            if (!item.decoded)
                return index;
            item.finish();
        }
        return readEnd(value, index);
    }
}
