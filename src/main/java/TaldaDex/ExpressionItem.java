package TaldaDex;

/**
 * An item of a criteria list: a predicate, with the table it applies to (null when it names no
 * table).
 */
public interface ExpressionItem
{
	QueryDefinition getTable();
}
