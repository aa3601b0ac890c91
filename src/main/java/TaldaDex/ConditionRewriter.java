package TaldaDex;

/**
 * Base of the passes that rewrite the WHERE conditions of a statement. Each condition is handed
 * to rewrite(ConditionExpression), whose result takes its place. The base rewrite goes into AND,
 * OR and NOT, and replaces the comparison of a column with a date range function (TODAY(),
 * LAST_N_WEEKS(n)) by comparisons with the bounds of the range: = keeps the column within
 * [start, end), <> outside it, < before start, <= before end, > from end on, >= from start on.
 */
abstract class ConditionRewriter
{
	/**
	 * The statement being rewritten.
	 */
	protected Statement query;
	private BaseConnection session;

	/**
	 * Rewrites the WHERE clause of the statement in place.
	 */
	public void rewrite(ObjectRefStatement statement, BaseConnection connection) throws Exception
	{
		this.query = statement;
		this.session = connection;
		statement.where = rewriteAny(statement.where);
	}

	private Expression rewriteAny(Expression expression) throws Exception
	{
		if (expression instanceof ConditionExpression)
			return rewrite((ConditionExpression) expression);
		if (expression instanceof NotExpression)
		{
			NotExpression not = (NotExpression) expression;
			Expression operand = rewriteAny(not.getOperand());
			if (operand != not.getOperand())
				return new NotExpression(not.getContext(), operand, null, not.isNullable());
		}
		return expression;
	}

	protected ConditionExpression rewrite(ConditionExpression expression) throws Exception
	{
		if (expression instanceof LogicalExpression)
		{
			LogicalExpression logical = (LogicalExpression) expression;
			Expression left = rewriteAny(logical.getLeft());
			Expression right = rewriteAny(logical.getRight());
			if (left != logical.getLeft() || right != logical.getRight())
				return new LogicalExpression(left, logical.getOperator(), right);
			return expression;
		}
		if (expression instanceof Comparison)
			return rewriteDateRange((Comparison) expression);
		return expression;
	}

	private ConditionExpression rewriteDateRange(Comparison comparison) throws Exception
	{
		if (!(comparison.getLeft() instanceof ColumnReference) || !(comparison.getRight() instanceof FunctionCall))
			return comparison;
		FunctionCall call = (FunctionCall) comparison.getRight();
		DateRangeFunction range = DateRangeFunction.find(call.getName(), this.session);
		if (range == null)
			return comparison;
		if (call.getArguments().size() > 0)
		{
			java.math.BigDecimal count = call.getArguments().get(0).evaluate().asNumber();
			if (count == null)
				throw ErrorMessages3.formatError("executeQuery", "The count of {0} must be a number.", call.toSql());
			range.count = count.intValue();
		}
		Expression column = comparison.getLeft();
		switch (comparison.getOperator())
		{
		case EQUAL:
			return (ConditionExpression) ExpressionRewriter.andPredicates(new Comparison(column, ComparisonOperator.BIGGER_EQUAL, range.getStart()),
					new Comparison(column, ComparisonOperator.SMALLER, range.getEnd()));
		case NOT_EQUAL:
			return new LogicalExpression(new Comparison(column, ComparisonOperator.SMALLER, range.getStart()),
					LogicalOperator.Or, new Comparison(column, ComparisonOperator.BIGGER_EQUAL, range.getEnd()));
		case SMALLER:
			return new Comparison(column, ComparisonOperator.SMALLER, range.getStart());
		case SMALLER_EQUAL:
			return new Comparison(column, ComparisonOperator.SMALLER, range.getEnd());
		case BIGGER:
			return new Comparison(column, ComparisonOperator.BIGGER_EQUAL, range.getEnd());
		case BIGGER_EQUAL:
			return new Comparison(column, ComparisonOperator.BIGGER_EQUAL, range.getStart());
		default:
			return comparison;
		}
	}
}
