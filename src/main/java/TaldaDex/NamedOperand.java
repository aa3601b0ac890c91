package TaldaDex;

/**
 * An operand that has a name: a column, a function call, a selected expression.
 */
public interface NamedOperand
{
	String getName();
}
