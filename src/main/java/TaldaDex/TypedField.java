package TaldaDex;

/**
 * A field of a row whose value is read from a row source and given in the field's data type
 * (TextFieldFactory makes the TEXT form).
 */
abstract class TypedField
{
    protected final RowSource source;

    protected TypedField(RowSource source)
    {
        this.source = source;
    }
}
