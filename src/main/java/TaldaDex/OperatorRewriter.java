package TaldaDex;

/**
 * The operator step of the rewrite pass: a comparison written with the column on the right
 * (5 < age) is turned around so the column comes first (age > 5), the form in which a condition
 * is sent to the server.
 */
final class OperatorRewriter implements Rewriter
{
	@Override
	public boolean canRewrite(NamedExpression expression)
	{
		if (!(expression instanceof Comparison))
			return false;
		Comparison comparison = (Comparison) expression;
		return !(comparison.getLeft() instanceof ColumnReference) && comparison.getRight() instanceof ColumnReference
				&& mirror(comparison.getOperator()) != null;
	}

	@Override
	public Expression rewrite(NamedExpression expression) throws Exception
	{
		Comparison comparison = (Comparison) expression;
		Expression turned = new Comparison(comparison.getRight(), mirror(comparison.getOperator()), comparison.getLeft());
		turned.setAlias(comparison.getAlias());
		return turned;
	}

	/**
	 * The operator that keeps the meaning when the sides change places; null when there is none.
	 */
	private static ComparisonOperator mirror(ComparisonOperator operator)
	{
		switch (operator)
		{
		case EQUAL:
		case NOT_EQUAL:
			return operator;
		case BIGGER:
			return ComparisonOperator.SMALLER;
		case BIGGER_EQUAL:
			return ComparisonOperator.SMALLER_EQUAL;
		case SMALLER:
			return ComparisonOperator.BIGGER;
		case SMALLER_EQUAL:
			return ComparisonOperator.BIGGER_EQUAL;
		default:
			return null;
		}
	}
}
