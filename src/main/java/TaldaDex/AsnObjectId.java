package TaldaDex;

/**
 * An OBJECT IDENTIFIER value in dotted form.
 */
final class AsnObjectId
{
    private final String id;

    private AsnObjectId(String id)
    {
        this.id = id;
    }

    /**
     * The identifier for a dotted string; fails on text that is not an OID.
     */
    public static AsnObjectId fromString(String dotted)
    {
        DerCodec.oidContent(dotted);
        return new AsnObjectId(dotted);
    }

    @Override
    public String toString()
    {
        return id;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof AsnObjectId && ((AsnObjectId) o).id.equals(id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
}
