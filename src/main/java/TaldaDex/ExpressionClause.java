package TaldaDex;

/**
 * The text collected for a filter expression or for sort keys.
 */
public class ExpressionClause
{
	public char[] expression;
	public char[] sortKeys;
}
