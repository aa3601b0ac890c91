package TaldaDex;

/**
 * A field of type TEXT read from a row source.
 */
class TextField extends TypedField
{
    TextField(RowSource source)
    {
        super(source);
    }
}
