package TaldaDex;

/**
 * A SQL Server collation: its name and its 5-byte TDS code (the 4-byte locale id and flags, and
 * the sort id), e.g. SQL_Latin1_General_CP1_CI_AS is 0x0904D00034.
 */
public final class Collation
{
    private final String name;
    private final long code;

    public Collation(String name, long code)
    {
        this.name = name;
        this.code = code;
    }

    public String getName()
    {
        return name;
    }

    public long getCode()
    {
        return code;
    }

    /**
     * The 5 bytes TDS sends for the collation: the code, most significant byte first (locale id
     * and flags little-endian, then the sort id).
     */
    public byte[] toBytes()
    {
        byte[] b = new byte[5];
        for (int i = 0; i < 5; i++)
            b[i] = (byte) (code >>> (8 * (4 - i)));
        return b;
    }
}
