package TaldaDex;

/**
 * Strict conversion of setting text: a missing or non-numeric value throws.
 */
public final class ConvertUtil
{
    private ConvertUtil()
    {
    }

    public static int toInt(String value) throws InvalidNumberException
    {
        return Strings.parseInt(value);
    }
}
