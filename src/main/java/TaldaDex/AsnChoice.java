package TaldaDex;

/**
 * Base of an ASN.1 CHOICE: the subclass picks the alternative from the tag it finds and copies
 * its position and state.
 */
abstract class AsnChoice extends DerNode
{
    @Override
    public abstract void encode(DerOutput dest) throws ConnectionException;

    @Override
    public abstract int decode(byte[] src, int offset) throws ConnectionException;
}
