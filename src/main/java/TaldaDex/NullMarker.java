package TaldaDex;

/**
 * Stands for an SQL NULL parameter value where a plain null would mean "not set".
 */
public final class NullMarker
{
    public static final NullMarker INSTANCE = new NullMarker();

    private NullMarker()
    {
    }

    @Override
    public String toString()
    {
        return "NULL";
    }
}
