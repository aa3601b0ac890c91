package TaldaDex;

/**
 * Base of the small immutable specs carried in a ListedPayload, each marked by a type byte.
 */
public abstract class BaseCipherSpec
{
    private final byte type;

    protected BaseCipherSpec(byte type)
    {
        this.type = type;
    }

    public byte getType()
    {
        return type;
    }
}
