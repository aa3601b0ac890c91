package TaldaDex;

/**
 * The collations the TDS server knows, found by their code or by the code written as hexadecimal
 * text ("0x0904D00034").
 */
final class CollationRegistry
{
    private static final Collation[] KNOWN = {
        new Collation("SQL_Latin1_General_CP1_CI_AS", 0x0904D00034L),
        new Collation("Latin1_General_CI_AS", 0x0904D00000L),
    };

    private CollationRegistry()
    {
    }

    /**
     * The collation of the code; an unknown code gives a collation named by its code.
     */
    public static Collation forCode(long code)
    {
        for (Collation c : KNOWN)
        {
            if (c.getCode() == code)
                return c;
        }
        return new Collation(String.format("0x%010X", code), code);
    }

    /**
     * The known collation whose code the hexadecimal text gives, or null.
     */
    public static Collation findByHex(String hex)
    {
        if (hex == null)
            return null;
        String h = hex.trim();
        if (h.startsWith("0x") || h.startsWith("0X"))
            h = h.substring(2);
        if (h.length() == 0 || h.length() > 10)
            return null;
        long code;
        try
        {
            code = Long.parseLong(h, 16);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        for (Collation c : KNOWN)
        {
            if (c.getCode() == code)
                return c;
        }
        return null;
    }
}
