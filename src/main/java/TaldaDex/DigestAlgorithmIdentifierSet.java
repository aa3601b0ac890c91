/*
 * ASN.1 SET of digest algorithm identifiers with tag 0x31; newElement makes decoded elements
 * DigestAlgorithmIdentifier instances, and encode serializes them.
 */
package TaldaDex;

class DigestAlgorithmIdentifierSet extends Asn1Set
{
    public DigestAlgorithmIdentifierSet()
    {
        this.tag = 0x31;
    }

    public void encode(AsnReader output) throws EncodingException
    {
        // Elements are encoded and tagged in a scratch buffer, so a type check failure throws
        // error 222 before anything reaches output.
        AsnReader buffer = new AsnReader();
        for (int x = 0; x < elements.size(); x++)
        {
            if (!DigestAlgorithmIdentifier.class.isInstance(elements.get(x)))
                throw new EncodingException(222, "Type validation error in DigestAlgorithmIdentifiers.");
            ((DigestAlgorithmIdentifier) elements.get(x)).encode(buffer);
        }
        buffer.writeTag(tag);
        output.write(buffer.toByteArray());
    }

    @Override
    protected BaseEncoder newElement()
    {
        return new DigestAlgorithmIdentifier();
    }
}
