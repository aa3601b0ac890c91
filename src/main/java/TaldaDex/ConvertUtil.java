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

    /**
     * The number the text holds; a missing or non-numeric value throws.
     */
    public static double toNumber(String value) throws JsonException
    {
        try
        {
            return Double.parseDouble(value.trim());
        }
        catch (RuntimeException e)
        {
            throw new JsonException("ConvertUtil", "'" + value + "' is not a number.");
        }
    }

    /**
     * "true", "yes", "on" and "1" (case ignored) are true; anything else is false.
     */
    public static boolean toBoolean(String value)
    {
        return Strings.toBoolean(value, false);
    }
}
