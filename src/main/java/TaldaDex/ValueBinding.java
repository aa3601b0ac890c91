package TaldaDex;

/**
 * A column with the value bound to it.
 */
public interface ValueBinding
{
    ColumnDefinition getExpression();

    TypedValue getValue();
}
