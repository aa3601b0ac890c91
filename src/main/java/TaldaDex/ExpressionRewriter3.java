/*
 * Passes each visited expression through the rewriters in the order they are added, each seeing
 * the previous one's output, then lets the base visitor continue with the result.
 */
package TaldaDex;

import java.util.ArrayList;

final class ExpressionRewriter3 extends ExpressionVisitor
{
	private final ArrayList<Rewriter> rewriters = new ArrayList<Rewriter>();

	public ExpressionRewriter3()
	{
		this.rewriters.add(new NullIfRewriter());
		this.rewriters.add(new FunctionCallRewriter());
		this.rewriters.add(new OperatorRewriter());
		this.rewriters.add(new LiteralRewriter());
	}

	@Override
	protected Expression visitExpression(Expression expression) throws Exception
	{
		for (Rewriter rewriter : this.rewriters)
		{
			if (rewriter.canRewrite(expression))
			{
				expression = rewriter.rewrite(expression);
			}
		}

		return super.visitExpression(expression);
	}
}
