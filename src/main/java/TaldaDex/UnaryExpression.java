package TaldaDex;

/**
 * An operator applied to one operand (NOT x). Subclasses compute the result from the operand's
 * value; a constant operand goes through evaluateConstant.
 */
public abstract class UnaryExpression extends ExpressionNode
{
	private final String operatorName;
	private final Expression operand;

	protected UnaryExpression(String operatorName, Expression operand)
	{
		this.operatorName = operatorName;
		this.operand = operand;
	}

	public String getOperatorName()
	{
		return this.operatorName;
	}

	public Expression getOperand()
	{
		return this.operand;
	}

	/**
	 * Checks the operand against the statement's sources.
	 */
	public void validate(ValidationContext context) throws Exception
	{
		if (this.operand instanceof UnaryExpression)
			((UnaryExpression) this.operand).validate(context);
		else if (context != null)
			context.validate(this.operand);
	}

	protected abstract Value evaluate(Value p);

	protected Value evaluateConstant(Value p)
	{
		return evaluate(p);
	}

	public boolean isPredicate()
	{
		return false;
	}

	public boolean isNullable()
	{
		return !(this.operand instanceof Literal) || ((Literal) this.operand).isNull();
	}

	public boolean hasFieldName()
	{
		return this.operand instanceof ColumnReference;
	}

	public String getFieldName()
	{
		return this.operand == null ? null : this.operand.getColumnName();
	}

	@Override
	public String getColumnName()
	{
		return this.operand.getColumnName();
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.operand.getTable();
	}

	@Override
	public Expression[] getChildren()
	{
		return new Expression[] { this.operand };
	}

	/**
	 * An unresolved operand gives an unresolved result; otherwise the operand's value goes through
	 * evaluate(Value), or evaluateConstant(Value) for a literal operand.
	 */
	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		TypedValue v = this.operand.evaluate(row);
		if (v.isUnresolved())
			return TypedValue.UNRESOLVED;
		Value p = new Value(v);
		Value result = this.operand instanceof Literal ? evaluateConstant(p) : evaluate(p);
		return result.getValue();
	}

	@Override
	public String toSql()
	{
		return this.operatorName + " (" + this.operand.toSql() + ")";
	}
}
