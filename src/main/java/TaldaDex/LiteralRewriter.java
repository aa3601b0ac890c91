package TaldaDex;

/**
 * The literal step of the rewrite pass: arithmetic on literals only (10 * 3, 'a' || 'b', -(5)) is
 * computed once and replaced by the literal it gives.
 */
final class LiteralRewriter implements Rewriter
{
	@Override
	public boolean canRewrite(NamedExpression expression)
	{
		return expression instanceof ArithmeticExpression && isConstant((Expression) expression);
	}

	@Override
	public Expression rewrite(NamedExpression expression) throws Exception
	{
		TypedValue value = ((Expression) expression).evaluate();
		if (value.isUnresolved())
			return (Expression) expression;
		Expression literal = new Literal(value);
		literal.setAlias(expression instanceof Expression ? ((Expression) expression).getAlias() : null);
		return literal;
	}

	/**
	 * Whether the expression holds only literals and arithmetic on them (no column, parameter or
	 * function).
	 */
	private static boolean isConstant(Expression expression)
	{
		if (expression instanceof Value)
			return !((Value) expression).isParameter();
		if (!(expression instanceof ArithmeticExpression))
			return false;
		for (Expression child : expression.getChildren())
		{
			if (child != null && !isConstant(child))
				return false;
		}
		return true;
	}
}
