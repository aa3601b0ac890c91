package TaldaDex;

/**
 * implementation of RIPEMD in its 160 bit form.
 */
public class Ripemd160Digest
    extends NamedDigest
{
    /**
     * Standard constructor
     */
    public Ripemd160Digest()
        throws DigestInitException
    {
        this(null);
    }

    /**
     * The bytes are handed straight to the named digest base.
     */
    public Ripemd160Digest(
        byte[]  bytes)
        throws DigestInitException
    {
        super("RIPEMD160", bytes);
    }
}
