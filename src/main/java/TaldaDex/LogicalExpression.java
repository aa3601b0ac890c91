package TaldaDex;

/**
 * Two predicates joined by AND or OR, evaluated with three-valued logic (an unresolved operand
 * keeps the result unresolved unless the other operand decides it).
 */
public class LogicalExpression extends BinaryPredicate
{
	private final LogicalOperator operator;

	public LogicalExpression(Expression left, LogicalOperator operator, Expression right)
	{
		super(left, right);
		this.operator = operator;
	}

	public LogicalOperator getOperator()
	{
		return this.operator;
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		TypedValue l = this.left.evaluate(row);
		Boolean lb = l.isUnresolved() ? null : l.asBoolean();
		boolean decisive = this.operator == LogicalOperator.Or;
		// FALSE decides an AND and TRUE decides an OR without the other side.
		if (lb != null && lb.booleanValue() == decisive)
			return TypedValue.of(decisive);

		TypedValue r = this.right.evaluate(row);
		Boolean rb = r.isUnresolved() ? null : r.asBoolean();
		if (rb != null && rb.booleanValue() == decisive)
			return TypedValue.of(decisive);

		if (l.isUnresolved() || r.isUnresolved())
			return TypedValue.UNRESOLVED;
		if (lb == null || rb == null)
			return TypedValue.nullValue();
		return TypedValue.of(!decisive);
	}

	@Override
	public String toSql()
	{
		return "(" + this.left.toSql() + " " + (this.operator == LogicalOperator.And ? "AND" : "OR") + " " + this.right.toSql() + ")";
	}
}
