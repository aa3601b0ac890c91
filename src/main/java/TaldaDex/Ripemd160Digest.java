package TaldaDex;

/**
 * implementation of RIPEMD in its 160 bit form.
 */
public class Ripemd160Digest
    extends HashBase
{
    /**
     * Standard constructor
     */
    public Ripemd160Digest()
        throws QueryException
    {
        this(null);
    }

    /**
     * The bytes are handed straight to the named digest base.
     */
    public Ripemd160Digest(
        byte[]  bytes)
        throws QueryException
    {
        super("RIPEMD160", bytes);
    }
}
