package TaldaDex;

/**
 * A ClauseRewriter that rewrites expression nodes and select-list columns one by one, knowing the
 * clause (clause) and the statement (context) they are in. The defaults keep the node, whose
 * children are then rewritten.
 */
abstract class StatementRewriterBase extends ClauseRewriter
{
	protected Clause clause;
	protected Statement context;

	@Override
	public void rewrite(SqlNode node) throws Exception
	{
		Statement saved = this.context;
		if (node instanceof Statement)
			this.context = (Statement) node;
		try
		{
			super.rewrite(node);
		}
		finally
		{
			this.context = saved;
		}
	}

	@Override
	protected Expression rewrite(Expression expression) throws Exception
	{
		this.clause = this.scope;
		if (expression instanceof ColumnNode && this.clause == Clause.COLUMNS)
			return (Expression) rewriteColumn((ColumnNode) expression);
		if (expression instanceof ExpressionNode)
			return rewriteExpression((ExpressionNode) expression);
		return expression;
	}

	protected ExpressionNode rewriteExpression(ExpressionNode expressionNode) throws Exception
	{
		return expressionNode;
	}

	protected ColumnNode rewriteColumn(ColumnNode columnNode) throws Exception
	{
		return columnNode;
	}
}
