package TaldaDex;

/**
 * A named operand that may carry an alias, as a select-list item does.
 */
public interface NamedExpression extends NamedOperand
{
	String getAlias();
}
