package TaldaDex;

/**
 * x [NOT] BETWEEN low AND high. The right side is an ExpressionList of the two bounds.
 */
public class BetweenExpression extends BinaryPredicate
{
	private final ComparisonOperator operator;
	private final boolean negated;

	public BetweenExpression(Expression left, ComparisonOperator operator, boolean negated, Expression right)
	{
		super(left, right);
		this.operator = operator;
		this.negated = negated;
	}

	public BetweenExpression(Expression left, boolean negated, Expression low, Expression high)
	{
		this(left, ComparisonOperator.BETWEEN, negated, new ExpressionList<Expression>(low, high));
	}

	public ComparisonOperator getOperator()
	{
		return this.operator;
	}

	public boolean isNegated()
	{
		return this.negated;
	}

	public Expression getLow()
	{
		return ((ExpressionList<?>) this.right).getItems()[0];
	}

	public Expression getHigh()
	{
		return ((ExpressionList<?>) this.right).getItems()[1];
	}

	@Override
	public String getColumnName()
	{
		return this.left.getColumnName();
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.left.getTable();
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		TypedValue v = this.left.evaluate(row);
		TypedValue lo = getLow().evaluate(row);
		TypedValue hi = getHigh().evaluate(row);
		if (v.isUnresolved() || lo.isUnresolved() || hi.isUnresolved())
			return TypedValue.UNRESOLVED;
		if (v.isNull() || lo.isNull() || hi.isNull())
			return TypedValue.nullValue();
		boolean inside = Comparison.order(v, lo) >= 0 && Comparison.order(v, hi) <= 0;
		return TypedValue.of(inside != this.negated);
	}

	@Override
	public String toSql()
	{
		return this.left.toSql() + (this.negated ? " NOT BETWEEN " : " BETWEEN ") + getLow().toSql() + " AND " + getHigh().toSql();
	}
}
