/*
 * DER set with tag value 49 holding DigestAlgorithmIdentifier items: encode writes each item into
 * an inner writer, throws ConnectionException 222 for any item of another type, then emits the
 * tagged inner bytes. Decoded items are created as identifiers.
 */
package TaldaDex;

class DigestAlgorithmSet extends DerSetBase
{
    public DigestAlgorithmSet()
    {
        tag = 49;
    }

    @Override
    public void encode(DerWriter writer) throws ConnectionException
    {
        DerWriter inWriter = new DerWriter();

        for (int i = 0; i < items.size(); i++)
        {
            if (!(items.get(i) instanceof DigestAlgorithmIdentifier))
                throw new ConnectionException(222,
                        "Type validation error in DigestAlgorithmIdentifiers.");

            ((DigestAlgorithmIdentifier)items.get(i)).encode(inWriter);
        }

        inWriter.setTag(tag);
        writer.write(inWriter.toBytes());
    }

    @Override
    protected DerItem createItem()
    {
        return new DigestAlgorithmIdentifier();
    }
}
