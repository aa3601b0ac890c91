package TaldaDex;

/**
 * A comparison predicate: left operator right. For IN and NOT IN the right side is an
 * ExpressionList (or a subquery); for IS and IS NOT it is the NULL literal.
 */
public class Comparison extends BinaryPredicate
{
	private final ComparisonOperator operator;

	public Comparison(Expression left, ComparisonOperator operator, Expression right)
	{
		super(left, right);
		this.operator = operator;
	}

	public ComparisonOperator getOperator()
	{
		return this.operator;
	}

	public boolean isLeftParameter()
	{
		return ExpressionParser.isParameter(this.left);
	}

	public boolean isRightParameter()
	{
		return ExpressionParser.isParameter(this.right);
	}

	/**
	 * The column compared: the left side when it is a column, else the right side when it is one,
	 * else null.
	 */
	@Override
	public String getColumnName()
	{
		ColumnReference column = getColumn();
		return column == null ? null : column.getColumnName();
	}

	public ColumnReference getColumn()
	{
		if (this.left instanceof ColumnReference)
			return (ColumnReference) this.left;
		if (this.right instanceof ColumnReference)
			return (ColumnReference) this.right;
		return null;
	}

	@Override
	public QueryDefinition getTable()
	{
		ColumnReference column = getColumn();
		return column == null ? null : column.getTable();
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		TypedValue l = this.left.evaluate(row);
		if (l.isUnresolved())
			return TypedValue.UNRESOLVED;

		switch (this.operator)
		{
		case IS:
			return TypedValue.of(l.isNull());
		case IS_NOT:
			return TypedValue.of(!l.isNull());
		case IN:
		case NOT_IN:
			return evaluateIn(l, row);
		default:
			break;
		}

		TypedValue r = this.right.evaluate(row);
		if (r.isUnresolved())
			return TypedValue.UNRESOLVED;
		if (l.isNull() || r.isNull())
			return TypedValue.nullValue();

		switch (this.operator)
		{
		case EQUAL:
		case NOT_EQUAL:
		case BIGGER:
		case BIGGER_EQUAL:
		case SMALLER:
		case SMALLER_EQUAL:
		case LIKE:
		case CONTAINS:
			return TypedValue.of(EVALUATOR.evaluate(operand(l), operand(r), this.operator));
		default:
			return TypedValue.UNRESOLVED;
		}
	}

	private static final ComparisonEvaluator EVALUATOR = new ComparisonEvaluator();

	/**
	 * The order of two values that are not null as the comparison operators see them: -1, 0 or 1.
	 */
	static int order(TypedValue a, TypedValue b) throws Exception
	{
		Object l = operand(a);
		Object r = operand(b);
		if (EVALUATOR.evaluate(l, r, ComparisonOperator.SMALLER))
			return -1;
		return EVALUATOR.evaluate(l, r, ComparisonOperator.BIGGER) ? 1 : 0;
	}

	/**
	 * A value as the comparison evaluator takes it: dates as DateValue, fractional numbers as
	 * Double.
	 */
	private static Object operand(TypedValue v)
	{
		Object value = v.getValue();
		if (value instanceof java.util.Date)
			return new DateValue((java.util.Date) value);
		if (value instanceof java.math.BigDecimal)
			return Double.valueOf(((java.math.BigDecimal) value).doubleValue());
		return value;
	}

	private TypedValue evaluateIn(TypedValue l, ValueLookup row) throws Exception
	{
		if (!(this.right instanceof ExpressionList))
			return TypedValue.UNRESOLVED;
		if (l.isNull())
			return TypedValue.nullValue();
		boolean sawNull = false;
		for (Expression item : ((ExpressionList<?>) this.right).getItems())
		{
			TypedValue v = item.evaluate(row);
			if (v.isUnresolved())
				return TypedValue.UNRESOLVED;
			if (v.isNull())
				sawNull = true;
			else if (EVALUATOR.evaluate(operand(l), operand(v), ComparisonOperator.EQUAL))
				return TypedValue.of(this.operator == ComparisonOperator.IN);
		}
		if (sawNull)
			return TypedValue.nullValue();
		return TypedValue.of(this.operator == ComparisonOperator.NOT_IN);
	}

	@Override
	public String toSql()
	{
		return this.left.toSql() + " " + this.operator.getText() + " " + this.right.toSql();
	}
}
