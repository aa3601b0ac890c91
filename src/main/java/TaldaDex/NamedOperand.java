package TaldaDex;

/**
 * An operand that has a name: a column, a function call, a selected expression.
 */
public interface NamedOperand
{
	String getName();

	/**
	 * The alias the operand is selected under, or null.
	 */
	String getAlias();

	boolean hasAlias();

	/**
	 * The table the operand reads from, or null.
	 */
	QueryDefinition getTableReference();
}
