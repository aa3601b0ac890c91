package TaldaDex;

/**
 * The constant values of three-valued predicate logic: TRUE, FALSE and NULL (unknown).
 */
public final class BooleanValues
{
    public static final Value TRUE = new Value(TypedValue.TRUE);
    public static final Value FALSE = new Value(TypedValue.FALSE);
    public static final Value NULL = new Value(TypedValue.nullValue());

    private BooleanValues()
    {
    }
}
