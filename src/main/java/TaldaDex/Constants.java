package TaldaDex;

/**
 * Process-wide output switches.
 */
public final class Constants
{
    /**
     * JSON text of BSON values: true writes the typed extended-JSON form ({"$binary": ...}),
     * false (default) the shell wrapper form (BinData(...)).
     */
    public static boolean typedJsonOutput = false;

    private Constants()
    {
    }
}
