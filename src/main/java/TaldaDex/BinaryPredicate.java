package TaldaDex;

/**
 * Base of the predicates on two operands (Comparison, LogicalExpression, BetweenExpression): the
 * left and right expressions, which are the node's children, and a boolean result.
 */
public abstract class BinaryPredicate extends ExpressionNode implements Filter
{
	protected final Expression left;
	protected final Expression right;

	protected BinaryPredicate(Expression left, Expression right)
	{
		this.left = left;
		this.right = right;
	}

	public Expression getLeft()
	{
		return this.left;
	}

	public Expression getRight()
	{
		return this.right;
	}

	@Override
	public int getResultType()
	{
		return DataType.BOOLEAN;
	}

	@Override
	public Expression[] getChildren()
	{
		return new Expression[] { this.left, this.right };
	}
}
